// Stand-in for CommonTitleBar (not served by any registry): a title bar with a left "返回" back text and a centre title, built in code.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonTitleBar extends RelativeLayout {
    public static final int ACTION_LEFT_TEXT = 1;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private final TextView centerText;
    private OnTitleBarListener listener;

    /**
     * The XML attributes are ignored here, unlike CommonTitleBar, which reads them; the left text
     * is always the fixed back text, and the title can only be set through getCenterTextView.
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setMinimumHeight(4 * pad);
        TextView left = new TextView(context);
        left.setText("返回");
        left.setPadding(pad, pad, pad, pad);
        left.setOnClickListener(v -> {
            if (listener != null) listener.onClicked(v, ACTION_LEFT_TEXT, null);
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        addView(left, lp);
        centerText = new TextView(context);
        centerText.setTextSize(17);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(centerText, lp);
    }

    public TextView getCenterTextView() {
        return centerText;
    }

    public void setListener(OnTitleBarListener l) {
        listener = l;
    }
}
