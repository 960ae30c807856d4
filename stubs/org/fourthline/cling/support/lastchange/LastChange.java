// Stand-in for Cling's LastChange: the evented state variable values of a service, per instance,
// the latest value of each variable kept.
package org.fourthline.cling.support.lastchange;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

import java.util.Map;
import java.util.TreeMap;

public class LastChange {
    private final LastChangeParser parser;
    private final Map<Long, Map<String, EventedValue>> instances = new TreeMap<>();

    public LastChange(LastChangeParser parser) {
        this.parser = parser;
    }

    public synchronized void setEventedValue(UnsignedIntegerFourBytes instanceId, EventedValue... values) {
        Map<String, EventedValue> instance = instances.computeIfAbsent(instanceId.getValue(), k -> new TreeMap<>());
        for (EventedValue value : values) instance.put(value.getClass().getSimpleName(), value);
    }

    @Override
    public synchronized String toString() {
        return instances.toString();
    }
}
