/*
 * Runs a Midas payment in the sandbox in two steps and returns the result through a stored
 * callback. pay sets account fields on the request according to the login platform, turns the
 * request into JSON with buildRequestJson and posts a PayInfoEncodeRequest. When the encode
 * response arrives, onPayInfoEncoded packs the encoded payment data into a parameter map and sends
 * it as a pipe event. The result comes back through handleCallback, which uses the callback kept
 * in a static field by the latest pay call. So pay must run before any callback arrives, and a
 * newer pay replaces the earlier callback.
 */
package app.sandbox;

import ysdk.internal.impl.core.lib.codec.CodecUtils;
import app.log.Logger2;

import app.login.freelogin.FreeLoginUserManager;
import app.pay.check.PayModule;
import app.pay.midas.PayInfoEncodeRequest;
import app.pay.midas.PayInfoEncodeResponse;
import app.pipe.PipeServiceConnection;
import app.user.UserManager;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APPurchase;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沙盒支付管理器
 * 
 * 负责处理沙盒环境中的支付请求：
 * 1. 根据支付类型（游戏币/道具）构建支付请求JSON
 * 2. 通过 PayInfoEncodeRequest 对支付请求进行编码
 * 3. 将编码结果发送给 YYB
 * 4. 处理 YYB 返回的支付回调
 */
public class SandboxPayManager {
    /**
     * Created lazily by getInstance without locking; the constructor is private, so getInstance is
     * the only way to get an instance.
     */
    private static SandboxPayManager instance;
    /** 支付回调，用于接收支付结果 */
    private static PayModule.PayCallback payCallback;
    
    /**
     * 获取支付管理器单例
     * @return 支付管理器实例
     */
    public static SandboxPayManager getInstance() {
        if (instance == null) {
            instance = new SandboxPayManager();
        }
        return instance;
    }
    
    private SandboxPayManager() {
    }
    
