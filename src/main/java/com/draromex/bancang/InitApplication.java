/*
 * Sets up process-wide libraries when the app starts. OkHttpUtils gets a single OkHttp client with
 * 10-second connect and read timeouts, full request and response body logging through HttpLogger,
 * and a cookie jar persisted in SharedPreferences. Fresco is initialised, and default
 * SmartRefreshLayout header and footer styles are registered. The cookie jar is kept in a static
 * field so clearCookies can wipe it from anywhere.
 */
package com.draromex.bancang;

import android.app.Application;
import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.core.content.ContextCompat;

import app.util.HttpLogger;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class InitApplication extends Application {

    public static ClearableCookieJar cookieJar;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Cookies are cached in memory and persisted to SharedPreferences, so a session from an
        // earlier launch is sent again after a restart.
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
        OkHttpUtils.initClient(new OkHttpClient.Builder().connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .cookieJar(cookieJar)
                .build());

        Fresco.initialize(this);

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // Any SmartRefreshLayout built later without its own header gets this ClassicsHeader
            // tinted with colorAccent.
            return new ClassicsHeader(context).setPrimaryColorId(R.color.colorAccent);
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            // The default footer uses white as its primary colour and black as its accent.
            return new ClassicsFooter( context ).setPrimaryColor(ContextCompat.getColor(context, R.color.white)).setAccentColor(ContextCompat.getColor(context, R.color.black));
        });
    }

    public static void clearCookies(){
        // clear removes the stored cookies and clearSession drops session-only ones; cookieJar is
        // set only in onCreate, so calling this before the application is created would hit a null
        // field.
        cookieJar.clear();
        cookieJar.clearSession();
    }
}
