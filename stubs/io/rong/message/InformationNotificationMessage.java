// Stand-in for the RongCloud IM SDK's InformationNotificationMessage ("RC:InfoNtf"): a notice text
// and an extra.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Only obtain creates one; the text is fixed then, while the extra stays null until setExtra.
 */
public class InformationNotificationMessage extends MessageContent {
    private final String message;
    private String extra;

    private InformationNotificationMessage(String message) {
        super("RC:InfoNtf");
        this.message = message;
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
