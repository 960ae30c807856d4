// Stand-in for Cling's ManufacturerDetails: the manufacturer name and URI of a device description.
package org.fourthline.cling.model.meta;

public class ManufacturerDetails {
    final String manufacturer;
    final String uri;

    public ManufacturerDetails(String manufacturer, String uri) {
        this.manufacturer = manufacturer;
        this.uri = uri;
    }
}
