// Stand-in for Cling's ProtocolInfo: an HTTP-GET protocol info entry for a MIME type.
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

public class ProtocolInfo {
    private final MimeType contentFormat;

    public ProtocolInfo(MimeType contentFormat) {
        this.contentFormat = contentFormat;
    }

    @Override
    public String toString() {
        return "http-get:*:" + contentFormat + ":*";
    }
}
