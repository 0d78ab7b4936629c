// Stand-in for PersistentCookieJar (not served by any registry): in-memory cookies backed by a persistor for the persistent ones.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements ClearableCookieJar {
    private final CookieCache cache;
    private final CookiePersistor persistor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> keep = new ArrayList<>(), session = new ArrayList<>();
        for (Cookie c : cookies) (c.persistent() ? keep : session).add(c);
        // Saved copies of cookies that now arrive as session cookies are deleted here, which
        // PersistentCookieJar does not do; it only saves the persistent ones.
        persistor.removeAll(session);
        persistor.saveAll(keep);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> out = new ArrayList<>(), gone = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie c = it.next();
            if (c.expiresAt() < now) {
                gone.add(c);
                it.remove();
            } else if (c.matches(url)) out.add(c);
        }
        persistor.removeAll(gone);
        return out;
    }

    @Override
    public synchronized void clearSession() {
        cache.clear();
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
