/*
 * Lazily created singleton that forwards message-box display calls to the module registered as
 * "msgBox", when that module implements MsgBoxApi. An item goes to showMsgItem and a string to
 * showMsgData for parsing. Both overloads do nothing while no such module is found.
 * getMsgBoxVersion supplies the constant that MsgBoxReporter attaches to events.
 */
package app.sdk.plugin.core.module.msgbox;

import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

@YSDKSupportVersion("1.3.3")
public class MsgBoxManager implements IMsgBoxApi {
    private static volatile MsgBoxManager instance = null;
    private MsgBoxApi impl = null;

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock still see a
     * fully built instance.
     */
    public static MsgBoxManager getInstance() {
        if (instance == null) {
            synchronized (MsgBoxManager.class) {
                if (instance == null) {
                    instance = new MsgBoxManager();
                }
            }
        }
        return instance;
    }

    private MsgBoxManager() {
    }

    /**
     * Only a successful lookup is cached. A null result is retried on the next call, so a module
     * registered later is still found.
     */
    private MsgBoxApi getImpl() {
        if (impl != null) {
            return impl;
        }
        ModuleManager manager = ModuleManager.getInstance();
        if (manager != null) {
            ModuleBase module = manager.getModule("msgBox");
            if (module instanceof MsgBoxApi) {
                impl = (MsgBoxApi) module;
            }
        }
        return impl;
    }


    public String getMsgBoxVersion() {
        return "YSDK_MSGBOX_1";
    }


    @Override
    public void showMsgBoxObj(MsgItem msgItem) {
        MsgBoxApi api = getImpl();
        if (api != null) {
            api.showMsgItem(msgItem);
        }
    }

    /**
     * 展示MsgItem的数据结构.
     */
    @Override
    public void showMsgBoxObj(String msgPushData) {
        MsgBoxApi api = getImpl();
        if (api != null) {
            api.showMsgData(msgPushData);
        }
    }
}
