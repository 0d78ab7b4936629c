// Stand-in for versionchecklib (not served by any registry): fetches the version URL and shows the custom update dialog; commit opens the download URL in a viewer.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {
    private final RequestVersionBuilder req;
    private final RequestVersionListener listener;
    private CustomVersionDialogListener dialogListener;
    private ForceUpdateListener forceUpdateListener;
    private boolean forceRedownload;

    DownloadBuilder(RequestVersionBuilder req, RequestVersionListener listener) {
        this.req = req;
        this.listener = listener;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener l) {
        dialogListener = l;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean b) {
        forceRedownload = b;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener l) {
        forceUpdateListener = l;
        return this;
    }

    public void executeMission(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request.Builder rb = new Request.Builder().url(req.url);
        if (req.method == HttpRequestMethod.POST) rb.post(new FormBody.Builder().build());
        OkHttpUtils.getInstance().getOkHttpClient().newCall(rb.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onRequestVersionFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response r) {
                try {
                    if (!r.isSuccessful()) throw new IOException("version request failed, response code: " + r.code());
                    final String body = r.body().string();
                    main.post(() -> done(context, listener.onRequestVersionSuccess(DownloadBuilder.this, body)));
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    r.close();
                }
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
