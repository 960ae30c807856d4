// Stand-in for Cling's DeviceType: a device type URN.
package org.fourthline.cling.model.types;

/**
 * Accepts any type string, while Cling's rejects illegal or over-long ones.
 */
public class DeviceType {
    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
