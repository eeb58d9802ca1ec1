/*
 * Runs in-app payment through the Midas pay API: top-up calls (recharge) and goods purchases
 * (buyGoods, buyGoodsSimple, buyGoodsPara) are queued as messages on one handler and then run on
 * its looper. onInit must run first, because it creates that handler and registers a login
 * listener; each successful login queues a Midas init with the login record. Each pay run copies
 * the current login record into a Midas request, checks cloud-environment rules, and sends the
 * request either to the sandbox pay manager or to APMidasPayAPI.launchPay. Results come back
 * through PayCallback, are turned into a PayRet, and are passed to the caller's PayListener, again
 * through the handler. The flow also sends stats and events at each stage.
 */
package app.pay.check;

import a.a.a.a.module.ModuleBase;
import app.zenvario.ZenvaRioManager;
import app.sdk.plugin.core.module.msgbox.MsgBoxManager;
import app.pay.PayProvider;
import app.sandbox.SandboxConfig;
import app.sandbox.SandboxPayManager;
import app.pay.midas.GetMidasOfferIdRequest;
import app.pay.midas.GetMidasOfferIdResponse;
import app.pipe.PipeServiceConnection;
import app.stat.BuyTypeUtil;
import app.stat.EventReport;
import app.stat.ReportType;
import app.user.LoginListener;
import app.user.UserManager;
import ysdk.cg.login.CGInfo;
import ysdk.cg.login.LoginModes;
import ysdk.cg.login.DynamicLoader;
import ysdk.cg.login.YybInfo;
import app.login.freelogin.FreeLoginUserManager;
import app.log.Logger2;
import lib.security.Signer;
import app.util.CommonUtils;
import app.util.StringUtils;
import app.broadcast.LocalBroadcast;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.exception.ReflectException;
import com.tencent.ysdk.framework.dynamic.utils.Reflect;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.file.MidasLogCallbackImpl;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.tips.UserTips;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Pay provider module registered under the name "pay"; its public entry points only queue work,
 * and PayHandler does the work on the looper taken in onInit.
 */
public class PayModule extends ModuleBase implements PayProvider {
   /**
    * Created in onInit; every enqueue method calls sendMessage on it, so none of them may run
    * before onInit has set it.
    */
   private Handler payHandler = null;
   /**
    * Switch read by checkPayEnabled; it starts true and only showMsgItem changes it.
    */
   private boolean payEnabled = true;
   /**
    * Message box shown when a pay call is refused because payEnabled is false; null means nothing
    * is shown.
    */
   private MsgItem disableMsg = null;

   public PayModule() {
      super.moduleName = "pay";
   }

   /**
    * Runs on the pay looper (message 1) after a successful login and initializes Midas with the
    * logged-in user's offer id, open id, pay token, session fields and pf values.
    */
   private void initPayAsync(UserLoginRet loginRet) {
      Logger2.debug("YSDK_PAY", "PayModule init async start");
      if(YsdkFramework.getInstance().getActivity() != null) {
         Logger2.debug("YSDK_PAY", "Activity:" + YsdkFramework.getInstance().getActivity().toString());
      } else {
         Logger2.error("YSDK_PAY", "init Pay Activity maybe wrong");
      }

      UserTips.logMidasIntegration();
      APMidasGameRequest request = new APMidasGameRequest();
      // Midas init reuses the same login-to-request mapping as every later pay request, so the two
      // stay in step.
      this.fillLoginParams(loginRet, request);
      APMidasPayAPI.init(YsdkFramework.getInstance().getActivity(), request);
      Logger2.debug("YSDK_PAY", "Midas version:" + APMidasPayAPI.getMidasPluginVersion());
      // Runs after init so the class probe reports what is loadable once Midas has been set up.
      this.reportDoctor();
      Logger2.debug("YSDK_PAY", "PayModule init async end");
   }

