package com.draromex.bancang;

import android.view.View;
import android.widget.ImageView;

import app.base.BaseActivity;

import g.c.a.c.f_2;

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
        f_2.S(this);
        f_2.a(actionBarView);

        backImage = (ImageView) findViewById(R.id.imgBack);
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
