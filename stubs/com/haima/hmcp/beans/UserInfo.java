// Stand-in for the Haima cloud-game SDK's UserInfo: who plays.
package com.haima.hmcp.beans;

public class UserInfo {
    public String userId;
    public String userToken;
}
