/*
 * Exercises WebFragment, the page MainGalleryActivity shows after its market tab is clicked,
 * through Robolectric's WebView shadow. It covers the JavaScript bridge named qyapp, both web
 * clients, the offline and loading layers, file chooser results and long-press image saving. open
 * logs in, switches tabs and waits for the WebView. js fetches the bridge object so tests can call
 * it as page script would. resetUrls restores the static ApiUrls fields that the bridge changes.
 */
package app.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.draromex.bancang.AppCase;
import com.draromex.bancang.MainGalleryActivity;
import com.draromex.bancang.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.ApiUrls;
import app.event.MessageEvent;
import app.util.PrefsUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebFragmentTest extends AppCase {
    MainGalleryActivity main;
    WebFragment f;
    WebView web;

    @After
    public void resetUrls() {
        // Static fields outlive a test, so they are reset after each one.
        ApiUrls.backAction = 0;
        ApiUrls.API_BASE_URL = "https://api.example/app";
    }

    void open() {
        login("token-a");
        main = Robolectric.buildActivity(MainGalleryActivity.class).setup().get();
        main.marketTab.performClick();
        f = (WebFragment) main.fragments.get(1);
        // webView is only set once the fragment has built its view after the tab switch.
        waitFor(() -> f.webView != null);
        web = f.webView;
    }

    WebFragment.JsBridge js() {
        // The shadow keeps each object passed to addJavascriptInterface under its name.
        return (WebFragment.JsBridge) shadowOf(web).getJavascriptInterface("qyapp");
    }

    @Test
    public void bridgeSwitchesTabsGoesBackAndLoadsUrl() {
        open();
        assertEquals(main.marketUrl, shadowOf(web).getLastLoadedUrl());
        js().gotab2("");
        // Bridge calls take effect through queued main-looper work, so each call is followed by an
        // idle.
        idleFor(0);
        assertEquals(2, main.viewPager.getCurrentItem());
        js().gotab1("");
        idleFor(0);
        assertEquals(1, main.viewPager.getCurrentItem());
        // The argument is JavaScript-object style, with single quotes and unquoted keys. A url on
        // the app's own host is loaded.
        js().goback("{url:'http://app.example/x'}");
        idleFor(0);
        assertEquals("http://app.example/x", shadowOf(web).getLastLoadedUrl());
        js().goback("{url:'http://other.example/y'}");
        idleFor(0);
        // A url on another host is ignored, and the earlier url is expected to have become
        // API_BASE_URL as well.
        assertEquals("http://app.example/x", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://app.example/x", ApiUrls.API_BASE_URL);
        shadowOf(web).setCanGoBack(true);
        EventBus.getDefault().post(new MessageEvent("pay_sta"));
        js().goback("bad");
        idleFor(0);
        // Two goBack calls are expected with history present: one from the pay_sta event and one
        // from the unparsable argument.
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        js().goback("{url:'back'}");
        idleFor(0);
        // The url 'back' returns to the first tab and shows the bottom menu again.
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, main.bottomMenu.getVisibility());
    }

    @Test
    public void bridgeOpensPagesLogsInAndPays() {
        open();
        js().opennewview("{url:'http://h5.example/n',title:'N'}");
        Intent n = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), n.getComponent().getClassName());
        // opennewview is expected to open WebActivity with the url and title from its argument.
        assertEquals("http://h5.example/n|N", n.getStringExtra("url") + "|" + n.getStringExtra("title"));
        js().cleanCookie("");
        // cleanCookie is expected to clear isLogin and restart MainGalleryActivity.
        assertEquals(false, PrefsUtil.get(context, "isLogin", true));
        assertEquals(MainGalleryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        js().login_success("token-b");
        assertEquals("token-b", PrefsUtil.get(context, "token", ""));
        assertEquals(true, PrefsUtil.get(context, "isLogin", false));
        // Unparsable arguments to these two calls must not throw.
        js().wxPay("bad");
        js().openxcx("bad");
        js().aliPay("order");
        // An unusable order is expected to end in the payment-failure toast.
        waitForToast("支付失败");
    }

    @Test
    public void offlineLayoutAndLoadingLayer() {
        open();
        // A null active network plus a connectivity broadcast make the fragment see itself offline
        // before the page finishes.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(web).getWebViewClient().onPageFinished(web, main.marketUrl);
        idleFor(0);
        assertEquals(View.VISIBLE, f.offlineLayout.getVisibility());
        assertEquals(View.GONE, f.loadingLayout.getVisibility());
    }

    @Test
    public void fileChooserReturnsPickedOrCameraUri() {
        open();
        List<Uri[]> got = new ArrayList<>();
        Uri pick = Uri.parse("content://media/external/images/media/7");
        // Four cases: an image picked from the gallery, a camera result with null data, a camera
        // result with an empty intent, and a cancel.
        Intent[] data = {new Intent().setData(pick), null, new Intent(), null};
        int[] codes = {Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int i = 0; i < 4; i++) {
            // null FileChooserParams; the chooser is expected to be started for a result each
            // time.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null);
            Intent req = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, req.getAction());
            shadowOf(main).receiveResult(req, codes[i], data[i]);
            if (i == 1 || i == 2) {
                // For camera results, the answer is expected to be the EXTRA_OUTPUT URI of the
                // chooser's first initial intent.
                Intent cam = (Intent) req.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
                assertEquals(cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT), got.get(i)[0]);
            }
        }
        assertEquals(pick, got.get(0)[0]);
        // A cancel is expected to hand the callback null.
        assertNull(got.get(3));
    }

    @Test
    public void otherSitesOpenOutsideAndLocationIsAsked() {
        open();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/y");
        assertEquals("http://app.example/y", shadowOf(web).getLastLoadedUrl());
        // A link to another host is expected to go out as an ACTION_VIEW intent, leaving the
        // view's last loaded URL unchanged.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/z");
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://other.example/z", out.getAction() + " " + out.getDataString());
        assertEquals("http://app.example/y", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        List<Boolean> given = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://app.example", (o, allow, retain) -> given.add(allow));
        // Nothing is granted until the user confirms the dialog; only the positive button grants,
        // and the retain flag is not checked.
        assertTrue(given.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(Arrays.asList(true), given);
    }

    @Test
    public void longPressOnImageSavesIt() {
        open();
        // A hit-test result of the image-anchor type, pointing at an image on the test backend.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, System.getProperty("backend.url") + "/img/red.png"));
        // The long click is expected to be consumed and to ask first, with saving starting only on
        // the positive button.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("保存成功");
    }
}
