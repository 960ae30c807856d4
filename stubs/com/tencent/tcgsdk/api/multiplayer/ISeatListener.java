// Stand-in for the Tencent cloud-game SDK's ISeatListener: seat and role changes.
package com.tencent.tcgsdk.api.multiplayer;

import java.util.List;

public interface ISeatListener {
    void onRoleApplied(String userId, Role role, int seatIndex);

    void onSeatChanged(String userId, List<String> previousSeat, List<String> seatList);
}