   /**
    * Reads a comma-separated list of class names from the switch config "YSDK_PAY_LIST" and
    * reports the simple names of those that load; names that fail Class.forName are skipped after
    * their stack trace is printed.
    */
   private void reportDoctor() {
      Logger2.debug("YSDK_PAY", "doctor");
      String value = SwitchConfig.getString("YSDK_PAY_LIST", "");
      if(StringUtils.isEmpty(value)) {
         Logger2.debug("value is null");
      } else {
         String result = "";
         String[] names;
         if((names = value.split(",")) != null && names.length > 0) {
            for(String strClass : names) {
               Class cls = null;

               try {
                  cls = Class.forName(strClass);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               // For example, "x.y.Alpha,x.y.Beta" with both loadable builds "Alpha_Beta_",
               // keeping a trailing underscore; a name with no dot is kept whole because
               // lastIndexOf gives -1 and substring starts at 0.
               if(cls != null) {
                  // keep only the simple class name
                  int pos = strClass.lastIndexOf(".");
                  result = result + strClass.substring(pos + 1) + "_";
               }
            }
         }

         // An event is sent only if at least one listed class loaded; an empty config or a list
         // where no class loads reports nothing.
         if(StringUtils.isEmpty(result)) {
            Logger2.debug("result is null");
         } else {
            HashMap ext = new HashMap();
            ext.put("payInfo", result);
            this.reportPayEvent("YSDK_Pay_Init", 0, "pay doctor bad", ext, System.currentTimeMillis());
         }
      }
   }

   /**
    * Asks the server for a Midas offer id and key, but only when the sandbox is set up; otherwise
    * it returns without calling the callback.
    */
   private void fetchTokenThen(final PayModule.TokenCallback callback) {
      if(!SandboxConfig.isInitialized()) {
         return;
      }

      ResponseCallback responseCallback = new ResponseCallback() {
         public void onResponse(GetMidasOfferIdResponse data) {
            // Both fields must be non-empty. Otherwise SandboxConfig is not changed and the
            // callback never fires, so the recharge or purchase waiting on it does not go ahead
            // and its listener is not notified.
            if(!TextUtils.isEmpty(data.midasKey) && !TextUtils.isEmpty(data.offerId)) {
               SandboxConfig.setOfferId(data.offerId);
               SandboxConfig.setMidasKey(data.midasKey);
               PayModule.TokenCallback tokenCallback;
               if((tokenCallback = callback) != null) {
                  tokenCallback.onTokenReady(data.midasKey);
               }

            }
         }

         @Override
         public void onResponse(Object data) {
            this.onResponse((GetMidasOfferIdResponse)data);
         }
      };
      // The request is sent asynchronously, so onTokenReady runs later, on whatever thread the
      // dispatcher uses for responses.
      RequestDispatcher.getInstance().postRequest(new GetMidasOfferIdRequest(responseCallback));
   }

   /**
    * Packs the recharge arguments into a RechargePara and queues it as message 3, so startRecharge
    * runs on the pay looper.
    */
   private void enqueueRecharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener) {
      PayModule.RechargePara para = new PayModule.RechargePara();
      para.zoneId = zoneId;
      para.saveValue = saveValue;
      para.isCanChange = isCanChange;
      para.resData = resData;
      para.ysdkExt = ysdkExt;
      para.listener = listener;
      Message msg = Message.obtain(this.payHandler, 3, para);
      this.payHandler.sendMessage(msg);
   }

   /**
    * Shows a type-3 message box with the configurable "YSDK_FREE_LOGIN_NO_PAY_MSG" text (or the
    * built-in default) and appends the failure code in parentheses, e.g. "(103102)".
    */
   private void showNoPayMessage(String copywriting) {
      String msgText = SwitchConfig.getString("YSDK_FREE_LOGIN_NO_PAY_MSG", "暂不支持云游戏内充值，请下载游戏完整包体后充值");
      MsgItem msgObj;
      (msgObj = new MsgItem()).setMessageType(3);
      msgObj.setText(msgText + "(" + copywriting + ")");
      MsgBoxManager.getInstance().showMsgBoxObj(msgObj);
   }

   /**
    * Builds a signed product id from the pay item and then goes through buyGoodsPara, so the
    * purchase is checked against payEnabled again and queued like a server-order purchase.
    */
   private void prepareBuyGoods(String zoneId, PayItem payItem, String secret, byte[] resData, boolean isCanChange, String metaData, String ysdkExt, PayListener listener) {
      String productId;
      Logger2.debug("producId:" + (productId = this.getPayProductId(isCanChange, payItem, secret, metaData)));
      PayBuyGoodsPara para = new PayBuyGoodsPara();
      para.zoneId = zoneId;
      para.resData = resData;
      para.ysdkExt = ysdkExt;
      // Token type 3 marks a product id built here, while buyGoodsSimple uses type 1 with a token
      // URL; buyGoodsAsync copies the value into the Midas request.
      para.tokenType = 3;
      para.prodcutId = productId;
      para.isCanChange = isCanChange;
      para.unit = payItem.unit;
      this.buyGoodsPara(para, listener);
   }

   /**
    * Joins the item fields into "*"-separated strings, signs them with the secret, and returns
    * them as a query string with keys payitem, appmode, goodsmeta, app_metadata and sig.
    */
   private String buildProductId(boolean isCanChange, PayItem payItem, String secret, String metaData) {
      int price = payItem.price;
      String name = payItem.name;
      String desc = payItem.desc;
      String num = String.valueOf(payItem.num);
      // appMode is "2" when the amount can be changed and "1" when it cannot. num is
      // String.valueOf of an int and so always has at least one character, which means the branch
      // that resets it to "1" is not taken.
      String appMode = "2";
      if(num.length() <= 0) {
         num = "1";
      } else if(!isCanChange) {
         appMode = "1";
      }

      // For example, id "g1", price 100 and num 2 give "g1*100*2", and name "Gem" with desc "Pack"
      // gives "Gem*Pack".
      String payItemStr = payItem.id + "*" + price + "*" + num;
      String goodsMetaStr = name + "*" + desc;
      // the signature is built over the sorted parts
      String[] signParts = new String[]{payItemStr, appMode, goodsMetaStr, metaData, secret};
      Arrays.sort(signParts);
      // The secret is one of the sorted parts, so it goes into the signed text but is not one of
      // the returned parameters; a null metaData or secret becomes "null" in the concatenation,
      // but passing null to Arrays.sort throws a NullPointerException first.
      String signSource = signParts[0] + signParts[1] + signParts[2] + signParts[3] + signParts[4];
      Signer signer = new Signer();
      String sig = signer.sign(signSource);
      HashMap<String, String> para = new HashMap<String, String>();
      para.put("payitem", payItemStr);
      para.put("appmode", appMode);
      para.put("goodsmeta", goodsMetaStr);
      para.put("app_metadata", metaData);
      para.put("sig", sig);
      return this.toQueryString(para);
   }

