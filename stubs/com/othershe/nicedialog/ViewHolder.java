// Stand-in for NiceDialog (not served by any registry): view lookup helper handed to ViewConvertListener.
package com.othershe.nicedialog;

import android.view.View;

public class ViewHolder {
    private final View root;

    public ViewHolder(View root) {
        this.root = root;
    }

    public <T extends View> T getView(int id) {
        return root.findViewById(id);
    }

    public void setOnClickListener(int id, View.OnClickListener l) {
        View v = getView(id);
        if (v != null) v.setOnClickListener(l);
    }
}
