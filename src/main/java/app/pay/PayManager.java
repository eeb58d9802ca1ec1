/*
 * Forwards payment calls to a PayProvider that it finds lazily in ModuleManager under the name
 * "pay". Each public method resolves the provider first. When none is available it logs a message
 * built by CommonUtils and does nothing else; getPayProductId returns "" in that case. PayManager
 * itself is a lazily created singleton.
 */
package app.pay;

import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;
import app.util.CommonUtils;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import app.log.Logger2;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

@YSDKSupportVersion("1.1.1")
public class PayManager {

    private PayProvider provider = null;

    /**
     * volatile lets other threads see a fully built instance under the double-checked locking in
     * getInstance.
     */
    private static volatile app.pay.PayManager instance;

    private PayManager() {

    }

    /**
     * The second null check inside the lock stops two threads that passed the first check from
     * both creating an instance.
     */
    public static app.pay.PayManager getInstance() {
        if (instance == null) {
            synchronized (app.pay.PayManager.class) {
                if (instance == null) {
                    instance = new app.pay.PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * The first provider found is cached. While the module is missing or is not a PayProvider,
     * every call looks it up again, so a module registered later is still picked up.
     */
    private PayProvider resolveProvider(){
        if (provider != null) {
            return provider;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            ModuleBase module = moduleManager.getModule("pay");
            // instanceof is false for null, so a missing module leaves provider null.
            if (module instanceof PayProvider) {
                provider = (PayProvider) module;
            }
        }
        return provider;
    }

    public void recharge(String productId, String productName, boolean relogin, byte[] cookieValue, String payToken, PayListener listener) {
        PayProvider payProvider = resolveProvider();
        if (payProvider != null) {
            payProvider.recharge(productId, productName,
                    relogin, cookieValue, payToken, listener);
        } else {
            // The failure is only logged; the listener is not called, so a caller waiting on it
            // gets no result.
            Logger2.e("YSDK.PayApi", CommonUtils.buildInitMessage("recharge"));
        }
    }

    public void buyGoodsSimple(String productId, String productName, boolean relogin,
                               byte[] cookieValue, String payToken, PayListener listener) {
        PayProvider payProvider = resolveProvider();
        if (payProvider != null) {

            // Arguments pass by position; PayProvider gives these slots different names, so the
            // position, not the name, decides which value an implementation sees.
            payProvider.buyGoodsSimple(productId, productName,
                    relogin, cookieValue, payToken, listener);
        } else {
            Logger2.e("YSDK.PayApi", CommonUtils.buildInitMessage("bugGoods"));
        }
    }

    public void buyGoods(String productId, PayItem item, String ext1,
                         byte[] cookieValue, boolean relogin, String payToken, String offerId, PayListener listener) {
        PayProvider payProvider = resolveProvider();
        if (payProvider != null) {
            payProvider.buyGoods(productId, item, ext1,
                    cookieValue, relogin, payToken, offerId, listener);
        } else {
            Logger2.e("YSDK.PayApi", CommonUtils.buildInitMessage("buyGoods"));
        }
    }

    public void buyGoodsPara(PayBuyGoodsPara buyParams, PayListener listener) {
        PayProvider payProvider = resolveProvider();
        if (payProvider != null) {
            payProvider.buyGoodsPara(buyParams, listener);
        } else {
            Logger2.e("YSDK.PayApi", CommonUtils.buildInitMessage("buyGoods"));
        }
    }

    public String getPayProductId(boolean isGame, PayItem item, String entrance, String offerId) {
        PayProvider payProvider = resolveProvider();
        if (payProvider != null) {
            return payProvider.getPayProductId(isGame, item, entrance, offerId);
        } else {
            Logger2.e("YSDK.PayApi", CommonUtils.buildInitMessage("getPayProductId"));
        }
        // Also the result when no provider exists, so a caller cannot tell this from a provider
        // that returned "".
        return "";
    }

    /**
     * Returns null while no pay module implementing PayProvider is registered.
     */
    public PayProvider getProvider() {
        return resolveProvider();
    }
}
