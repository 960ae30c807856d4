// Stand-in for Cling's RenderingControlLastChangeParser: marks a LastChange of RenderingControl.
package org.fourthline.cling.support.renderingcontrol.lastchange;

import org.fourthline.cling.support.lastchange.LastChangeParser;

public class RenderingControlLastChangeParser extends LastChangeParser {
}
