// Stand-in for versionchecklib (not served by any registry): fetches the version URL through OkHttpUtils and shows the custom update dialog; commit opens the download URL in a viewer.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import okhttp3.Call;

public class DownloadBuilder {
    private final RequestVersionBuilder req;
    private final RequestVersionListener listener;
    private CustomVersionDialogListener dialogListener;
    private ForceUpdateListener forceUpdateListener;

    DownloadBuilder(RequestVersionBuilder req, RequestVersionListener listener) {
        this.req = req;
        this.listener = listener;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener l) {
        dialogListener = l;
        return this;
    }

    // Downloading is left to the system here, so there is nothing to download again.
    public DownloadBuilder setForceRedownload(boolean b) {
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener l) {
        forceUpdateListener = l;
        return this;
    }

    // The request goes through OkHttpUtils, which answers on the main thread.
    public void executeMission(final Context context) {
        (req.method == HttpRequestMethod.POST ? OkHttpUtils.post().url(req.url).build() : OkHttpUtils.get().url(req.url).build())
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.onRequestVersionFailure(e.getMessage());
                    }

                    @Override
                    public void onResponse(String body, int id) {
                        done(context, listener.onRequestVersionSuccess(DownloadBuilder.this, body));
                    }
                });
    }

    private void done(final Context context, final UIData ui) {
        if (ui == null || dialogListener == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        final Dialog d = dialogListener.getCustomVersionDialog(context, ui);
        if (d == null) return;
        View ok = d.findViewById(context.getResources().getIdentifier("versionchecklib_version_dialog_commit", "id", context.getPackageName()));
        View no = d.findViewById(context.getResources().getIdentifier("versionchecklib_version_dialog_cancel", "id", context.getPackageName()));
        if (ok != null) ok.setOnClickListener(v -> {
            d.dismiss();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ui.getDownloadUrl())));
            } catch (Exception ignored) {
                // no viewer for the URL, or no URL
            }
        });
        // Declining the update tells the force-update listener, if one is set.
        if (no != null) no.setOnClickListener(v -> {
            d.dismiss();
            if (forceUpdateListener != null) forceUpdateListener.onShouldForceUpdate();
        });
        d.show();
    }
}
