/*
 * Robolectric tests of shared plumbing: PrefsUtil's typed values and bitmap round trip,
 * BaseActivity's activity stack, progress dialog and navigation helper, and BackHandledFragment's
 * report to its host. Each test builds what it needs from the inherited context and Robolectric
 * activity controllers. Host and Frag exist only to give a fragment a host that records it.
 */
package app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.draromex.bancang.AppCase;
import com.draromex.bancang.ConfirmOrderActivity;
import com.draromex.bancang.R;
import com.draromex.bancang.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.base.BackHandledFragment;
import app.base.BaseActivity;
import app.callback.BackHandledInterface;
import app.util.PrefsUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BaseTest extends AppCase {

    @Test
    public void prefsKeepValuesByTypeAndBitmaps() {
        // One value of each supported type, each paired with a default of the same type.
        Object[] values = {"s", 7, true, 1.5f, 9L};
        Object[] defaults = {"", 0, false, 0f, 0L};
        for (int i = 0; i < values.length; i++) {
            PrefsUtil.put(context, "k" + i, values[i]);
        }
        for (int i = 0; i < values.length; i++) {
            // The test expects the default's type to choose how a value is read back, so each key
            // is read with a default of its own type.
            assertEquals(values[i], PrefsUtil.get(context, "k" + i, defaults[i]));
            // A missing key returns the default unchanged.
            assertEquals(defaults[i], PrefsUtil.get(context, "none", defaults[i]));
        }
        // With a null default, even an existing key is expected to read as null.
        assertNull(PrefsUtil.get(context, "k0", null));
        // A double is expected to come back as its text, "2.5", when read with a String default.
        PrefsUtil.put(context, "d", 2.5d);
        assertEquals("2.5", PrefsUtil.get(context, "d", ""));
        PrefsUtil.remove(context, "k0");
        assertFalse(PrefsUtil.contains(context, "k0"));
        assertTrue(PrefsUtil.contains(context, "k1"));
        // The keys k0 to k4 plus d make six, and removing k0 leaves five.
        assertEquals(5, PrefsUtil.getAll(context).size());

        ImageView view = new ImageView(context);
        // Before any putBitmap, getBitmap is expected to return null.
        assertNull(PrefsUtil.getBitmap(context, "img", view));
        // A 3x2 bitmap with one red pixel at (1, 1) lets the round trip check both size and
        // content.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, Color.RED);
        view.setImageBitmap(bitmap);
        PrefsUtil.putBitmap(context, "img", view);
        Bitmap back = PrefsUtil.getBitmap(context, "img", view);
        assertEquals(3, back.getWidth());
        assertEquals(2, back.getHeight());
        assertEquals(Color.RED, back.getPixel(1, 1));
        PrefsUtil.clearAll(context);
        // clearAll is expected to remove every entry, the stored bitmap included.
        assertTrue(PrefsUtil.getAll(context).isEmpty());
    }

    @Test
    public void baseActivityStackDialogAndNavigation() {
        ActivityController<ConfirmOrderActivity> controller = Robolectric.buildActivity(ConfirmOrderActivity.class).setup();
        ConfirmOrderActivity a = controller.get();
        ConfirmOrderActivity b = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        // Each ConfirmOrderActivity set up is expected to have added itself to the shared
        // activityStack.
        assertTrue(BaseActivity.activityStack.containsAll(Arrays.asList(a, b)));

        a.showDialog();
        assertTrue(a.progressDialog.isShowing());
        // The dialog's content is expected to be a bare ProgressBar, with no wrapping layout.
        View content = ((ViewGroup) a.progressDialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof ProgressBar);
        a.dismissDialog();
        assertFalse(a.progressDialog.isShowing());
        // Showing the dialog again before pausing checks that pausing the activity dismisses it.
        a.showDialog();
        controller.pause();
        assertFalse(a.progressDialog.isShowing());

        a.navigateWithData(WebActivity.class, "data");
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // navigateWithData is expected to pass its payload as a Serializable extra under
        // EXTRA_INTENT_TAG.
        assertEquals("data", intent.getSerializableExtra(BaseActivity.EXTRA_INTENT_TAG));

        BaseActivity.finishAll();
        // finishAll only marks the activities as finishing; a leaves the stack only after the
        // controller destroys it.
        assertTrue(a.isFinishing() && b.isFinishing());
        controller.stop().destroy();
        assertFalse(BaseActivity.activityStack.contains(a));
    }

    /**
     * Activity that records whichever fragment reports itself through setSelectedFragment.
     */
    public static class Host extends FragmentActivity implements BackHandledInterface {
        BackHandledFragment handler;

        @Override
        public void setSelectedFragment(BackHandledFragment fragment) {
            handler = fragment;
        }
    }

    /**
     * Smallest concrete BackHandledFragment: it borrows an existing layout, does no setup and
     * never consumes a back press.
     */
    public static class Frag extends BackHandledFragment {
        public int getLayoutId() { return R.layout.dialog_progress; }
        public void initView(View view) {}
        public void initData() {}
        public boolean onBackPressed() { return false; }
    }

    @Test
    public void backHandledFragmentReportsToItsHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Frag fragment = new Frag();
        // commitNow runs the transaction at once, so the fragment has already reported to host
        // when the assertion runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertSame(fragment, host.handler);
        FragmentActivity other = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        // Even a fragment added without a container attaches to the activity. The test expects
        // this to fail with ClassCastException, because the activity is not a
        // BackHandledInterface.
        assertThrows(ClassCastException.class,
                () -> other.getSupportFragmentManager().beginTransaction().add(new Frag(), "f").commitNow());
    }
}
