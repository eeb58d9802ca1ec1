/*
 * Loads the native Hades library once, routes its report callback to a pay-event report, and
 * builds one HadesLoader through a lazily created singleton. init and getInstance do not depend on
 * each other: init registers a listener whose doReport calls reportPayEvent, which hands the data
 * to the static HadesLoader.report.
 */
package app.doctor;

import android.widget.Toast;

import app.thread.ThreadManager;
import app.log.Logger2;
import hades.loader.HadesLoader;

import com.tencent.ysdk.hadeslib.HadesListener;
import com.tencent.ysdk.hadeslib.HadesManager;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.HashMap;

public final class DoctorManager {

    private static DoctorManager instance;
    private static boolean initialized = false;

    /**
     * The arguments are used only on the first call, when the constructor creates the HadesLoader;
     * later calls return the existing instance and ignore them.
     */
    public static final synchronized DoctorManager getInstance(String appid, String ysdkEnv, String paySvr) {
        if(instance == null) {
            instance = new DoctorManager(appid, ysdkEnv, paySvr);
        }
        return instance;
    }

    private DoctorManager(String appid, String ysdkEnv, String paySvr) {
        new HadesLoader(appid, ysdkEnv, paySvr);
    }

    public static final void init() {
        if (initialized) {
            return;
        }

        // The flag is set before the load is tried, so a failed load is not retried by later init
        // calls.
        initialized = true;

        try {
            YsdkFramework.getInstance().loadSo("libhadeslib.so"); // 加载SO文件
            HadesManager.getInstance().setHadesListener(new HadesListener() { // 添加HadesListener监听器
                public void doReport(String retDetail, String fullUrl) {

                    DoctorManager.reportPayEvent(retDetail, fullUrl);
                }
            });
        }
        catch (Throwable t) {
            t.printStackTrace();
            Logger2.e("YSDK_DOCTOR","so文件加载异常，缺少libhadeslib.so文件");
            // This is posted through ThreadManager so the Toast is built on the main thread,
            // whatever thread init ran on.
            ThreadManager.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(YsdkFramework.getInstance().getContext(),"so加载异常，缺少libhadeslib.so文件", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 上报充值监控数据
     *
     * @param retDetail 充值监控数据
     * @param fullUrl 请求地址
     */
    public static void reportPayEvent(String retDetail, String fullUrl) {
        HashMap reportData = new HashMap();
        reportData.put("fullurl", fullUrl);
        reportData.put("retDetail", retDetail);
        HadesLoader.report("event_PayReport_unsafe", 0, retDetail, reportData);
    }

}
