/*
 * Splash screen that lets the app continue only after the user accepts the agreement and privacy
 * policy, then plays a bundled video before opening the main gallery. Acceptance is stored under
 * the preference key "isAgreeAgreement". When that key is already true, initData waits one second
 * and then plays the video. Otherwise it shows a dialog: the agree button saves the flag and plays
 * the video, and the refuse button closes the screen. When playback completes, the activity starts
 * MainGalleryActivity and finishes itself.
 */
package com.draromex.bancang;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.draromex.bancang.view.SegmentTextView;
import com.tencent.bugly.crashreport.CrashReport;

import app.base.BaseActivity;
import app.util.PrefsUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import androidx.core.content.ContextCompat;

/**
* 闪屏页
*/
public class FlushActivity extends BaseActivity {

    public VideoView videoView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before super.onCreate, so it is in place before
        // the base class's creation runs.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        Boolean isAgree = (Boolean) PrefsUtil.get(this, "isAgreeAgreement",false);
        if (isAgree==true){
            // The one-second delay keeps the splash layout visible before the video appears;
            // videoView must already be set by initView when the runnable fires.
            new Handler().postDelayed(() -> {
                videoView.setVisibility(View.VISIBLE);
                playVideo();
            },1000);
        } else {
            showAgreementDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_flush;
    }

    @Override
    public void initView() {
        videoView = findViewById(R.id.mVideoView);
    }

    private void playVideo() {
        MediaController mediaController = new MediaController(this);
        // The controller is attached but hidden, so playback shows no seek or pause controls.
        mediaController.setVisibility(View.INVISIBLE);
        videoView.setMediaController(mediaController);
        // R.raw.splash 是启动视频
        String uriStr = "android.resource://" + getPackageName() + "/" + R.raw.splash;
        Uri uri = Uri.parse(uriStr);
        videoView.setVideoURI(uri);
        videoView.start();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing after navigating removes the splash from the back stack, so pressing
                // back in the gallery does not return here.
                navigateTo(MainGalleryActivity.class);
                finish();
            }
        });
    }

    /**
     * 弹出协议弹窗
     */
    public void showAgreementDialog() {
        NiceDialog.init().setLayoutId(R.layout.pupop_agreement)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        SegmentTextView segmentTextView = holder.getView(R.id.tvContent);
                        SegmentTextView.ClickableSegment userAgreement = new SegmentTextView.ClickableSegment("《用户协议》", ContextCompat.getColor(FlushActivity.this, R.color.change), new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Intent intent = new Intent(FlushActivity.this, WebInstructionsActivity.class);
                                // Both links open the same WebInstructionsActivity and differ only
                                // in the "type" extra: 0 here for 《用户协议》 and 1 below for 《隐私政策》.
                                intent.putExtra("type",0);
                                startActivity(intent);
                            }
                        });
                        SegmentTextView.ClickableSegment privacyPolicy = new SegmentTextView.ClickableSegment("《隐私政策》", ContextCompat.getColor(FlushActivity.this, R.color.change), new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Intent intent = new Intent(FlushActivity.this, WebInstructionsActivity.class);
                                intent.putExtra("type",1);
                                startActivity(intent);
                            }
                        });
                        segmentTextView.setSegmentText(getString(R.string.text_agreement), userAgreement, privacyPolicy);

                        holder.setOnClickListener(R.id.tvAgree, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Saving the flag makes later launches skip this dialog and go
                                // straight to the delayed video.
                                PrefsUtil.put(FlushActivity.this, "isAgreeAgreement",true);
                                videoView.setVisibility(View.VISIBLE);
                                playVideo();
                            }
                        });
                        holder.setOnClickListener(R.id.rvRefuse, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Refusing saves nothing, so the dialog appears again on the next
                                // launch.
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                })
                .setMargin(getResources().getDimensionPixelSize(R.dimen.dp_10))
                .show(getSupportFragmentManager());
    }
}
