// Stand-in for the Tencent cloud-game SDK's BitrateUnit: named by the api files, no members called.
package com.tencent.tcgsdk.api;

public class BitrateUnit {
}
