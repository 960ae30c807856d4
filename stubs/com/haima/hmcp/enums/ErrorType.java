// Stand-in for the Haima cloud-game SDK's ErrorType: kinds of player errors (the stand-in reports none).
package com.haima.hmcp.enums;

public enum ErrorType {
}
