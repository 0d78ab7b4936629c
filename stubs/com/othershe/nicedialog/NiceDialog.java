// Stand-in for NiceDialog (not served by any registry): shows a layout and lets a ViewConvertListener fill it.
package com.othershe.nicedialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NiceDialog extends BaseNiceDialog {
    private int layoutId;
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    protected View makeView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layoutId, container, false);
        if (convertListener != null) {
            convertListener.convertView(new ViewHolder(view), this);
        }
        return view;
    }
}
