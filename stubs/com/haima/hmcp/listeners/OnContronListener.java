// Stand-in for the Haima cloud-game SDK's OnContronListener: pin codes and control of a session.
package com.haima.hmcp.listeners;

public interface OnContronListener {
    void contronLost();

    void contronResult(boolean success, String msg);

    void pinCodeResult(boolean success, String cid, String pinCode, String msg);
}
