// Stand-in for Cling's DeviceCapabilities: the media a transport plays from (it records on none).
package org.fourthline.cling.support.model;

public class DeviceCapabilities {
    private final StorageMedium[] playMedia;

    public DeviceCapabilities(StorageMedium[] playMedia) {
        this.playMedia = playMedia;
    }

    public StorageMedium[] getPlayMedia() {
        return playMedia;
    }

    public StorageMedium[] getRecMedia() {
        return new StorageMedium[0];
    }
}
