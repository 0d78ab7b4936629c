// Stand-in for versionchecklib (not served by any registry): turns the version response into UIData (null: no update).
package com.allenliu.versionchecklib.v2.callback;

import androidx.annotation.Nullable;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    @Nullable
    UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result);

    void onRequestVersionFailure(String message);
}
