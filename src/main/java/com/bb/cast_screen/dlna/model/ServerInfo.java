/*
 * Holds an IP and a port as strings, exactly as passed, with getters only.
 */
package com.bb.cast_screen.dlna.model;

public class ServerInfo {

    private String mIP = null;
    private String mPort = null;

    public ServerInfo(String ip, String port) {
        this.mIP = ip;
        this.mPort = port;
    }

    public String getIP() {
        return this.mIP;
    }

    public String getPort() {
        return this.mPort;
    }
}
