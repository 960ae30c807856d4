// Stand-in for Cling's ModelDetails: the model name, description, number and URI of a device.
package org.fourthline.cling.model.meta;

public class ModelDetails {
    final String name;
    final String description;
    final String number;
    final String uri;

    public ModelDetails(String name, String description, String number, String uri) {
        this.name = name;
        this.description = description;
        this.number = number;
        this.uri = uri;
    }
}
