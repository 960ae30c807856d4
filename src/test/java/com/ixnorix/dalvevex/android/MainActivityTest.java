/*
 * Checks two things on MainActivity: how it rewrites its launch intent's data, and how it forwards
 * later intents to Dart over the url_scheme event channel. Launch intents go through setup(), and
 * their data is read back after onCreate. The stream test subscribes a DartHost to url_scheme
 * before sending new intents, then cancels it.
 */
package com.ixnorix.dalvevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.im.duck.android.testing.DartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the data from the activity's own intent after setup, so any rewriting done during
     * creation is visible.
     */
    private static Uri dataAfterStart(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get().getIntent().getData();
    }

    @Test
    public void rewritesRongAndPushIntents() {
        Intent rong = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.im.duck.android/conversation?id=1"))
                .putExtra("options", "{\"appData\":\"room=5\"}");
        // The appData from the options JSON is appended to the existing query with &.
        assertEquals("rong://com.im.duck.android/conversation?id=1&room=5", dataAfterStart(rong).toString());

        Intent push = new Intent().putExtra("appData", "room=7");
        // An intent with no data but with an appData extra becomes a conversationlist URI marked
        // isFromPush, with that appData appended.
        assertEquals("rong://com.im.duck.android/conversationlist?isFromPush=true&room=7", dataAfterStart(push).toString());

        // An empty appData leaves the intent without data.
        assertNull(dataAfterStart(new Intent().putExtra("appData", "")));
        // Options with no appData keep the URI unchanged.
        Intent noAppData = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.im.duck.android/a?b=1")).putExtra("options", "{}");
        assertEquals("rong://com.im.duck.android/a?b=1", dataAfterStart(noAppData).toString());
    }

    @Test
    public void urlSchemeStreamDeliversNewIntentPaths() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartHost dart = DartHost.of(controller.get());
        // Subscribes before the intents arrive, so both land in events("url_scheme").
        dart.listen("url_scheme", null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("duck://open/room/5")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("duck:")));
        // Runs anything still queued on the main looper before the events are read.
        DartHost.idle();
        Map<String, String> event = new HashMap<>();
        event.put("type", "schemeUrlOpen");
        event.put("content", "/room/5");
        assertEquals(Arrays.asList(event, "error INVALID URL PATH path is invalid"), dart.events("url_scheme"));

        dart.cancel("url_scheme");
        // Cancelling the stream clears the activity's receiver field.
        assertNull(controller.get().urlSchemeReceiver);
    }
}
