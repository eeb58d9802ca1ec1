/*
 * Drives a floating assistant icon. A login event or load() posts a create message to a handler on
 * one framework looper, and that handler sends a menu request. On success, the response callback
 * stores the menu configuration and posts a show message to a handler on a second looper, which
 * submits a floating-window command. The shared assistantShown flag allows only one show until
 * removeIcon or attach clears it. onInit must run with YSDK_ICON_SWITCH on before load or hide,
 * because only then are both handlers created; most public entry points recheck that switch, which
 * defaults to on.
 */
package app.icon2;

import app.log.Logger2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.icon.IconController;
import app.floatmenu.MenuConfig;
import app.floatmenu.MenuItem;
import app.icon.menu.IconMenuRequest;
import app.icon.menu.IconMenuResponse;
import app.stat.ReportType;
import app.stat.StatApi;
import app.user.LoginListener;
import app.user.UserManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import a.a.a.a.module.ModuleBase;

public class IconModule extends ModuleBase   implements IconController
{
    /**
     * Read from switch config in onInit (default "YSDK_2"); it stays empty when the switch was off
     * at init, and getIconVersion returns it as is.
     */
    private String iconVersion = "";
    // Handles message 2 (show) and 3 (remove)
    private Handler showHandler = null;
    // Handles message 1 (create)
    private Handler createHandler = null;
    /**
     * Set when a successful menu response posts a show; cleared by removeIcon and attach, and read
     * by the login listener to decide whether a failed login should hide the icon.
     */
    private boolean assistantShown;

    public IconModule()
    {
        this.assistantShown = false;
        this.moduleName = "icon";
    }

    /**
     * Runs on the create handler's looper. It builds the request from the current login record and
     * the configured menu title, then reports the request right after posting, before any response
     * arrives.
     */
    private void requestGameAssistant() {
        final MenuCallback menuCallback = new MenuCallback();
        final UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
        String s;
        // Platform 7 sends its pay token instead of the access token
        if (7 == loginRecord.platform) {
            s = loginRecord.getPayToken();
        } else {
            s = loginRecord.getAccessToken();
        }
        RequestDispatcher.getInstance().postRequest(new IconMenuRequest(ePlatform.getEnum(loginRecord.platform), loginRecord.open_id, s,  MenuConfig.getInstance().getTitle(), menuCallback));
        this.reportCreateRequest();
    }

    private void reportCreateRequest() {
       IconReporter.reportEvent("YSDK_Icon_Request", 0, "createGameAssistantAsync", null, ReportType.Default, "icon");
   }

    /**
     * Called before the response is applied to MenuConfig, so is_tab_valid and icon_can_be_showed
     * describe the previously stored state, not this response; a null response reports only the
     * error code.
     */
    private void reportMenuResponse(final IconMenuResponse iconMenuResponse) {
       final Map<String, Object> extras = new HashMap<String, Object>();
       if (iconMenuResponse == null) {
           extras.put("error_code", String.valueOf(StatApi.ErrorCode.ICON_CONFIG_RESPONSE_NULL));
           IconReporter.reportEvent("YSDK_Icon_Request_Receive", 0, "reportGetMenuResponse", extras, ReportType.Default, "icon");
       } else {
           final List<MenuItem.SimpleMenuItem> menuItems = MenuConfig.getInstance().getMenuItems();
           // 1 when the stored list is non-null and non-empty, else 0, so a null list and an empty
           // list report the same "0".
           int n;
           if (menuItems != null && !menuItems.isEmpty()) {
               n = 1;
           } else {
               n = 0;
           }
           extras.put("is_tab_valid", (n != 0) ? "1" : "0");
           extras.put("icon_can_be_showed", MenuConfig.getInstance().isShowing() ? "1" : "0");
           extras.put("request_status", String.valueOf(0));
           extras.put("error_code", String.valueOf(iconMenuResponse.errorCode));
           extras.put("icon_source", String.valueOf(iconMenuResponse.getIconPicSource()));
           extras.put("tab_status", MenuItem.SimpleMenuItem.toJson(iconMenuResponse.menuItems));
           IconReporter.reportEvent("YSDK_Icon_Request_Receive", 0, "reportGetMenuResponse", extras, ReportType.Default, "icon");
       }
   }
    
