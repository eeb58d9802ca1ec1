/*
 * Adapts an Android SharedPreferences to PreferenceStore. When the preferences object is null,
 * getAll, getString and contains return an empty map, the default or false, and putAll returns
 * false. putAll writes the entries into one Editor and commits only if every value has a supported
 * type.
 */
package com.tencent.ysdk.shell.framework.preference;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 封装配置文件管理类{@link android.content.SharedPreferences}。
 */
public class SharedPrefsStore implements PreferenceStore {
	/** 配置文件。 */
	private SharedPreferences prefs;

	/**
	 * 构造函数。
	 * 
	 * @param p
	 *            配置文件。
	 */
	public SharedPrefsStore(SharedPreferences p) {
		prefs = p;
	}

	/**
	 * Dispatches on the runtime type of value. Any other type, including null, Double or a string
	 * set, returns false so the caller can abandon the batch.
	 */
	private boolean putValue(Editor editor, String key, Object value) {
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			return false;
		}

		return true;
	}

	@Override
	public boolean putAll(Map values) {
		// A null or empty map counts as a failure, not as a successful no-op.
		if (prefs == null || values == null || values.isEmpty()) {
			return false;
		}

		Editor editor = prefs.edit();
		boolean success = true;
		Iterator<Entry> iterator = values.entrySet().iterator();

		while (iterator.hasNext()) {
			Entry entry = iterator.next();
			success = putValue(editor, (String) entry.getKey(), entry.getValue());
			if (!success) {
				break;
			}
		}

		// On an unsupported value the editor is dropped without a commit, so none of the map is
		// stored, not even the entries put before that value.
		if (!success) {
			return false;
		}

		editor.commit();
		return true;
	}

	@Override
	public Map getAll() {
		if (prefs == null) {
			return new HashMap();
		} else {
			return prefs.getAll();
		}
	}

	@Override
	public String getString(String key, String defValue) {
		// Checking contains first returns defValue for a missing key without a typed read.
		if (prefs == null || !prefs.contains(key)) {
			return defValue;
		} else {
			return prefs.getString(key, defValue);
		}
	}

	@Override
	public boolean contains(String key) {
		if (prefs == null) {
			return false;
		} else {
			return prefs.contains(key);
		}
	}

	@Override
	public void clear() {
		prefs.edit().clear().commit();
	}
}