    /**
     * Copies the request's public fields into a flat JSON object with nested mpInfo and extendInfo
     * objects. The game and goods branches write the same common fields, and the goods branch also
     * writes its token, product and receipt fields. Any request that is not a game request is cast
     * to the goods type. On a JSONException the partly built object is dropped and an empty string
     * is returned.
     */
    private String buildRequestJson(APMidasBaseRequest request) {
        String jsonString = "";
        
        try {
            JSONObject jsonObject;
            
            // 处理游戏币
            if (request instanceof APMidasGameRequest) {
                APMidasGameRequest gameRequest = (APMidasGameRequest) request;
                jsonObject = new JSONObject();
                jsonObject.put("gameLogo", gameRequest.gameLogo);
                jsonObject.put("offerId", gameRequest.offerId);
                jsonObject.put("openId", gameRequest.openId);
                jsonObject.put("openKey", gameRequest.openKey);
                jsonObject.put("sessionId", gameRequest.sessionId);
                jsonObject.put("sessionType", gameRequest.sessionType);
                jsonObject.put("zoneId", gameRequest.zoneId);
                jsonObject.put("pf", gameRequest.pf);
                jsonObject.put("pfKey", gameRequest.pfKey);
                jsonObject.put("saveValue", gameRequest.saveValue);
                jsonObject.put("isCanChange", gameRequest.isCanChange);
                jsonObject.put("resId", gameRequest.resId);
                // The resData bytes are carried as Base64 text because JSON cannot hold raw bytes.
                jsonObject.put("resData", Base64.encodeToString(gameRequest.resData, Base64.DEFAULT));
                jsonObject.put("acctType", gameRequest.acctType);
                jsonObject.put("reserv", gameRequest.reserv);
                jsonObject.put("remark", gameRequest.remark);
                jsonObject.put("mallType", gameRequest.mallType);
                jsonObject.put("h5Url", gameRequest.h5Url);
                
                // 支付渠道信息
                JSONObject payChannelInfo = new JSONObject();
                payChannelInfo.put("payChannel", gameRequest.mpInfo.payChannel);
                payChannelInfo.put("discountType", gameRequest.mpInfo.discountType);
                payChannelInfo.put("discountUrl", gameRequest.mpInfo.discountUrl);
                payChannelInfo.put("drmInfo", gameRequest.mpInfo.drmInfo);
                payChannelInfo.put("discoutId", gameRequest.mpInfo.discoutId);
                payChannelInfo.put("extras", gameRequest.mpInfo.extras);
                jsonObject.put("mpInfo", payChannelInfo);
                
                // 扩展信息
                JSONObject extInfo = new JSONObject();
                extInfo.put("unit", gameRequest.extendInfo.unit);
                extInfo.put("isShowNum", gameRequest.extendInfo.isShowNum);
                extInfo.put("isShowListOtherNum", gameRequest.extendInfo.isShowListOtherNum);
                jsonObject.put("extendInfo", extInfo);
            } 
            // 处理道具
            else {
                APMidasGoodsRequest goodsRequest = (APMidasGoodsRequest) request;
                jsonObject = new JSONObject();
                jsonObject.put("tokenType", goodsRequest.tokenType);
                jsonObject.put("goodsTokenUrl", goodsRequest.goodsTokenUrl);
                jsonObject.put("prodcutId", goodsRequest.prodcutId);
                jsonObject.put("developerPayload", goodsRequest.developerPayload);
                jsonObject.put("mIsReceiptMode", goodsRequest.mIsReceiptMode);
                jsonObject.put("gameLogo", goodsRequest.gameLogo);
                jsonObject.put("offerId", goodsRequest.offerId);
                jsonObject.put("openId", goodsRequest.openId);
                jsonObject.put("openKey", goodsRequest.openKey);
                jsonObject.put("sessionId", goodsRequest.sessionId);
                jsonObject.put("sessionType", goodsRequest.sessionType);
                jsonObject.put("zoneId", goodsRequest.zoneId);
                jsonObject.put("pf", goodsRequest.pf);
                jsonObject.put("pfKey", goodsRequest.pfKey);
                jsonObject.put("saveValue", goodsRequest.saveValue);
                jsonObject.put("isCanChange", goodsRequest.isCanChange);
                jsonObject.put("resId", goodsRequest.resId);
                // A null resData becomes a null value, and org.json's put removes the key when
                // given null, so the key is left out of the output rather than written as null.
                jsonObject.put("resData", goodsRequest.resData == null ? null : Base64.encodeToString(goodsRequest.resData, Base64.DEFAULT));
                jsonObject.put("acctType", goodsRequest.acctType);
                jsonObject.put("reserv", goodsRequest.reserv);
                jsonObject.put("remark", goodsRequest.remark);
                jsonObject.put("mallType", goodsRequest.mallType);
                jsonObject.put("h5Url", goodsRequest.h5Url);
                
                // 支付渠道信息
                JSONObject payChannelInfo = new JSONObject();
                payChannelInfo.put("payChannel", goodsRequest.mpInfo.payChannel);
                payChannelInfo.put("discountType", goodsRequest.mpInfo.discountType);
                payChannelInfo.put("discountUrl", goodsRequest.mpInfo.discountUrl);
                payChannelInfo.put("drmInfo", goodsRequest.mpInfo.drmInfo);
                payChannelInfo.put("discoutId", goodsRequest.mpInfo.discoutId);
                payChannelInfo.put("extras", goodsRequest.mpInfo.extras);
                jsonObject.put("mpInfo", payChannelInfo);
                
                // 扩展信息
                JSONObject extInfo = new JSONObject();
                extInfo.put("unit", goodsRequest.extendInfo.unit);
                extInfo.put("isShowNum", goodsRequest.extendInfo.isShowNum);
                extInfo.put("isShowListOtherNum", goodsRequest.extendInfo.isShowListOtherNum);
                jsonObject.put("extendInfo", extInfo);
            }
            
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            Logger2.log("sandbox_pay", e);
        }
        
        return jsonString;
    }
    
