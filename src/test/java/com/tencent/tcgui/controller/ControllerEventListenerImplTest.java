/*
 * Feeds key, trigger, hat and stick events into ControllerEventListenerImpl and checks, in order,
 * the JSON packets handed to the outer pack listener. Buttons become gamepadkey packets with bit
 * values. A trigger value of 0.5 scales to 127.5, and stick values scale to ±32767, so 0.5 becomes
 * 16383. A reflective proxy records which ControllerEventListener methods are forwarded, next to
 * the packets.
 */
package com.tencent.tcgui.controller;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.tcgui.listener.ControllerEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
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
        // An axis constant passed to onKey is handled as the right trigger, giving an "rt" packet
        // with x 127.5.
        impl.onKey(MotionEvent.AXIS_RTRIGGER, 0.5f, true);
        // Releasing START is followed in the output by a gamepadconnect packet ahead of its key-16
        // up packet.
        impl.onKey(KeyEvent.KEYCODE_BUTTON_START, 1, false);
        impl.onKey(KeyEvent.KEYCODE_BUTTON_THUMBL, 1, true);
        // A hat-X value of -1 becomes the gamepad key with bit 4.
        impl.onKey(MotionEvent.AXIS_HAT_X, -1, true);
        // 0.5 × 32767 = 16383.5 is truncated to 16383, and -1 becomes -32767.
        impl.onRightAxis(0.5f, -1f, 0);
        impl.onLeftAxis(1f, 0, 0);   // sent although no outer event listener is set yet
        // The proxy appends each invoked method's name to the same list, which interleaves
        // forwarded calls with packets.
        impl.setEventListener((ControllerEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ControllerEventListener.class}, (proxy, method, args) -> packets.add(method.getName())));
        // The reset sends a zeroed axisleft packet first and then forwards onLeftAxisReset to the
        // listener.
        impl.onLeftAxisReset();
        assertEquals("[{\"type\":\"gamepadkey\",\"down\":true,\"key\":4096}, "
                + "{\"type\":\"rt\",\"down\":true,\"x\":127.5}, "
                + "{\"type\":\"gamepadconnect\"}, {\"type\":\"gamepadkey\",\"down\":false,\"key\":16}, "
                + "{\"type\":\"gamepadkey\",\"down\":true,\"key\":64}, {\"type\":\"gamepadkey\",\"down\":true,\"key\":4}, "
                + "{\"type\":\"axisright\",\"x\":16383,\"y\":-32767}, {\"type\":\"axisleft\",\"x\":32767,\"y\":0}, "
                + "{\"type\":\"axisleft\",\"x\":0,\"y\":0}, onLeftAxisReset]", packets.toString());
    }

}
