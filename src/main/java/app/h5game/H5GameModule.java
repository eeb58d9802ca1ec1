/*
 * On module init, H5GameManager is switched on only when the YSDK_H5GAME_SWITCH config is true
 * (false if missing); otherwise a closed notice is logged.
 */
package app.h5game;

import a.a.a.a.module.ModuleBase;
import app.log.Logger2;

import com.tencent.ysdk.shell.framework.config.SwitchConfig;

public class H5GameModule extends ModuleBase {
	public H5GameModule(){
		moduleName = "h5game";
	}

    @Override
    public void onInit() {
        super.onInit();

        if (SwitchConfig.getBoolean("YSDK_H5GAME_SWITCH", false)) {
            H5GameManager.getInstance().enabled = true;
        } else {
            Logger2.d("YSDK H5GAME","H5GameModule is closed");
        }
    }
}
