// Stand-in for Cling's AVTransportVariable: the AVTransport state variables a LastChange carries.
package org.fourthline.cling.support.avtransport.lastchange;

import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.model.TransportAction;

/**
 * Only two of Cling's many AVTransport variables are here; others, such as AVTransportURI, are
 * missing.
 */
public class AVTransportVariable {

    public static class TransportState extends EventedValue<org.fourthline.cling.support.model.TransportState> {
        public TransportState(org.fourthline.cling.support.model.TransportState value) {
            super(value);
        }
    }

    public static class CurrentTransportActions extends EventedValue<TransportAction[]> {
        public CurrentTransportActions(TransportAction[] value) {
            super(value);
        }
    }
}
