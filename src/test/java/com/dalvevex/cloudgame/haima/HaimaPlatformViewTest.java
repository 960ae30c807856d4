/*
 * Drives the Haima platform view through a Robolectric-run MainActivity and a DartHost that
 * answers for the Dart side. Each test creates views by id through the registered factory, then
 * checks the method calls the view sends on its channel CH plus id, the events on CH plus "event_"
 * plus id, and the game view's keep-screen-on flag. Answers are registered before a view is
 * created, because onInitSuccess is already sent while the view is built. pass advances the main
 * looper clock so that timed work runs, such as the rtt events and the idle reminder.
 */
package com.dalvevex.cloudgame.haima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.im.duck.android.testing.DartHost;
import com.ixnorix.dalvevex.android.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HaimaPlatformViewTest {
    /**
     * Channel prefix: view 2 talks on "dalvevex/cg_view_2" and sends events on
     * "dalvevex/cg_view_event_2".
     */
    private static final String CH = "dalvevex/cg_view_";
    private ActivityController<MainActivity> controller;
    private DartHost dart;

    @Before
    public void setUp() {
        // setup() takes the activity to resumed, so the later controller.pause() and resume() act
        // on a live activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = DartHost.of(controller.get());
    }

    /** Creates the view through the registered factory (CgPlugin); pairs are params keys and values (rid r1 by default). */
    private PlatformView view(int id, String... pairs) {
        Map<String, Object> params = new HashMap<>();
        params.put("rid", "r1");
        // Pairs are read two at a time and may replace the default rid; an odd count throws on
        // pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        return dart.view("dalvevex/cg_view", id, params);
    }

    private static View game(PlatformView view) {
        // Expects the platform view's root to be a ViewGroup whose first child is the game view.
        return ((ViewGroup) view.getView()).getChildAt(0);
    }

    private static void pass(long seconds) {
        // Idles the main looper while moving its clock forward, so delayed tasks that fall due in
        // that time run.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private Map<?, ?> pinCode() {
        List<MethodCall> calls = dart.calls(CH + 2);
        // Always reads view 2's channel; its last call is onPinCode in every test that uses this.
        return (Map<?, ?>) calls.get(calls.size() - 1).arguments;
    }

    @Test
    public void newSessionPlaysAndReportsPinCodeAndRtt() {
        dart.answer(CH + 2, "onInitSuccess", "ok");
        view(2, "bid", "b1", "uid", "u1");
        assertEquals(Arrays.asList("onInitSuccess", "onConnectionSuccess", "onPinCode"), dart.methods(CH + 2));
        // The argument of the first call, onInitSuccess, must equal the cid reported with the pin
        // code.
        assertEquals(dart.calls(CH + 2).get(0).arguments, pinCode().get("cid"));
        assertEquals(6, pinCode().get("pin_code").toString().length());
        assertTrue(dart.listen(CH + "event_2", null));
        // Two 3-second steps must produce exactly two events, and the second must be named rtt.
        pass(3);
        pass(3);
        List<Object> events = dart.events(CH + "event_2");
        assertEquals(2, events.size());
        assertEquals("rtt", ((Map<?, ?>) events.get(1)).get("name"));
    }

    @Test
    public void newSessionWithoutRidPlays() {
        dart.answer(CH + 7, "onInitSuccess", "go");
        // Built without the helper, so params carry no rid at all.
        dart.view("dalvevex/cg_view", 7, Map.of("bid", "bidD", "uid", "frank"));
        assertEquals(Arrays.asList("onInitSuccess", "onConnectionSuccess", "onPinCode"), dart.methods(CH + 7));
    }

    @Test
    public void joiningWithPinCodeTakesControl() {
        dart.answer(CH + 2, "onInitSuccess", "ok");
        view(2, "bid", "b1", "uid", "u1");
        // The joining view 3 reuses the pin code and cid that view 2 reported.
        view(3, "bid", "b1", "uid", "u2", "pin_code", (String) pinCode().get("pin_code"), "cid", (String) pinCode().get("cid"));
        assertEquals(Collections.singletonList("onSeatChanged"), dart.methods(CH + 3));
        assertEquals(Collections.singletonList("u2"), dart.calls(CH + 3).get(0).arguments);
    }

    @Test
    public void pauseResumeFullscreenStopActOnTheView() {
        dart.answer(CH + 2, "onInitSuccess", "ok");
        View game = game(view(2, "bid", "b1", "uid", "u1"));
        assertTrue(game.getKeepScreenOn());
        controller.pause();
        assertFalse(game.getKeepScreenOn());
        controller.resume();
        assertTrue(game.getKeepScreenOn());
        // A successful call with no value prints as "success null".
        assertEquals("success null", dart.call(CH + 2, "pause", null).toString());
        assertFalse(game.getKeepScreenOn());
        assertEquals("success null", dart.call(CH + 2, "resume", null).toString());
        assertTrue(game.getKeepScreenOn());
        assertEquals("success null", dart.call(CH + 2, "fullscreen", null).toString());
        assertEquals("success null", dart.call(CH + 2, "backToGame", null).toString());
        assertEquals("success null", dart.call(CH + 2, "stop", null).toString());
        assertFalse(game.getKeepScreenOn());
        // After stop, the channel no longer handles calls and the event channel refuses a
        // listener.
        assertEquals("notImplemented", dart.call(CH + 2, "pause", null).toString());
        assertFalse(dart.listen(CH + "event_2", null));
    }

    @Test
    public void emptyBidFailsAndIdleGameGetsRemind() {
        // No answer is registered here, and an empty bid must fail with argument 0.
        view(2, "bid", "");
        assertEquals(Collections.singletonList("onInitFailure"), dart.methods(CH + 2));
        assertEquals(0, dart.calls(CH + 2).get(0).arguments);
        dart.answer(CH + 3, "onInitSuccess", "ok");
        view(3, "bid", "b1", "uid", "u1");
        // Idle timing: after 120 s the timer is reset; 180 s later there is still no reminder, and
        // 60 s after that (240 s since the reset) onIdleRemind with 60 has arrived.
        pass(120);
        assertEquals("success null", dart.call(CH + 3, "resetIdleTimer", null).toString());
        pass(180);
        assertFalse(dart.methods(CH + 3).contains("onIdleRemind"));
        pass(60);
        assertTrue(dart.invoked.contains(CH + "3 onIdleRemind 60"));
    }

    /** A null answer to onInitSuccess leaves the game stopped; a wrong pin code gives no seat. */
    @Test
    public void nullAnswerOrWrongPinLeavesGameStopped() {
        // A null answer to onInitSuccess must stop the flow after that call, so the screen is not
        // kept on.
        dart.answer(CH + 2, "onInitSuccess", null);
        assertFalse(game(view(2, "bid", "b1", "uid", "u1")).getKeepScreenOn());
        assertEquals(Collections.singletonList("onInitSuccess"), dart.methods(CH + 2));
        view(3, "bid", "b1", "uid", "u2", "pin_code", "wrong", "cid", "c1");
        assertEquals(Collections.emptyList(), dart.methods(CH + 3));
    }
}
