/*
 * Response that lists occupant ids per seat, one list for players and one for viewers; a position
 * in each list is the seat index.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AckSyncSeatInfoResp extends AckResp {
    // 按座位序列给出所有id，json字符串形式（。例 0号位置上，编号为2的玩家，1号位空。( "players": ["2", ""] )
    @SerializedName("players")
    public List<String> players;
    // 按座位序列给出所有id，json字符串形式（。例 0号位置上，编号为2的观察者，1号位空。( "viewers": ["2", ""] )
    @SerializedName("viewers")
    public List<String> viewers;
}
