// Stand-in for PersistentCookieJar (not served by any registry): keeps cookies in SharedPreferences as their toString(), parsed back with Cookie.parse.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    // The key starts with the domain, so the cookie can be parsed back against a URL on that host.
    private static String key(Cookie c) {
        return c.domain() + "|" + c.path() + "|" + c.name() + "|" + c.secure() + c.hostOnly();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> out = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            int bar = e.getKey().indexOf('|');
            String host = bar < 0 ? "" : e.getKey().substring(0, bar);
            HttpUrl url = HttpUrl.parse("https://" + (host.contains(":") ? "[" + host + "]" : host) + "/");
            Cookie c = url == null || !(e.getValue() instanceof String) ? null : Cookie.parse(url, (String) e.getValue());
            if (c != null) out.add(c);
        }
        return out;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor ed = prefs.edit();
        for (Cookie c : cookies) ed.putString(key(c), c.toString());
        ed.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor ed = prefs.edit();
        for (Cookie c : cookies) ed.remove(key(c));
        ed.apply();
    }

    @Override
    public void clear() {
        prefs.edit().clear().apply();
    }
}
