/*
 * Carries the share data for a Moments post and, on each click, starts a new thread running a
 * TimelineShareTask with itself; it has no ghid or path, so it only ever shares a web page.
 */
package com.draromex.bancang;

import android.graphics.Bitmap;
import android.view.View;

public class TimelineClickListener implements View.OnClickListener {
    public final WebActivity activity;
    public final String title;
    public final String description;
    public final Bitmap thumbnail;
    public final String url;

    public TimelineClickListener(
            WebActivity activity, String url, String title, String description, Bitmap thumbnail
    ) {
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Thread thread = new Thread(new TimelineShareTask(this));
        thread.start();
    }
}
