/*
 * Module registered as "msgBox" that connects the message box parts in onInit: a data source feeds
 * a dispatcher, and the dispatcher becomes MsgBoxCore's listener. When YSDK_MSG_BOX_SWITCH is
 * false (it defaults to true), nothing is built, and both show methods return without effect.
 */
package app.msgbox;

import app.log.Logger2;
import a.a.a.a.module.ModuleBase;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;

import app.sdk.plugin.core.module.msgbox.MsgBoxApi;

/**
 * 系统公告.
 */

public class MsgBoxImpl extends ModuleBase implements MsgBoxApi {
    private MsgBoxCore core;
    private MsgBoxDispatcher dispatcher;
    private MsgBoxDataSource dataSource;

    public MsgBoxImpl() {
        moduleName = "msgBox";
    }

    @Override
    public void onInit() {
        super.onInit();
        if (!SwitchConfig.getBoolean("YSDK_MSG_BOX_SWITCH", true)) {
            Logger2.warn("YSDK MSGBOX", "MsgBox is closed");
            return;
        }


        this.dataSource = new MsgBoxDataSource();
        this.dispatcher = new MsgBoxDispatcher(dataSource);
        // Items from the server and from parsed strings both reach dispatcher.onMsgItem, as does
        // any item passed to showMsgItem.
        this.core = new MsgBoxCore(dispatcher);
    }

    @Override
    public void showMsgItem(MsgItem msgItem) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.onMsgItem(msgItem);
    }

    @Override
    public void showMsgData(String data) {
        if (core == null) {
            return;
        }
        core.parseMsgBoxData(data);
    }
}
