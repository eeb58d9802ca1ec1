/*
 * Small predicates over the integer login mode. isSpecialMode is true for modes 1, 5 and 7. Mode 4
 * passes only isModeFourOrFive.
 */
package ysdk.cg.login;

/**
 * 校验登录模式 
 */

public class LoginModes {


    public static boolean isModeOne(int loginMode) {
        return loginMode == 1;
    }

    public static boolean isModeFourOrFive(int loginMode) {
        return loginMode == 4 || loginMode == 5;
    }


    public static boolean isModeFive(int loginMode) {
        return loginMode == 5;
    }
    public static boolean isModeSeven(int loginMode) {
        return loginMode == 7;
    }
    public static boolean isSpecialMode(int loginMode) {
        return isModeOne(loginMode) || isModeFive(loginMode) || isModeSeven(loginMode);
    }
}