    /**
     * 发起支付请求
     * 
     * 1. 补全支付请求参数
     * 2. 构建支付请求JSON
     * 3. 发送编码请求，编码结果在回调中处理
     * 
     * @param request Midas支付请求对象 (APMidasGameRequest 或 APMidasGoodsRequest)
     * @param callback 支付结果回调
     */
    public void pay(APMidasBaseRequest request, PayModule.PayCallback callback) {
        // The callback is stored before any check, so even if pay returns early below, a later
        // handleCallback still reaches this callback.
        payCallback = callback;
        
        String offerId = SandboxConfig.getOfferId();
        
        // 检查 offerId 是否已设置
        if (TextUtils.isEmpty(offerId)) {
            // When offerId is missing, the payment stops here with only a warning and the callback
            // is not invoked.
            Logger2.warn("sandbox_pay", "guest pay failed, offerId == null");
            return;
        }
        
        // Guest payments only get the configured offerId. QQ payments also take pf and pfKey from
        // the free-login record, and the session type and ID from SandboxConfig. Any other
        // platform leaves every request field as it is, offerId included. The flag is true only
        // for QQ and is later sent as need_login_info.
        boolean acctFree;
        
        // 游客模式支付
        if (UserManager.getInstance().getLoginPlatform() == ePlatform.Guest) {
            request.offerId = offerId;
            acctFree = false;
        } 
        // QQ登录模式支付
        else if (UserManager.getInstance().getLoginPlatform() == ePlatform.QQ) {
            request.pfKey = FreeLoginUserManager.getInstance().getLoginRecord().pf_key;
            request.pf = FreeLoginUserManager.getInstance().getLoginRecord().pf;
            request.offerId = offerId;
            request.sessionType = SandboxConfig.getSessionType();
            request.sessionId = SandboxConfig.getSessionId();
            acctFree = true;
        } else {
            acctFree = false;
        }
        
        // 构建请求JSON并发送编码请求
        final boolean finalAcctFree = acctFree;
        // The flag is copied into a final local so the anonymous callback can capture it.
        // onPayInfoEncoded runs only when the dispatcher invokes this callback with the encode
        // response.
        PayInfoEncodeRequest encodeRequest = new PayInfoEncodeRequest(
            buildRequestJson(request),
            new ResponseCallback<PayInfoEncodeResponse>() {
                @Override
                public void onResponse(PayInfoEncodeResponse response) {
                    onPayInfoEncoded(request, finalAcctFree, response);
                }
            }
        );
        
        RequestDispatcher.getInstance().postRequest(encodeRequest);
    }
    
    /**
     * 支付请求编码响应处理
     * 
     * 1. 检查响应是否有错误
     * 2. 检查编码后的数据是否为空
     * 3. 构建发送给 YYB 的参数
     * 4. 根据请求类型（游戏币/道具）发送
     * 
     * @param request 原始支付请求
     * @param needLoginInfo 是否需要登录信息
     * @param response 编码响应
     */
    private void onPayInfoEncoded(APMidasBaseRequest request, boolean needLoginInfo, PayInfoEncodeResponse response) {
        // Each failure path below only logs a warning, so the stored payCallback is never told
        // that the encode failed.
        Logger2.log("sandbox_pay", "PayInfoEncodeResponse == " + response.toString());
        
        // 检查是否有错误
        if (response.hasError()) {
            Logger2.warn("sandbox_pay", "sandbox pay decode request failed,please check your param");
            return;
        }
        
        // 检查编码数据是否为空
        if (TextUtils.isEmpty(response.payInfoVerifyMsg)) {
            Logger2.warn("sandbox_pay", "payinfo encode response is null,dose encode request failed ?");
            return;
        }
        
        Logger2.log("sandbox_pay", "payinfo encode success, send to yyb");
        
        // 构建发送参数
        HashMap params = new HashMap<>();
        // need_login_info is sent as the text "true" or "false"; for example, a pay made under QQ
        // login sends "true".
        params.put("pay_request", response.payInfoVerifyMsg);
        params.put("need_login_info", String.valueOf(needLoginInfo));
        params.put("openid", request.openId);
        params.put("appid", YsdkFramework.getInstance().getQqAppId());
        params.put("offerid", request.offerId);
        
        // 计算支付ID
        String payId = CodecUtils.md5(request.openId + request.offerId + System.currentTimeMillis());
        // The payment ID is the MD5 of openId, offerId and the current time in milliseconds,
        // joined as text. For openId "A" and offerId "B" at time 1000 it hashes "AB1000", so
        // repeat pays for the same account and offer get different IDs whenever the millisecond
        // differs. Game-currency requests are then sent as event 256 and goods requests as event
        // 4096; a request of neither type is not sent.
        params.put("payid", payId);
        
        // 按请求类型发送
        if (request instanceof APMidasGameRequest) {
            // 游戏币
            PipeServiceConnection.getInstance().sendEvent(256, params);
        } else if (request instanceof APMidasGoodsRequest) {
            // 道具
            PipeServiceConnection.getInstance().sendEvent(4096, params);
        }
    }
    