    /**
     * Window work is handed to the show handler as message 2 so it runs on that looper; obj
     * carries the picture URL from the response.
     */
    private void showGameAssistant(final String s) {
       Logger2.log("YSDK ICON", "showGameAssistant");
       final Message message = new Message();
       message.what = 2;
       message.obj = s;
       this.showHandler.sendMessage(message);
   }

   /**
    * Runs on the show looper. Any non-String obj, including null, becomes an empty URL, and
    * exceptions are logged rather than rethrown, so a failed show leaves assistantShown true.
    */
   private void showGameAssistantAsync(final Object o) {

       Logger2.log("YSDK ICON", "showGameAssistantAsync " + (o == null));
       try {
           String currUrl = "";
           if (o instanceof String) {
            currUrl = (String)o;
           }
           // A final copy is required for capture by the anonymous command below.
           final String finalUrl = currUrl;

           com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager.getInstance().submit(new com.tencent.ysdk.shell.framework.floatingwindow.BaseWindowCommand(1) {
               @Override
               protected void doExecute() {
                   IconWindowManager.getInstance().showIconWindow(finalUrl);
               }
           });
       } catch (Exception e) {
           Logger2.log("YSDK ICON", e);
       }
    }

    /**
     * Reached through message 3 on the show looper. Clearing the flag lets the next successful
     * menu response show the icon again; the report uses the configured gravity as icon_source.
     */
    private void removeIcon() {
       IconWindowManager.getInstance().closeAllViews();
       this.assistantShown = false;
       final Map<String, Object> extras = new HashMap<String, Object>();
       extras.put("icon_source", String.valueOf(MenuConfig.getInstance().getGravity()));
       IconReporter.reportEvent("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync", extras, ReportType.Click, "icon");
   }

    /**
     * Called with 1 right after a show is posted; its empty body makes it a no-op.
     */
    public void onShowStateChanged(final int n) {
    }

    @Override
    public void onInit() {
       super.onInit();
       // When the switch is off, the handlers and the login listener are never created, so load
       // and hide must keep their own switch checks.
       if (!com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
           Logger2.warn("YSDK ICON", "icon is closed_init");
           return;
       }
       this.iconVersion = com.tencent.ysdk.shell.framework.config.SwitchConfig.getString("YSDK_ICON_VERSION", "YSDK_2");
       // Loopers 0 and 1 are separate: showing and removing run on looper 0, menu requests on
       // looper 1.
       final Looper looper = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getLooper(0);
       this.showHandler = new ShowHandler(looper);
       final Looper looper2 = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getLooper(1);
       this.createHandler = new CreateHandler(looper2);
       UserManager.addInnerListener(new IconLoginListener());
   }

    @Override
    public void load() {
       if (!com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
           Logger2.logDefault("createGameAssistant icon module is closed");
           return;
       }
       Logger2.log("YSDK ICON", "createGameAssistant");
       // Needs createHandler from onInit; the request itself runs later on the create looper.
       this.createHandler.sendEmptyMessage(1);
   }

    @Override
    public String getIconVersion() {
       if (!com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
           Logger2.logDefault("createGameAssistant icon module is closed");
           return "";
       }
       Logger2.log("YSDK ICON", "getIconVersion");
       return this.iconVersion;
   }

    @Override
    public void setConfig(String s, boolean b) {
        // The string argument is unused and the flag is only logged; the effect is a state refresh
        // of the icon windows.
        Log.d(RedPointManager.logTag,"Icon notifyStateChange need Show RedPoint:"+b);
        IconWindowManager.getInstance().notifyStateChange();
    }

   @Override
   public void showIconBubble(MsgItem item) {
       Logger2.log(RedPointManager.logTag, "showIconBubble");
       IconWindowManager.getInstance().updateMessage(item);
   }

   @Override
    public void hide() {
       if (!com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
           Logger2.logDefault("createGameAssistant icon module is closed");
           return;
       }
       Logger2.log("YSDK ICON", "removeGameAssistant");
       // Removal is asynchronous, so assistantShown stays true until the show handler processes
       // message 3.
       this.showHandler.sendEmptyMessage(3);
   }

