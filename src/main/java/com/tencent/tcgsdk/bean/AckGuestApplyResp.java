/*
 * Incoming message that adds a seat index, a target role and a user id to the inherited type
 * field.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class AckGuestApplyResp extends AckResp {
    @SerializedName("seat_index")
    public int seatIndex;
    @SerializedName("to_role")
    public String role;
    @SerializedName("user_id")
    public String userID;
}
