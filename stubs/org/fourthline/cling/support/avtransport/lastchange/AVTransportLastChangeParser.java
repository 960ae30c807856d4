// Stand-in for Cling's AVTransportLastChangeParser: marks a LastChange of the AVTransport service.
package org.fourthline.cling.support.avtransport.lastchange;

import org.fourthline.cling.support.lastchange.LastChangeParser;

public class AVTransportLastChangeParser extends LastChangeParser {
}
