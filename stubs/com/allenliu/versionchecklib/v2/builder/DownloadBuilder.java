// Stand-in for the version checker (not served by any registry): asks for the version through the app's
// OkHttpUtils client, and on a UIData shows the app's dialog; its versionchecklib_version_dialog_commit
// button opens the download URL (ACTION_VIEW), versionchecklib_version_dialog_cancel closes it.
package com.allenliu.versionchecklib.v2.builder;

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
    private final RequestVersionBuilder requestVersionBuilder;
    private CustomVersionDialogListener customVersionDialogListener;
    private ForceUpdateListener forceUpdateListener;
    private boolean forceRedownload;
    private UIData versionBundle;

    DownloadBuilder(RequestVersionBuilder requestVersionBuilder) {
        this.requestVersionBuilder = requestVersionBuilder;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        customVersionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        forceUpdateListener = listener;
        return this;
    }

    // 下载交给系统，这里只记下这个值
    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public void executeMission(final Context context) {
        final RequestVersionListener listener = requestVersionBuilder.requestVersionListener;
        final Handler handler = new Handler(Looper.getMainLooper());
        Request.Builder request = new Request.Builder().url(requestVersionBuilder.requestUrl);
        if (requestVersionBuilder.requestMethod == HttpRequestMethod.POST) {
            request.post(new FormBody.Builder().build());
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.onRequestVersionFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String message = response.message();
                final String result = response.body() != null ? response.body().string() : null;
                response.close();
                handler.post(() -> {
                    if (!ok) {
                        listener.onRequestVersionFailure(message);
                        return;
                    }
                    UIData data = listener.onRequestVersionSuccess(DownloadBuilder.this, result);
                    if (data != null) {
                        versionBundle = data;
                        showVersionDialog(context);
                    }
                });
            }
        });
    }

    private void showVersionDialog(final Context context) {
        if (customVersionDialogListener == null) {
            return;
        }
        final Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, versionBundle);
        View commit = dialog.findViewById(idOf(context, "versionchecklib_version_dialog_commit"));
        if (commit != null) commit.setOnClickListener(v -> {
            download(context);
            dialog.dismiss();
        });
        View cancel = dialog.findViewById(idOf(context, "versionchecklib_version_dialog_cancel"));
        if (cancel != null) cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> onCancel());
        dialog.show();
    }

    private void onCancel() {
        if (forceUpdateListener != null) forceUpdateListener.onShouldForceUpdate();
    }

    // APK 的下载和安装交给系统：打开下载地址
    private void download(Context context) {
        String url = versionBundle.getDownloadUrl();
        if (url == null) return;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static int idOf(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
