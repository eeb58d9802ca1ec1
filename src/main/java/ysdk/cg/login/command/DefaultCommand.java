/*
 * Singleton fallback command that only logs an error when executed. It is built with null data, so
 * execute logs the empty-data message.
 */
package ysdk.cg.login.command;

import android.text.TextUtils;

import app.log.Logger2;

public class DefaultCommand extends BaseCommand {

    private static final String TAG = "YSDK_CG_LOGIN";

    private static final DefaultCommand INSTANCE = new DefaultCommand();

    private DefaultCommand(){
        super(null);
    }

    public static ClientCommand getInstance(){
        return INSTANCE;
    }

    @Override
    public void execute() {
        if(!TextUtils.isEmpty(data)){
            Logger2.error(TAG, "clientCommand= " + data);
        }else{
            Logger2.error(TAG, "default command : empty data");
        }
    }
}
