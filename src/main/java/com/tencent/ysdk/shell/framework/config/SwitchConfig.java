/*
 * Static shortcuts that forward lookups, load and reload to the ConfigStore singleton, so callers
 * never hold the store themselves.
 */
package com.tencent.ysdk.shell.framework.config;

import app.log.Logger2;

public class SwitchConfig {
	
	public static String getString(String getKey, String defaultValue) {
		return ConfigStore.getInstance().getString(getKey, defaultValue);
	}
	
	public static int getInt(String getKey, int defaultValue) {
		return ConfigStore.getInstance().getInt(getKey, defaultValue);
	}

	/**
	 * Only this lookup catches store exceptions: it logs the key to check in ysdkconf.ini and
	 * returns the given default instead of throwing.
	 */
	public static boolean getBoolean(String getKey, boolean defaultValue) {
		boolean ret = defaultValue;
		try {
			ret = ConfigStore.getInstance().getBoolean(getKey, defaultValue);
		}catch (Exception exception) {
			Logger2.e("get SwitchKey Error");
			Logger2.e("YSDK_DOCTOR","检查配置ysdkconf.ini文件中 Key ："+ getKey +"的配置是否正常");
		}
		return ret;
	}
	
	public static void reload() {
		ConfigStore.getInstance().reload();
	}

	public static void load(){
		ConfigStore.getInstance().load();
	}

}
