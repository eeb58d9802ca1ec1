/*
 * Parses a timing-judgement reply. After the common fields, a successful reply supplies a trace
 * id, a list of instruction models and a duration, which the getters expose unchanged.
 */
package app.zenvario.response;

import app.zenvario.ZenvaRioManager;
import app.log.Logger2;
import app.util.SafeJSONObject;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.shell.framework.request.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JudgeTimingResponse extends BaseResponse {
    private int duration;
    private String traceId;
    private List instructions;

    @Override
    public void handleResponse(SafeJSONObject json) {
        // The raw response JSON, prefixed with a fixed label, is passed to logResponse before
        // parsing.
        ZenvaRioManager.getInstance().logResponse("\u8fd4\u56de\u6570\u636e: " + json.toString());
        super.parseCommonFields(json);

        // Fields are filled only when resultCode is 0. Otherwise duration stays 0, and traceId and
        // instructions stay null.
        if (resultCode == 0) {
            try {
                if (json.has("traceId")) {
                    traceId = json.optString("traceId");
                }
                if (json.has("context")) {
                    json.optString("context");
                }
                if (json.has("instructions")) {
                    // getJSONArray throws when the value is not an array, and getJSONObject throws
                    // for an element that is not an object. The catch below then skips the rest,
                    // so duration is not read and the list keeps only the earlier entries.
                    JSONArray array = json.getJSONArray("instructions");
                    // only build the list when there are instructions
                    if (array.length() > 0) {
                        instructions = new ArrayList<SingleInstructionModel>();

                        for (int i = 0; i < array.length(); i++) {
                            SingleInstructionModel instr = new SingleInstructionModel(array.getJSONObject(i));
                            instructions.add(instr);
                        }
                    }
                }

                if (json.has("duration")) {
                    duration = json.optInt("duration");
                }

            } catch (JSONException e) {
                Logger2.error("JudgeTimingResponse parse json error");
            }
        }

    }

    /**
     * Also 0 when a successful reply has no duration key, or when parsing stopped before reaching
     * it.
     */
    public int getDuration() {
        return duration;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * A successful reply with an empty or absent instructions array also leaves this null.
     */
    public List getInstructions() {
        return instructions;
    }
}
