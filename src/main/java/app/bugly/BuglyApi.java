/*
 * Looks up the crash-reporting module registered under "bugly" and passes a listener to it. If the
 * module is not available, it logs an init error instead. One shared instance is created on
 * demand, and the module reference is kept once it is found.
 */
package app.bugly;

import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;
import app.log.Logger2;
import app.util.CommonUtils;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.bugly.BuglyListener;

@YSDKSupportVersion("1.0.0")
public class BuglyApi {
    private static volatile BuglyApi instance = null;

    private CrashModuleApi bugly = null;

    private BuglyApi() {

    }

    public static BuglyApi getInstance() {
        // Double-checked locking. The volatile field makes an instance written inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new BuglyApi();
                }
            }
        }
        return instance;
    }

    private CrashModuleApi getBugly() {
        if (bugly != null) {
            return bugly;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            ModuleBase module = moduleManager.getModule("bugly");

            // A missing module, or one of another type, leaves the field null, so the lookup runs
            // again on the next call.
            if (module instanceof CrashModuleApi) {
                bugly = (CrashModuleApi) module;
            }
        }
        return bugly;
    }

    public void setListener(BuglyListener listener) {
        CrashModuleApi moduleApi = getBugly();
        if (moduleApi != null) {
            moduleApi.setBuglyListener(listener);
        } else {
            Logger2.errorWithTag("YSDK.BuglyApi", CommonUtils.buildInitMessage("setBuglyListener"));
        }
    }
}
