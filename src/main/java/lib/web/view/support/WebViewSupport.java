/*
 * Turns on JavaScript and DOM storage for a WebView and makes cookies accepted. setAcceptCookie
 * applies to every WebView in the process, while third-party acceptance applies only to the view
 * passed in.
 */
package lib.web.view.support;

import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 基础设置
 */
public class WebViewSupport {
    public static void setup(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setAcceptThirdPartyCookies(webView, true);
    }
}
