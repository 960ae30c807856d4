// Stand-in for Cling's ProtocolInfos: a list of protocol info entries, comma-separated as text.
package org.fourthline.cling.support.model;

import java.util.ArrayList;
import java.util.Arrays;

public class ProtocolInfos extends ArrayList<ProtocolInfo> {
    public ProtocolInfos(ProtocolInfo... infos) {
        super(Arrays.asList(infos));
    }

    @Override
    public String toString() {
        return String.join(",", stream().map(ProtocolInfo::toString).toArray(String[]::new));
    }
}
