/*
 * Maps an event name to its command object. Empty names, unknown names and PLATFORM_REMOTE_EVENT
 * all get the shared DefaultCommand, whose execute only logs.
 */
package ysdk.cg.login.command;

import android.text.TextUtils;

import app.log.Logger2;

public class CommandFactory {

    private static final String TAG = "YSDK_CG_LOGIN";

    /**
     * Each recognised event gets a new command whose constructor decodes eventData right away. A
     * throw during decoding reaches CommandParser's catch and yields DefaultCommand.
     */
    public static ClientCommand create(String event, String eventData){

        if(TextUtils.isEmpty(event)){
            Logger2.debug(TAG, "createCGClientCommand empty event");
            return DefaultCommand.getInstance();
        }

        Logger2.debug(TAG, "createCGClientCommand event= " + event);

        ClientCommand clientCommand;

        switch (event){
            case "CG_INIT_YSDK_EVENT":
                clientCommand = new CGInitCommand(eventData);
                break;
            case "AUTH_LOGIN_CANCEL_FAIL":
                clientCommand = new AuthLoginCancelCommand(eventData);
                break;
            case "SHOW_CG_DEBUG_VIEW":
                clientCommand = new DebugViewCommand(eventData);
                break;
            case "PLATFORM_REMOTE_EVENT":
            default:
                clientCommand = DefaultCommand.getInstance();
                break;
        }

        return clientCommand;
    }

}
