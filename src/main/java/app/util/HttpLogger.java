/*
 * Sends each line that OkHttp's HttpLoggingInterceptor produces to logcat at debug level, under
 * one fixed tag.
 */
package app.util;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttp 网络日志
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("HttpLogInfo", message);
    }
}
