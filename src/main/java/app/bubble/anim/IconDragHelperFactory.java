package app.bubble.anim;

import android.os.Build;

import app.icon.notch.interceptor.AbstractIconViewInterceptor;
import app.notch.NotchFactory;
import app.notch.NotchProvider;
import com.tencent.ysdk.shell.framework.YsdkFramework;

/**
 * Builds the touch handler of the floating icon, with edge rules that keep the icon clear of the
 * notch: the platform cutout from API 28, then the ROM's own notch.
 */
public class IconDragHelperFactory {

    public static TouchHandler create(YsdkFramework sdk, TouchHandler.TouchListener listener) {
        CommonTouchHandler handler = new CommonTouchHandler(sdk.getActivity(), listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            handler.addEdgeRule(new AbstractIconViewInterceptor(sdk) {
                @Override
                protected NotchProvider getNotchProvider() {
                    return NotchFactory.getAndroidPNotch();
                }
            });
        }
        handler.addEdgeRule(new AbstractIconViewInterceptor(sdk) {
            @Override
            protected NotchProvider getNotchProvider() {
                return NotchFactory.getNotch();
            }
        });
        return handler;
    }
}
