/*
 * Base for the Robolectric tests of the app. Before each test it starts the in-process
 * BackendServer and stores its address in the backend.url system property. After the test it stops
 * the server and clears the property. Subclasses log in through PrefsUtil, can swap the shared
 * OkHttp client for a canned answer, and drive the main looper with waitFor or idleFor, so work
 * posted by background HTTP threads actually runs before assertions.
 */
package com.draromex.bancang;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.PrefsUtil;
import backend.BackendServer;
import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the backend stand-in, started in-process and named by backend.url. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected Context context;

    @Before
    public void startBackend() {
        context = RuntimeEnvironment.getApplication();
        // Port 0 is passed to start, and its returned address is stored before the subclass builds
        // any activity.
        System.setProperty("backend.url", BackendServer.start(0));
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
        // Clearing the property keeps one test's server address out of the next; ShopDetailTest
        // also calls both methods mid-test to restart the server.
        System.clearProperty("backend.url");
    }

    /**
     * Marks the session as logged in by writing the token and the isLogin flag into the app's
     * preferences, so call it before building a screen that reads them.
     */
    protected void login(String token) {
        PrefsUtil.put(context, "token", token);
        PrefsUtil.put(context, "isLogin", true);
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        // The ten-second deadline is on the real clock, since the awaited work often runs on
        // background threads that idle() does not advance.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs every task already posted to the main looper, so callbacks queued by
            // other threads are executed before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, so the loop ends here once the deadline has passed.
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Makes every request of the app get this body with HTTP 200. */
    protected static void answer(String body) {
        // The interceptor never calls proceed, so no request reaches the network or the server;
        // each one gets a new response with this body and no media type, until the client is
        // replaced again.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(c -> new Response.Builder().request(c.request())
                .protocol(Protocol.HTTP_1_1).code(200).message("").body(ResponseBody.create(body, null)).build()).build());
    }

    protected static void idleFor(long millis) {
        // Unlike waitFor, this advances the looper's own clock by the given time, running delayed
        // tasks such as timers that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String toast() {
        // Gives null when no toast has been shown since the last ShadowToast reset.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All the texts shown under root, one string (for asserting what the user sees). */
    protected static String shownText(View view) {
        // Depth-first walk: a visible view adds its text, then its children's text in child order,
        // and the visibility check wraps both branches so a hidden parent hides its whole subtree;
        // a visible layout holding a visible TextView "A" and a gone TextView "B" yields "A\n".
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(shownText(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
