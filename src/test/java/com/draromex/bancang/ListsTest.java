/*
 * Checks the coming-soon list and the notice list. Each screen loads three rows from the server,
 * shows a label built from the first item's seconds timestamp, and starts a follow-up screen with
 * the item's id, title or URL when a row is clicked. A canned error code or an unparsable body
 * must end in a toast instead.
 */
package com.draromex.bancang;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import app.config.ApiUrls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppCase {
    private static View row(RecyclerView list, int n) {
        // Waits until the adapter holds n items and at least one child is laid out, so the holder
        // for position 0 exists; it always returns the first row, whatever n is.
        waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() > 0);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String date(String secs, String format) {
        // Timestamps come as seconds in a string; times 1000 gives the milliseconds
        // SimpleDateFormat expects, formatted in the default time zone, so "1700000000" becomes
        // 1700000000000 ms.
        return new SimpleDateFormat(format).format(Long.parseLong(secs) * 1000);
    }

    @Test
    public void comingSoonListsFutureItemsAndOpensDetail() {
        ComingSoonActivity a = Robolectric.buildActivity(ComingSoonActivity.class).setup().get();
        View row = row(a.recyclerView, 3);
        assertEquals("蓝海·抽签款", text(row, R.id.tvTitle));
        assertEquals(date(a.adapter.getItem(0).getSale_time(), "MM/dd HH:mm") + "发售", text(row, R.id.tvTime));
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
        assertEquals("蓝海·抽签款", next.getStringExtra("title"));
    }

    @Test
    public void noticesListAndOpenPage() {
        OfficialAnnouncementActivity a = Robolectric.buildActivity(OfficialAnnouncementActivity.class).setup().get();
        View row = row(a.recyclerView, 3);
        assertEquals("平台上线公告", text(row, R.id.tvTitle));
        assertEquals("发布时间：" + date(a.adapter.getItem(0).getAddtime(), "yyyy-MM-dd"), text(row, R.id.tvTime));
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApiUrls.NOTICE_INFO_PAGE_URL + "1", next.getStringExtra("url"));
    }

    @Test
    public void listErrorsToastTheCode() {
        // answer() replaces every response, so both screens receive the same errcode 3 body and
        // must toast it.
        answer("{\"errcode\":3}");
        Robolectric.buildActivity(ComingSoonActivity.class).setup();
        waitForToast("Errcode:3");
        // The reset keeps waitForToast from passing on the previous screen's identical toast.
        ShadowToast.reset();
        Robolectric.buildActivity(OfficialAnnouncementActivity.class).setup();
        waitForToast("Errcode:3");
        // An empty body cannot be parsed as JSON, so both screens must show the format error
        // toast.
        answer("");
        for (Class<? extends Activity> list : Arrays.asList(ComingSoonActivity.class, OfficialAnnouncementActivity.class)) {
            ShadowToast.reset();
            Robolectric.buildActivity(list).setup();
            waitForToast("后端返回json格式有误");
        }
    }
}
