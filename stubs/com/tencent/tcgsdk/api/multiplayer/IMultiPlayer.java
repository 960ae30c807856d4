// Stand-in for the Tencent cloud-game SDK's IMultiPlayer: the seats of a shared game.
package com.tencent.tcgsdk.api.multiplayer;

public interface IMultiPlayer {
    /** Reports the current seats to the seat listeners. */
    void syncSeatInfo();

    /** Gives uid the role (at seat for a player); callback gets 0 or an error code. */
    void change(String uid, Role role, int seat, IChangeCallback callback);

    void registerSeatChangeListener(ISeatListener listener);

    void unRegisterSeatChangeListener(ISeatListener listener);

    /** The answer to change(). */
    interface IChangeCallback {
        void onResult(int code);
    }
}
