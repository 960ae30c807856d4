/*
 * Outgoing "seat_change" command that names a user, a target seat and a role; unlike ApplyAckCmd
 * it defines no value equality.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class SeatChangeAckCmd extends AckCmd {

    @SerializedName("user_id")
    public String userID;
    @SerializedName("seat_index")
    public int seatIndex;
    @SerializedName("to_role")
    public String role; //"player"|"viewer"

    public SeatChangeAckCmd(String uid, String role, int seat) {
        super("seat_change");
        userID = uid;
        this.role = role;
        seatIndex = seat;
    }
}
