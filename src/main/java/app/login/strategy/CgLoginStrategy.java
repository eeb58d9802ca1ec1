/*
 * Logs in by posting a free-login network request built from the cloud game info and reporting the
 * outcome through the CommandCallback. Invalid info fails immediately with code 103102; otherwise
 * the callback fires later, from the response handler.
 */
package app.login.strategy;

import zennorio.login.request.FreeLoginRequest;
import zennorio.login.request.FreeLoginResponse;

import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;

import ysdk.cg.login.CGInfo;
import ysdk.cg.login.CGSession;
import ysdk.cg.login.CommandCallback;
import ysdk.cg.login.LoginStrategy;

/**
 * 通过免登录请求完成登录
 */
public class CgLoginStrategy implements LoginStrategy {

    @Override
    public void login(CGInfo cgInfo, CommandCallback callback) {
        if (!CGInfo.isValid(cgInfo)) {
            callback.onError(103102, "free login params invalid");
            return;
        }
        // Captured before the request is posted, so the session's timestamp is the request start
        // time in milliseconds, not the response time.
        final long startTime = System.currentTimeMillis();
        FreeLoginRequest request = new FreeLoginRequest(cgInfo, new ResponseCallback<FreeLoginResponse>() {
            @Override
            public void onResponse(FreeLoginResponse rsp) {
                // Only ret == 0 yields a session, with the response's pf and pfKey stored as the
                // yyb and cg extras. Any other ret forwards the response's code and errorMsg.
                if (rsp.resultCode == 0) {
                    CGSession session = CGSession.fromInfo(cgInfo);
                    session.setTimestamp(startTime);
                    session.setYybExtra(rsp.pf);
                    session.setCgExtra(rsp.pfKey);
                    callback.onResult(session);
                } else {
                    callback.onError(rsp.resultCode, rsp.errorMessage);
                }
            }
        });
        // The call returns right after posting; callers must not expect the callback to have run.
        RequestDispatcher.getInstance().postRequest(request);
    }

}
