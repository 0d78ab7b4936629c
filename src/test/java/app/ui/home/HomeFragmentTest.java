/*
 * Drives HomeFragment inside MainGalleryActivity against the backend named by the backend.url
 * property. It checks the certLayout entry, the banners, the paged list with load-more and
 * refresh, error toasts, and the screens each entry opens. home logs in with a token and waits for
 * the first page of four rows. row, rowText, loadMore and tapWord then act through the fragment's
 * views and the Robolectric looper, and assertOpened reads the next intent started from activity.
 */
package app.ui.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draromex.bancang.AppCase;
import com.draromex.bancang.ComingSoonActivity;
import com.draromex.bancang.MainGalleryActivity;
import com.draromex.bancang.OfficialAnnouncementActivity;
import com.draromex.bancang.R;
import com.draromex.bancang.ShopDetailActivity;
import com.draromex.bancang.WebActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.config.ApiUrls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppCase {
    /**
     * Set by home and read by assertOpened, so every test calls home first.
     */
    private MainGalleryActivity activity;

    private HomeFragment home(String token) {
        login(token);
        activity = Robolectric.buildActivity(MainGalleryActivity.class).setup().get();
        // The first of the activity's fragments is expected to be the home page.
        HomeFragment h = (HomeFragment) activity.fragments.get(0);
        // Page 1 is expected to hold four rows; any test that reads rows waits here first.
        waitFor(() -> h.listAdapter.getData().size() == 4);
        return h;
    }

    private static View row(HomeFragment h, int i) {
        // Adapter positions run one ahead of data indices because one item precedes the rows, so
        // data row 0 sits at position 1.
        h.recyclerView.scrollToPosition(i + 1);
        // The idle lets the scroll lay out the row; findViewHolderForAdapterPosition returns null
        // for positions that are not laid out.
        idleFor(100);
        return h.recyclerView.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private static String rowText(HomeFragment h, int i) {
        // shownText's line breaks become '|', so a row's texts compare as one string.
        return shownText(row(h, i)).replace('\n', '|');
    }

    private static void loadMore(HomeFragment h, BooleanSupplier done) {
        h.refreshLayout.autoLoadMore();
        waitFor(done);
        // The extra second of looper time lets the refresh layout finish the load before the next
        // call starts another.
        idleFor(1000);
    }

    private void assertOpened(Class<?> screen, String url, String title) {
        // getNextStartedActivity removes the intent it returns, so successive calls check the
        // screens opened in order.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
        assertEquals(title, i.getStringExtra("title"));
    }

    /** Taps the middle of an entry, where its word lies over its image, after checking the word. */
    private static void tapWord(ImageView entry, String word) {
        ViewGroup frame = (ViewGroup) entry.getParent();
        // The label is expected to be the frame's second child, laid over the image.
        TextView label = (TextView) frame.getChildAt(1);
        assertEquals(word, label.getText().toString());
        // getLeft and getTop are relative to the frame, which is the coordinate space
        // frame.dispatchTouchEvent takes.
        float x = label.getLeft() + label.getWidth() / 2f, y = label.getTop() + label.getHeight() / 2f;
        // Dispatching DOWN then UP at the same point to the frame, not the image, checks that a
        // tap on the label still reaches the entry.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(100);
    }

    @Test
    public void userInfoShowsRealNameEntry() {
        HomeFragment h = home("token-a");
        // For token-a the backend is expected to send user data that makes certLayout visible.
        waitFor(() -> h.certLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void userInfoErrorToastsMessage() {
        HomeFragment h = home("token-x");
        // For token-x the backend is expected to answer with an error, whose errmsg is toasted
        // while certLayout stays hidden.
        waitForToast("请先登录");
        assertEquals(View.GONE, h.certLayout.getVisibility());
    }

    @Test
    public void bannersShowServerImages() {
        HomeFragment h = home("token-a");
        ViewPager pager = (ViewPager) h.banner.getChildAt(0);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        idleFor(100);
        // With ViewPager's default offscreen limit of 1, page 1 keeps its neighbours 0 and 2, so
        // all three pages exist as children.
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView v = (ImageView) pager.getChildAt(i);
            // A drawable not created from the placeholder resource means the downloaded image has
            // replaced it.
            waitFor(() -> v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() != R.mipmap.ic_placeholder);
        }
    }

    @Test
    public void listShowsRowsAndLoadsMore() {
        HomeFragment h = home("token-a");
        assertEquals("红韵·限购一份|限量|100|9.90|抢购中|", rowText(h, 0));
        // Pages hold four rows each, so row 6 only exists after page 2 arrives.
        loadMore(h, () -> h.listAdapter.getData().size() == 8);
        assertEquals("三色合集|合集|8|99.00|抢购中|", rowText(h, 6));
    }

    @Test
    public void rowsShowSaleStateAndTag() {
        HomeFragment h = home("token-a");
        // sale_time is in seconds, so it is multiplied by 1000 for Date: 3600 becomes 3,600,000
        // ms. It is formatted in the default zone, so the expectation holds in any zone.
        long sale = Long.parseLong(h.listAdapter.getItem(2).getSale_time()) * 1000;
        assertEquals("蓝海·抽签款|抽签|20|29.90|" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(sale)) + " 开售|", rowText(h, 2));
        // The clock icon shows only on a row waiting for its sale time, and is hidden on the
        // sold-out row.
        assertEquals(View.VISIBLE, row(h, 2).findViewById(R.id.imgTime).getVisibility());
        loadMore(h, () -> h.listAdapter.getData().size() == 8);
        // This row has no tag, so it shows one text fewer than the others.
        assertEquals("赤焰·已售罄|5|49.90|已售罄|", rowText(h, 4));
        assertEquals(View.GONE, row(h, 4).findViewById(R.id.imgTime).getVisibility());
    }

    @Test
    public void emptyLaterPageStepsBackAndRefreshReplaces() {
        HomeFragment h = home("token-a");
        loadMore(h, () -> h.listAdapter.getData().size() == 8);
        String nothing = activity.getString(R.string.srl_footer_nothing);
        // The third page comes back empty, so the footer shows its no-more text.
        loadMore(h, () -> shownText(h.refreshLayout.getRefreshFooter().getView()).contains(nothing));
        // After the empty page 3, page steps back to 2 and the eight rows stay.
        assertEquals(2, h.page);
        assertEquals(8, h.listAdapter.getData().size());
        h.refreshLayout.autoRefresh();
        // Refresh reloads page 1 and replaces the eight rows with four.
        waitFor(() -> h.listAdapter.getData().size() == 4);
        assertEquals(1, h.page);
        assertEquals("红韵·限购一份", h.listAdapter.getItem(0).getTitle());
    }

    @Test
    public void listErrorToastsAndKeepsRows() throws Exception {
        HomeFragment h = home("token-a");
        // Waiting for the user and banner requests to finish means the temporary server only sees
        // list requests.
        waitFor(() -> h.certLayout.getVisibility() == View.VISIBLE && ((ViewPager) h.banner.getChildAt(0)).getAdapter() != null);
        String backend = System.getProperty("backend.url");
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger hits = new AtomicInteger();
        s.createContext("/", ex -> {
            byte[] b = "{\"errcode\":3,\"errmsg\":\"列表维护中\"}".getBytes(StandardCharsets.UTF_8);
            // the second request fails outright (HTTP 500)
            ex.sendResponseHeaders(hits.incrementAndGet() == 1 ? 200 : 500, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        try {
            System.setProperty("backend.url", "http://127.0.0.1:" + s.getAddress().getPort());
            // An errcode reply is expected to toast its errmsg and leave the four rows in place.
            loadMore(h, () -> "列表维护中".equals(toast()));
            assertEquals(4, h.listAdapter.getData().size());
            // After the HTTP 500, page is expected to stay at 1.
            loadMore(h, () -> hits.get() == 2 && h.page == 1);
        } finally {
            // Stops at once, without waiting for open exchanges.
            s.stop(0);
        }
        // neither failed load-more skips page 2
        System.setProperty("backend.url", backend);
        // With the real backend back, load-more fetches page 2, which shows no page was skipped.
        loadMore(h, () -> h.listAdapter.getData().size() == 8);
    }

    @Test
    public void entriesOpenTheirPages() {
        HomeFragment h = home("token-a");
        waitFor(() -> h.certLayout.getVisibility() == View.VISIBLE);
        tapWord(h.comingSoonImage, "即将发售");
        // Entries that open native screens pass no url or title.
        assertOpened(ComingSoonActivity.class, null, null);
        tapWord(h.announceImage, "官方公告");
        assertOpened(OfficialAnnouncementActivity.class, null, null);
        tapWord(h.marketImage, "版藏市场");
        assertOpened(WebActivity.class, ApiUrls.CRM_URL, "版藏市场");
        h.certLayout.performClick();
        assertOpened(WebActivity.class, ApiUrls.VERIFY_PAGE_URL, "实名认证");
        // Scrolling to the last item lays out the footer, so its entry can be found and tapped.
        h.recyclerView.scrollToPosition(h.listAdapter.getItemCount() - 1);
        idleFor(100);
        ImageView qy = h.listAdapter.getFooterLayout().findViewById(R.id.imgQy);
        tapWord(qy, "企业级平台");
        assertOpened(WebActivity.class, "http://portal.example", "企业级平台");
        Set<Integer> colours = new HashSet<>();
        for (ImageView v : new ImageView[] {h.comingSoonImage, h.announceImage, h.marketImage, qy}) {
            colours.add(((ColorDrawable) v.getDrawable()).getColor());
        }
        // Each of the four entries is expected to show its own distinct colour.
        assertEquals(4, colours.size());
        row(h, 1).performClick();
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), i.getComponent().getClassName());
        // A list row opens the detail screen with the item's id and title as string extras.
        assertEquals("2", i.getStringExtra("id"));
        assertEquals("青绿山水", i.getStringExtra("title"));
    }
}
