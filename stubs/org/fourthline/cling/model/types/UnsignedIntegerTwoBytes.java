// Stand-in for Cling's UnsignedIntegerTwoBytes: a UPnP ui2 value (0..65535).
package org.fourthline.cling.model.types;

public class UnsignedIntegerTwoBytes {
    private final long value;

    public UnsignedIntegerTwoBytes(long value) {
        if (value < 0 || value > 0xFFFFL) throw new IllegalArgumentException("Not a ui2: " + value);
        this.value = value;
    }

    public Long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
