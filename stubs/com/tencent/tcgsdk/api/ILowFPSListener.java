// Stand-in for the Tencent cloud-game SDK's ILowFPSListener: named by the api files, no members called.
package com.tencent.tcgsdk.api;

public interface ILowFPSListener {
}
