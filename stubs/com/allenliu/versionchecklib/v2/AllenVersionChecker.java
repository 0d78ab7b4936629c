// Stand-in for the version checker (not served by any registry): entry point.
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
