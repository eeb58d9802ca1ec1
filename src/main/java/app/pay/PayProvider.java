/*
 * Sets the contract the pay module fulfils so that PayManager can forward payment calls to it.
 * PayManager uses a module only when the "pay" module is an instance of this interface.
 */
package app.pay;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

public interface PayProvider {
    /**
     * The purchase methods return nothing, so any outcome they report has to come back through the
     * PayListener.
     */
    void recharge(String unitPrice, String payChannel, boolean isCanChange,
                  byte[] cookieValue, String pf, PayListener listener);

    void buyGoodsSimple(String productId, String marketType, boolean isCanChange,
                        byte[] cookieValue, String pf, PayListener listener);

    void buyGoods(String accountType, PayItem itemData, String openId,
                  byte[] cookieValue, boolean isCanChange, String pf, String pfKey, PayListener listener);

    void buyGoodsPara(PayBuyGoodsPara buyParams, PayListener listener);

    /**
     * The only method here that returns a value.
     */
    String getPayProductId(boolean isUseItem, PayItem item, String accountType, String openKey);

    void showMsgItem(boolean isAfterPay, MsgItem item);
}
