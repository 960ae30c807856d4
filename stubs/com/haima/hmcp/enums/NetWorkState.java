// Stand-in for the Haima cloud-game SDK's NetWorkState: network states (the stand-in reports none).
package com.haima.hmcp.enums;

public enum NetWorkState {
}
