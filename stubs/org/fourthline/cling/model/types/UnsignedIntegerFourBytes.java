// Stand-in for Cling's UnsignedIntegerFourBytes: a UPnP ui4 value (0..4294967295).
package org.fourthline.cling.model.types;

public class UnsignedIntegerFourBytes extends UnsignedVariableInteger {
    public UnsignedIntegerFourBytes(long value) {
        super(value, 0xFFFFFFFFL, "ui4");
    }
}
