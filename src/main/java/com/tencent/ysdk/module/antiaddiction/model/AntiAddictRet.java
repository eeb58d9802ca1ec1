package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

/**
 * 防沉迷指令: one instruction of the server, with the trace id of the reply that carried it.
 */
public class AntiAddictRet {
    public int type;
    public String title;
    public String content;
    public int modal;
    public String ruleFamily;
    public String url;
    public String traceId;

    public AntiAddictRet(SingleInstructionModel model, String traceId) {
        this.type = model.type;
        this.title = model.title;
        this.content = model.msg;
        this.modal = model.modal;
        this.ruleFamily = model.ruleFamily;
        this.url = model.url;
        this.traceId = traceId;
    }
}
