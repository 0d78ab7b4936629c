// Stand-in for PersistentCookieJar (not served by any registry): persistent cookies in SharedPreferences "cookies".
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> list = new ArrayList<>();
        for (Object v : prefs.getAll().values()) {
            try {
                String[] f = ((String) v).split("\n", -1);
                Cookie.Builder b = new Cookie.Builder().name(f[0]).value(f[1])
                        .expiresAt(Long.parseLong(f[2])).path(f[4]);
                if ("true".equals(f[7])) b.hostOnlyDomain(f[3]);
                else b.domain(f[3]);
                if ("true".equals(f[5])) b.secure();
                if ("true".equals(f[6])) b.httpOnly();
                list.add(b.build());
            } catch (RuntimeException ignored) {
                // 坏数据直接跳过
            }
        }
        return list;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) {
            editor.putString(key(c), c.name() + "\n" + c.value() + "\n" + c.expiresAt() + "\n" + c.domain()
                    + "\n" + c.path() + "\n" + c.secure() + "\n" + c.httpOnly() + "\n" + c.hostOnly());
        }
        editor.commit();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) editor.remove(key(c));
        editor.commit();
    }

    @Override
    public void clear() {
        prefs.edit().clear().commit();
    }

    private static String key(Cookie c) {
        return (c.secure() ? "https" : "http") + "://" + c.domain() + c.path() + "|" + c.name();
    }
}
