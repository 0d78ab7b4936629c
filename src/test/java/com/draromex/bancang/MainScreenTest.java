/*
 * Exercises MainGalleryActivity, the tabbed main screen. The tests cover tab switching with its
 * icon, text colour, bottom menu and loaded web page, and the route taken when no one is logged
 * in. They also cover the double back press needed to exit, the version check against the server's
 * version record, and the storage permission rationale. Tests read the activity's fields directly
 * and change the server's in-memory data through reflection before opening the screen.
 */
package com.draromex.bancang;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.common.dialog.UpdateDialog;
import app.ui.home.WebFragment;
import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppCase {
    /**
     * The final test compares the requested permissions to this array as a list, so it must hold
     * exactly these four in this order.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA};

    private MainGalleryActivity open() {
        MainGalleryActivity a = Robolectric.buildActivity(MainGalleryActivity.class).setup().get();
        // Lets startup work posted with short delays run before the test inspects the screen.
        idleFor(100);
        return a;
    }

    private static void assertTab(MainGalleryActivity a, int page, ImageView icon, int iconRes, TextView text) {
        assertEquals(page, a.viewPager.getCurrentItem());
        // getCreatedFromResId reports which drawable resource the icon was set from, so tab state
        // is checked by resource rather than by pixels.
        assertEquals(iconRes, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(a.getColor(R.color.change), text.getCurrentTextColor());
    }

    private static String loaded(MainGalleryActivity a, int page) {
        // Web tabs are WebFragment instances; the shadow WebView records the last URL passed to
        // loadUrl without fetching it.
        return shadowOf(((WebFragment) a.fragments.get(page)).webView).getLastLoadedUrl();
    }

    private static void version(String key, Object value) throws Exception {
        // Reads the static db field of BackendServer, a fastjson object, and changes one key of
        // its version entry; the tests rely on the next version request seeing it, so call this
        // before open().
        Field f = BackendServer.class.getDeclaredField("db");
        f.setAccessible(true);
        ((JSONObject) f.get(null)).getJSONObject("version").put(key, value);
    }

    private static String updateMessage() {
        // The version answer arrives asynchronously, so the dialog is awaited rather than read at
        // once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.tv_msg)).getText().toString();
    }

    private static AlertDialog rationale() {
        // Scans every shown dialog and returns the first AlertDialog, or null when none has been
        // shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) return (AlertDialog) d;
        return null;
    }

    @Test
    public void tabsSwitchPagesIconsAndColours() {
        login("token-a");
        MainGalleryActivity a = open();
        assertTab(a, 0, a.homeIcon, R.mipmap.shouyelan, a.homeText);
        assertTrue(a.fragments.get(0) instanceof app.ui.home.HomeFragment);
        a.marketTab.performClick();
        idleFor(100);
        assertTab(a, 1, a.marketIcon, R.mipmap.zixunlan, a.marketText);
        assertEquals(a.getColor(R.color.unchange), a.homeText.getCurrentTextColor());
        assertEquals(R.mipmap.shouyehui, shadowOf(a.homeIcon.getDrawable()).getCreatedFromResId());
        // On the market tab the bottom menu must be hidden; it must come back only when the home
        // tab is shown again below.
        assertEquals(View.GONE, a.bottomMenu.getVisibility());
        assertEquals(a.marketUrl, loaded(a, 1));
        // showSecondTab must lead to page 2 with the mine icon and userUrl, and showFirstTab to
        // page 1, as the asserts below record.
        a.showSecondTab();
        idleFor(100);
        assertTab(a, 2, a.mineIcon, R.mipmap.wodelan, a.mineText);
        assertEquals(a.userUrl, loaded(a, 2));
        a.showFirstTab();
        assertTab(a, 1, a.marketIcon, R.mipmap.zixunlan, a.marketText);
        a.showHome();
        idleFor(100);
        assertTab(a, 0, a.homeIcon, R.mipmap.shouyelan, a.homeText);
        assertEquals(View.VISIBLE, a.bottomMenu.getVisibility());
    }

    @Test
    public void notLoggedInShowsLoginPageWithoutMenu() {
        MainGalleryActivity a = open();
        // Without the isLogin flag the pager must open on page 2 with appUrl, and the switching
        // calls below must leave it there with the menu hidden.
        assertEquals(2, a.viewPager.getCurrentItem());
        assertEquals(View.GONE, a.bottomMenu.getVisibility());
        assertEquals(a.appUrl, loaded(a, 2));
        a.showHome();
        a.showFirstTab();
        idleFor(100);
        assertEquals(2, a.viewPager.getCurrentItem());
        assertEquals(View.GONE, a.bottomMenu.getVisibility());
    }

    @Test
    public void backGoesBackInWebTabThenNeedsSecondPress() {
        login("token-a");
        MainGalleryActivity a = open();
        a.marketTab.performClick();
        idleFor(100);
        WebFragment w = (WebFragment) a.fragments.get(1);
        // Two history entries let the web view go back, so the first back press must call goBack
        // once and show no toast.
        shadowOf(w.webView).pushEntryToHistory(a.marketUrl);
        shadowOf(w.webView).pushEntryToHistory(a.marketUrl + "/detail");
        a.onBackPressed();
        assertEquals(1, shadowOf(w.webView).getGoBackInvocations());
        assertNull(toast());
        a.onBackPressed();
        // With no page left to go back to, the first press only warns and the activity keeps
        // running; a second press right after finishes it.
        assertEquals("再点击一次退出程序", toast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAfterTwoSecondsWarnsAgain() {
        login("token-a");
        MainGalleryActivity a = open();
        a.onBackPressed();
        assertEquals("再点击一次退出程序", toast());
        // Moving the last press time 2001 ms into the past puts it outside the two-second window,
        // so this press counts as a new first press and only warns again, while the next immediate
        // press finishes.
        a.lastBackPressTime -= 2001;
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        List<String> asked = new CopyOnWriteArrayList<>();
        // A pass-through interceptor records each requested URL and still lets the request reach
        // the server, so the test can check that the version endpoint was called.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(c -> {
            asked.add(c.request().url().toString());
            return c.proceed(c.request());
        }).build());
        open();
        assertEquals("1:有新版本了\n2:修复了部分问题", updateMessage());
        assertTrue(asked.contains("https://app.example/api/checkver"));
    }

    @Test
    public void sameVersionShowsNoDialogAndEmptyMessageShowsDefault() throws Exception {
        // With ver set to 12 no update dialog may appear; with 13 one must, and an empty message
        // must fall back to the default two-line text.
        version("ver", 12);
        open();
        Dispatcher http = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // A missing dialog could just mean the reply is still pending, so the test waits until
        // OkHttp has no running or queued calls, then drains the looper once more before asserting
        // its absence.
        waitFor(() -> http.runningCallsCount() + http.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        version("ver", 13);
        version("message", "");
        open();
        assertEquals("1:有新版本了，现在去更新！\n2:修改了部分bug", updateMessage());
    }

    @Test
    public void permissionsAskedWithRationale() {
        // Making the rationale flag true for the first permission must bring up the explanation
        // dialog before any request.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[0], true);
        MainGalleryActivity a = open();
        AlertDialog d = rationale();
        assertEquals("请开起存储空间权限，以正常使用上传图片功能！", text(d.getWindow().getDecorView(), android.R.id.message));
        // The request is expected only after the positive button is pressed, so the last requested
        // permission is read after that click.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(MainGalleryActivity.PERMISSION_REQUEST_CODE, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(PERMS), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
    }
}
