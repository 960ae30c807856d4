// Stand-in for Cling's UnsignedIntegerTwoBytes: a UPnP ui2 value (0..65535).
package org.fourthline.cling.model.types;

public class UnsignedIntegerTwoBytes extends UnsignedVariableInteger {
    public UnsignedIntegerTwoBytes(long value) {
        super(value, 0xFFFFL, "ui2");
    }
}
