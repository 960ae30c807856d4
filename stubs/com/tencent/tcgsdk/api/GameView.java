// Stand-in for the Tencent cloud-game SDK's GameView: the game picture plus its touch-to-mouse settings.
package com.tencent.tcgsdk.api;

import android.content.Context;

public class GameView extends PcSurfaceGameView {
    private float moveSensitivity = 1.0f;
    private CursorType cursorType = CursorType.RELATIVE_TOUCH;
    private CursorType.TouchClickKey touchClickKey = CursorType.TouchClickKey.MOUSE_LEFT;
    private ScaleType scaleType = ScaleType.ASPECT_FILL;

    public GameView(Context context) {
        super(context);
    }

    public float getMoveSensitivity() {
        return moveSensitivity;
    }

    /** How far the remote cursor moves per pixel of touch movement. */
    public void setMoveSensitivity(float moveSensitivity) {
        this.moveSensitivity = moveSensitivity;
    }

    public CursorType getCursorType() {
        return cursorType;
    }

    public void setCursorType(CursorType cursorType) {
        this.cursorType = cursorType;
    }

    /** The cursor type in effect. */
    public CursorType getCurrentCursorType() {
        return cursorType;
    }

    public CursorType.TouchClickKey getTouchClickKey() {
        return touchClickKey;
    }

    public void setTouchClickKey(CursorType.TouchClickKey touchClickKey) {
        this.touchClickKey = touchClickKey;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
