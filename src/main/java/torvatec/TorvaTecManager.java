/*
 * Lazily created singleton implementing ILaunchGiftApi. It forwards checkTorvaTec, setGameUID,
 * showTorvaTecView and regOnTorvaTecListener to the module resolved by getImpl. TorvaTecHelper
 * covers the other four TorvaTecApi methods through the same lookup.
 */
package torvatec;

import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;

import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

/**
 * Facade over the "torvaTec" module. Each call is a no-op, or returns false, while that module
 * is missing or is not a TorvaTecApi.
 */
public class TorvaTecManager implements ILaunchGiftApi {

    private static volatile TorvaTecManager instance = null;
    /**
     * Protected so TorvaTecHelper can read it directly. It stays null until some getImpl call
     * succeeds.
     */
    protected TorvaTecApi impl = null;

    /**
     * Double-checked locking: the volatile field lets readers outside the lock see a fully
     * constructed instance.
     */
    public static TorvaTecManager getInstance() {
        if (instance == null) {
            synchronized (TorvaTecManager.class) {
                if (instance == null) {
                    instance = new TorvaTecManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up "torvaTec", the name TorvaTecImpl registers under. A failed lookup caches nothing,
     * so it is repeated on every call until the module appears.
     */
    TorvaTecApi getImpl() {
        if (impl != null) {
            return impl;
        }
        ModuleManager manager = ModuleManager.getInstance();
        if (manager != null) {
            ModuleBase module = manager.getModule("torvaTec");
            if (module instanceof TorvaTecApi) {
                impl = (TorvaTecApi) module;
            }
        }
        return impl;
    }

    @Override
    public boolean checkTorvaTec() {
        TorvaTecApi api = getImpl();
        if (api != null) {
            return api.checkTorvaTec();
        }
        // With no module, callers see false, the same answer as when the app was not started with
        // the launch flag.
        return false;
    }

    @Override
    public void setGameUID(String gameUID) {
        TorvaTecApi api = getImpl();
        if (api != null) {
            api.setGameUID(gameUID);
        }
    }

    @Override
    public void showTorvaTecView() {
        TorvaTecApi api = getImpl();
        if (api != null) {
            api.showTorvaTecView();
        }

    }

    @Override
    public void regOnTorvaTecListener(OnLaunchGiftListener onTorvaTecListener) {
        TorvaTecApi api = getImpl();
        if (api != null) {
            api.regOnTorvaTecListener(onTorvaTecListener);
        }
    }


}
