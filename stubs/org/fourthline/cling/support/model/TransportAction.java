// Stand-in for Cling's TransportAction: the transport actions a renderer can allow.
package org.fourthline.cling.support.model;

public enum TransportAction {
    Play, Stop, Pause, Seek
}
