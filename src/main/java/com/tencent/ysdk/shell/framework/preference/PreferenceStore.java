/*
 * Abstracts a key-value preference store: bulk writes from a map, reading all entries or one
 * string, key checks and clearing.
 */
package com.tencent.ysdk.shell.framework.preference;

import java.util.Map;

/**
 * 配置文件管理接口，把原来android.content.SharedPreferences封装一层。
 */
public interface PreferenceStore {

	public boolean putAll(Map values);

	public Map getAll();

	public String getString(String key, String defValue);

	public boolean contains(String key);

	public void clear();
}
