package com.draromex.bancang;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.draromex.bancang.bean.VersionCheckResult;

import app.adapter.FragmentPagesAdapter;
import app.base.BaseActivity;
import app.core.common.dialog.UpdateDialog;
import app.ui.home.HomeFragment;
import app.ui.home.WebFragment;
import app.util.PrefsUtil;
import app.core.common.util.VersionUtil;

import d.b.k0;

import g.b.a.e.b.e_2;
import g.b.a.e.c.f_2;
import g.b.a.e.c.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：包含：首页、市场、我的三个界面
 */
public class MainGalleryActivity extends BaseActivity {

    public static final String TAG = "MainGalleryActivity";

    public ViewPager2 viewPager;
    public FragmentPagesAdapter pagerAdapter;
    public LinearLayout bottomMenu;
    public RelativeLayout homeTab,marketTab,mineTab;
    public ImageView homeIcon,marketIcon,mineIcon;
    public TextView homeText,marketText,mineText;
    public Boolean isLogin;
    public long lastBackPressTime;   // 记录上一次按下返回键的时间戳
    public String marketUrl = "http://app.example/#/pages/market/market";
    public String userUrl = "http://app.example/#/pages/user/user";
    public String appUrl = "http://app.example/api/app?ver=0803";


    public boolean smoothScroll = false;
    public int currentPage = 0;

