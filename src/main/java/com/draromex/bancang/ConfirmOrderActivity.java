/*
 * Shows the order-confirmation layout with a status-bar-aware action bar and a back button that
 * closes the screen; it loads no data, so initData is empty.
 */
package com.draromex.bancang;

import android.view.View;
import android.widget.ImageView;

import app.base.BaseActivity;

import com.blankj.utilcode.util.BarUtils;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity {

    public ImageView backImage;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void initView() {
        View actionBarView = findViewById(R.id.actionBarView);
        BarUtils.transparentStatusBar(this);
        // The action bar is pushed down by the status bar height because the status bar is made
        // transparent and would otherwise overlap it.
        BarUtils.addMarginTopEqualStatusBarHeight(actionBarView);

        backImage = findViewById(R.id.imgBack);
        setListeners();
    }

    private void setListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
