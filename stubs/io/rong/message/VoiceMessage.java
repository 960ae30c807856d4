// Stand-in for the RongCloud IM SDK's VoiceMessage ("RC:VcMsg"): a recording's uri, duration in
// seconds and base64 data.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Base64 can be set but not read back, unlike the SDK's message, and nothing is encoded to JSON.
 */
public class VoiceMessage extends MessageContent {
    private final Uri uri;
    private final int duration;
    private String base64;
    private String extra;

    private VoiceMessage(Uri uri, int duration) {
        super("RC:VcMsg");
        this.uri = uri;
        this.duration = duration;
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri, duration);
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
