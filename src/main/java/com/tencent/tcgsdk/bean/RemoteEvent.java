/*
 * Remote input step serialized to JSON. Keyboard events set key and down, mouse button events set
 * only down, and mouse moves use the inherited x and y.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

/*
{
    "type": "keyboard",
    "key": 93, "down": true
}
    或
{
    "type": "mousemove",
    "x": 300,
    "y": 400
}
 */
public class RemoteEvent extends Location{
    @SerializedName("type")
    public String type;
    @SerializedName("down")
    public boolean down;
    @SerializedName("key")
    public int key;

    public RemoteEvent() {
    }

    // 键盘按键指令
    public RemoteEvent(String eventType, int code, boolean isDown) {
        this.type = eventType;
        this.down = isDown;
        this.key = code;
    }

    // 鼠标按键指令
    public RemoteEvent(String eventType, boolean isDown) {
        this.type = eventType;
        this.down = isDown;
    }

    /**
     * Sets the type to "mousemove"; down stays false and key stays 0, so Gson still writes both
     * primitives next to x and y.
     */
    public RemoteEvent(int x, int y) {
        this.type = "mousemove";
        this.x = x;
        this.y = y;
    }
}
