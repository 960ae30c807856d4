// Stand-in for Cling's ModelUtil: UPnP time strings.
package org.fourthline.cling.model;

public class ModelUtil {
    /** Formats seconds as H:MM:SS. */
    public static String toTimeString(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
