package com.tencent.ysdk.module.antiaddiction.impl.model;

import org.json.JSONObject;

/**
 * 单条防沉迷指令, read from one item of the server's "instructions" array.
 */
public class SingleInstructionModel {
    public int type;
    public String title;
    public String msg;
    public int modal;
    public String ruleFamily;
    public String url;

    public SingleInstructionModel(JSONObject json) {
        this.type = json.optInt("type");
        this.title = json.optString("title");
        this.msg = json.optString("msg");
        this.modal = json.optInt("modal");
        this.ruleFamily = json.optString("ruleFamily");
        this.url = json.optString("url");
    }
}
