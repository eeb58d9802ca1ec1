/*
 * Checks the host app's activity manifest settings at runtime and reports each problem.
 * checkIntentFilter resolves an intent against the app's own package and only logs when it fails.
 * checkConfigChanges and checkTheme inspect an ActivityInfo that the caller has already obtained.
 * Their failures go through reportError, which calls showError with the toast on, so the problem
 * is both logged under the YSDK_CHECK tag and shown on screen. The class keeps no state, and
 * subclasses such as SelfCheck reuse these static helpers.
 */
package a.a.a.a.module;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.List;

import app.log.Logger2;

/**
 * 该类用来检查Manifest文件的相关配置是否正确。
 * <p>
 * 该类对于Android的重要Activity配置项做检查，检查通过的 时候什么都不做，检查失败的时候会弹出警告提示，并且在LogCAT上 打印提示信息。
 * <p>
 * 该类对包含的每一个错误都需要 修正，
 * </p>
 *
 */
public abstract class ManifestChecker {

	/**
	 * 检查intent-filter是否配置是否正确 该类封装 Intent的检查，包括Action与Category是否正确配置
	 * <p>
	 * 只有Match的Intent才会标记为成功
	 * </p>
	 *
	 */
	public static boolean checkIntentFilter(Intent intent, String activityName) {

		boolean success = false;

		// If no PackageManager is available, the method returns false before it touches the
		// intent.
		PackageManager pm = YsdkFramework.getInstance().getContext().getPackageManager();
		if (pm == null) {
			Logger2.error("YSDK_CHECK", "PackageManager is null, check fail.");
			return false;
		}

		// 设置包名
		intent.setPackage(YsdkFramework.getInstance().getContext().getPackageName());

		// 匹配默认
		@SuppressWarnings("deprecation")
		List<ResolveInfo> infoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		// setPackage above changes the caller's intent and limits the query to this app.
		// MATCH_DEFAULT_ONLY leaves out activities whose filter lacks the DEFAULT category, so
		// such an activity never appears in the list and the check fails.
		String curPackage = YsdkFramework.getInstance().getContext().getPackageName();
		for (ResolveInfo info : infoList) {
			if (curPackage.equals(info.activityInfo.packageName)) {
				// ActivityInfo.name holds the fully qualified class name, so activityName must be
				// given in that form to match.
				if (activityName.equals(info.activityInfo.name)) {
					success = true;
					break;
				}
			}
		}

		if (!success) {
			Logger2.error("YSDK_CHECK", "the intent-filter of " + activityName + " has not be configured correctly");
		}

		return success;
	}

	/**
	 * 报告ysdk配置错误结果
	 * <p>
	 * 打印错误日志并弹出提示。
	 * </p>
	 *
	 * @param errorMsg
	 *            错误内容
	 */
	public static void reportError(final String errorMsg) {
		showError(errorMsg, true);
	}

	/**
	 * 显示 ysdk配置错误结果
	 *
	 * @param errorMsg
	 *            错误内容
	 *
	 * @param showDedug
	 *            是否弹出提示
	 */
	public static void showError(final String errorMsg, final boolean showDedug) {
		// The prefix is added before logging, so the log and the toast both carry it. The toast
		// also puts a hint line above it.
		String msg = "YSDK Error: " + errorMsg;
		Logger2.error("YSDK_CHECK", msg);
		if (showDedug) {
			msg = "YSDK配置自检发现配置错误,请结合日志进一步分析 \n" + msg;
			// The toast uses the framework context and a long duration. With showDedug false, only
			// the log line is written.
			Toast.makeText(YsdkFramework.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 检查configChange属性
	 * 
	 * @param info
	 *            Activity信息
	 * @param name
	 *            Activity类名称
	 * @return true Activity配置项正确
	 */
	protected static boolean checkConfigChanges(ActivityInfo info, String name) {

		int configMask;
		// API level 13 is Android 3.2, where screenSize became a separate config change. Below
		// that level the flag is not required.
		if (Build.VERSION.SDK_INT < 13) {
			configMask = ActivityInfo.CONFIG_ORIENTATION |

			ActivityInfo.CONFIG_KEYBOARD_HIDDEN;

		} else {
			// 3.2及以上的检查加上 屏幕尺寸 配置
			configMask = ActivityInfo.CONFIG_ORIENTATION |

			ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
		}

		// Every bit of the mask must be present, and extra bits are allowed. Example on API 13+:
		// configChanges = orientation|keyboardHidden leaves screenSize unset, so the AND differs
		// from the mask and the check fails.
		if ((info.configChanges & configMask) != configMask) {

			String errorHint;
			if (Build.VERSION.SDK_INT < 13) {
				errorHint = "AndroidMainfest: the configChanges of " + name + " must be orientation|keyboardHidden";
			} else {
				errorHint = "AndroidMainfest: the configChanges of " + name
						+ " must be orientation|screenSize|keyboardHidden";
			}

			reportError(errorHint);
			return false;
		}
		return true;
	}

	/**
	 * 检查theme配置
	 * 
	 * @param info
	 *            Activity信息
	 * @param name
	 *            Activity类名称
	 * @return true Activity配置项正确
	 */
	protected static boolean checkTheme(ActivityInfo info, String name) {

		int expectedTheme = android.R.style.Theme_Translucent_NoTitleBar;
		// Resource ids are compared exactly, so a custom theme that only inherits from
		// Theme.Translucent.NoTitleBar still fails.
		if (info.theme != expectedTheme) {
			String errorHint = "AndroidMainfest: the theme of " + name + " must be Theme.Translucent.NoTitleBar";
			reportError(errorHint);
			return false;
		}
		return true;
	}

	/**
	 * 检查Activity配置，当前总是通过
	 * 
	 * @param info
	 *            Activity信息
	 * @param activityName
	 *            Activity类名称
	 * @return true Activity配置项正确
	 */
	protected static boolean checkActivityDefault(ActivityInfo info, String activityName) {
		return true;
	}
}
