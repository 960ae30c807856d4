// Stand-in for the Tencent cloud-game SDK's ScaleType: how the game picture fills the view.
package com.tencent.tcgsdk.api;

public enum ScaleType {
    ASPECT_FILL
}
