package app.bugly;

import com.tencent.ysdk.module.bugly.BuglyListener;

/**
 * 崩溃上报模块（"bugly"）对外接口
 */
public interface CrashModuleApi {

    void setBuglyListener(BuglyListener listener);
}
