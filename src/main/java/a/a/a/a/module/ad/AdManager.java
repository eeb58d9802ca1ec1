/*
 * Fetches one promotional ad description from the server and shows it as a full-screen overlay
 * after a successful login. loadAd posts a request. A valid response is kept in adInfo and, the
 * first time, creates a LoginListener that registers itself with UserManager. On a successful
 * login of type 0, the listener submits a command to FloatingWindowManager; when that command
 * executes, it moves to the UI thread and calls showAd. showAd displays the ad and reports a show
 * event only inside the ad's time window, and otherwise reports a cache event.
 */
package a.a.a.a.module.ad;

import android.text.TextUtils;

import app.ad.info.AdInfo;
import app.ad.info.AdInfoRequest;
import app.ad.info.AdInfoResponse;
import app.user.UserManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.floatingwindow.WindowCommand;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger2;

public class AdManager {
    /**
     * Holds the last valid ad. Each later valid response replaces it, and failed or incomplete
     * responses leave it unchanged.
     */
    private AdInfo adInfo;
    private static AdManager instance;
    /**
     * Created lazily in loadAd and registered in its constructor, so repeated loads keep a single
     * login registration.
     */
    private LoginListener loginListener;

    private AdManager() {
    }

    /**
     * Synchronized on the class, so concurrent first calls still produce only one instance.
     */
    public synchronized static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    private void showAdOnUiThread() {
        // AdView creates views and adds a window, which must happen on the UI thread. That is why
        // showAd is posted to the activity's thread.
        YsdkFramework.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        });
    }

    public void loadAd() {
        Logger2.debug("AD_Module", "load ADinfo ");
        AdInfoRequest registRequest = new AdInfoRequest(new ResponseCallback<AdInfoResponse>() {
            @Override
            public void onResponse(AdInfoResponse response) {
                Logger2.debug(response.toString());
                // Only resultCode 0 is accepted. The ad also needs both an action and a picture
                // URL; otherwise nothing is stored and no listener is created.
                if (response.resultCode == 0) {
                    AdInfo adInfoTemp = response.adInfo;
                    if (TextUtils.isEmpty(adInfoTemp.getAction()) || TextUtils.isEmpty(adInfoTemp.getPicUrl())) {
                        Logger2.error("AD_Module", "load ad get null response, can't show ad");
                    } else {
                        adInfo = adInfoTemp;
                        if (loginListener == null) {
                            loginListener = new LoginListener();
                        }
                    }
                } else {
                    Logger2.warn("AD_Module", "load ad get bad response, don't show ad");
                }
            }
        });
        RequestDispatcher.getInstance().postRequest(registRequest);
    }

    public void showAd() {
        if (adInfo == null || TextUtils.isEmpty(adInfo.getPicUrl()) || TextUtils.isEmpty(adInfo.getAction())) {
            Logger2.error("AD_Module", "ADinfo not find");
            return;
        }
        long now = System.currentTimeMillis();
        // Both bounds are exclusive and in milliseconds. Example: with start 1000 and end 5000,
        // now = 3000 shows the ad, while now = 5000 goes to the cache branch.
        if (now > adInfo.getStartTime() && now < adInfo.getEndTime()) {
            // 在广告能够展示时间
            AdView adView = new AdView(adInfo.getPicUrl(), adInfo.getAction());
            adView.show();

            Map params = new HashMap();
            params.put("ACTION_URL", adInfo.getAction());
            params.put("IMAGE_URL", adInfo.getPicUrl());
            AdReport.reportEvent("YSDK_AD_SHOW_AD", 0, "", (params));
            Logger2.debug("AD_Module", "show ADinfo ");
        } else {
            Map params = new HashMap();
            params.put("ACTION_URL", adInfo.getAction());
            params.put("IMAGE_URL", adInfo.getPicUrl());
            AdReport.reportEvent("YSDK_AD_CACHE_AD", 0, "", (params));
            Logger2.debug("AD_Module", "cache ADinfo ");
        }

    }


    class LoginListener implements app.user.LoginListener {
        LoginListener() {
            UserManager.addInnerListener(this);
        }

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret != null) {
                // Both ret and flag must be 0. Any other combination is logged as a failure and
                // nothing is shown.
                if (ret.ret == 0 && ret.flag == 0) {
                    Logger2.debug("AD_Module", "ADinfo login Type" + ret.getLoginType());
                    if (ret.getLoginType() == 0) {
                        // The ad is not shown directly. It is submitted as a command whose
                        // execute, when called, posts showAd to the UI thread.
                        WindowCommand showAdCommand = new WindowCommand() {

                            @Override
                            public void execute() {
                                showAdOnUiThread();
                            }

                            @Override
                            public int getType() {
                                return 3;
                            }
                        };
                        FloatingWindowManager.getInstance().submit(showAdCommand);
                    }
                } else {
                    Logger2.error("AD_Module", "ADinfo login Fail");
                }
            }
        }
    }

}
