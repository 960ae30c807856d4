// Stand-in for Cling's TransportInfo: a transport's state, status and speed (new: no media).
package org.fourthline.cling.support.model;

public class TransportInfo {
    private final TransportState currentTransportState;

    public TransportInfo() {
        this(TransportState.NO_MEDIA_PRESENT);
    }

    public TransportInfo(TransportState currentTransportState) {
        this.currentTransportState = currentTransportState;
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }

    public String getCurrentTransportStatus() {
        return "OK";
    }

    public String getCurrentSpeed() {
        return "1";
    }
}
