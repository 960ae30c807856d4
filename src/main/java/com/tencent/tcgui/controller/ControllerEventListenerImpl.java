/*
 * Turns controller callbacks into JSON packets and forwards the original calls. Key presses become
 * "gamepadkey" packets with a down flag and a key number or trigger value from putKey. Stick
 * movement and resets become "axisleft"/"axisright" packets with coordinates scaled to a signed
 * 16-bit range. Each packet goes as a string to an optional pack listener, and the same call with
 * its original arguments then goes to an optional chained ControllerEventListener. Both listeners
 * are set through setters and may be null, which skips that output. An exception while building or
 * sending a packet is only logged, and the chained listener is still called because forwarding
 * sits outside each try block.
 */
package com.tencent.tcgui.controller;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.tcgui.listener.ControllerEventListener;
import com.tencent.tcgui.listener.PackEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerEventListenerImpl implements ControllerEventListener {

    /**
     * Tag shared by every log line in this class.
     */
    private final static String TAG = "VirtualGameController";

    /**
     * Receives each serialized packet; while null, packets are still built but dropped.
     */
    private PackEventListener outerPackEventListener;
    /**
     * Chained listener that is called after packet handling with the unchanged callback arguments.
     */
    private ControllerEventListener outerEventListener;

    // keyCode is either a gamepad key code or, for the d-pad hat and the triggers, a motion axis id
    private void putKey(JSONObject json, int keyCode, float value, boolean down) throws JSONException {
        // Each button sets one "key" number, and each number is a distinct single bit, such as A
        // 4096 or L1 256. The triggers instead overwrite "type" with "lt" or "rt" and add "x"
        // scaled from the axis value, so 0.5 gives 127.5. An unhandled code adds nothing, so onKey
        // still sends a packet holding only type and down.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
                json.put("key", 4096);
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                json.put("key", 8192);
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                json.put("key", 16384);
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                json.put("key", 32768);
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                json.put("key", 256);
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                json.put("key", 512);
                break;
            case MotionEvent.AXIS_HAT_X:
                // A value of exactly 0 takes the non-negative branch, giving 8 (right) here and 2
                // (down) for AXIS_HAT_Y.
                json.put("key", value < 0.0F ? 4 : 8);
                break;
            case MotionEvent.AXIS_HAT_Y:
                // A negative hat-Y value gives 1, just as a negative hat-X value gives 4.
                json.put("key", value < 0.0F ? 1 : 2);
                break;
            case MotionEvent.AXIS_LTRIGGER:
                json.put("type", "lt");
                json.put("x", value * 255.0F);
                break;
            case MotionEvent.AXIS_RTRIGGER:
                json.put("type", "rt");
                json.put("x", value * 255.0F);
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                json.put("key", 64);
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                json.put("key", 128);
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                // Start also emits a separate "gamepadconnect" packet, and it goes out before the
                // key packet because onKey sends only after putKey returns. Its own try block
                // means a failure here is logged and the key packet is still sent.
                json.put("key", 16);
                try {
                    JSONObject connect = new JSONObject();
                    connect.put("type", "gamepadconnect");
                    if (outerPackEventListener != null) {
                        outerPackEventListener.onPackEventData(connect.toString());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "gamepadconnect raise exception: " + e.getMessage());
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                json.put("key", 32);
                break;
            default:
                Log.d(TAG, "do not handle on key:" + keyCode + " value:" + value + " down:" + down);
                break;
        }
    }

    public PackEventListener getOuterPackEventListener() {
        return outerPackEventListener;
    }

    @Override
    public void onKey(int keyCode, float value, boolean down) {
        // The packet starts as "gamepadkey" with the down flag, and putKey then adds the key
        // fields. For triggers, putKey replaces "type", so the packet type depends on keyCode.
        try {
            JSONObject json = new JSONObject();
            json.put("type", "gamepadkey");
            json.put("down", down);
            putKey(json, keyCode, value, down);
            if (outerPackEventListener != null) {
                outerPackEventListener.onPackEventData(json.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "onKey raise exception: " + e.getMessage());
        }
        if (this.outerEventListener != null) {
            this.outerEventListener.onKey(keyCode, value, down);
        }
    }

    @Override
    public void onLeftAxis(float x, float y, float angle) {
        // As for the right stick, each listener that is present gets the movement.
        Log.d(TAG, "onLeftAxis->" + x + ":" + y + ":" + angle);
        try {
            JSONObject json = new JSONObject();
            json.put("type", "axisleft");
            // The cast truncates toward zero, so x = 0.5 gives 16383 (from 16383.5) and -1.0 gives
            // -32767. The angle is logged but is not part of the packet.
            json.put("x", (int) (x * 32767));
            json.put("y", (int) (y * 32767));
            if (outerPackEventListener != null) {
                outerPackEventListener.onPackEventData(json.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "onLeftAxis raise exception: " + e.getMessage());
        }
        if (this.outerEventListener != null) {
            this.outerEventListener.onLeftAxis(x, y, angle);
        }
    }

    @Override
    public void onLeftAxisActionDown() {
        // Stick touch down and up send no packet; they are only forwarded to the chained listener.
        if (this.outerEventListener != null) {
            this.outerEventListener.onLeftAxisActionDown();
        }
    }

    @Override
    public void onLeftAxisActionUp() {
        if (this.outerEventListener != null) {
            this.outerEventListener.onLeftAxisActionUp();
        }
    }

    @Override
    public void onLeftAxisReset() {
        // Centring is sent as an explicit zero packet. The same rule as onLeftAxis applies: each
        // listener that is present gets it.
        try {
            JSONObject json = new JSONObject();
            json.put("type", "axisleft");
            json.put("x", 0);
            json.put("y", 0);
            if (outerPackEventListener != null) {
                outerPackEventListener.onPackEventData(json.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "onLeftAxisReset raise exception: " + e.getMessage());
        }
        if (this.outerEventListener != null) {
            this.outerEventListener.onLeftAxisReset();
        }
    }

    @Override
    public void onRightAxis(float x, float y, float angle) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "axisright");
            // Uses the same scaling as the left stick, so x = 0.25 becomes 8191 after truncation.
            json.put("x", (int) (x * 32767));
            json.put("y", (int) (y * 32767));
            if (outerPackEventListener != null) {
                outerPackEventListener.onPackEventData(json.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "onRightAxis raise exception: " + e.getMessage());
        }
        if (this.outerEventListener != null) {
            this.outerEventListener.onRightAxis(x, y, angle);
        }
    }

    @Override
    public void onRightAxisActionDown() {
        if (this.outerEventListener != null) {
            this.outerEventListener.onRightAxisActionDown();
        }
    }

    @Override
    public void onRightAxisActionUp() {
        if (this.outerEventListener != null) {
            this.outerEventListener.onRightAxisActionUp();
        }

    }

    @Override
    public void onRightAxisReset() {
        // Sends an explicit zero packet for the right stick, matching onLeftAxisReset.
        try {
            JSONObject json = new JSONObject();
            json.put("type", "axisright");
            json.put("x", 0);
            json.put("y", 0);
            if (outerPackEventListener != null) {
                outerPackEventListener.onPackEventData(json.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "onRightAxisReset raise exception: " + e.getMessage());
        }
        if (this.outerEventListener != null) {
            this.outerEventListener.onRightAxisReset();
        }
    }

    /**
     * Can be replaced at any time, and passing null stops forwarding from the next callback.
     */
    public void setEventListener(ControllerEventListener evtListener) {
        this.outerEventListener = evtListener;
    }

    /**
     * Passing null leaves the callbacks running but discards every packet they build.
     */
    public void setOuterPackEventListener(PackEventListener evtListener) {
        this.outerPackEventListener = evtListener;
    }
}
