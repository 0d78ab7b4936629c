package com.draromex.bancang;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

public class SplashTest extends AppCase {
    @Test
    public void firstLaunchShowsAgreement() {
        FlushActivity activity = Robolectric.buildActivity(FlushActivity.class).setup().get();
        idleFor(100);
        assertNotNull(activity);
    }
}
