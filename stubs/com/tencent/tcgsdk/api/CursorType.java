// Stand-in for the Tencent cloud-game SDK's CursorType: how touches drive the remote cursor.
package com.tencent.tcgsdk.api;

public enum CursorType {
    NO_CURSOR, NO_CURSOR_TOUCH, TOUCH, RELATIVE_TOUCH, RELATIVE_MOVE;

    /** The mouse button a tap clicks. */
    public enum TouchClickKey {
        MOUSE_LEFT
    }
}
