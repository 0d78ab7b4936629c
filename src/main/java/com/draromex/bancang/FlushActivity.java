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

import d.b.j0;
import d.b.k0;

import g.h.a.e_2;
import g.h.a.f_2;

/**
* 闪屏页
*/
public class FlushActivity extends BaseActivity {

    public VideoView videoView;

    @Override
    public void onCreate(@k0 Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        Boolean isAgree = (Boolean) PrefsUtil.get(this, "isAgreeAgreement",false);
        if (isAgree==true){
            new Handler().postDelayed(() -> {
                videoView.setVisibility(View.VISIBLE);
                startVideo(this);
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
        videoView = (VideoView)findViewById(R.id.mVideoView);
    }

    private void playVideo() {
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.INVISIBLE);
        videoView.setMediaController(mediaController);
        // 2131689472 是启动视频的 raw 资源 id
        String uriStr = "android.resource://" + getPackageName() + "/2131689472";
        Uri uri = Uri.parse(uriStr);
        videoView.setVideoURI(uri);
        videoView.start();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                navigateTo(MainGalleryActivity.class);
                finish();
            }
        });
    }

    public static void startVideo(FlushActivity context){
        context.playVideo();
    }

    public static VideoView getVideoView(FlushActivity context){
        return context.videoView;
    }

    /**
     * 弹出协议弹窗
     */
    public void showAgreementDialog() {
        g.h.a.c_2.h3().j3(R.layout.pupop_agreement)
                .i3(new e_2() {
                    @Override
                    public void a(f_2 holder, g.h.a.a dialog) {
                        SegmentTextView segmentTextView = (SegmentTextView) holder.c(R.id.tvContent);
                        SegmentTextView.ClickableSegment userAgreement = new SegmentTextView.ClickableSegment("《用户协议》", d.i.d.d_2.e(FlushActivity.this, R.color.change), new ClickableSpan() {
                            @Override
                            public void onClick(@j0 View widget) {
                                Intent intent = new Intent(FlushActivity.this, WebInstructionsActivity.class);
                                intent.putExtra("type",0);
                                startActivity(intent);
                            }
                        });
                        SegmentTextView.ClickableSegment privacyPolicy = new SegmentTextView.ClickableSegment("《隐私政策》", d.i.d.d_2.e(FlushActivity.this, R.color.change), new ClickableSpan() {
                            @Override
                            public void onClick(@j0 View widget) {
                                Intent intent = new Intent(FlushActivity.this, WebInstructionsActivity.class);
                                intent.putExtra("type",1);
                                startActivity(intent);
                            }
                        });
                        segmentTextView.setSegmentText(getString(R.string.text_agreement), userAgreement, privacyPolicy);

                        holder.f(R.id.tvAgree, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.D2();
                                PrefsUtil.put(FlushActivity.this, "isAgreeAgreement",true);
                                videoView.setVisibility(View.VISIBLE);
                                startVideo(FlushActivity.this);
                            }
                        });
                        holder.f(R.id.rvRefuse, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.D2();
                                finish();
                            }
                        });
                    }
                })
                .c3(getResources().getDimensionPixelSize(R.dimen.dp_10))
                .g3(G());
    }
}
