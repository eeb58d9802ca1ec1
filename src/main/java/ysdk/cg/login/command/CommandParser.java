/*
 * Parses a JSON client event into a command and drops repeats: a non-empty traceId seen before
 * yields DefaultCommand instead of the real command.
 */
package ysdk.cg.login.command;

import android.text.TextUtils;

import app.log.Logger2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class CommandParser {

    private static final String TAG = "YSDK_CG_LOGIN";

    /**
     * Static, so duplicates are detected across all parser instances for the life of the process.
     * Entries are only ever added.
     */
    private static final Set<String> executedTraceIds = new HashSet<>();

    public ClientCommand parse(String clientEvent){
        if(clientEvent == null){
            return DefaultCommand.getInstance();
        }
        try{

            JSONObject jsonObject = new JSONObject(clientEvent);

            String event = jsonObject.optString("eventType");
            String event_data = jsonObject.optString("data");

            String traceId = jsonObject.optString("traceId");
            // Events without a traceId are never deduplicated. The id is recorded before the
            // command is built, so a later event with the same id is skipped even if the first one
            // failed in CommandFactory.
            if(!TextUtils.isEmpty(traceId) && executedTraceIds.contains(traceId)){
                Logger2.debug(TAG, "this command is executed:" + traceId);

                return DefaultCommand.getInstance();
            }else if(!TextUtils.isEmpty(traceId)){
                executedTraceIds.add(traceId);
                Logger2.debug(TAG, "add this command:" + traceId);
            }

            return CommandFactory.create(event, event_data);

        }catch(Exception e){
            Logger2.error(TAG, "parse client event fail." + e.getMessage());

            return DefaultCommand.getInstance();
        }
    }
}
