/*
 * Hosts three pages in a ViewPager2 with swiping disabled, so pages change only through the bottom
 * tab handlers and initData. The handlers call setCurrentItem and, through the page-change
 * callback, selectTab, which recolours the tabs and records currentPage. The page list depends on
 * the "isLogin" preference read in initView. Page 0 is HomeFragment and page 1 is a WebFragment on
 * the market URL. Page 2 is a WebFragment on the user URL, or on the app URL when not logged in,
 * and while logged out every tab jumps to page 2 and hides the bottom menu. Startup also requests
 * storage and camera permissions and checks the server for a newer app version. A back press first
 * tries to go back inside the current web page, then needs a second press within two seconds to
 * exit.
 */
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.blankj.utilcode.util.BarUtils;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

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
    /**
     * Starts at 0, so the first back press always finds more than 2000 ms elapsed and shows the
     * exit hint.
     */
    public long lastBackPressTime;   // 记录上一次按下返回键的时间戳
    public String marketUrl = "http://app.example/#/pages/market/market";
    public String userUrl = "http://app.example/#/pages/user/user";
    public String appUrl = "http://app.example/api/app?ver=0803";


    /**
     * Passed to every setCurrentItem call; false makes tab switches jump without animation.
     */
    public boolean smoothScroll = false;
    /**
     * Index of the page last selected, updated only by selectTab; onBackPressed uses it to decide
     * whether the current page is a WebFragment.
     */
    public int currentPage = 0;

    /**
     * Holds the same fragment instances given to the pager, so onBackPressed can reach the
     * WebFragment at currentPage.
     */
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_gallery;
    }

    @Override
    public void initView() {
        BarUtils.transparentStatusBar(this);
        // Read once here; the fragment list and every tab handler follow this single reading.
        isLogin = (Boolean) PrefsUtil.get(this, "isLogin",false);

        viewPager = findViewById(R.id.viewPager2);
        bottomMenu = findViewById(R.id.llBottomMenu);
        homeTab = findViewById(R.id.rlHome);
        homeIcon = findViewById(R.id.imgHome);
        homeText = findViewById(R.id.tvHome);
        marketTab = findViewById(R.id.rlMarket);
        marketIcon = findViewById(R.id.imgMarket);
        marketText = findViewById(R.id.tvMarket);
        mineTab = findViewById(R.id.rlMine);
        mineIcon = findViewById(R.id.imgMine);
        mineText = findViewById(R.id.tvMine);

        choosePhoto();
        // setupViewPager must run before setupListeners, which registers the page callback on the
        // pager created here.
        setupViewPager();
        setupListeners();

        g.m.a.a.b.d("YOUR_WECHAT_APP_ID" );

        checkVersion();
    }

    private void setupViewPager() {
        pagerAdapter = new FragmentPagesAdapter(getSupportFragmentManager(), getLifecycle(),createFragments());
        viewPager.setAdapter(pagerAdapter);
        // With swiping disabled, only the tab handlers and initData change the page.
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

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // onPageSelected runs for each setCurrentItem that changes the page, including the
                // logged-out jumps to page 2, so currentPage stays in step even when a handler
                // does not call selectTab itself.
                selectTab(position);
            }
        });
    }

    private void openWebPage(String url,String title) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        String originalId = "YOUR_MINI_PROGRAM_ID";
        intent.putExtra("ghid", originalId);
        intent.putExtra("path", "/pages/index/index" );
        startActivity(intent);
    }

    private void checkVersion(){
        AllenVersionChecker.getInstance().requestVersion()
                . setRequestUrl("https://app.example/api/checkver")
                .setRequestMethod(HttpRequestMethod.GET)
                //添加返回字符串时的监听
                .request(new RequestVersionListener() {
                    @Override
                    @Nullable
                    public UIData onRequestVersionSuccess(DownloadBuilder requestInfo, String result) {
                        try {
                            System.out.println("MainGalleryActivity.onRequestVersionSuccess result="+result );
                            int currentVersion = VersionUtil.getVersionCode(MainGalleryActivity.this);
                            VersionCheckResult data = JSON.parseObject(result, VersionCheckResult.class);
                            // A newer build exists only when the server's ver exceeds the
                            // installed version code: a server value of 12 against an installed 11
                            // offers an update, while 11 or lower returns null.
                            boolean isNeedUpdate = data != null && data.getVer() > currentVersion;
                            //开启更新
                            if (isNeedUpdate) {
                                // An empty server message falls back to a built-in two-line text.
                                String info = TextUtils.isEmpty(data.getMessage())?"1:有新版本了，现在去更新！\n2:修改了部分bug":data.getMessage();
                                return UIData.create().setDownloadUrl(data.getUrl()).setTitle("发现新版本").setContent(info);
                            }
                        } catch (Exception e) {
                            // Parse errors are printed and end in the same null return as the
                            // no-update case.
                            e.printStackTrace();
                        }
                        return null;
                    }
                    //添加 文本更新检链接查失败时的回调
                    @Override
                    public void onRequestVersionFailure(String errorMessage) {
                        Log.i(TAG, "onRequestVersionFailure: message=" + errorMessage);
                    }
                })
                //添加自定义对话框
                .setCustomVersionDialogListener(new CustomVersionDialogListener() {
                    @Override
                    public Dialog getCustomVersionDialog(Context context, UIData newUpdate) {
                        // The update dialog uses its own layout and fills only tv_msg, with the
                        // content text built in onRequestVersionSuccess.
                        Dialog dialog = new UpdateDialog(context, R.style.BaseDialog, R.layout.custom_dialog_one_layout);
                        TextView content = dialog.findViewById(R.id.tv_msg);
                        content.setText(newUpdate.getContent());
                        return dialog;
                    }
                })
                .setForceRedownload(true)
                .setForceUpdateListener(new ForceUpdateListener() { // 是否强制更新
                    @Override
                    public void onShouldForceUpdate() {
                        System.out.println("MainActivity.onShouldForceUpdate");
                    }
                })

                .executeMission(MainGalleryActivity.this);
    }

    private List<Fragment> createFragments() {
        // The list is cleared first, so a repeated call does not append a second set; the shared
        // fragments field itself is returned.
        fragments.clear();
        fragments.add(new HomeFragment());
        fragments.add(WebFragment.newInstance(marketUrl,0));
        // Page 2 always exists; logged-out users get the app URL there instead of the user URL,
        // and every tab handler sends them to it.
        if (!isLogin) {
            fragments.add(WebFragment.newInstance(appUrl,1));
        }
        else{
            fragments.add(WebFragment.newInstance(userUrl,1));
        }
        return fragments;
    }

    public void onHomeClick() {
        // Logged out, the home tab leads to page 2 with the menu hidden; logged in, it selects
        // page 0 and is the only tab handler that shows the menu again.
        if (!isLogin){
            viewPager.setCurrentItem(2,smoothScroll);
            bottomMenu.setVisibility(View.GONE);
        }
        else {
            selectTab(0);
            viewPager.setCurrentItem(0,smoothScroll);
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }

    public void onMarketClick() {
        // The menu is hidden before the branch, so market and mine both run without it in either
        // login state.
        bottomMenu.setVisibility(View.GONE);
        if (!isLogin) {
            viewPager.setCurrentItem(2,smoothScroll);
        }
        else {
            selectTab(1);
            viewPager.setCurrentItem(1,smoothScroll);
        }
    }

    public void onMineClick(){
        bottomMenu.setVisibility(View.GONE);
        if (!isLogin){
            viewPager.setCurrentItem(2,smoothScroll);
        }
        else {
            selectTab(2);
            viewPager.setCurrentItem(2,smoothScroll);
        }
    }
    /**
     * Public aliases for the tab handlers: showHome opens home, showFirstTab opens market and
     * showSecondTab opens mine.
     */
    public void showHome() { onHomeClick(); }
    public void showFirstTab() { onMarketClick(); }
    public void showSecondTab() { onMineClick(); }
    public static final int PERMISSION_REQUEST_CODE = 1;


    /**
     * EasyPermissions calls this method again once all listed permissions are granted under
     * request code 1; when they are already granted, it only logs.
     */
    @AfterPermissionGranted(value = PERMISSION_REQUEST_CODE)
    public void choosePhoto() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Log.i(TAG, "choosePhoto　已经授权通过需要执行");
        } else {
            Log.i(TAG, "choosePhoto　请求权限");
            EasyPermissions.requestPermissions(this, "请开起存储空间权限，以正常使用上传图片功能！", PERMISSION_REQUEST_CODE, perms);
        }
    }

    @Override
    public void onBackPressed() {
        // Only pages 1 and 2 hold WebFragments, so only they are cast; page 0 is HomeFragment.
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
        // Reached when the web page cannot go back and the previous press was at most 2000 ms ago:
        // presses at 10000 ms and then 11500 ms give a gap of 1500, so the activity closes,
        // whereas a second press at 12500 ms would give 2500 and show the hint again.
        super.onBackPressed();
    }

    @Override
    public void initData() {
        // Needs viewPager, bottomMenu and isLogin from initView; logged-out users start on page 2
        // without the menu, and logged-in users stay on page 0 with it.
        if (!isLogin) {
            viewPager.setCurrentItem(2,smoothScroll);
            bottomMenu.setVisibility(View.GONE);
        }else {
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }

    public void selectTab(int position) {
        // Each case gives one tab the change colour and its selected icon and resets the other
        // two; an index outside 0 to 2 updates currentPage but leaves the tabs unchanged.
        currentPage = position;
        switch (position) {
            case 0:
                homeIcon.setImageResource(R.mipmap.shouyelan);
                homeText.setTextColor(ContextCompat.getColor(this, R.color.change));

                marketIcon.setImageResource(R.mipmap.zixunhui);
                marketText.setTextColor(ContextCompat.getColor(this, R.color.unchange));

                mineIcon.setImageResource(R.mipmap.wodehui);
                mineText.setTextColor(ContextCompat.getColor(this, R.color.unchange));
                break;
            case 1:
                homeIcon.setImageResource(R.mipmap.shouyehui);
                homeText.setTextColor(ContextCompat.getColor(this, R.color.unchange));

                marketIcon.setImageResource(R.mipmap.zixunlan);
                marketText.setTextColor(ContextCompat.getColor(this, R.color.change));

                mineIcon.setImageResource(R.mipmap.wodehui);
                mineText.setTextColor(ContextCompat.getColor(this, R.color.unchange));
                break;
            case 2:
                homeIcon.setImageResource(R.mipmap.shouyehui);
                homeText.setTextColor(ContextCompat.getColor(this, R.color.unchange));

                marketIcon.setImageResource(R.mipmap.zixunhui);
                marketText.setTextColor(ContextCompat.getColor(this, R.color.unchange));

                mineIcon.setImageResource(R.mipmap.wodelan);
                mineText.setTextColor(ContextCompat.getColor(this, R.color.change));
                break;
        }
    }
}
