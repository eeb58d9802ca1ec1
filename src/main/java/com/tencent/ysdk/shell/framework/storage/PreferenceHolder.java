/*
 * Lazily creates one shared DefaultPreferenceProvider and returns it as the PreferenceProvider,
 * with creation guarded by a lock on the class.
 */
package com.tencent.ysdk.shell.framework.storage;

/**
 * 单例
 */
public class PreferenceHolder {

	private static PreferenceProvider instance;

	private PreferenceHolder() {

	}

	public static PreferenceProvider getInstance() {
		if (instance != null) {
			return instance;
		}
		// The second null check inside the lock stops two threads that both missed the fast path
		// from each creating a provider.
		synchronized (PreferenceHolder.class) {
			if (instance == null) {
				instance = new DefaultPreferenceProvider();
			}
		}
		return instance;
	}
}
