// Stand-in for PersistentCookieJar (not served by any registry): a cookie jar that can be wiped.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    void clearSession();

    void clear();
}
