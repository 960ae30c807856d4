// Stand-in for the Haima cloud-game SDK's latency info: the measured network delay.
package com.haima.hmcp.beans;

public class ClockDiffVideoLatencyInfo {
    /** Round trip to the game server in ms. */
    public final int netDelay;

    public ClockDiffVideoLatencyInfo(int netDelay) {
        this.netDelay = netDelay;
    }
}
