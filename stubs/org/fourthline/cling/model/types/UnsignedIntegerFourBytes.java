// Stand-in for Cling's UnsignedIntegerFourBytes: a UPnP ui4 value (0..4294967295).
package org.fourthline.cling.model.types;

public class UnsignedIntegerFourBytes {
    private final long value;

    public UnsignedIntegerFourBytes(long value) {
        if (value < 0 || value > 0xFFFFFFFFL) throw new IllegalArgumentException("Not a ui4: " + value);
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
