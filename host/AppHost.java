/*
 * Runs one launch under Robolectric. launch starts the backend and puts its URL in the backend.url
 * system property before the activity is built, then pumps the main looper and gathers every
 * window root from WindowManagerGlobal. Roots are sorted by area, so the largest sets the picture
 * size and is drawn first. print walks each root's view tree depth first.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.draromex.bancang.FlushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a device would: the backend stand-in, the setting that
 * points the app at it, then the manifest's LAUNCHER activity. Prints the texts the screen shows and
 * writes a picture of it to target/screen.png. The host's part only: it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void launch() throws Exception {
        System.setProperty("backend.url", BackendServer.start(0));
        Robolectric.buildActivity(FlushActivity.class).setup();
        // Each round moves the looper clock 100 ms and runs whatever fell due, so 30 rounds cover
        // 3 s. The real 20 ms sleep gives other threads, such as network callbacks, time to post
        // work that the next round then runs.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // WindowManagerGlobal lists the root of every attached window, so dialogs and popups are
        // found along with the activity's window.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : windows.getViewRootNames()) {
            roots.add(windows.getRootView(name));
        }
        // the activity's window (the largest) first, dialogs drawn over it
        roots.sort((a, b) -> b.getWidth() * b.getHeight() - a.getWidth() * a.getHeight());
        // Zero width means nothing was laid out. Bitmap.createBitmap rejects a zero size, so the
        // run ends here without a picture.
        if (roots.isEmpty() || roots.get(0).getWidth() == 0) {
            return;
        }
        View screen = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Areas that no window covers come out white instead of transparent.
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            System.out.println("== window " + root.getWidth() + "x" + root.getHeight());
            print(root);
            canvas.save();
            // Centres each window on the screen: an 800x400 dialog over a 1080x1920 window is
            // shifted by (140, 760).
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            if (root != screen) {
                // drawColor fills the whole clip regardless of the translation, so everything
                // drawn so far is dimmed by half before the dialog goes on top.
                canvas.drawColor(0x80000000);
            }
            root.draw(canvas);
            // Undoing the translation keeps each window's offset relative to the bitmap origin
            // rather than to the previous window.
            canvas.restore();
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
        BackendServer.stop();
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so a hidden subtree is
     * skipped whole. Buttons and EditTexts print too, since they are TextViews.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
