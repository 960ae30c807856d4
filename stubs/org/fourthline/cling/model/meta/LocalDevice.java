// Stand-in for Cling's LocalDevice: a device this process publishes, with its services. Validates
// the manufacturer and model URIs of its description.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.types.DeviceType;

import java.net.URI;
import java.net.URISyntaxException;

public class LocalDevice {
    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final Icon[] icons;
    private final LocalService[] services;

    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, Icon[] icons,
                       LocalService[] services) throws ValidationException {
        // Only these two URIs are checked, and a null one fails; Cling's validation covers much
        // more of the device, such as its identity, type and services.
        for (String uri : new String[]{details.manufacturerDetails.uri, details.modelDetails.uri}) {
            try {
                new URI(uri);
            } catch (URISyntaxException | NullPointerException e) {
                throw new ValidationException("Invalid URI in device description: " + uri);
            }
        }
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.icons = icons;
        this.services = services;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public DeviceType getType() {
        return type;
    }

    public LocalService[] getServices() {
        return services;
    }
}
