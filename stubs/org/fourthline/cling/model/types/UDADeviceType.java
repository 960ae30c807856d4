// Stand-in for Cling's UDADeviceType: a device type of the UPnP forum's namespace.
package org.fourthline.cling.model.types;

public class UDADeviceType extends DeviceType {
    public UDADeviceType(String type, int version) {
        super("schemas-upnp-org", type, version);
    }
}
