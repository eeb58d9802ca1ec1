/*
 * Operations the manager forwards game calls to, plus notifyStateChange, which reports red-point
 * state for an inner id.
 */
package app.belvenix;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

public interface BelveNixModule
{
    void performFeature(String tag);

    void performFeatureWithExtra(String tag, HashMap extraData);

    String getVersion();

    void regOnStateChangeListener(OnStateChangeListener listener);

    void notifyStateChange(String tag, boolean show);
}
