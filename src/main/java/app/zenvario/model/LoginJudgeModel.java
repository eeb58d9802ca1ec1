/*
 * Fills a judge-login result from a JSON object: the return code, a trace id and a list of
 * instruction models built from the instructions array. Parsing is best effort, so a failure is
 * logged and the fields keep whatever was set before it.
 */
package app.zenvario.model;

import app.log.Logger2;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginJudgeModel {
    /**
     * 返回码
     */
    public int ret = -1;

    /**
     * 请求唯一标识
     */
    public String traceId;

    /**
     * 指令列表
     */
    public List instructions;

    public LoginJudgeModel(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            // Without a ret key nothing is read, so ret stays -1 and traceId and instructions stay
            // null.
            if (!json.has("ret")) {
                return;
            }

            ret = json.optInt("ret");

            if (json.has("msg")) {
                json.optString("msg");
            }

            if (json.has("traceId")) {
                traceId = json.optString("traceId");
            }

            if (json.has("context")) {
                json.optString("context");
            }

            if (json.has("instructions")) {
                JSONArray array = json.optJSONArray("instructions");
                if (array == null) {
                    return;
                } else {
                    //return if there is no instructions
                    if (array.length() <= 0) {
                        return;
                    }

                    instructions = new ArrayList<SingleInstructionModel>();
                    // An element that is not an object throws and is caught below, leaving the
                    // list with only the earlier entries. For three items with a bad second one,
                    // the list holds one.
                    for (int i = 0; i < array.length(); i++) {
                        SingleInstructionModel instr = new SingleInstructionModel(array.getJSONObject(i));
                        instructions.add(instr);
                    }
                }

            }
        } catch (Throwable e) {
            Logger2.e("LoginJudgeModel parse json error");
        }

    }

}
