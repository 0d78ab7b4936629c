/*
 * Holds the share data for one chat share and, on each click, hands itself to a new ShareTask on a
 * fresh thread so the WeChat request is built away from the UI thread.
 */
package com.draromex.bancang;

import android.graphics.Bitmap;
import android.view.View;

public class ShareClickListener implements View.OnClickListener {
    public final WebActivity activity;
    public final String title;
    public final String description;
    public final Bitmap thumbnail;
    public final String url;
    public  final String path;
    public final String ghid;
    public ShareClickListener(
            WebActivity activity, String ghid,String url, String title, String description, Bitmap thumbnail,String path
    ) {
        this.activity = activity;
        this.title = title;
        this.ghid = ghid;
        this.path = path;
        this.description = description;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // Each click starts its own thread; the fields are final, so repeated clicks send
        // identical requests.
        Thread thread = new Thread(new ShareTask(this));
        thread.start();
    }
}
