/*
 * Robolectric tests for WebActivity that call its WebView hooks directly and check the effects.
 * Each test builds the activity through open(), then calls the WebViewClient, the WebChromeClient,
 * the long-click listener or the JavaScript object registered as "qyapp". The checks cover started
 * intents, view visibility, toasts, prefs, cookies and the static ApiUrls fields. The share
 * thumbnail and the saved images are fetched from the server named by the backend.url system
 * property. ApiUrls fields are static and outlive an activity, so resetUrls puts them back after
 * every test.
 */
package com.draromex.bancang;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.ApiUrls;
import app.util.PrefsUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppCase {
    /**
     * The page every opened activity loads. The tests treat links on h5.example as in-app and
     * links on other.example as external.
     */
    static final String URL = "http://h5.example/a";
    /**
     * open() replaces act and web, so js(), shown() and next() always act on the activity opened
     * last. A test that needs an earlier WebView must keep its own reference, as the goback test
     * does with pw.
     */
    WebActivity act;
    WebView web;

    /**
     * goback calls change ApiUrls.backAction and API_BASE_URL. Without this reset, those values
     * would carry into whichever test runs next.
     */
    @After
    public void resetUrls() {
        ApiUrls.backAction = 0;
        ApiUrls.API_BASE_URL = "https://api.example/app";
    }

    /**
     * setup() takes the activity through create, start and resume, so the WebView is configured
     * and has loaded URL before the test touches it. A null title or ghid is put as a null extra.
     * The controller is returned so a test can drive the lifecycle of an earlier activity.
     */
    ActivityController<WebActivity> open(String title, String ghid) {
        Intent i = new Intent(context, WebActivity.class).putExtra("url", URL).putExtra("title", title).putExtra("ghid", ghid);
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, i).setup();
        act = c.get();
        web = act.webView;
        return c;
    }

    WebActivity.JsBridge js() {
        // Reads the object the activity registered under the name "qyapp". The cast fails if a
        // different type was registered there.
        return (WebActivity.JsBridge) shadowOf(web).getJavascriptInterface("qyapp");
    }

    int shown(int id) {
        return act.findViewById(id).getVisibility();
    }

    Intent next() {
        // Each call takes one intent off the shadow's queue of started activities. Calls must
        // therefore follow the order in which the activity started them.
        return shadowOf(act).getNextStartedActivity();
    }

    void share() {
        // The payload uses single-quoted keys and values, which the activity's parser has to
        // accept. thumb points at red.png on the backend, and idleFor(0) then lets the posted work
        // run before any assertion.
        js().openshare("{title:'T',dsp:'D',link:'http://h5.example/s',thumb:'" + System.getProperty("backend.url") + "/img/red.png'}");
        idleFor(0);
    }

    void network(NetworkInfo info) {
        // A null NetworkInfo stands for no connection. The broadcast makes the activity's receiver
        // read the new state.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
    }

    @Test
    public void pageLoadsUrlDialsGoesBackAndShowsOffline() {
        // With the text_bqsc title the action bar is shown, and its tvTitle reads 版藏市场.
        open(context.getString(R.string.text_bqsc), null);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, shown(R.id.actionBarView));
        assertEquals("版藏市场", text(act.getWindow().getDecorView(), R.id.tvTitle));
        // A tel: link is taken over (returns true) and becomes an ACTION_DIAL intent with the same
        // URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // A link on the same host stays inside the WebView and becomes the last loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5.example/b");
        assertEquals("http://h5.example/b", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/c"));
        Intent out = next();
        assertEquals(Intent.ACTION_VIEW + " http://other.example/c", out.getAction() + " " + out.getDataString());
        assertEquals("http://h5.example/b", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // While the WebView has history, back navigates inside it exactly once and the activity
        // stays open.
        shadowOf(web).setCanGoBack(true);
        act.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(act.isFinishing());
        // Losing the network shows the duanwang view. Regaining it hides the view and reloads the
        // page once.
        network(null);
        assertEquals(View.VISIBLE, shown(R.id.duanwang));
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(View.GONE, shown(R.id.duanwang));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Without history, back finishes the activity.
        shadowOf(web).setCanGoBack(false);
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void titleBarByTitle() {
        // Each open() builds a fresh activity. The qy_jjpt title shows the back arrow and hides
        // tvClose, and an unlisted title hides the whole action bar.
        open(context.getString(R.string.text_zfzx), null);
        assertEquals("支付中心", text(act.getWindow().getDecorView(), R.id.tvTitle));
        open(context.getString(R.string.qy_jjpt), null);
        assertEquals(View.VISIBLE, shown(R.id.actionBarView));
        assertEquals(View.VISIBLE, shown(R.id.imgBack));
        assertEquals(View.GONE, shown(R.id.tvClose));
        open("其他", null);
        assertEquals(View.GONE, shown(R.id.actionBarView));
    }

    @Test
    public void openshareShowsPanelAndCopiesLink() {
        open(null, null);
        // A payload that cannot be parsed leaves the yczt panel hidden, and no exception reaches
        // the test.
        js().openshare("not json");
        idleFor(0);
        assertEquals(View.GONE, shown(R.id.yczt));
        share();
        assertEquals(View.VISIBLE, shown(R.id.yczt));
        // lianjie copies the share link to the clipboard and toasts; quxiao hides the panel again.
        act.findViewById(R.id.lianjie).performClick();
        ClipboardManager cb = context.getSystemService(ClipboardManager.class);
        assertEquals("http://h5.example/s", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", toast());
        act.findViewById(R.id.quxiao).performClick();
        assertEquals(View.GONE, shown(R.id.yczt));
    }

    @Test
    public void shareTasksSendWebPageMiniProgramAndTimeline() {
        // The same assertions run with an empty ghid and with "gh_1".
        for (String ghid : new String[] {"", "gh_1"}) {
            open(null, ghid);
            share();
            ShareClickListener s = (ShareClickListener) shadowOf(act.haoyou).getOnClickListener();
            assertEquals("http://h5.example/s", s.url);
            assertEquals(64, s.thumbnail.getWidth());
            // The task runs on the test thread. Afterwards the thumbnail must still not be
            // recycled.
            new ShareTask(s).run();
            assertFalse(s.thumbnail.isRecycled());
        }
        // After the loop, act is the gh_1 activity. Its quan listener keeps the title T from the
        // share payload.
        TimelineClickListener t = (TimelineClickListener) shadowOf(act.quan).getOnClickListener();
        new TimelineShareTask(t).run();
        assertEquals("T", t.title);
    }

    @Test
    public void gobackFinishesAndParentReloadsOrLoadsUrl() {
        // The first activity plays the parent, and pw keeps its WebView because web is replaced by
        // each child.
        ActivityController<WebActivity> parent = open(null, null);
        WebView pw = web;
        String[] args = {"reloadurl", "http://h5.example/new", "back"};
        // Each round stops the parent, opens a child, and calls goback with args[i]. The expected
        // backAction values are: reloadurl gives 1, an h5 URL gives 2, and back gives 0, matching
        // (i + 1) % 3. Resuming the parent then lets it act on that value.
        for (int i = 0; i < 3; i++) {
            parent.pause().stop();
            open(null, null);
            js().goback("{url:'" + args[i] + "'}");
            assertTrue(act.isFinishing());
            assertEquals((i + 1) % 3, ApiUrls.backAction);
            parent.restart().start().resume();
            idleFor(0);
        }
        // The single reload comes from round 0, and the new URL load comes from round 1.
        assertEquals(1, shadowOf(pw).getReloadInvocations());
        assertEquals("http://h5.example/new", shadowOf(pw).getLastLoadedUrl());
        assertEquals(0, ApiUrls.backAction);
        // A goback to another host still finishes but leaves backAction at 0. API_BASE_URL keeps
        // the h5 URL from round 1.
        open(null, null);
        js().goback("{url:'http://other.example/new'}");
        assertTrue(act.isFinishing());
        assertEquals(0, ApiUrls.backAction);
        assertEquals("http://h5.example/new", ApiUrls.API_BASE_URL);
        open(null, null);
        // Malformed JSON still finishes the activity, as does gohome.
        js().goback("bad");
        assertTrue(act.isFinishing());
        open(null, null);
        js().gohome("");
        assertTrue(act.isFinishing());
    }

    @Test
    public void bridgeOpensPagesLogsInAndClearsCookies() {
        open(null, null);
        // opennewview starts another WebActivity and passes the url and title on as extras.
        js().opennewview("{url:'http://h5.example/n',title:'N'}");
        Intent n = next();
        assertEquals(WebActivity.class.getName(), n.getComponent().getClassName());
        assertEquals("http://h5.example/n", n.getStringExtra("url"));
        assertEquals("N", n.getStringExtra("title"));
        // login_success stores the token, sets isLogin to true, and opens MainGalleryActivity.
        js().login_success("token-a");
        assertEquals(MainGalleryActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("token-a", PrefsUtil.get(context, "token", ""));
        assertEquals(true, PrefsUtil.get(context, "isLogin", false));
        // A cookie is set first so that the test can see cleanCookie remove it.
        CookieManager.getInstance().setCookie(URL, "sid=1");
        js().cleanCookie("");
        Intent m = next();
        assertEquals(MainGalleryActivity.class.getName(), m.getComponent().getClassName());
        assertTrue((m.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The default is true, so false here means cleanCookie wrote it.
        assertEquals(false, PrefsUtil.get(context, "isLogin", true));
        assertFalse(CookieManager.getInstance().hasCookies());
    }

    @Test
    public void payBridgesSendAndToastResult() {
        open(null, null);
        // No state is asserted for wxPay or openxcx. Both valid and malformed payloads must simply
        // not throw.
        js().wxPay("{appid:'a',partnerid:'p',prepayid:'x',package:'Sign=WXPay',noncestr:'n',timestamp:'1',sign:'s'}");
        js().wxPay("bad");
        js().openxcx("{path:'/p',ghid:'gh_1'}");
        js().openxcx("bad");
        js().aliPay("order");
        // The Alipay result arrives later, so the test waits for the failure toast instead of
        // reading it at once.
        waitForToast("支付失败");
    }

    @Test
    public void payResultAndHandlerMessages() {
        open(null, null);
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", "9000");
        m.put("result", "ok");
        m.put("memo", "done");
        // PayResult reads the resultStatus, result and memo keys. A null map leaves the status
        // null.
        WebActivity.PayResult r = act.new PayResult(m);
        assertEquals("9000|ok|done", r.getResultStatus() + "|" + r.getResult() + "|" + r.getMemo());
        assertNull(act.new PayResult(null).getResultStatus());
        // Message 4 carrying a map with status 9000 toasts 支付成功.
        act.uiHandler.obtainMessage(4, m).sendToTarget();
        idleFor(0);
        assertEquals("支付成功", toast());
        // After message 5 and a finished page load, the yczt panel is visible and the jiazai
        // loading view is gone.
        act.uiHandler.sendEmptyMessage(5);
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        idleFor(0);
        assertEquals(View.VISIBLE, shown(R.id.yczt));
        assertEquals(View.GONE, shown(R.id.jiazai));
    }

    @Test
    public void fileChooserReturnsPickedCameraOrNoUri() {
        open(null, null);
        List<Uri[]> got = new ArrayList<>();
        List<Object> cams = new ArrayList<>();
        Uri pick = Uri.parse("content://media/external/images/media/7");
        // The four rounds are OK with a picked URI, OK with no intent, OK with an intent that has
        // no data, and cancelled. The expected results are the picked URI, the camera's output URI
        // twice, and null.
        Intent[] data = {new Intent().setData(pick), null, new Intent(), null};
        int[] codes = {Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int i = 0; i < 4; i++) {
            // Returning true means the activity takes over the chooser. Every round must offer an
            // image-capture intent as the first initial intent, and its EXTRA_OUTPUT is recorded
            // in cams.
            assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null));
            Intent req = shadowOf(act).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, req.getAction());
            Intent cam = (Intent) req.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
            cams.add(cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            shadowOf(act).receiveResult(req, codes[i], data[i]);
        }
        assertEquals(pick, got.get(0)[0]);
        assertEquals(cams.get(1), got.get(1)[0]);
        assertEquals(cams.get(2), got.get(2)[0]);
        assertNull(got.get(3));
    }

    @Test
    public void locationIsAskedBeforeGiven() {
        open(null, null);
        List<Boolean> given = new ArrayList<>();
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://h5.example", (o, allow, retain) -> given.add(allow));
            // No answer reaches the callback before a button is clicked. This is why the size is 0
            // in the first round and 1 in the second.
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? 0 : 1, given.size());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idleFor(0);
        }
        assertEquals(Arrays.asList(false, true), given);
    }

    @Test
    public void longPressOnImageSavesIt() {
        open(null, null);
        // red.png exists on the backend and gives the success toast. none.png is expected to fail
        // with 保存失败.
        for (String img : new String[] {"red.png", "none.png"}) {
            shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, System.getProperty("backend.url") + "/img/" + img));
            // A long press on an image hit is consumed and asks for confirmation before saving.
            assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您确定保存图片到本地吗？", shadowOf(d).getMessage());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForToast(img.equals("red.png") ? "保存成功" : "保存失败");
        }
    }
}
