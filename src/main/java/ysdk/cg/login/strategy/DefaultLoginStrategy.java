package ysdk.cg.login.strategy;

import ysdk.cg.login.CGInfo;
import ysdk.cg.login.CGSession;
import ysdk.cg.login.CommandCallback;
import ysdk.cg.login.LoginStrategy;

/**
 * 默认登录策略（模式 4、7 及未注册的模式）：不发请求，直接以云游戏信息构造会话回调
 */
public class DefaultLoginStrategy implements LoginStrategy {

    @Override
    public void login(CGInfo cgInfo, CommandCallback callback) {
        if (!CGInfo.isValid(cgInfo)) {
            callback.onError(103104, "free login params invalid");
            return;
        }
        CGSession session = CGSession.fromInfo(cgInfo);
        session.setTimestamp(System.currentTimeMillis());
        callback.onResult(session);
    }
}
