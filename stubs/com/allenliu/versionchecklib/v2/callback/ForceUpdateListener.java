// Stand-in for versionchecklib (not served by any registry): told when the user declines the update.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
