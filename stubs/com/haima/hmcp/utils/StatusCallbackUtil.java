// Stand-in for the Haima cloud-game SDK's StatusCallbackUtil: the key of the status code.
package com.haima.hmcp.utils;

public class StatusCallbackUtil {
    public static final String STATUS = "status";
}
