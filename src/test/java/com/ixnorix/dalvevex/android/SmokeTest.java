package com.ixnorix.dalvevex.android;

import static org.junit.Assert.assertEquals;

import com.im.duck.android.testing.DartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void mainActivityServesUrlScheme() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartHost dart = DartHost.of(activity);
        assertEquals(true, dart.listen("url_scheme", null));
    }
}
