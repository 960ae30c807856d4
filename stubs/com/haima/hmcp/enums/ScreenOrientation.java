// Stand-in for the Haima cloud-game SDK's ScreenOrientation: the game's orientation.
package com.haima.hmcp.enums;

public enum ScreenOrientation {
    LANDSCAPE
}
