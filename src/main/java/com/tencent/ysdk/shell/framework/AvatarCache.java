/*
 * Keeps the logged-in user's openId, nickname, avatar URL and decoded avatar bitmap in one shared
 * instance. setUserInfo replaces them only when the openId changes. The getters and loadIcon
 * return data only when the given or current login openId matches the stored one. loadIcon shows
 * the cached bitmap, or starts an AvatarLoader thread that downloads it and fills icon.
 */
package com.tencent.ysdk.shell.framework;

import app.util.StringUtils;
import app.user.UserManager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.ysdk.module.user.UserLoginRet;

public class AvatarCache {
    private static volatile AvatarCache instance = null;
    private String openId = "";
    private String nickname = "";
    /**
     * Package-private so AvatarLoader can read the URL and write icon, which IconSetter then
     * reads.
     */
    String iconUrl = "";
    Bitmap icon = null;

    public static AvatarCache getInstance() {
        if (instance == null) {
            synchronized (AvatarCache.class) {
                if (instance == null) {
                    instance = new AvatarCache();
                }
            }
        }
        return instance;
    }

    private AvatarCache(){
    }

    /**
     * A call with the same non-empty openId is ignored, so a new nickname or URL for that user is
     * dropped. An empty openId always overwrites and clears the bitmap.
     */
    public void setUserInfo(String openId, String nickname, String iconUrl){
        if (StringUtils.isEmpty(openId) || !openId.equals(this.openId)) {
            this.openId = openId;
            this.icon = null;
            this.nickname = nickname;
            this.iconUrl = iconUrl;
        }
    }

    /**
     * Checks the current login record instead of taking an openId, unlike getIconUrl.
     */
    public String getNickname(){
        UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
        if (StringUtils.isEmpty(loginRet.open_id) || !loginRet.open_id.equals(this.openId)) {
            return "";
        }
        return this.nickname;
    }

    public String getIconUrl(String openId) {
        if (StringUtils.isEmpty(openId) || !openId.equals(this.openId)) {
            return "";
        }
        return this.iconUrl;
    }

    /**
     * Only drops the shared reference: the next getInstance builds an empty cache, while code
     * still holding the old object sees the old data.
     */
    public void clear() {
        instance = null;
    }

    public void loadIcon(final ImageView view) {
        UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
        if (StringUtils.isEmpty(loginRet.open_id) || !loginRet.open_id.equals(this.openId)) {
            return;
        }
        // The cached bitmap is posted so setImageBitmap runs on the view's thread.
        if (icon != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(icon);
                }
            });
        } else {
            // Each call made while icon is null starts a new thread; with an empty URL nothing is
            // loaded.
            if (!StringUtils.isEmpty(iconUrl)) {
                new Thread(new AvatarLoader(this, view)).start();
            }
        }
    }
}
