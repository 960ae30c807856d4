// Stand-in for the RongCloud IM SDK's ImageMessage ("RC:ImgMsg"): a local image and its thumbnail;
// the in-memory client uploads nowhere, so there is no remote uri.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri thumUri;
    private final Uri localUri;
    private final boolean full;
    private String extra;

    private ImageMessage(Uri thumUri, Uri localUri, boolean full) {
        super("RC:ImgMsg");
        this.thumUri = thumUri;
        this.localUri = localUri;
        this.full = full;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean full) {
        return new ImageMessage(thumUri, localUri, full);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return null;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
