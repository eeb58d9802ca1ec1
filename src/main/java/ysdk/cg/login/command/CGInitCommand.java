/*
 * Handles the cloud-game init event. It parses the decoded payload into a CGInitInfo, reports the
 * init, optionally loads okhttp and okio on a background thread, then stores the info. Outside the
 * cloud environment nothing is reported or loaded, but the info is still stored. Once the cloud
 * check passes, the load outcome is reported as a state code: 103113 for missing info, 103114 when
 * dynamic loading is disabled, or the code DynamicLoader returns.
 */
package ysdk.cg.login.command;

import app.login.freelogin.FreeLoginUserManager;
import app.stat.EventReport;
import app.stat.ReportType;
import app.thread.ThreadManager;
import app.user.UserManager;

import app.codec.PayloadEncoder;
import app.log.Logger2;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import ysdk.cg.login.CGInitInfo;
import ysdk.cg.login.CGInitInfoStore;
import ysdk.cg.login.DynamicLoader;

import java.util.HashMap;
import java.util.Map;

public class CGInitCommand extends BaseCommand {

    private static final String TAG = "YSDK_CG_LOGIN";

    /**
     * Decoded payload text; it is parsed only when execute runs.
     */
    private String initData;

    public CGInitCommand(String data) {
        super(data);

        initData = PayloadEncoder.decode(data);
    }

    private void dynamicLoadOkhttpIfNeed(final CGInitInfo initInfo) {
        // Non-cloud sessions return here before reportCgInit, so they send no init event.
        if (!FreeLoginUserManager.getInstance().isCloudEnv()) {
            Logger2.debug(TAG, "dynamicLoadOkhttpIfNeed is not cloudEnv");
            return;
        }

        // The init event goes out before the null check, so a missing CGInitInfo is still
        // reported, just without cloudLoginMode.
        reportCgInit(initInfo);

        if(initInfo == null){
            Logger2.debug(TAG, "dynamicLoadOkhttpIfNeed cgInitInfo is null");

            reportOkhttpLoadResult(null, 103113);

            return;
        }

        if (!initInfo.isDynamicLoadOkhttp()) {
            Logger2.debug(TAG, "dynamicLoadOkhttpIfNeed isDynamicLoadOkhttp false");

            reportOkhttpLoadResult(null, 103114);

            return;
        }

        // Loading reads files and patches the class loader, so it runs on a ThreadManager worker.
        // execute does not wait for it to finish.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Logger2.debug(TAG, "dynamicLoadOkhttpIfNeed start");

                // The worker checks the cloud flag again; if it is false by now, nothing is loaded
                // or reported.
                if(!FreeLoginUserManager.getInstance().isCloudEnv()){
                    Logger2.debug(TAG, "dynamicLoadOkhttpIfNeed not cloudEnv");
                    return;
                }

                // DynamicLoader codes: 0 loaded, 103115 already present, 103116 or 103117 dex file
                // missing for okhttp or okio, 103118 exception.
                int errCode = DynamicLoader.prepareOkhttpIfNeed();

                Logger2.debug(TAG, "dynamicLoadOkhttpIfNeed load result stateCode= " + errCode);

                reportOkhttpLoadResult(initInfo, errCode);

            }
        });

    }

    /**
     * The event code defaults to the login request event. In a cloud session it switches to the
     * cloud init event and also carries the login mode and the okhttpReady/okioReady flags.
     */
    private void reportCgInit(CGInitInfo initInfo){
        Map<String, String> data = new HashMap<>();
        UserLoginRet loginRet = new UserLoginRet();
        // The login record is copied only to attach platform and open_id to the report.
        UserManager.getInstance().copyLoginRecord(loginRet);
        data.put("offerid", YsdkFramework.getInstance().getOfferId());
        data.put("channel", YsdkFramework.getInstance().getChannelId());

        String eventCode = "YSDK_User_Login_Request";

        if(FreeLoginUserManager.getInstance().isCloudEnv()){
            eventCode = "YSDK_Cloud_Init_Event";

            if(initInfo != null){
                data.put("cloudLoginMode", String.valueOf(initInfo.getLoginMode()));
            }

            data.put("isCloudEnv", "1");
            data.put("cloudOkhttpExists", boolToString(DynamicLoader.okhttpReady));
            data.put("cloudOkioExists", boolToString(DynamicLoader.okioReady));
        }
        EventReport.reportPlatformTargetEvent(
                eventCode,
                0,
                "cg init report",
                loginRet.platform,
                loginRet.open_id,
                data,
                System.currentTimeMillis(),
                true,
                ReportType.Default,
                "");
    }

    /**
     * Unlike reportCgInit, this sends stateCode as the event result and reads the Exists flags. On
     * the worker path, prepareOkhttpIfNeed has just refreshed those flags.
     */
    private void reportOkhttpLoadResult(CGInitInfo initInfo, int stateCode){

        Map<String, String> data = new HashMap<>();
        UserLoginRet loginRet = new UserLoginRet();
        UserManager.getInstance().copyLoginRecord(loginRet);
        data.put("offerid", YsdkFramework.getInstance().getOfferId());
        data.put("channel", YsdkFramework.getInstance().getChannelId());

        String eventCode = "YSDK_Cloud_Dynamic_Load_Okhttp_Result";

        // In a cloud session the event code becomes the same cloud init event that reportCgInit
        // uses.
        if(FreeLoginUserManager.getInstance().isCloudEnv()){
            eventCode = "YSDK_Cloud_Init_Event";

            if(initInfo != null){
                data.put("cloudLoginMode", String.valueOf(initInfo.getLoginMode()));
            }

            data.put("isCloudEnv", "1");
            data.put("cloudOkhttpExists", boolToString(DynamicLoader.okhttpExists));
            data.put("cloudOkioExists", boolToString(DynamicLoader.okioExists));
        }
        EventReport.reportPlatformTargetEvent(
                eventCode,
                stateCode,
                "dynamic load okhttp result",
                loginRet.platform,
                loginRet.open_id,
                data,
                System.currentTimeMillis(),
                true,
                ReportType.Default,
                "");

    }

    private String boolToString(boolean b){
        return b ? "1" : "0";
    }

    @Override
    public void execute() {
        Logger2.debug(TAG,"CGInitCommand execute");

        CGInitInfo initInfo = CGInitInfo.parse(initData);

        // Storing happens as soon as this call returns, usually before the background load
        // finishes. It runs whatever the environment.
        dynamicLoadOkhttpIfNeed(initInfo);

        // 存储
        CGInitInfoStore.saveInitInfo(initInfo);
    }

}
