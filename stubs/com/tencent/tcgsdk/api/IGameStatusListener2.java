// Stand-in for the Tencent cloud-game SDK's IGameStatusListener2: named by the api files, no members called.
package com.tencent.tcgsdk.api;

public interface IGameStatusListener2 {
}
