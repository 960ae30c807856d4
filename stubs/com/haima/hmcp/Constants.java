// Stand-in for the Haima cloud-game SDK's Constants: the SDK's log switches.
package com.haima.hmcp;

public class Constants {
    public static boolean IS_ERROR;
    public static boolean IS_INFO;
    public static boolean IS_DEBUG;
}
