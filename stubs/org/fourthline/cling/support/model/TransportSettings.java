// Stand-in for Cling's TransportSettings: a transport's play mode (normal) and record quality (none).
package org.fourthline.cling.support.model;

public class TransportSettings {
    public String getPlayMode() {
        return "NORMAL";
    }

    public String getRecQualityMode() {
        return "NOT_IMPLEMENTED";
    }
}
