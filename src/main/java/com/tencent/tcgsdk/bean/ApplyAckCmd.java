/*
 * Outgoing "submit_seat_change" command that asks to put a user into a seat under a role. Equality
 * and hashing cover seat, user id and role but not the type field.
 */
package com.tencent.tcgsdk.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

// {"type": "submit_seat_change", "seat_index": 1, "to_role": "player", "user_id": "001"}
public class ApplyAckCmd extends AckCmd {
    // 用户要占用/退出的座位号。
    @SerializedName("seat_index")
    public int seatIndex;
    // 用户要切换的角色（player/viewer）。
    @SerializedName("to_role")
    public String role; //"player"|"viewer"
    // 用户自己的id
    @SerializedName("user_id")
    public String userID;

    /**
     * Parameter order is user id, role, then seat; the type is fixed to "submit_seat_change" by
     * the super call.
     */
    public ApplyAckCmd(String user_id, String to_role, int seat) {
        super("submit_seat_change");
        userID = user_id;
        role = to_role;
        seatIndex = seat;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (ApplyAckCmd.class != obj.getClass()) {
            return false;
        } else {
            ApplyAckCmd cmd = (ApplyAckCmd) obj;
            if (seatIndex != cmd.seatIndex) return false;
            else {
                // Both userID and role are dereferenced here, so they must be non-null before
                // equals is called on this instance.
                if (!userID.equals(cmd.userID)) return false;
                else return role.equals(cmd.role);
            }
        }
    }

    @Override
    public int hashCode() {
        // Sum of the two string hashes plus the seat number, which stays consistent with equals
        // because equal commands have equal fields; for example seat 1 adds 1 to the two string
        // hashes.
        return userID.hashCode() + role.hashCode() + seatIndex;
    }
}
