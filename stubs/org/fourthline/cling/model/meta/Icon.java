// Stand-in for Cling's Icon: a device icon's type, size, colour depth and URI.
package org.fourthline.cling.model.meta;

import java.net.URI;

public class Icon {
    final String mimeType;
    final int width;
    final int height;
    final int depth;
    final URI uri;

    public Icon(String mimeType, int width, int height, int depth, URI uri) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.uri = uri;
    }
}