   /**
    * Writes each entry as key=value joined by "&". The order follows HashMap iteration and is not
    * fixed, e.g. {appmode=1, sig=ab} can come out as "appmode=1&sig=ab" or "sig=ab&appmode=1".
    */
   private String toQueryString(HashMap<String, String> para) {
      StringBuffer sb = new StringBuffer();

      for(Map.Entry<String, String> entry : para.entrySet()) {
         sb.append(entry.getKey());
         sb.append("=");
         sb.append(entry.getValue());
         sb.append("&");
      }

      // Drops the trailing "&" left by the loop; an empty map returns "".
      if(sb.length() > 0) {
         sb.deleteCharAt(sb.length() - 1);
      }

      return sb.toString();
   }

   @Override
   public void onInit() {
      super.onInit();

      try {
         // Uses framework looper 0, so message handling, listener notification and the Midas
         // launch all run on that looper's thread.
         Looper looper = YsdkFramework.getInstance().getLooper(0);
         this.payHandler = new PayHandler(looper);
         // Registers the login hook that queues message 1, so Midas is initialized again after
         // each successful login.
         UserManager.addInnerListener(new PayModule.PayLoginListener());
         // Midas logging and environment are set here, before any login triggers
         // APMidasPayAPI.init.
         if(YsdkFramework.getInstance().isTestEnv()) {
            Logger2.debug("YSDK_PAY", "YSDK Pay init to test");
            APMidasPayAPI.setLogEnable(true);
            APMidasPayAPI.setEnv("test");
         } else {
            Logger2.debug("YSDK_PAY", "YSDK Pay init to release");
            APMidasPayAPI.setLogEnable(false);
            APMidasPayAPI.setEnv("release");
         }

         APMidasPayAPI.setLogCallback(MidasLogCallbackImpl.class);
         // In the sandbox, binds the pipe service with flag 1 (Context.BIND_AUTO_CREATE). Any
         // exception in onInit is printed and swallowed, which can leave payHandler null.
         if(SandboxConfig.isInitialized()) {
            Intent intent = new Intent();
            intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
            intent.setPackage("com.tencent.android.qqdownloader");
            YsdkFramework.getInstance().getContext().bindService(intent, PipeServiceConnection.getInstance(), 1);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Checks the app's permissions and manifest entries for pay when the module starts.
    */
   @Override
   protected void onStart() {
      PayManifestChecker.checkPermissions();
      PayManifestChecker.checkManifest();
   }

   /**
    * Public top-up entry. If pay is disabled it returns at once without notifying the listener. In
    * the sandbox it first waits for a fresh offer id and key; otherwise it queues at once.
    */
   @Override
   public void recharge(final String zoneId, final String saveValue, final boolean isCanChange, final byte[] resData, final String ysdkExt, final PayListener listener) {
      Logger2.debug("YSDK_PAY", "recharge start");
      if(!this.checkPayEnabled()) {
         return;
      }

      if(SandboxConfig.isInitialized()) {
         this.fetchTokenThen(new PayModule.TokenCallback() {
            @Override
            public void onTokenReady(String midasKey) {
               PayModule.this.enqueueRecharge(zoneId, saveValue, isCanChange, resData, ysdkExt, listener);
            }
         });
      } else {
         this.enqueueRecharge(zoneId, saveValue, isCanChange, resData, ysdkExt, listener);
      }
   }

   /**
    * Runs on the pay looper (message 3). If no activity is available it only logs, and neither the
    * listener nor the stats are told.
    */
   public void startRecharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener) {
      BuyTypeUtil.setBuyType("recharge");
      if(YsdkFramework.getInstance().getActivity() == null) {
         Logger2.error("YSDK_PAY", "YSDK Activity is null");
         UserTips.logPayContextNull();
      } else {
         UserTips.logMidasPayIssues();
         UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
         Logger2.debug("YSDK_PAY", loginRet.toString());
         PayModule.CheckResult result;
         // A failed cloud check notifies the listener with payState -1, flag set to the check code
         // and ret 1, shows the no-pay box, and returns before the click stat is sent.
         if((result = this.checkCloudPay(loginRet)).code != 0) {
            this.showNoPayMessage(result.code + "");
            PayRet ret = new PayRet();
            ret.payState = -1;
            ret.ret = 1;
            ret.flag = result.code;
            ret.msg = result.message;
            ret.platform = loginRet.platform;
            ret.ysdkExtInfo = ysdkExt;
            this.enqueueNotify(listener, ret);
            EventReport.reportPayResult(ret);
            return;
         } else if(loginRet.ret == 0 && loginRet.flag == 0) {
            APMidasGameRequest request = new APMidasGameRequest();
            this.fillLoginParams(loginRet, request);
            request.zoneId = zoneId;
            request.saveValue = saveValue;
            request.isCanChange = isCanChange;
            request.resData = resData;
            // Sandbox sessions pay through SandboxPayManager and others through launchPay; both
            // report back through the same PayCallback.
            if(SandboxConfig.isInitialized()) {
               SandboxPayManager.getInstance().pay(request, this.new PayCallback(ysdkExt, listener));
            } else {
               APMidasPayAPI.launchPay(YsdkFramework.getInstance().getActivity(), request, this.new PayCallback(ysdkExt, listener));
            }
         } else {
            PayRet ret = new PayRet();
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "recharge check login record invalid;" + loginRet.msg;
            ret.platform = loginRet.platform;
            ret.ysdkExtInfo = ysdkExt;
            this.enqueueNotify(listener, ret);
         }

         // The click stat is sent after either the launch or the invalid-login reply, using the
         // login record's flag and message rather than the pay result.
         HashMap params;
         (params = new HashMap()).put("zoneId", zoneId);
         params.put("saveValue", saveValue);
         this.reportStatAsync(loginRet.flag, loginRet.msg, params, System.currentTimeMillis(), ReportType.Click, "");
      }
   }

   /**
    * Purchase with an order built on the client. In the sandbox the fetched Midas key replaces the
    * caller's secret when the product id is signed.
    */
   @Override
   public void buyGoods(String zoneId, PayItem payItem, String secret, byte[] resData, boolean isCanChange, String metaData, String ysdkExt, PayListener listener) {
      Logger2.debug("YSDK_PAY", "buyGoods with sdk order start");
      if(!this.checkPayEnabled()) {
         return;
      }

      // Runs only after fetchTokenThen has stored the key in SandboxConfig, which getPayProductId
      // then reads back.
      if(SandboxConfig.isInitialized()) {
         this.fetchTokenThen(new PayModule.TokenCallback() {
            @Override
            public void onTokenReady(String midasKey) {
               PayModule.this.prepareBuyGoods(zoneId, payItem, midasKey, resData, isCanChange, metaData, ysdkExt, listener);
            }
         });
      } else {
         this.prepareBuyGoods(zoneId, payItem, secret, resData, isCanChange, metaData, ysdkExt, listener);
      }
   }

   /**
    * Purchase with an order built on the server: the token URL is passed through as the goods
    * token with token type 1, and no product id is set.
    */
   @Override
   public void buyGoodsSimple(String zoneId, String tokenUrl, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener) {
      Logger2.debug("YSDK_PAY", "buyGoods with server order start");
      Logger2.debug("YSDK_PAY", "url：" + tokenUrl);
      if(!this.checkPayEnabled()) {
         return;
      }

      PayBuyGoodsPara para = new PayBuyGoodsPara();
      para.zoneId = zoneId;
      para.goodsTokenUrl = tokenUrl;
      para.resData = resData;
      para.ysdkExt = ysdkExt;
      para.tokenType = 1;
      para.isCanChange = isCanChange;
      this.buyGoodsPara(para, listener);
   }

   /**
    * Common queueing point for every purchase path; it checks payEnabled again and queues a
    * BuyGoodsTask as message 4.
    */
   @Override
   public void buyGoodsPara(PayBuyGoodsPara para, PayListener listener) {
      Logger2.debug("YSDK_PAY", "buyGoods send start");
      if(!this.checkPayEnabled()) {
         return;
      }

      PayModule.BuyGoodsTask task = new PayModule.BuyGoodsTask();
      task.para = para;
      task.listener = listener;
      Message msg = Message.obtain(this.payHandler, 4, task);
      this.payHandler.sendMessage(msg);
   }

   /**
    * Runs on the pay looper (message 4) and follows the same steps as startRecharge, but builds a
    * goods request and reports through reportStat instead of reportStatAsync.
    */
   public void buyGoodsAsync(PayBuyGoodsPara goods, PayListener listener) {
      BuyTypeUtil.setBuyType("buygoods");
      Logger2.debug("YSDK_PAY", "buyGoodsAsync start， zoneId：" + goods.zoneId);
      Logger2.debug("YSDK_PAY", "buyGoodsAsync start， unit：" + goods.unit);
      Logger2.debug("YSDK_PAY", "buyGoodsAsync start， isShowNum：" + goods.isShowNum);
      Logger2.debug("YSDK_PAY", "buyGoodsAsync start， payChannel：" + goods.payChannel);
      Logger2.debug("YSDK_PAY", "buyGoodsAsync start， isCanChange：" + goods.isCanChange);
      if(YsdkFramework.getInstance().getActivity() == null) {
         Logger2.error("YSDK_PAY", "YSDK Activity is null");
         UserTips.logPayContextNull();
      } else {
         UserTips.logMidasPayIssues();
         UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
         Logger2.debug("YSDK_PAY", loginRet.toString());
         PayModule.CheckResult result;
         // As in startRecharge, a failed cloud check notifies the listener, shows the box, and
         // skips the click stat.
         if((result = this.checkCloudPay(loginRet)).code != 0) {
            this.showNoPayMessage(result.code + "");
            PayRet ret = new PayRet();
            ret.ret = 1;
            ret.payState = -1;
            ret.flag = result.code;
            ret.msg = result.message;
            ret.platform = loginRet.platform;
            ret.ysdkExtInfo = goods.ysdkExt;
            this.enqueueNotify(listener, ret);
            EventReport.reportPayResult(ret);
            return;
         } else if(loginRet.ret == 0 && loginRet.flag == 0) {
            APMidasGoodsRequest request = new APMidasGoodsRequest();
            this.fillLoginParams(loginRet, request);
            request.zoneId = goods.zoneId;
            request.mallType = goods.mallType;
            request.tokenType = goods.tokenType;
            // Optional fields (product id, reserv, game logo) are copied only when set, so Midas
            // keeps its own defaults for the rest.
            if(!StringUtils.isEmpty(goods.prodcutId)) {
               Logger2.debug("prodcutId:" + goods.prodcutId);
               request.prodcutId = goods.prodcutId;
            }

            request.goodsTokenUrl = goods.goodsTokenUrl;
            request.isCanChange = goods.isCanChange;
            if(goods.resData != null) {
               request.resData = goods.resData;
            } else {
               Logger2.warn("resData is null");
            }

            if(!StringUtils.isEmpty(goods.reserv)) {
               Logger2.debug("reserv:" + goods.reserv);
               request.reserv = goods.reserv;
            }

            // An empty unit or pay channel is passed as "" rather than null.
            if(StringUtils.isEmpty(goods.unit)) {
               Logger2.debug("bad unit:" + goods.unit);
               request.setUnit("");
            } else {
               request.setUnit(goods.unit);
            }

            request.setShowNum(goods.isShowNum);
            if(StringUtils.isEmpty(goods.payChannel)) {
               Logger2.debug("bad payChannel:" + goods.payChannel);
               request.setPayChannel("");
            } else {
               request.setPayChannel(goods.payChannel);
            }

            // Only positive values are copied; zero or a negative value leaves the request's own
            // value.
            if(goods.gameLogo > 0) {
               Logger2.debug("game logo:" + goods.gameLogo);
               request.gameLogo = goods.gameLogo;
            }

            if(SandboxConfig.isInitialized()) {
               SandboxPayManager.getInstance().pay(request, this.new PayCallback(goods.ysdkExt, listener));
            } else {
               APMidasPayAPI.launchPay(YsdkFramework.getInstance().getActivity(), request, this.new PayCallback(goods.ysdkExt, listener));
            }
         } else {
            PayRet ret = new PayRet();
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "recharge check login record invalid;" + loginRet.msg;
            ret.platform = loginRet.platform;
            ret.ysdkExtInfo = goods.ysdkExt;
            this.enqueueNotify(listener, ret);
         }

         // The stat records the token type and product id, so server-order purchases are reported
         // with a null productId.
         HashMap params;
         (params = new HashMap()).put("zoneId", goods.zoneId);
         params.put("tokenType", String.valueOf(goods.tokenType));
         params.put("productId", goods.prodcutId);
         this.reportStat(loginRet.flag, loginRet.msg, params, System.currentTimeMillis(), ReportType.Click, "");
      }
   }

   /**
    * Builds the query string used as the Midas product id. In the sandbox the stored Midas key
    * always replaces the midasKey argument.
    */
   @Override
   public String getPayProductId(boolean isCanChange, PayItem payItem, String midasKey, String metaData) {
      Logger2.debug("YSDK_PAY", "buyGoods getPayProductId");
      if(SandboxConfig.isInitialized()) {
         midasKey = SandboxConfig.getMidasKey();
      }

      return this.buildProductId(isCanChange, payItem, midasKey, metaData);
   }

   /**
    * Stores its first argument directly as the flag checkPayEnabled returns, so passing false
    * blocks every pay entry point until it is called again with true; the message item is kept for
    * the refusal box.
    */
   @Override
   @YSDKSupportVersion("1.3.5")
   public void showMsgItem(boolean disablePay, MsgItem messageItem) {
      this.payEnabled = disablePay;
      this.disableMsg = messageItem;
   }

   /**
    * Gate for every public pay entry. When it returns false, the caller returns without notifying
    * its listener.
    */
   private boolean checkPayEnabled() {
      if(!this.isPayAllowed()) {
         return false;
      } else {
         // A refused call also reports a "YSDK_Pay_Disable" event with code -1 and shows the
         // stored box when one is set.
         if(!this.payEnabled) {
            this.reportPayEvent("YSDK_Pay_Disable", -1, "Pay is disable by Server", null, System.currentTimeMillis());
            if(this.disableMsg != null) {
               MsgBoxManager.getInstance().showMsgBoxObj(this.disableMsg);
            }
         }

         return this.payEnabled;
      }
   }

   /**
    * The first failing check wins; code 0 lets pay proceed. A logged-in record with an empty or
    * "zennorio" access token is rejected even outside a cloud environment. The remaining checks
    * apply only in a cloud environment.
    */
   private PayModule.CheckResult checkCloudPay(UserLoginRet loginRet) {
      // Only a valid login record is checked for a free-login token. For example, the token
      // "zennorio123" gives 103102 even when not in a cloud environment.
      if(loginRet != null && loginRet.ret == 0 && loginRet.flag == 0) {
         String accessToken = loginRet.getAccessToken();
         if(TextUtils.isEmpty(accessToken) || accessToken.startsWith("zennorio")) {
            return new PayModule.CheckResult(103102, "freeLogin not support pay");
         }
      }

      if(!FreeLoginUserManager.getInstance().isCloudEnv()) {
         return new PayModule.CheckResult(0, "not cloudEnv");
      } else if(TextUtils.isEmpty(loginRet.pf)) {
         Logger2.error("YSDK_PAY", "check cloud pay error, pf is empty");
         return new PayModule.CheckResult(103107, "pf is null");
      } else if(TextUtils.isEmpty(loginRet.pf_key)) {
         Logger2.error("YSDK_PAY", "check cloud pay error, pfKey is empty");
         return new PayModule.CheckResult(103108, "pf_key is null");
      } else if(loginRet.platform == ePlatform.QQ.val() && TextUtils.isEmpty(loginRet.getPayToken())) {
         Logger2.error("YSDK_PAY", "check cloud pay error, payToken is empty");
         return new PayModule.CheckResult(103109, "qq but payToken is null");
      } else {
         CGInfo cgInfo = FreeLoginUserManager.getInstance().getCgInfo();
         YybInfo yybInfo;
         // A too-old plugin gives 103111 only when the yyb info exists and the login mode is four
         // or five; other modes skip this check.
         if((yybInfo = cgInfo.getYybInfo()) != null && LoginModes.isModeFourOrFive(cgInfo.getLoginMode()) && !yybInfo.isPluginVersionSupported()) {
            Logger2.error("YSDK_PAY", "check cloud pay error, yyb plugin framework version too low, " + FreeLoginUserManager.getInstance().getLoginState());
            return new PayModule.CheckResult(103111, "yyb version is too low " + yybInfo.getPluginVersion());
         } else if(!DynamicLoader.isOkhttpReady()) {
            return new PayModule.CheckResult(103112, "okHttp or okio not exists");
         } else {
            try {
               Reflect reflect = Reflect.on("okhttp3.internal.Version");
               // The okhttp version is read through reflection; if the class or method cannot be
               // reached, the ReflectException is logged and the check passes.
               String userAgent = (String)reflect.call("userAgent").get();
               // user agent looks like "okhttp/x.y.z"
               if(!TextUtils.isEmpty(userAgent) && userAgent.startsWith("okhttp")) {
                  // For example, "okhttp/3.4.1" gives "3.4.1", and if compareVersion ranks it
                  // below "3.5" the code is 103110; an agent that does not start with "okhttp"
                  // skips the comparison.
                  if(CommonUtils.compareVersion(userAgent.substring(7), "3.5") < 0) {
                     return new PayModule.CheckResult(103110, "okhttp version is low " + userAgent);
                  }
               }
            } catch (ReflectException e) {
               Logger2.error("YSDK_PAY", "check cloud pay error, " + e.getMessage());
            }

            // Reached only after every cloud check has passed, so code 0 here and "not cloudEnv"
            // above are the only results that let pay go on.
            return new PayModule.CheckResult(0, "cloudPayEnv ready");
         }
      }
   }

   /**
    * Copies the framework offer id and the login's open id, pay token, pf and pf key into a Midas
    * request, with account type "common".
    */
   private void fillLoginParams(UserLoginRet loginRet, APMidasBaseRequest request) {
      request.offerId = YsdkFramework.getInstance().getOfferId();
      Logger2.debug("YSDK_PAY", request.offerId);
      request.openId = loginRet.open_id;
      request.openKey = loginRet.getPayToken();
      int platform;
      // Only platforms 2, 1 and 7 get a session type and id; any other platform value leaves both
      // as the request's defaults.
      if(2 == (platform = loginRet.platform)) {
         request.sessionType = "wc_actoken";
         request.sessionId = "hy_gameid";
      } else if(1 == platform) {
         request.sessionType = "kp_actoken";
         request.sessionId = "openid";
      } else if(7 == platform) {
         request.sessionType = "st_dummy";
         request.sessionId = "hy_gameid";
      }

      request.pf = loginRet.pf;
      request.pfKey = loginRet.pf_key;
      request.acctType = "common";
   }

   /**
    * Every listener notification goes through message 2, so OnPayNotify always runs on the pay
    * looper, even when the Midas callback arrives on another thread.
    */
   private void enqueueNotify(PayListener listener, PayRet ret) {
      Logger2.debug("YSDK_PAY", "notifyPay start");
      PayModule.NotifyPayPara para = new PayModule.NotifyPayPara();
      para.listener = listener;
      para.ret = ret;
      Message msg = Message.obtain(this.payHandler, 2, para);
      this.payHandler.sendMessage(msg);
   }

   /**
    * An exception thrown by the listener is printed and swallowed, so the handler keeps running; a
    * null listener is only logged.
    */
   private void notifyPayAsync(PayListener listener, PayRet ret) {
      Logger2.debug("YSDK_PAY", "notifyPayAsync: " + ret.toString());
      Logger2.debug("YSDK_DOCTOR", "OK-notifyPayAsync");
      if(listener != null) {
         try {
            listener.OnPayNotify(ret);
            Logger2.debug("YSDK_PAY", " listener.OnPayNotify");
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         Logger2.critical("YSDK_DOCTOR", "ERROR-listener is null");
      }

   }

   /**
    * Recharge stat: the caller's map plus offerid and buyType.
    */
   private void reportStatAsync(int code, String message, Map parm, long reportTime, ReportType type, String metaData) {
      EventReport.reportRecharge(code, message, this.addCommonParams(parm), reportTime, type, metaData);
   }

   /**
    * Purchase stat: the same common fields as reportStatAsync, sent as a buy-goods report.
    */
   private void reportStat(int code, String message, Map parm, long reportTime, ReportType type, String metaData) {
      EventReport.reportBuyGoods(code, message, this.addCommonParams(parm), reportTime, type, metaData);
   }

   /**
    * Adds offerid and buyType to the given map, creating a new one when it is null. The caller's
    * map is changed in place, not copied.
    */
   private Map addCommonParams(Map parm) {
      if(parm == null) {
         parm = new HashMap();
      }

      try {
         parm.put("offerid", YsdkFramework.getInstance().getOfferId());
         parm.put("buyType", BuyTypeUtil.getBuyType());
      } catch (Exception e) {
         e.printStackTrace();
      }

      return parm;
   }

   /**
    * Sends a platform user event using the current login record's platform and open id. The passed
    * map gets offerid, buyType and loginIsVisitor added in place.
    */
   private void reportPayEvent(String eventType, int errorCode, String msg, Map parm, long reportTime) {
      UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
      if(parm == null) {
         parm = new HashMap();
      }

      try {
         parm.put("offerid", YsdkFramework.getInstance().getOfferId());
         parm.put("buyType", BuyTypeUtil.getBuyType());
         // "1" when ZenvaRioManager reports a time-limited login, otherwise "0"; an exception
         // while filling these fields is printed and the event is still sent.
         parm.put("loginIsVisitor", ZenvaRioManager.getInstance().isTimeLimited()?"1":"0");
      } catch (Exception e) {
         e.printStackTrace();
      }

      EventReport.reportPlatformUserEvent(eventType, errorCode, msg, loginRet.platform, loginRet.open_id, parm, reportTime, true);
   }

   private boolean isPayAllowed() {
      return true;
   }

   /**
    * Result of checkCloudPay: code 0 lets pay go on, and any other code becomes the PayRet flag
    * shown to the user.
    */
   private static class CheckResult {
      int code;
      String message;

      public CheckResult(int code, String message) {
         this.code = code;
         this.message = message;
      }
   }

   /**
    * Called by fetchTokenThen only when the server returned both an offer id and a Midas key.
    */
   interface TokenCallback {
      void onTokenReady(String midasKey);
   }

   /**
    * Message 4 payload: a purchase parameter set and its listener.
    */
   protected class BuyGoodsTask {
      PayBuyGoodsPara para;
      PayListener listener = null;
   }

   /**
    * Message 3 payload: the recharge arguments and their listener.
    */
   protected class RechargePara {
      String zoneId = "";
      String saveValue = "";
      boolean isCanChange = true;
      byte[] resData = null;
      String ysdkExt = "";
      PayListener listener = null;
   }

   /**
    * Message 2 payload: the listener and the result to give it.
    */
   protected class NotifyPayPara {
      PayListener listener = null;
      PayRet ret = null;
   }

   /**
    * Midas result callback created for each pay launch; it keeps the caller's ext string and
    * listener so the result reaches the right caller.
    */
   public class PayCallback implements IAPMidasPayCallBack {
      private PayListener listener;
      private String ysdkExt = "";

      protected PayCallback(String ysdkExt, PayListener listener) {
         super();
         this.ysdkExt = "";
         this.listener = listener;
         this.ysdkExt = ysdkExt;
      }

      /**
       * Turns an APMidasResponse into a PayRet, queues it for the listener, sends a local
       * broadcast on success or failure, and reports the result.
       */
      public void MidasPayCallBack(APMidasResponse response) {
         String tip = "response";
         Logger2.debug("YSDK_PAY", tip);
         PayRet ret = new PayRet();
         ret.platform = UserManager.getInstance().getLoginRecord().platform;
         int resultCode;
         String resultCodeStr;
         // A null response gets flag -1, while the reported payErrorCode is -2. No broadcast is
         // sent and the pay fields stay unset.
         if(response == null) {
            String msg = "APMidasResponse is null";
            Logger2.error(msg);
            ret.ret = 1;
            ret.flag = -1;
            ret.msg = msg;
            resultCode = -2;
            resultCodeStr = String.valueOf(resultCode);
         } else {
            resultCode = response.resultCode;
            resultCodeStr = String.valueOf(resultCode);
            StringBuilder log = (new StringBuilder()).append("APMidasResponse\n")
                    .append("resultCode = ").append(response.resultCode).append("\n").append("payChannel = ").append(response.payChannel).append("\n")
                    .append("payState = ").append(response.payState).append("\n").append("providerState = ").append(response.provideState)
                    .append("\n").append("savetype = ").append(response.extendInfo);
            Logger2.debug("YSDK_PAY", log.toString());
            // Success keeps ret.flag at 0, and the broadcast carries the scene "afterPay".
            if(0 == resultCode) {
               ret.ret = 0;
               ret.flag = resultCode;
               ret.msg = response.resultMsg;

               try {
                  Intent intent = new Intent();
                  intent.setAction("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
                  intent.putExtra("pay_scene", "afterPay");
                  intent.putExtra("pay_errorcode", String.valueOf(response.resultCode));
                  LocalBroadcast.getInstance(YsdkFramework.getInstance().getContext()).sendBroadcast(intent);
               } catch (Exception e) {
                  EventReport.reportError(null, e);
               }
            } else {
               ret.ret = 1;
               // map Midas cancel / param-error codes to YSDK flags
               if(2 == resultCode) {
                  resultCode = 4001;
               } else if(3 == resultCode) {
                  resultCode = 4002;
               }

               // For example, Midas code 2 becomes flag 4001 and code 3 becomes 4002, while any
               // other non-zero code is kept; ret.msg and the broadcast still carry the raw code.
               ret.flag = resultCode;
               ret.msg = response.resultMsg + ";code:" + response.resultCode;

               try {
                  Intent intent = new Intent();
                  intent.setAction("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
                  intent.putExtra("pay_scene", "afterPayFailed");
                  intent.putExtra("pay_errorcode", String.valueOf(response.resultCode));
                  LocalBroadcast.getInstance(YsdkFramework.getInstance().getContext()).sendBroadcast(intent);
               } catch (Exception e) {
                  EventReport.reportError(null, e);
               }
            }

            // The pay fields are copied from the response for success and failure alike.
            ret.payChannel = response.payChannel;
            ret.realSaveNum = response.realSaveNum;
            ret.payState = response.payState;
            ret.provideState = response.provideState;
            ret.extendInfo = response.extendInfo;
            ret.payReserve1 = response.payReserve1;
            ret.payReserve2 = response.payReserve2;
            ret.payReserve3 = response.payReserve3;
         }

         // The listener is queued before any reporting, so a failure while reporting cannot stop
         // the notification.
         ret.ysdkExtInfo = this.ysdkExt;
         PayModule.this.enqueueNotify(this.listener, ret);
         // In the test environment, any non-zero flag also logs the full result and the pay error
         // tips.
         if(YsdkFramework.getInstance().isTestEnv() && ret.flag != 0) {
            Logger2.error("YSDK_PAY", ret.toString());
            UserTips.logPayErrorCodes();
         }

         HashMap params;
         (params = new HashMap()).put("payChannel", String.valueOf(ret.payChannel));
         params.put("saveValue", String.valueOf(ret.realSaveNum));
         params.put("payState", String.valueOf(ret.payState));
         params.put("extendInfo", ret.extendInfo);
         params.put("provideState", String.valueOf(ret.provideState));
         params.put("payErrorCode", resultCodeStr);
         // The pay-notify report sends only flag and message; the detail map is used for the
         // platform event below.
         EventReport.reportPayNotify(ret.flag, ret.msg, null, System.currentTimeMillis(), ReportType.Default, "");
         String eventType = "YSDK_Pay_Fail";
         // The event type comes from the raw Midas code: 0 is Success and 2 is Cancel, which also
         // tags the event as a click. Every other code, and a null response, is Fail.
         if(response != null) {
            if(response.resultCode == 0) {
               eventType = "YSDK_Pay_Success";
            } else if(response.resultCode == 2) {
               eventType = "YSDK_Pay_Cancel";
               params.put("event_type", ReportType.Click.getValue());
            }
         }

         PayModule.this.reportPayEvent(eventType, ret.flag, ret.msg, params, System.currentTimeMillis());
      }

      /**
       * A login needed by Midas is reported as flag 3100, the same flag as an invalid login
       * record, with a Fail event.
       */
      public void MidasPayNeedLogin() {
         String msg = "UnipayNeedLogin";
         Log.i("YSDK_PAY", msg);
         PayRet ret = new PayRet();
         ret.ret = 1;
         ret.flag = 3100;
         ret.msg = "MidasPayNeedLogin";
         ret.platform = UserManager.getInstance().getLoginRecord().platform;
         ret.ysdkExtInfo = this.ysdkExt;
         PayModule.this.enqueueNotify(this.listener, ret);
         EventReport.reportPayNotify(ret.flag, ret.msg, null, System.currentTimeMillis(), ReportType.Default, "");
         PayModule.this.reportPayEvent("YSDK_Pay_Fail", ret.flag, ret.msg, null, System.currentTimeMillis());
      }
   }

   /**
    * Runs all queued pay work in order on looper 0: 1 init after login, 2 listener notify, 3
    * recharge, 4 purchase.
    */
   private class PayHandler extends Handler {
      public PayHandler(Looper looper) {
         super(looper);
      }

      @Override
      public void handleMessage(Message msg) {
         // A payload of the wrong type is logged and reported as "YSDK_Pay_Error" with code -1,
         // and is not processed; unknown message codes are ignored.
         switch(msg.what) {
         case 1:
            if(msg.obj instanceof UserLoginRet) {
               PayModule.this.initPayAsync((UserLoginRet)msg.obj);
            } else {
               Logger2.error("YSDK_PAY", "initPayAsync is bad , not instanceof UserLoginRet");
               PayModule.this.reportPayEvent("YSDK_Pay_Error", -1, "initPayAsync is bad", null, System.currentTimeMillis());
            }
            break;
         case 2:
            if(msg.obj instanceof PayModule.NotifyPayPara) {
               PayModule.NotifyPayPara obj = (PayModule.NotifyPayPara)msg.obj;
               PayModule.this.notifyPayAsync(obj.listener, obj.ret);
            } else {
               Logger2.error("YSDK_PAY", "NotifyPayPara is bad , not instanceof NotifyPayPara");
               PayModule.this.reportPayEvent("YSDK_Pay_Error", -1, "NotifyPayPara is bad", null, System.currentTimeMillis());
            }
            break;
         case 3:
            if(msg.obj instanceof PayModule.RechargePara) {
               PayModule.RechargePara para = (PayModule.RechargePara)msg.obj;
               PayModule.this.startRecharge(para.zoneId, para.saveValue, para.isCanChange, para.resData, para.ysdkExt, para.listener);
            } else {
               Logger2.error("YSDK_PAY", "RechargePara is bad , not instanceof RechargePara");
               PayModule.this.reportPayEvent("YSDK_Pay_Error", -1, "RechargePara is bad", null, System.currentTimeMillis());
            }
            break;
         case 4:
            if(msg.obj instanceof PayModule.BuyGoodsTask) {
               PayModule.BuyGoodsTask task = (PayModule.BuyGoodsTask)msg.obj;
               PayModule.this.buyGoodsAsync(task.para, task.listener);
            } else {
               Logger2.error("YSDK_PAY", "BuyGoodsPara is bad , not instanceof BuyGoodsPara");
               PayModule.this.reportPayEvent("YSDK_Pay_Error", -1, "BuyGoodsPara is bad", null, System.currentTimeMillis());
            }
            break;
         default:
            break;
         }

      }
   }

   /**
    * Login hook registered in onInit.
    */
   private class PayLoginListener implements LoginListener {
      private PayLoginListener() {
      }

      @Override
      public void OnLoginNotify(UserLoginRet loginRet) {
         // Only a successful login (ret 0 and flag 0) queues Midas init; other logins leave the
         // pay module as it was.
         if(loginRet != null && loginRet.ret == 0 && loginRet.flag == 0) {
            Logger2.debug("YSDK_PAY", "PayModule init start");
            Message msg = Message.obtain(PayModule.this.payHandler, 1, loginRet);
            PayModule.this.payHandler.sendMessage(msg);
            Logger2.debug("YSDK_PAY", "PayModule init end");
         }
      }
   }
}
