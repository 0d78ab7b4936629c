// Stand-in for NiceDialog (not served by any registry): finds the dialog's views by id.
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

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
