// Stand-in for Cling's TransportState: the AVTransport states used here.
package org.fourthline.cling.support.model;

public enum TransportState {
    STOPPED, PLAYING, PAUSED_PLAYBACK, NO_MEDIA_PRESENT
}
