/*
 * Lazily created process-wide singleton that looks up the "zenvaRio" module from ModuleManager and
 * caches it once a lookup succeeds, then forwards each call to it. Until a matching module is
 * found, every call repeats the lookup, so a module registered later still takes effect. Once
 * cached, the reference is never cleared. notifyResult is the exception: it reads only the cached
 * field, so it acts only after some other method has already resolved the service.
 */
package app.zenvario;

import app.log.Logger2;
import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;
import app.zenvario.callback.AntiAddictCallback;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;

import org.json.JSONObject;

/**
 * Facade over the module registered as "zenvaRio". Every call falls back to a no-op or a
 * default value when that module is missing or is not an ZenvaRioService.
 */
public class ZenvaRioManager {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile ZenvaRioManager instance = null;
    /**
     * Null until a lookup succeeds; only getService writes it.
     */
    private ZenvaRioService service = null;

    public static ZenvaRioManager getInstance() {
        if (instance == null) {
            synchronized (ZenvaRioManager.class) {
                if (instance == null) {
                    instance = new ZenvaRioManager();
                }
            }
        }
        return instance;
    }

    private ZenvaRioService getService() {
        if (service != null) {
            return service;
        }
        ModuleBase module;
        ModuleManager moduleManager = ModuleManager.getInstance();
        // The instanceof test also rejects a null module, so a missing or wrongly typed module
        // leaves the cache null and the next call tries again.
        if (moduleManager != null && (module = moduleManager.getModule("zenvaRio")) instanceof ZenvaRioService) {
            service = (ZenvaRioService) module;
        }
        return service;
    }

    public boolean checkLoginRules(final JSONObject jsonObject, JSONObject otherJsonObject, final AntiAddictCallback antiAddictCallback, boolean flag) {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            return zenvaRioService.checkLoginRules(jsonObject, otherJsonObject, antiAddictCallback, flag);
        }
        // This method and onRegisterWindowClose are the only two that log a warning when no
        // service is found; the others fall back silently.
        Logger2.warn("ZenvaRio", "checkZenvaRioLoginRules bad");
        return false;
    }

    public void onRegisterWindowClose() {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.onRegisterWindowClose();
        } else {
            Logger2.warn("ZenvaRio", "onRegisterWindowClose bad");
        }
    }

    public boolean shouldShowDialog() {
        // A true value for this switch forces false before any lookup; the switch defaults to
        // false, so without it the service decides.
        if (SwitchConfig.getBoolean("YSDK_ZENVARIO_DIALOG_SWITCH", false)) {
            return false;
        }
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            return zenvaRioService.isShowingDialog();
        }
        return false;
    }

    public boolean isRestricted() {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            return zenvaRioService.isRestricted();
        }
        return false;
    }

    /**
     * Like the other void forwards, this drops the call when no service is found.
     */
    public void handleResult(AntiAddictRet antiAddictRet, long startTime) {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.handleResult(antiAddictRet, startTime);
        }
    }

    public void setAntiAddictListener(AntiAddictListener antiAddictListener) {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.setAntiAddictListener(antiAddictListener);
        }
    }

    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener antiRegisterWindowCloseListener) {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.setRegisterWindowCloseListener(antiRegisterWindowCloseListener);
        }
    }

    public void startSession() {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.startSession();
        }
    }

    public void resetSession() {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.resetSession();
        }
    }

    public void setEnabled(boolean enabled) {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.setEnabled(enabled);
        }
    }

    public boolean isTimeLimited() {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            return zenvaRioService.isTimeLimited();
        }
        return false;
    }

    public void setTestMode(boolean testMode) {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.setTestMode(testMode);
        }
    }

    public void clearState() {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.clearState();
        }
    }

    public void refreshState() {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.refreshState();
        }
    }

    public void queryCertification(QueryCertificationCallback queryCertificationCallback) {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.queryCertification(queryCertificationCallback);
        }
    }

    public int getStatus() {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            return zenvaRioService.getStatus();
        }
        // -1 stands for a missing service.
        return -1;
    }

    public void logResponse(String text) {
        ZenvaRioService zenvaRioService = this.getService();
        if (zenvaRioService != null) {
            zenvaRioService.logResponse(text);
        }
    }

    public void notifyResult(int code, AntiAddictRet antiAddictRet) {
        // Uses the already resolved service only, without looking it up
        ZenvaRioService zenvaRioService = this.service;
        // A notifyResult made before any other manager method has run is therefore dropped.
        if (zenvaRioService != null) {
            zenvaRioService.notifyResult(code, antiAddictRet);
        }
    }
}
