/*
 * Callback contract delivering either a CGSession result or an error code and message.
 */
package ysdk.cg.login;

public interface CommandCallback {

    void onResult(CGSession cgSession);

    void onError(int errCode, String errMsg);
}
