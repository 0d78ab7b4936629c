/*
 * Dialog whose theme and content layout come from the caller; the layout is set once, in the
 * constructor.
 */
package app.core.common.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 版本更新弹窗
 */
public class UpdateDialog extends Dialog {
    public UpdateDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
