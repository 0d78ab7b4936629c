package com.draromex.bancang;

import android.app.Application;
import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.HttpLogger;

import g.f.h.b.a.d_2;
import g.o.a.a.b;

import java.util.concurrent.TimeUnit;

import l.l0.a;
import l.z;

public class InitApplication extends Application {

    public static ClearableCookieJar cookieJar;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        a loggingInterceptor = new a(new HttpLogger());
        loggingInterceptor.e(a.a_2.BODY);

        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
        b.i(new z.a().k(10000L, TimeUnit.MILLISECONDS)
                .g0(10000L, TimeUnit.MILLISECONDS)
                .d(loggingInterceptor)
                .o(cookieJar)
                .f());

        d_2.e(this);

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            return new g.j.a.b.c.b(context).j(R.color.colorAccent);
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            return new g.j.a.b.b.a( context ).j(d.i.d.d_2.e(context, R.color.white)).G(d.i.d.d_2.e(context, R.color.black));
        });
    }

    public static void clearCookies(){
        cookieJar.clear();
        cookieJar.a();
    }
}
