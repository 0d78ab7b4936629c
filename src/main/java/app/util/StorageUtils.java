/*
 * Downloads an image into a Bitmap, and saves a Bitmap as a JPEG into the shared image collection
 * through MediaStore. The two methods are independent. saveImageToGallery treats a null bitmap,
 * which is what loadBitmap returns on failure, as a failed save, and it shows the outcome in a
 * toast either way.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载与保存到相册
 */
public class StorageUtils {

    /** 下载图片，失败返回 null（需在子线程调用） */
    public static Bitmap loadBitmap(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 10 s, so a stalled server ends in null
            // instead of blocking the thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                // decodeStream also returns null for bytes it cannot decode, so null covers bad
                // data as well as network errors.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the bitmap is decoded or the exception is handled, on both paths.
            if (conn != null) conn.disconnect();
        }
    }

    /** 保存图片到相册 */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        boolean ok = false;
        if (bitmap != null) {
            ContentValues values = new ContentValues();
            // The current time in milliseconds makes each name differ from those of earlier saves.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            try {
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    OutputStream out = context.getContentResolver().openOutputStream(uri);
                    if (out != null) {
                        try {
                            // Quality 100 is JPEG's highest; ok becomes true only if compress
                            // reports success.
                            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } finally {
                            out.close();
                        }
                    }
                    // Removes the inserted row when no image data was written, whether the stream
                    // was null or compress failed, so no empty entry stays in the gallery.
                    if (!ok) context.getContentResolver().delete(uri, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
        }
        // Toast.makeText needs a thread with a Looper, so this method belongs on the main thread,
        // unlike loadBitmap.
        Toast.makeText(context, ok ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
    }
}
