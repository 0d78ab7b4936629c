/*
 * Shows one of two fixed web pages under a title bar, chosen by the integer "type" intent extra. A
 * value of 0 or a missing extra selects the agreement URL and its title, and any other value
 * selects the privacy URL and its title. Links tapped inside the page open in the same WebView.
 */
package com.draromex.bancang;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.BaseActivity;

public class WebInstructionsActivity extends BaseActivity {

    public CommonTitleBar titleBar;
    public WebView webView;
    public int pageType=0;
    public String pageUrl="";

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_instructions;
    }

    @Override
    public void initView() {
        titleBar=findViewById(R.id.titlebar);
        webView = findViewById(R.id.webview);

        pageType = getIntent().getIntExtra("type", 0);
        if (pageType==0){
            titleBar.getCenterTextView().setText("用户协议");
            pageUrl="http://passport.portal.example/sync/agreement";
        }else {
            titleBar.getCenterTextView().setText("隐私政策");
            pageUrl="https://www.portal.example/privacy.html";
        }

        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only a tap on the left text closes the screen; other title bar actions are
                // ignored.
                if (action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    finish();
                }
            }
        });

        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initData() {

    }
}
