// Stand-in for Cling's DeviceDetails: a device description's names.
package org.fourthline.cling.model.meta;

public class DeviceDetails {
    private final String friendlyName;
    /**
     * Package-private here; Cling exposes these through getManufacturerDetails() and
     * getModelDetails().
     */
    final ManufacturerDetails manufacturerDetails;
    final ModelDetails modelDetails;

    public DeviceDetails(String friendlyName, ManufacturerDetails manufacturerDetails, ModelDetails modelDetails) {
        this.friendlyName = friendlyName;
        this.manufacturerDetails = manufacturerDetails;
        this.modelDetails = modelDetails;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
