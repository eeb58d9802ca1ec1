/*
 * Implements the share API by forwarding each call to a ShareDelegate registered with the module
 * manager under the key "share". getShareImpl looks up the delegate lazily and caches it once
 * found; until then, every call repeats the lookup. When no delegate is available, each method
 * logs an initialization message built from its own name and does nothing, and checkWXCallBack
 * returns false. Instances come from a lazily created singleton using double-checked locking.
 */
package app.share;

import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;
import app.log.Logger2;
import app.util.CommonUtils;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * 分享接口的实现类
 */
@YSDKSupportVersion("1.3.7")
public class ShareApiImpl implements IShareApi {

    /**
     * Null until a lookup succeeds. Once set, it is never cleared.
     */
    private ShareDelegate shareImpl = null;

    private ShareApiImpl() {
        // do nothing
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ShareApiImpl instance = null;

    public static ShareApiImpl getInstance() {
        if (instance == null) {
            synchronized (ShareApiImpl.class) {
                if (instance == null) {
                    instance = new ShareApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * On a miss, a missing manager or a module of another type returns null and leaves the cache
     * empty, so the next call looks the module up again.
     */
    private ShareDelegate getShareImpl() {
        if (shareImpl != null) {
            return shareImpl;
        }

        ModuleManager manager = ModuleManager.getInstance();
        if (manager == null) {
            return shareImpl;
        }
        ModuleBase module = manager.getModule("share");
        // A null module also fails instanceof, so an unregistered share module takes this branch.
        if (!(module instanceof ShareDelegate)) {

            return shareImpl;
        }
        shareImpl = (ShareDelegate) module;
        return shareImpl;
    }

    /**
     * The arguments map in order to the delegate's desc, title and ext.
     */
    public void share(Bitmap bitmap, String ext01, String ext02, String ext03) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.share(bitmap, ext01, ext02, ext03);
        } else {
            // The call is dropped after logging, and no callback is triggered from here.
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("share"));
        }
    }

    /**
     * The delegate takes these arguments as imgPath, desc and title, not desc, title and ext.
     */
    public void shareToQQFriend(final Bitmap bitmap, final String ext01, final String ext02, final String ext03) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.shareToQQFriend(bitmap, ext01, ext02, ext03);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("shareToQQFriend"));
        }
    }

    /**
     * The arguments map in order to desc, title, targeturl, imgUrl and mg.
     */
    public void shareURLToQQFriend(final String ext01, final String ext02,
            final String ext03, final String ext04, final String ext05) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.shareURLToQQFriend(ext01, ext02, ext03, ext04, ext05);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("shareURLToQQFriend"));
        }
    }

    public void shareToQZone(Bitmap bitmap, String ext01, String ext02, String ext03) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.shareToQZone(bitmap, ext01, ext02, ext03);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("shareToQZone"));
        }
    }

    /**
     * The arguments map in order to desc, title, targeturl, imgUrl and ext.
     */
    public void shareURLToQZone(String ext01, String ext02, String ext03, String ext04, String ext05) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.shareURLToQZone(ext01, ext02, ext03, ext04, ext05);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("shareURLToQZone"));
        }
    }

    public void shareToWXFriend(Bitmap bitmap, String ext01, String ext02, String ext03) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.shareToWXFriend(bitmap, ext01, ext02, ext03);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("shareToWXFriend"));
        }
    }

    public void shareURLToWXFriend(final String ext01, final String ext02,
            final String ext03, final String ext04, final String ext05) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.shareURLToWXFriend(ext01, ext02, ext03, ext04, ext05);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("shareURLToWXFriend"));
        }
    }

    public void shareToWXTimeline(Bitmap bitmap, String ext01, String ext02, String ext03) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.shareToWXTimeline(bitmap, ext01, ext02, ext03);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("shareToWXTimeline"));
        }
    }

    public void shareURLToWXTimeline(String ext01, String ext02, String ext03, String ext04, String ext05) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.shareURLToWXTimeline(ext01, ext02, ext03, ext04, ext05);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("shareURLToWXTimeline"));
        }
    }

    public void captureScreen() {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.captureScreen();
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("captureScreen"));
        }
    }

    /**
     * Without a delegate, this reports false.
     */
    public boolean checkWXCallBack(Intent extra) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            return share.checkWXCallBack(extra);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("checkWXCallBack"));
            return false;
        }
    }

    /**
     * Without a delegate the capturer is not stored anywhere, so it must be set again after the
     * share module is registered.
     */
    @Override
    public void setScreenCapturer(IScreenImageCapturer cb) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.setScreenCapturer(cb);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("setScreenCapturer"));
        }
    }

    /**
     * Results that arrive before the module exists are logged and lost.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("onActivityResult"));
        }
    }

    /**
     * As with setScreenCapturer, a callback registered before the module exists is not kept.
     */
    public void regShareCallBack(ShareCallBack cb) {
        ShareDelegate share = getShareImpl();
        if (share != null) {
            share.regShareCallBack(cb);
        } else {
            Logger2.logError("YSDK", CommonUtils.buildInitMessage("regShareCallBack"));
        }
    }


}
