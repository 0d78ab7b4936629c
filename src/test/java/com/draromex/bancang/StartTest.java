/*
 * Covers app start-up and the entry screens. The tests check the shared OkHttp client's timeouts,
 * cookies and logging, Fresco, and the refresh header and footer. They also check FlushActivity's
 * first-run agreement dialog and intro video, the agreement and privacy pages, and the order
 * confirmation page. The first test points backend.url at a small JDK HttpServer only for its try
 * block and then restores the AppCase address for the steps that follow.
 */
package com.draromex.bancang;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.net.InetSocketAddress;

import app.ui.home.HomeFragment;
import app.util.PrefsUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppCase {

    private static String get(OkHttpClient client) throws Exception {
        // try-with-resources closes the response, so the body is read fully and its connection
        // released before returning.
        try (Response r = client.newCall(new Request.Builder().url("http://localhost/c").build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void appStartSetsUpHttpRefreshAndImages() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The handler echoes the request's Cookie header, with String.valueOf turning a
            // missing header into "null", and sets sid=42 each time; so the first call returns
            // "null" and the second shows whether the client stored and resent the cookie.
            byte[] b = String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).getBytes();
            ex.getResponseHeaders().add("Set-Cookie", "sid=42; Path=/");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String backend = System.getProperty("backend.url");
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
            assertEquals(10000, client.connectTimeoutMillis());
            assertEquals(10000, client.readTimeoutMillis());
            assertEquals("null", get(client));
            assertEquals("sid=42", get(client));
            // The cookie must also appear in the log under the HttpLogInfo tag.
            assertTrue(ShadowLog.getLogsForTag("HttpLogInfo").stream().anyMatch(l -> l.msg.equals("sid=42")));
            // After the cookie store is cleared the next request goes out without a cookie, so the
            // body reads "null" again.
            InitApplication.clearCookies();
            assertEquals("null", get(client));
        } finally {
            server.stop(0);
            // Restoring in finally keeps the rest of the test and tearDown on the AppCase server
            // even when an assertion above fails.
            System.setProperty("backend.url", backend);
        }
        assertTrue(Fresco.hasBeenInitialized());
        login("token-a");
        MainGalleryActivity main = Robolectric.buildActivity(MainGalleryActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        // The home fragment creates its refresh layout after setup, so the field is awaited before
        // the header and footer types are checked.
        waitFor(() -> home.refreshLayout != null);
        SmartRefreshLayout refresh = home.refreshLayout;
        assertTrue(refresh.getRefreshHeader() instanceof ClassicsHeader);
        assertTrue(refresh.getRefreshFooter() instanceof ClassicsFooter);
    }

    private static FlushActivity splash() {
        FlushActivity a = Robolectric.buildActivity(FlushActivity.class).setup().get();
        idleFor(100);
        return a;
    }

    private static View dialog(FlushActivity a) {
        // The agreement dialog is expected to be the only fragment, so index 0 is the
        // DialogFragment.
        return ((DialogFragment) a.getSupportFragmentManager().getFragments().get(0)).requireView();
    }

    @Test
    public void firstLaunchAsksForAgreement() {
        FlushActivity a = splash();
        View d = dialog(a);
        TextView content = d.findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        // Exactly two clickable spans are expected, in text order; clicking span i must open the
        // instructions page with type i, 0 for the agreement and 1 for privacy.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[] names = {"《用户协议》", "《隐私政策》"};
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(content);
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(WebInstructionsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("type", -1));
        }
        // The video must have no URI until the user agrees, so playback cannot start before then.
        assertNull(shadowOf(a.videoView).getVideoURIString());
        d.findViewById(R.id.tvAgree).performClick();
        idleFor(100);
        // Agreeing must store the flag, show and start the video, and remove the dialog.
        assertEquals(true, PrefsUtil.get(context, "isAgreeAgreement", false));
        assertEquals(View.VISIBLE, a.videoView.getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(a.videoView).getCurrentVideoState());
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());

        // Clearing preferences makes this a first launch again; refusing must finish the activity
        // and store no flag at all, not even false.
        PrefsUtil.clearAll(context);
        FlushActivity b = splash();
        dialog(b).findViewById(R.id.rvRefuse).performClick();
        assertTrue(b.isFinishing());
        assertFalse(PrefsUtil.contains(context, "isAgreeAgreement"));
    }

    @Test
    public void laterLaunchPlaysVideoThenOpensMain() {
        PrefsUtil.put(context, "isAgreeAgreement", true);
        FlushActivity a = splash();
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
        VideoView video = a.videoView;
        // The URI is set only after a delay, so it is null right after setup and present after one
        // second on the looper clock.
        assertNull(shadowOf(video).getVideoURIString());
        idleFor(1000);
        String uri = shadowOf(video).getVideoURIString();
        assertEquals("android.resource://com.draromex.bancang/2131689472", uri);
        assertEquals("raw/splash", context.getResources().getResourceName(2131689472).split(":")[1]);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Calling the completion listener directly stands for the end of playback, which must open
        // the main screen and finish the splash.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(MainGalleryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static WebInstructionsActivity instructions(int type) {
        return Robolectric.buildActivity(WebInstructionsActivity.class,
                new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void instructionsShowAgreementOrPrivacyAndClose() {
        WebInstructionsActivity a = instructions(0);
        assertEquals("用户协议", a.titleBar.getCenterTextView().getText().toString());
        assertEquals("http://passport.portal.example/sync/agreement", shadowOf(a.webView).getLastLoadedUrl());
        // Pressing the title bar's first child must finish the page.
        a.titleBar.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        a = instructions(1);
        assertEquals("隐私政策", a.titleBar.getCenterTextView().getText().toString());
        assertEquals("https://www.portal.example/privacy.html", shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void confirmOrderOpensAndBackCloses() {
        ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        // shownText gathers visible text from the whole window, so the title check passes wherever
        // the label sits in the layout.
        assertTrue(shownText(a.getWindow().getDecorView()).contains("确认订单"));
        a.backImage.performClick();
        assertTrue(a.isFinishing());
    }
}
