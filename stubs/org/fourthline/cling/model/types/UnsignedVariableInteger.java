// Stand-in for Cling's UnsignedVariableInteger: the range-checked base of the UPnP unsigned types.
package org.fourthline.cling.model.types;

public abstract class UnsignedVariableInteger {
    private final long value;

    protected UnsignedVariableInteger(long value, long max, String type) {
        if (value < 0 || value > max) throw new IllegalArgumentException("Not a " + type + ": " + value);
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
