// Stand-in for Cling's ConnectionManagerService: answers GetProtocolInfo with the source and sink
// protocols it is given (none given: empty).
package org.fourthline.cling.support.connectionmanager;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpOutputArgument;
import org.fourthline.cling.support.model.ProtocolInfos;

/**
 * Answers only GetProtocolInfo; Cling's class also answers GetCurrentConnectionIDs and
 * GetCurrentConnectionInfo, as the ConnectionManager standard requires.
 */
public class ConnectionManagerService {
    private final ProtocolInfos sourceProtocolInfo;
    private final ProtocolInfos sinkProtocolInfo;

    public ConnectionManagerService(ProtocolInfos sourceProtocolInfo, ProtocolInfos sinkProtocolInfo) {
        this.sourceProtocolInfo = sourceProtocolInfo != null ? sourceProtocolInfo : new ProtocolInfos();
        this.sinkProtocolInfo = sinkProtocolInfo != null ? sinkProtocolInfo : new ProtocolInfos();
    }

    @UpnpAction(out = {@UpnpOutputArgument(name = "Source", stateVariable = "SourceProtocolInfo"),
            @UpnpOutputArgument(name = "Sink", stateVariable = "SinkProtocolInfo")})
    public void getProtocolInfo() {
    }

    public ProtocolInfos getSourceProtocolInfo() {
        return sourceProtocolInfo;
    }

    public ProtocolInfos getSinkProtocolInfo() {
        return sinkProtocolInfo;
    }
}
