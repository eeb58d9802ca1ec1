package app.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's one logger: static calls that print to logcat through android.util.Log.
 * A call with one argument logs under the tag "YSDK"; with two, the first is the tag and the
 * second the message (a Throwable is printed with its stack trace, any other value as text).
 * Which calls are printed is set once by init, from YSDK_LOG_LEVEL in assets/ysdkconf.ini.
 */
public class Logger2 {
    private static final String TAG = "YSDK";

    // The lowest android.util.Log priority that is printed; every level until init says otherwise.
    private static int minPriority = Log.VERBOSE;

    /**
     * @param level the lowest android.util.Log priority to print (2 verbose, 3 debug, 4 info,
     *              5 warn, 6 error); the framework's default "1" prints all, and "" or a value
     *              that is not a number leaves every level on.
     */
    public static void init(Context context, String appId, String level) {
        try {
            minPriority = Integer.parseInt(level.trim());
        } catch (Exception e) {
            minPriority = Log.VERBOSE;
        }
    }

    private static void print(int priority, String tag, Object msg) {
        if (priority < minPriority) {
            return;
        }
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        Log.println(priority, tag, text);
    }

    // verbose
    public static void v(String tag, Object msg) { print(Log.VERBOSE, tag, msg); }

    // debug
    public static void d(String msg) { print(Log.DEBUG, TAG, msg); }
    public static void d(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void debug(String msg) { print(Log.DEBUG, TAG, msg); }
    public static void debug(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void logDebug(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void debugMessage(String msg) { print(Log.DEBUG, TAG, msg); }
    public static void debugWithTag(String tag, Object msg) { print(Log.DEBUG, tag, msg); }

    // info
    public static void info(String msg) { print(Log.INFO, TAG, msg); }
    public static void info(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void logInfo(String msg) { print(Log.INFO, TAG, msg); }
    public static void logInfo(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void infoWithTag(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void log(String msg) { print(Log.INFO, TAG, msg); }
    public static void log(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void logWithTag(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void logDefault(String msg) { print(Log.INFO, TAG, msg); }
    public static void logUntagged(String msg) { print(Log.INFO, TAG, msg); }

    // warn
    public static void w(String msg) { print(Log.WARN, TAG, msg); }
    public static void w(String tag, Object msg) { print(Log.WARN, tag, msg); }
    public static void warn(String msg) { print(Log.WARN, TAG, msg); }
    public static void warn(String tag, Object msg) { print(Log.WARN, tag, msg); }
    public static void logWarn(String msg) { print(Log.WARN, TAG, msg); }
    public static void logWarn(String tag, Object msg) { print(Log.WARN, tag, msg); }
    public static void logWarning(String msg) { print(Log.WARN, TAG, msg); }

    // error
    public static void e(String msg) { print(Log.ERROR, TAG, msg); }
    public static void e(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void error(String msg) { print(Log.ERROR, TAG, msg); }
    public static void error(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void logError(String msg) { print(Log.ERROR, TAG, msg); }
    public static void logError(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void errorMessage(String msg) { print(Log.ERROR, TAG, msg); }
    public static void errorWithTag(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void exception(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void logException(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void critical(String tag, Object msg) { print(Log.ERROR, tag, msg); }
}
