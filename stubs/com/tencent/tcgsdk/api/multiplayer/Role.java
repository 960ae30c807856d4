// Stand-in for the Tencent cloud-game SDK's multiplayer Role: what a user may do in a shared game.
package com.tencent.tcgsdk.api.multiplayer;

public enum Role {
    PLAYER, VIEWER
}
