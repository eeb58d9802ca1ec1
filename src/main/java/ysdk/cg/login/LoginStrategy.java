package ysdk.cg.login;

/**
 * 云游戏登录策略，按登录模式由 CGHandlerRegistry 选出
 */
public interface LoginStrategy {

    void login(CGInfo cgInfo, CommandCallback callback);
}
