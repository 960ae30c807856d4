// Stand-in for Cling's EventedValue: a state variable's value in a LastChange, named by its class.
package org.fourthline.cling.support.lastchange;

import java.util.Arrays;

public abstract class EventedValue<V> {
    private final V value;

    protected EventedValue(V value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "=" + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
    }
}