    public List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_gallery;
    }

    @Override
    public void initView() {
        g.c.a.c.f_2.S(this);
        isLogin = (Boolean) PrefsUtil.get(this, "isLogin",false);

        viewPager = (ViewPager2) findViewById(R.id.viewPager2);
        bottomMenu = (LinearLayout) findViewById(R.id.llBottomMenu);
        homeTab = (RelativeLayout)  findViewById(R.id.rlHome);
        homeIcon = (ImageView) findViewById(R.id.imgHome);
        homeText = (TextView) findViewById(R.id.tvHome);
        marketTab = (RelativeLayout) findViewById(R.id.rlMarket);
        marketIcon = (ImageView) findViewById(R.id.imgMarket);
        marketText = (TextView) findViewById(R.id.tvMarket);
        mineTab = (RelativeLayout) findViewById(R.id.rlMine);
        mineIcon = (ImageView) findViewById(R.id.imgMine);
        mineText = (TextView) findViewById(R.id.tvMine);

        choosePhoto();
        setupViewPager();
        setupListeners();

        g.m.a.a.b.d("YOUR_WECHAT_APP_ID" );

        checkVersion();
    }

    private void setupViewPager() {
        pagerAdapter = new FragmentPagesAdapter(G(), a(),createFragments());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setUserInputEnabled(false);
    }

    private void setupListeners() {
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeClick();
            }
        });
        marketTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarketClick();
            }
        });
        mineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMineClick();
            }
        });

        viewPager.n(new ViewPager2.j_2() {
            @Override
            public void a(int state) {
                super.a(state);
            }

            @Override
            public void b(int position, float positionOffset, int positionOffsetPixels) {
                super.b(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void c(int position) {
                super.c(position);
                selectTab(position);
            }
        });
    }

    private void openWebPage(String urlId,String title) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", urlId);
        intent.putExtra("title", title);
        String originalId = "YOUR_MINI_PROGRAM_ID";
        intent.putExtra("ghid", originalId);
        intent.putExtra("path", "/pages/index/index" );
        startActivity(intent);
    }

    private void checkVersion(){
        g.b.a.e.a.d().e()
                . j("http://app.example/api/checkver")
                .h(g.b.a.c.e.e_2.GET)
                //添加返回字符串时的监听
                .f(new h_2() {
                    @Override
                    @k0
                    public e_2 a(g.b.a.e.b.b requestInfo, String result) {
                        try {
                            System.out.println("MainGalleryActivity.onRequestVersionSuccess result="+result );
                            int currentVersion = VersionUtil.getVersionCode(MainGalleryActivity.this);
                            VersionCheckResult data = JSON.parseObject(result, VersionCheckResult.class);
                            boolean isNeedUpdate = data != null && data.getVer() > currentVersion;
                            //开启更新
                            if (isNeedUpdate) {
                                String info = TextUtils.isEmpty(data.getMessage())?"1:有新版本了，现在去更新！\n2:修改了部分bug":data.getMessage();
                                return e_2.a().g(data.getUrl()).h("发现新版本").f(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                    //添加 文本更新检链接查失败时的回调
                    @Override
                    public void b(String errorMessage) {
                        Log.i(TAG, "onRequestVersionFailure: message=" + errorMessage);
                    }
                })
                //添加自定义对话框
                .J(new g.b.a.e.c.d_2() {
                    @Override
                    public Dialog a(Context context, e_2 newUpdate) {
                        Dialog dialog = new UpdateDialog(context, R.style.BaseDialog, R.layout.custom_dialog_one_layout);
                        TextView content = (TextView) dialog.findViewById(R.id.tv_msg);
                        content.setText(newUpdate.b());
                        return dialog;
                    }
                })
                .Q(true)
                .R(new f_2() { // 是否强制更新
                    @Override
                    public void a() {
                        System.out.println("MainActivity.onShouldForceUpdate");
                    }
                })

                .c(MainGalleryActivity.this);
    }

    private List<Fragment> createFragments() {
        fragments.clear();
        fragments.add(new HomeFragment());
        fragments.add(WebFragment.newInstance(marketUrl,0));
        if (!isLogin) {
            fragments.add(WebFragment.newInstance(appUrl,1));
        }
        else{
            fragments.add(WebFragment.newInstance(userUrl,1));
        }
        return fragments;
    }

    public void onHomeClick() {
        if (!isLogin){
            viewPager.s(2,smoothScroll);
            bottomMenu.setVisibility(View.GONE);
        }
        else {
            selectTab(0);
            viewPager.s(0,smoothScroll);
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }

    public void onMarketClick() {
        bottomMenu.setVisibility(View.GONE);
        if (!isLogin) {
            viewPager.s(2,smoothScroll);
        }
        else {
            selectTab(1);
            viewPager.s(1,smoothScroll);
        }
    }

    public void onMineClick(){
        bottomMenu.setVisibility(View.GONE);
        if (!isLogin){
            viewPager.s(2,smoothScroll);
        }
        else {
            selectTab(2);
            viewPager.s(2,smoothScroll);
        }
    }
    public static final int PERMISSION_REQUEST_CODE = 1;


    @o.a.a.a(value = PERMISSION_REQUEST_CODE)
    public void choosePhoto() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA};
        if (o.a.a.d_2.a(this, perms)) {
            Log.i(TAG, "choosePhoto　已经授权通过需要执行");
        } else {
            Log.i(TAG, "choosePhoto　请求权限");
            o.a.a.d_2.i(this, "请开起存储空间权限，以正常使用上传图片功能！", PERMISSION_REQUEST_CODE, perms);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentPage == 1 || currentPage == 2) {
            // 如果当前页是marketFragment或者userFragment
            // 先尝试将WebView中的网页返回上一页
            if (((WebFragment) fragments.get(currentPage)).goBackInWebView()) {
                return; // WebView返回上一页成功，不退出应用
            } else {
                // WebView无法返回上一页，判断两秒是否已经过去
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    // 如果两秒已经过去，记录当前时间戳并提示再点击一次退出
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(getApplicationContext(), "再点击一次退出程序", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            // 如果当前页是其他页面，直接判断两秒是否已经过去
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                // 如果两秒已经过去，记录当前时间戳并提示再点击一次退出
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(getApplicationContext(), "再点击一次退出程序", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void initData() {
        if (!isLogin) {
            viewPager.s(2,smoothScroll);
            bottomMenu.setVisibility(View.GONE);
        }else {
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }

    public void selectTab(int position) {
        currentPage = position;
        switch (position) {
            case 0:
                homeIcon.setImageResource(R.mipmap.shouyelan);
                homeText.setTextColor(d.i.d.d_2.e(this, R.color.change));

                marketIcon.setImageResource(R.mipmap.zixunhui);
                marketText.setTextColor(d.i.d.d_2.e(this, R.color.unchange));

                mineIcon.setImageResource(R.mipmap.wodehui);
                mineText.setTextColor(d.i.d.d_2.e(this, R.color.unchange));
                break;
            case 1:
                homeIcon.setImageResource(R.mipmap.shouyehui);
                homeText.setTextColor(d.i.d.d_2.e(this, R.color.unchange));

                marketIcon.setImageResource(R.mipmap.zixunlan);
                marketText.setTextColor(d.i.d.d_2.e(this, R.color.change));

                mineIcon.setImageResource(R.mipmap.wodehui);
                mineText.setTextColor(d.i.d.d_2.e(this, R.color.unchange));
                break;
            case 2:
                homeIcon.setImageResource(R.mipmap.shouyehui);
                homeText.setTextColor(d.i.d.d_2.e(this, R.color.unchange));

                marketIcon.setImageResource(R.mipmap.zixunhui);
                marketText.setTextColor(d.i.d.d_2.e(this, R.color.unchange));

                mineIcon.setImageResource(R.mipmap.wodelan);
                mineText.setTextColor(d.i.d.d_2.e(this, R.color.change));
                break;
        }
    }
}
