// Stand-in for NiceDialog (not served by any registry): the ready-to-use dialog, a layout id plus a ViewConvertListener.
package com.othershe.nicedialog;

public class NiceDialog extends BaseNiceDialog {
    private int layoutId;
    private ViewConvertListener listener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int layoutId() {
        return layoutId;
    }

    @Override
    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        if (listener != null) listener.convertView(holder, dialog);
    }
}
