// Stand-in for the Tencent cloud-game SDK's IDataChannelListener: named by the api files, no members called.
package com.tencent.tcgsdk.api.datachannel;

public interface IDataChannelListener {
}
