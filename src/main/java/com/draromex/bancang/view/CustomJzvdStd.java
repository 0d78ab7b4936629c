/*
 * Subclass of the JzvdStd player view that only forwards the code and XML-inflation constructors,
 * changing no behaviour.
 */
package com.draromex.bancang.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class CustomJzvdStd extends JzvdStd {
    public CustomJzvdStd(Context context) {
        super(context);
    }

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
