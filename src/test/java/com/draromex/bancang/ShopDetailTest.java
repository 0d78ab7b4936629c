/*
 * Tests ShopDetailActivity, which is opened with an item id extra and filled from the server's
 * answer into its public data field. The tests cover which texts and media views each item shows,
 * copying to the clipboard, buying with its quantity bound and stock check, and calendar reminders
 * written through the nested provider. They also cover lottery entry and error toasts. Most tests
 * go through load(), which waits for data before touching any view.
 */
package com.draromex.bancang;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShopDetailTest extends AppCase {
    /**
     * Minimal calendar provider that keeps each inserted ContentValues in a static list and
     * returns a URI whose id is the list size after the insert, so the first insert gets id 1 and
     * the second id 2; every other operation returns null or zero.
     */
    public static class Calendar extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();
        /**
         * The list is cleared in onCreate, so each registration through setupContentProvider
         * starts with an empty record.
         */
        public boolean onCreate() { rows.clear(); return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { rows.add(v); return ContentUris.withAppendedId(u, rows.size()); }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private ShopDetailActivity open(String id) {
        // Both calendar permissions are granted before the activity exists, as the reminder tests
        // need them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        login("token-a");
        return Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent(context, ShopDetailActivity.class).putExtra("id", id)).setup().get();
    }

    private ShopDetailActivity load(String id) {
        ShopDetailActivity a = open(id);
        // The detail request is asynchronous, and data stays null until its answer has arrived.
        waitFor(() -> a.data != null);
        return a;
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void detailShowsItem() {
        ShopDetailActivity a = load("2");
        // Views and expected texts are paired by index, so both arrays must keep the same order
        // and length.
        TextView[] views = {a.tvName, a.tvLimitedNumber, a.tvTag, a.tvPrice, a.tvCreator, a.tvIssuer, a.btnBuy};
        String[] texts = {"青绿山水", "10", "热门", "19.90", "画师乙", "版藏出品", "立即抢购"};
        for (int i = 0; i < texts.length; i++) assertEquals(texts[i], views[i].getText().toString());
        assertEquals(a.data.getSale_date() + " 开售", a.tvOnSaleTime.getText().toString());
        // Item 2 must show the cover, the pay images and the large image, but neither the video
        // nor the countdown row; item 4 must show only the video.
        assertTrue(shown(a.imgCover) && shown(a.llPayImg) && shown(a.imgBig) && !shown(a.mVideoView) && !shown(a.llLastTime));
        a = load("4");
        assertTrue(shown(a.mVideoView) && !shown(a.imgCover) && !shown(a.llPayImg) && !shown(a.imgBig));
    }

    @Test
    public void copyAddressAndHash() {
        ShopDetailActivity a = load("1");
        ClipboardManager clip = (ClipboardManager) context.getSystemService(ClipboardManager.class);
        a.llBlockchainAddress.performClick();
        // The block address click must toast the copied message and put create_addr on the
        // clipboard; the hash click must replace it with tx_hash.
        assertEquals("已复制剪切版", toast());
        assertEquals(a.data.getCreate_addr(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        a.llHash.performClick();
        assertEquals(a.data.getTx_hash(), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void buyOneOpensPayPage() {
        ShopDetailActivity a = load("1");
        a.llBuy.performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("http://shop.example/#/pages/pay/pay?oid=1001", pay.getStringExtra("url"));
        assertEquals("支付中心", pay.getStringExtra("title"));
    }

    @Test
    public void buyNumberIsBoundedAndStockChecked() {
        ShopDetailActivity a = load("2");
        a.llBuy.performClick();
        // For item 2 the first buy press only opens the quantity chooser and hides the price row;
        // nothing is ordered yet.
        assertTrue(shown(a.llNumber) && !shown(a.llPrice));
        // Reducing at 1 must stay at 1, the lower bound.
        a.tvReduce.performClick();
        assertEquals("1", a.tvBuyNumber.getText().toString());
        // From 1, four presses reach 5 and the fifth is refused, leaving 5 and a toast naming the
        // limit.
        for (int i = 0; i < 5; i++) a.tvAdd.performClick();
        assertEquals("5", a.tvBuyNumber.getText().toString());
        assertEquals("最多只能购买5个", toast());
        // Back to 4, which is more than the 3 left, so confirming must end in the stock toast and
        // start no activity.
        a.tvReduce.performClick();
        a.llBuy.performClick();
        waitForToast("库存不足（剩余3份）");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void reminderAddsCalendarEventAndReserves() {
        // Registered before the activity exists, so its calendar inserts land in Calendar.rows.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        ShopDetailActivity a = load("3");
        assertTrue(shown(a.llLastTime));
        assertEquals("预约提醒", a.btnBuy.getText().toString());
        a.llBuy.performClick();
        waitFor(() -> "已预约提醒".equals(a.btnBuy.getText().toString()));
        assertEquals("预约提醒成功", toast());
        // Row 0 is an earlier insert not checked here; the event is the second insert, so the
        // provider gave it id 2, which the reminder row must reference along with 5 minutes.
        ContentValues event = Calendar.rows.get(1), reminder = Calendar.rows.get(2);
        assertEquals("版藏预约", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("记得购买版藏“蓝海·抽签款”商品哦!", event.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals(Long.valueOf(2), reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertEquals(Integer.valueOf(5), reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        // A newly loaded screen for the same item must show the reserved label, so the reservation
        // outlives the first screen.
        assertEquals("已预约提醒", load("3").btnBuy.getText().toString());
    }

    @Test
    public void reminderWithoutCalendarToastsFailure() {
        // With no provider registered, the failure toast must carry the no-calendar-account reason
        // and the button must keep its label.
        ShopDetailActivity a = load("3");
        a.llBuy.performClick();
        idleFor(100);
        assertEquals("预约提醒失败：NO_CALENDAR_ACCOUNT", toast());
        assertEquals("预约提醒", a.btnBuy.getText().toString());
    }

    @Test
    public void lotteryEntry() {
        ShopDetailActivity a = load("3");
        // The lottery label arrives after the detail data, so it is awaited separately.
        waitFor(() -> "参与抽签".equals(a.tvSortition.getText().toString()));
        a.tvSortition.performClick();
        waitFor(() -> "已参与抽签".equals(a.tvSortition.getText().toString()));
        assertFalse(a.tvSortition.isEnabled());
        // Reopening item 3 must show the already-entered label, so the entry outlives the first
        // screen.
        ShopDetailActivity again = load("3");
        waitFor(() -> "您已抽签".equals(again.tvSortition.getText().toString()));
    }

    @Test
    public void prizeBranches() {
        assertFalse(shown(load("2").tvSortition));
        ShopDetailActivity a = load("8");
        idleFor(100);
        assertTrue(shown(a.tvSortition));
        assertEquals("", a.tvSortition.getText().toString());
        // Setting the roll state and winner flag by hand and rebinding with the static bindDetails
        // checks the winner branch directly.
        a.data.roll_sta = "1";
        a.data.winner_sta = true;
        ShopDetailActivity.bindDetails(a, a.data);
        assertEquals("您已中签", a.tvSortition.getText().toString());
        assertFalse(a.tvSortition.isEnabled());
    }

    @Test
    public void countdownEndAllowsBuying() throws Exception {
        // item 3 goes on sale 3 s after the stand-in starts, by its own real clock
        Path data = Files.createTempFile("data", ".json");
        data.toFile().deleteOnExit();
        // Only the temporary copy is edited, and the replace needs the exact text "sale_in": 3600
        // as spelled in the stub file.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), UTF_8)
                .replace("\"sale_in\": 3600", "\"sale_in\": 3").getBytes(UTF_8));
        // The server is restarted so it can be given the edited copy; backend.data is set only
        // around startBackend.
        stopBackend();
        System.setProperty("backend.data", data.toString());
        // Taken just before the restart, sale can only be slightly earlier than the real moment
        // the item becomes buyable.
        long sale = System.currentTimeMillis() + 3000;
        startBackend();
        System.clearProperty("backend.data");
        ShopDetailActivity a = load("3");
        assertEquals("预约提醒", a.btnBuy.getText().toString());
        // Four seconds on the looper clock let the on-screen countdown end, but that clock is not
        // the server's, so the test later sleeps until real time passes sale before buying.
        idleFor(4000);
        assertEquals("立即抢购", a.btnBuy.getText().toString());
        assertFalse(shown(a.llLastTime));
        Thread.sleep(Math.max(0, sale - System.currentTimeMillis()));
        a.llBuy.performClick();
        assertTrue(shown(a.llNumber));
        a.llBuy.performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("http://shop.example/#/pages/pay/pay?oid=1001", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void detailErrorsToast() {
        // Id 99 has no item and must produce the item-missing toast.
        open("99");
        waitForToast("商品不存在");
        ShopDetailActivity a = load("1");
        // After answer(), a new detail request and a buy press on the already loaded screen both
        // get the HTML body and must toast the JSON format error.
        answer("<html>");
        open("1");
        waitForToast("后端返回json格式有误");
        ShadowToast.reset();
        a.llBuy.performClick();
        waitForToast("后端返回json格式有误");
    }
}