    @Override
    public void pause() {
       // Unlike hide, this and the next two lifecycle entries call the window manager directly on
       // the caller's thread rather than through a handler.
       if (!com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
           Logger2.logDefault("onResume icon module is closed");
           return;
       }
       Logger2.log("YSDK ICON", "onResume");
       IconWindowManager.getInstance().onResume();
   }

    @Override
    public void resume() {
       if (!com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
           Logger2.logDefault("onPause icon module is closed");
           return;
       }
       Logger2.log("YSDK ICON", "onPause");
       IconWindowManager.getInstance().onPause();
   }

    @Override
    public void attach() {
       if (!com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
           Logger2.logDefault("onDestroy icon module is closed");
           return;
       }
       Logger2.log("YSDK ICON", "onDestroy");
       // Closes views synchronously and clears the flag without the removal report that removeIcon
       // sends.
       IconWindowManager.getInstance().closeAllViews();
       this.assistantShown = false;
    }

    private class CreateHandler extends Handler {

        public CreateHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message message) {
            // Only message 1 is handled; any other code is ignored.
            if (message.what == 1) {
                IconModule.this.requestGameAssistant();
            }
        }
    }

    /**
     * A success (ret 0 and flag 0) with login type 0 or 1 triggers load; a success with another
     * type does nothing; any other result hides the icon only if it is shown; a null result is
     * ignored.
     */
    private class IconLoginListener implements LoginListener
    {

        private IconLoginListener() {
        }

        @Override
        public void OnLoginNotify(final UserLoginRet userLoginRet) {
            if (userLoginRet != null) {
                if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                    if (userLoginRet.getLoginType() == 0 || 1 == userLoginRet.getLoginType()) {
                        final String openId = userLoginRet.open_id;
                        IconModule.this.load();
                    }
                }
                else if (IconModule.this.assistantShown) {
                    IconModule.this.hide();
                }
            }
        }
    }

    private class MenuCallback implements ResponseCallback
    {

        public MenuCallback() {
        }

        public void onResponse(final IconMenuResponse iconMenuResponse) {
            Logger2.log("YSDK ICON", iconMenuResponse.toString());
            IconModule.this.reportMenuResponse(iconMenuResponse);
            // Only errorCode 0 updates MenuConfig or shows the icon; any other code just logs,
            // leaving earlier configuration in place.
            if (iconMenuResponse.errorCode == 0) {
                MenuConfig.getInstance().setAutoClose(iconMenuResponse.loaded);
                MenuConfig.getInstance().setShowing(iconMenuResponse.iconCanBeShowed);
                MenuConfig.getInstance().setDisplayMode(iconMenuResponse.retCode);
                MenuConfig.getInstance().setFilter(iconMenuResponse.menuMsgUrl);
                MenuConfig.getInstance().setMenuItems(iconMenuResponse.menuItems);
                MenuConfig.getInstance().applyConfig(iconMenuResponse);
                // Must come after setShowing and applyConfig so an empty list wins:
                // iconCanBeShowed true with zero items ends with showing false, though the icon
                // window is still posted below.
                if (iconMenuResponse.menuItems.size() == 0) {
                    MenuConfig.getInstance().setShowing(false);
                }
                // A second successful response while shown only refreshes the configuration and
                // does not post another show.
                if (!IconModule.this.assistantShown) {
                    IconModule.this.showGameAssistant(iconMenuResponse.yybPicUrl);
                    IconModule.this.onShowStateChanged(1);
                    IconModule.this.assistantShown = true;
                }
            }else{
                Logger2.log("YSDK ICON", "load icon get bad response, don't show icon");
            }
        }

        @Override
        public void onResponse(final Object o) {
            // Entry point used by the dispatcher; the cast means the delivered object must be an
            // IconMenuResponse.
            this.onResponse((IconMenuResponse)o);
        }
    }

    private class ShowHandler extends Handler
    {

        public ShowHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message message) {
            // Code 2 shows using obj as the URL, 3 removes, and anything else is ignored.
            switch (message.what) {
                default:
                    return;
                case 2:
                    IconModule.this.showGameAssistantAsync(message.obj);
                    return;
                case 3:
                    IconModule.this.removeIcon();
                    return;
            }
        }
    }

}
