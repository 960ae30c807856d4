/*
 * Checks the instruction strings that gamepad buttons built by EditFactory send while being
 * touched. Each button is created from a one-element JSON config, laid out in a 1000 by 600 box on
 * a plain activity, and its listener appends every instruction to sent. Tests then dispatch touch
 * events and read back the keys of the key_seq commands. Trigger tests also attach the button and
 * poll the main looper between real sleeps, because the trigger ramps its value over time.
 */
package com.tencent.tcggamepad.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tcggamepad.utils.EditFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ButtonInstructionTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every instruction any button sends in a test, in order; tests index into it by command
     * number.
     */
    private final List<String> sent = new ArrayList<>();

    private IBaseButton button(String json) {
        // Only the first parsed config is used, so each JSON string describes one button.
        IBaseButton button = EditFactory.createButton(activity, EditFactory.parseJsonCfg(json).get(0));
        button.setOnInstructionListener(sent::add);
        button.layoutView(0, 0, 1000, 600);
        return button;
    }

    /**
     * Builds the event with down time, event time and meta state all 0; only action and position
     * matter to the buttons here.
     */
    private static void touch(Object view, int action, float x, float y) {
        ((View) view).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The keys of the n-th command, each a JSON string, asserting the key_seq wrapper. */
    private JsonArray keys(int n) {
        // Each sent string is a JSON object whose keys array holds further JSON strings, which
        // tests parse on their own.
        JsonObject command = JsonParser.parseString(sent.get(n)).getAsJsonObject();
        assertEquals("key_seq", command.get("type").getAsString());
        return command.getAsJsonArray("keys");
    }

    private String key(int n, int i) {
        return keys(n).get(i).getAsString();
    }

    @Test
    public void normalButtonClickModes() {
        String down = EditFactory.getClickInstruction("keyboard_a", true);
        String up = EditFactory.getClickInstruction("keyboard_a", false);
        // Click modes, traced: mode 0 presses on down and releases on up; mode 1 sends both on
        // down; mode 2 toggles, its first down pressing, up sending nothing, and second down
        // releasing. That gives 2 + 2 + 2 = 6 commands.
        IBaseButton normal = button("{\"key\":\"keyboard_a\",\"clickMode\":\"0\"}");
        IBaseButton instant = button("{\"key\":\"keyboard_a\",\"clickMode\":\"1\"}");
        IBaseButton hold = button("{\"key\":\"keyboard_a\",\"clickMode\":\"2\"}");
        touch(normal, MotionEvent.ACTION_DOWN, 1, 1);
        touch(normal, MotionEvent.ACTION_UP, 1, 1);
        touch(instant, MotionEvent.ACTION_DOWN, 1, 1);
        touch(hold, MotionEvent.ACTION_DOWN, 1, 1);
        touch(hold, MotionEvent.ACTION_UP, 1, 1);
        touch(hold, MotionEvent.ACTION_DOWN, 1, 1);
        List<String> got = new ArrayList<>();
        for (int i = 0; i < sent.size(); i++) {
            got.add(key(i, 0));
        }
        assertEquals(Arrays.asList(down, up, down, up, down, up), got);
    }

    @Test
    public void dpadReleasesBeforePresses() {
        DpadButton dpad = (DpadButton) button("{\"key\":\"dpad_wdsa\",\"left\":\"0%\",\"top\":\"0%\",\"width\":\"20%\","
                + "\"buttonList\":[{\"key\":\"keyboard_w\"},{\"key\":\"keyboard_d\"},{\"key\":\"keyboard_s\"},{\"key\":\"keyboard_a\"}]}");
        // Touching at 100,20 presses w. Moving to 180,100 sends one command that releases w before
        // pressing d. Lifting releases d, three commands in all.
        touch(dpad, MotionEvent.ACTION_DOWN, 100, 20);
        touch(dpad, MotionEvent.ACTION_MOVE, 180, 100);
        touch(dpad, MotionEvent.ACTION_UP, 180, 100);
        assertEquals(3, sent.size());
        assertEquals(EditFactory.getClickInstruction("keyboard_w", true), key(0, 0));
        assertEquals(EditFactory.getClickInstruction("keyboard_w", false), key(1, 0));
        assertEquals(EditFactory.getClickInstruction("keyboard_d", true), key(1, 1));
        assertEquals(EditFactory.getClickInstruction("keyboard_d", false), key(2, 0));
    }

    @Test
    public void stickAxesAndDamper() {
        StickButton stick = (StickButton) button("{\"key\":\"stick_left\",\"left\":\"0%\",\"top\":\"0%\",\"width\":\"20%\",\"height\":\"20%\"}");
        // Touching at 150,100 sends full-scale x 16383 with y 0. Releasing sends one three-key
        // command that damps back, first to 10922 (two thirds of 16383) and finally to 0.
        touch(stick, MotionEvent.ACTION_DOWN, 150, 100);
        touch(stick, MotionEvent.ACTION_UP, 150, 100);
        assertEquals("{\"type\":\"axisleft\",\"x\":16383,\"y\":0}", key(0, 0));
        assertEquals(3, keys(1).size());
        assertEquals("{\"type\":\"axisleft\",\"x\":10922,\"y\":0}", key(1, 0));
        assertEquals("{\"type\":\"axisleft\",\"x\":0,\"y\":0}", key(1, 2));
    }

    @Test
    public void triggerRampsUpAndBack() throws Exception {
        // With maxValue 100 and damperStep 1, pressing ramps x up to 100 with down true, and
        // releasing ramps it back to 0 with down false.
        TriggerButton trigger = (TriggerButton) button("{\"key\":\"trigger_rt_max\",\"maxValue\":\"100\",\"damperStep\":\"1\"}");
        activity.setContentView(trigger);
        touch(trigger, MotionEvent.ACTION_DOWN, 1, 1);
        JsonObject last = waitFor(trigger, 100);
        assertTrue(last.get("down").getAsBoolean());
        assertEquals("rt", last.get("type").getAsString());
        touch(trigger, MotionEvent.ACTION_UP, 1, 1);
        assertFalse(waitFor(trigger, 0).get("down").getAsBoolean());
    }

    /** A release before the UI thread ran the press's queued steps still ramps back to 0. */
    @Test
    public void quickReleaseIsNotUndoneByThePressStepsStillQueued() throws Exception {
        TriggerButton trigger = (TriggerButton) button("{\"key\":\"trigger_lt_max\",\"maxValue\":\"100\",\"damperStep\":\"10\"}");
        activity.setContentView(trigger);
        touch(trigger, MotionEvent.ACTION_DOWN, 1, 1);
        // Nothing idles the main looper during these real sleeps, so the press's queued steps are
        // still pending when the release comes, and the release's steps queue after them.
        Thread.sleep(120);
        touch(trigger, MotionEvent.ACTION_UP, 1, 1);
        Thread.sleep(60);
        // The last value must settle at 0 with down false, despite the press steps running after
        // the release.
        assertFalse(waitFor(trigger, 0).get("down").getAsBoolean());
    }

    /** Lets the trigger's timer run until it sends value x. */
    private JsonObject waitFor(TriggerButton trigger, int x) throws InterruptedException {
        // A 5-second deadline bounds the wait once some instruction has been sent.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // The real sleep gives the trigger's timer time to post steps; idling then runs them
            // so their instructions reach sent.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (!sent.isEmpty()) {
                JsonObject last = JsonParser.parseString(key(sent.size() - 1, 0)).getAsJsonObject();
                // Reads x from the first key of the latest command. It returns as soon as x
                // matches; past the deadline the assertion fails and reports the last x seen.
                if (last.get("x").getAsInt() == x || System.currentTimeMillis() > end) {
                    assertEquals(x, last.get("x").getAsInt());
                    return last;
                }
            }
        }
    }
}
