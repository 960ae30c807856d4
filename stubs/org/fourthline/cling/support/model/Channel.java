// Stand-in for Cling's Channel: RenderingControl audio channels.
package org.fourthline.cling.support.model;

public enum Channel {
    Master
}
