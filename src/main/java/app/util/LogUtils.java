/*
 * Logs to logcat at debug or info level, under TAG unless the caller passes a tag.
 */
package app.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
    private static final String TAG = "bancang";

    public static void log(String msg) {
        // Prepending an empty string logs a null msg as the text null.
        Log.d(TAG, "" + msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, "" + msg);
    }
}
