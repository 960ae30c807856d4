// Stand-in for seamless-util's MimeType (used by Cling): a parsed "type/subtype" media type.
package org.seamless.util;

public class MimeType {
    private final String type;
    private final String subtype;

    public MimeType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    /** Parses "type/subtype"; anything else is an IllegalArgumentException. */
    public static MimeType valueOf(String text) {
        int slash = text.indexOf('/');
        if (slash <= 0 || slash == text.length() - 1) throw new IllegalArgumentException("Not a MIME type: " + text);
        return new MimeType(text.substring(0, slash).trim(), text.substring(slash + 1).trim());
    }

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}
