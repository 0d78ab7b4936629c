// Stand-in for versionchecklib (not served by any registry): entry point of the version check.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;

public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }
}
