/*
 * Runs the cloud game platform view inside a Robolectric MainActivity through DartHost. Dart sets
 * the appId on dalvevex/cg, creates view 1, answers its calls and listens to its event channel.
 * Results are checked three ways: calls and replies on the view's channel, Android views and the
 * soft keyboard, and the lines the SDK logs under TcgSdk2. The main looper clock is moved by hand,
 * so idle timers spanning minutes run in a few steps.
 */
package com.dalvevex.cg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.im.duck.android.testing.DartHost;
import com.ixnorix.dalvevex.android.MainActivity;

import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CloudGameViewTest {
    private static final String VIEW = "dalvevex/cg_view_1";
    private DartHost dart;
    private ViewGroup root;

    @Before
    public void setUp() {
        dart = DartHost.of(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Creates view 1 with appId while Dart listens to its events and answers onInitSuccess with a session. */
    private void open(String appId) {
        assertNull(dart.call("dalvevex/cg", "setAppId", appId).value);
        // This answer is set before the view exists, so it is ready for the view's first
        // onInitSuccess call. Its value is the session the SDK starts with, logged as start
        // [server-session].
        dart.answer(VIEW, "onInitSuccess", "server-session");
        root = (ViewGroup) dart.view("dalvevex/cg_view", 1, new HashMap<>()).getView();
        dart.listen("dalvevex/cg_view_event_1", null);
        // Moves 200 ms ahead so the queued init, connection and first-frame calls are delivered.
        pass(200);
    }

    private static void pass(long ms) {
        // Advances the main looper clock by ms and runs every task that falls due in that span.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private Object call(String method, Object args) {
        DartHost.Reply reply = dart.call(VIEW, method, args);
        // Fails the test on any reply kind other than success, so callers get only the value.
        assertEquals("success", reply.kind);
        return reply.value;
    }

    private Object last(String method) {
        List<MethodCall> calls = dart.calls(VIEW);
        // Reversed so the first match is the latest call of that method; returns null if it was
        // never called.
        Collections.reverse(calls);
        for (MethodCall c : calls) if (c.method.equals(method)) return c.arguments;
        return null;
    }

    private Map<String, Object> role(String uid, String role, int seat) {
        Map<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("role", role);
        m.put("seatIndex", seat);
        return m;
    }

    /** The SDK's log of what the app sent it. */
    private static boolean sdkGot(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TcgSdk2")) if (item.msg.contains(text)) return true;
        return false;
    }

    @Test
    public void creatingTheViewStartsTheGame() {
        open("app-1");
        assertEquals(Arrays.asList("onInitSuccess", "onConnectionSuccess", "onDrawFirstFrame"), dart.methods(VIEW));
        assertTrue(sdkGot("start [server-session]"));

        // With an empty appId, a second view gets onInitFailure and no other call.
        dart.call("dalvevex/cg", "setAppId", "");
        dart.view("dalvevex/cg_view", 2, new HashMap<>());
        assertEquals(Collections.singletonList("onInitFailure"), dart.methods("dalvevex/cg_view_2"));
    }

    @Test
    public void cursorAndIdleInput() {
        open("app-1");
        call("setMoveSensitivity", 1.5);
        assertEquals(1.5f, call("getMoveSensitivity", null));
        call("setCursorType", 2);
        assertEquals(2, call("getCurrentCursorType", null));
        call("setCursorType", 9);
        // Type 9 reads back as 3, so an out-of-range type is not kept as given.
        assertEquals(3, call("getCurrentCursorType", null));
        call("setCursorStyle", 1);
        call("enableLocalAudio", true);
        // Style 1 reaches the SDK as NORMAL with a null second argument.
        assertTrue(sdkGot("setCursorStyle [NORMAL, null]") && sdkGot("enableLocalAudio [true]"));

        // After 200 s, resetIdleTimer taps the left mouse button down and up and restarts the
        // count. 200 s after the reset there is no onIdleRemind yet; by 240 s it has fired with
        // 60.
        pass(200_000);
        call("resetIdleTimer", null);
        assertTrue(sdkGot("sendMouseLeft [true]") && sdkGot("sendMouseLeft [false]"));
        pass(200_000);
        assertFalse(dart.methods(VIEW).contains("onIdleRemind"));
        pass(40_000);
        assertEquals(60, last("onIdleRemind"));
    }

    @Test
    public void pauseResumeAndStop() {
        open("app-1");
        assertEquals(true, call("pause", null));
        assertEquals(true, call("resume", null));
        call("stop", null);
        assertTrue(sdkGot("unRegisterTcgListener") && sdkGot("stop"));
        // stop also ends the idle timer: 300 s later there is still no onIdleRemind.
        pass(300_000);
        assertFalse(dart.methods(VIEW).contains("onIdleRemind"));

        dart.engine.disposePlatformView(1);
        // Once view 1 is disposed, its channel answers notImplemented.
        assertEquals("notImplemented", dart.call(VIEW, "pause", null).kind);
    }

    @Test
    public void pauseWithoutSessionAnswersFalse() {
        // An empty appId gives no session, so pause answers false.
        open("");
        assertEquals(false, call("pause", null));
    }

    @Test
    public void seatsChangeHands() {
        open("app-1");
        call("syncSeatInfo", null);
        // Four seats, empty strings while free; seat index 1 is the second entry.
        assertEquals(Arrays.asList("", "", "", ""), last("onSeatChanged"));
        assertNull(call("changeRole", role("a", "PLAYER", 1)));
        assertEquals(Arrays.asList("", "a", "", ""), last("onSeatChanged"));
        // Taking a held seat demotes its holder: a is sent onRoleApplied as VIEWER for seat 1 and
        // b takes the seat. b turning VIEWER frees it.
        assertNull(call("changeRole", role("b", "PLAYER", 1)));
        assertTrue(dart.invoked.contains(VIEW + " onRoleApplied {userID=a, role=VIEWER, seatIndex=1}"));
        assertEquals(Arrays.asList("", "b", "", ""), last("onSeatChanged"));
        assertNull(call("changeRole", role("b", "VIEWER", 1)));
        assertEquals(Arrays.asList("", "", "", ""), last("onSeatChanged"));
    }

    @Test
    public void changeRoleRefusesBadRequests() {
        open("app-1");
        // Before syncSeatInfo even index 0 is refused. After the sync, index 4 is out of range for
        // the four seats, and a player cannot take a second seat.
        assertEquals("invalid seatIndex", call("changeRole", role("a", "PLAYER", 0)));
        call("syncSeatInfo", null);
        assertEquals("invalid seatIndex", call("changeRole", role("a", "PLAYER", 4)));
        call("changeRole", role("a", "PLAYER", 0));
        assertEquals("a is already a player", call("changeRole", role("a", "PLAYER", 2)));
    }

    @Test
    public void keyboardAndJoyStick() {
        open("app-1");
        // Child 1 of the view's root holds the joystick buttons.
        ViewGroup control = (ViewGroup) root.getChildAt(1);
        InputMethodManager imm = (InputMethodManager) control.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        call("toggleKeyboard", null);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        layOut();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // The SDK gets Android key code 29 for A, with down true.
        assertTrue(sdkGot("sendKeyboardEvent [29, true, null]"));
        call("hideKeyboard", null);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        Map<String, Object> args = new HashMap<>();
        // Positions are percentages of the control's size. In the 1000 by 500 layout, left 10% of
        // 1000 gives the 100 px asserted below.
        args.put("config", "[{\"key\":\"keyboard_a\",\"left\":\"10%\",\"top\":\"20%\",\"width\":\"10%\",\"height\":\"10%\"}]");
        call("showJoyStick", args);
        layOut();
        View button = control.getChildAt(0);
        assertEquals(100, button.getLeft());
        float x = button.getLeft() + button.getWidth() / 2f, y = button.getTop() + button.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Touching the button's centre sends a key_seq whose single key is itself a JSON string,
        // with code 65 for keyboard_a.
        assertTrue(sdkGot("sendKmEvents [{\"type\":\"key_seq\",\"keys\":[\"{\\\"type\\\": \\\"keyboard\\\",\\\"down\\\": true,\\\"key\\\": 65}\"]}]"));
        call("hideJoyStick", null);
        assertEquals(0, control.getChildCount());
        // toggleJoyStick shows the joystick again, with its one button from the last config.
        call("toggleJoyStick", null);
        assertEquals(1, control.getChildCount());
    }

    /** A config that does not parse leaves the joystick hidden, so a good one then shows. */
    @Test
    public void badJoyStickConfigThenGoodOne() {
        open("app-1");
        ViewGroup control = (ViewGroup) root.getChildAt(1);
        call("showJoyStick", Collections.singletonMap("config", "[{\"key\":"));
        assertEquals(0, control.getChildCount());
        call("showJoyStick", Collections.singletonMap("config", "[{\"key\":\"keyboard_a\"}]"));
        // A button with only a key and no position strings still adds one child.
        assertEquals(1, control.getChildCount());
    }

    private void layOut() {
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 500);
    }

    @Test
    public void rttReachesDart() {
        open("app-1");
        // open has already subscribed, so events from its 200 ms run are recorded; index 0 is the
        // first of them.
        Map<?, ?> event = (Map<?, ?>) dart.events("dalvevex/cg_view_event_1").get(0);
        assertEquals("rtt", event.get("name"));
        assertTrue(event.get("data") instanceof Long);
    }
}
