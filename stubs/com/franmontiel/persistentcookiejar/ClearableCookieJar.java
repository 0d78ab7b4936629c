// Stand-in for PersistentCookieJar (not served by any registry): a CookieJar that can be cleared.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    /** 丢掉会话 cookie，只留下已持久化的 */
    void clearSession();

    /** 清空内存和持久化的全部 cookie */
    void clear();
}
