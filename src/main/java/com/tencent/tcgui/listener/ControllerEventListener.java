package com.tencent.tcgui.listener;

/**
 * Events of a game controller: keys and triggers (key code or motion axis id, value, down) and the
 * two sticks (x and y in -1..1, and the angle), with their touch down/up and return to centre.
 */
public interface ControllerEventListener {
    void onKey(int keyCode, float value, boolean down);

    void onLeftAxis(float x, float y, float angle);

    void onLeftAxisActionDown();

    void onLeftAxisActionUp();

    void onLeftAxisReset();

    void onRightAxis(float x, float y, float angle);

    void onRightAxisActionDown();

    void onRightAxisActionUp();

    void onRightAxisReset();
}