    /**
     * 支付回调处理
     * 
     * 支持的命令类型：
     * - MidasPayNeedLogin: 需要登录
     * - MidasPayCallBack: 支付结果回调
     * 
     * @param data Map数据，包含回调命令和参数
     */
    public void handleCallback(Map data) {
        // Only the callback_cmd entry chooses the action, and any command other than the two below
        // is ignored without a log.
        String cmd = (String) data.get("callback_cmd");
        
        // 检查回调命令是否有效
        if (TextUtils.isEmpty(cmd)) {
            Logger2.warn("sandbox_pay", "cmd is null ,please check your params");
            return;
        }
        
        // 处理需要登录的情况
        if ("MidasPayNeedLogin".equals(cmd)) {
            payCallback.MidasPayNeedLogin();
        } 
        // 处理支付结果回调
        else if ("MidasPayCallBack".equals(cmd)) {
            try {
                String responseJson = (String) data.get("APMidasResponse");
                APMidasResponse response = new APMidasResponse();
                // Numeric fields missing from the JSON default to 0 through optInt, and text
                // fields default to the empty string through optString, so a sparse response still
                // produces an APMidasResponse.
                JSONObject jsonObject = new JSONObject(responseJson);
                
                // 解析响应对象
                response.setResultCode(jsonObject.optInt("resultCode"));
                response.setResultInerCode(jsonObject.optInt("resultInerCode"));
                response.setRealSaveNum(jsonObject.optInt("realSaveNum"));
                response.setPayChannel(jsonObject.optInt("payChannel"));
                response.setPayState(jsonObject.optInt("payState"));
                response.setProvideState(jsonObject.optInt("provideState"));
                response.setResultMsg(jsonObject.optString("resultMsg"));
                response.setExtendInfo(jsonObject.optString("extendInfo"));
                response.setPayReserve1(jsonObject.optString("payReserve1"));
                response.setPayReserve2(jsonObject.optString("payReserve2"));
                response.setPayReserve3(jsonObject.optString("payReserve3"));
                
                // 解析购买信息
                JSONObject purchaseJson = jsonObject.getJSONObject("mAPPurchase");
                // Unlike the opt calls above, the getJSONObject call just before this line throws
                // when mAPPurchase is missing or is not an object, so the receipt is required.
                APPurchase purchase = new APPurchase();
                purchase.mSku = purchaseJson.optString("mSku");
                purchase.mOriginalJson = purchaseJson.optString("mOriginalJson");
                purchase.mSignature = purchaseJson.optString("mSignature");
                response.setReceipt(purchase);
                
                // 调用支付回调
                payCallback.MidasPayCallBack(response);
            } catch (JSONException e) {
                // A JSONException anywhere in parsing ends here with only a log, so the payment
                // result is not passed to the callback.
                Logger2.log("sandbox_pay", e);
            }
        }
    }
}
