// Stand-in for CommonTitleBar (not served by any registry): a left back text (action 1) and a centre title, built in code, no custom attributes.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonTitleBar extends RelativeLayout implements View.OnClickListener {
    public static final int ACTION_LEFT_TEXT = 1;

    private final TextView tvLeft;
    private final TextView tvCenter;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (44 * density);
        int padding = (int) (12 * density);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);

        tvLeft = new TextView(context);
        tvLeft.setText("〈 返回");
        tvLeft.setTextSize(16);
        tvLeft.setTextColor(Color.parseColor("#333333"));
        tvLeft.setGravity(Gravity.CENTER_VERTICAL);
        tvLeft.setPadding(padding, 0, padding, 0);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(tvLeft, left);

        tvCenter = new TextView(context);
        tvCenter.setTextSize(18);
        tvCenter.setTextColor(Color.parseColor("#333333"));
        tvCenter.setGravity(Gravity.CENTER);
        tvCenter.setSingleLine(true);
        tvCenter.setEllipsize(TextUtils.TruncateAt.END);
        tvCenter.setMaxWidth(getResources().getDisplayMetrics().widthPixels - 8 * height / 3);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        center.addRule(CENTER_HORIZONTAL);
        addView(tvCenter, center);

        tvLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClicked(v, ACTION_LEFT_TEXT, null);
        }
    }

    public TextView getLeftTextView() {
        return tvLeft;
    }

    public TextView getCenterTextView() {
        return tvCenter;
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }
}
