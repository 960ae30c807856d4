package com.tencent.tcgui.controller;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.tcgui.listener.ControllerEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerEventListenerImplTest {
    @Test
    public void controllerEventsBecomePackets() {
        List<String> packets = new ArrayList<>();
        ControllerEventListenerImpl impl = new ControllerEventListenerImpl();
        impl.setOuterPackEventListener(packets::add);
        impl.onKey(KeyEvent.KEYCODE_BUTTON_A, 1, true);
        impl.onKey(MotionEvent.AXIS_RTRIGGER, 0.5f, true);
        impl.onKey(KeyEvent.KEYCODE_BUTTON_START, 1, false);
        impl.onRightAxis(0.5f, -1f, 0);
        impl.onLeftAxis(1f, 0, 0);   // dropped: no outer event listener yet
        impl.setEventListener(new Recorder(packets));
        impl.onLeftAxisReset();
        assertEquals("[{\"type\":\"gamepadkey\",\"down\":true,\"key\":4096}, "
                + "{\"type\":\"rt\",\"down\":true,\"x\":127.5}, "
                + "{\"type\":\"gamepadconnect\"}, {\"type\":\"gamepadkey\",\"down\":false,\"key\":16}, "
                + "{\"type\":\"axisright\",\"x\":16383,\"y\":-32767}, "
                + "{\"type\":\"axisleft\",\"x\":0,\"y\":0}, leftReset]", packets.toString());
    }

    /** An outer listener that records the one callback the test expects. */
    private static class Recorder implements ControllerEventListener {
        private final List<String> log;

        Recorder(List<String> log) {
            this.log = log;
        }

        @Override public void onKey(int kc, float kv, boolean kd) { }
        @Override public void onLeftAxis(float x, float y, float angle) { }
        @Override public void onLeftAxisActionDown() { }
        @Override public void onLeftAxisActionUp() { }
        @Override public void onLeftAxisReset() { log.add("leftReset"); }
        @Override public void onRightAxis(float x, float y, float angle) { }
        @Override public void onRightAxisActionDown() { }
        @Override public void onRightAxisActionUp() { }
        @Override public void onRightAxisReset() { }
    }
}
