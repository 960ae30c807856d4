// Stand-in for Cling's MediaInfo: the current media of a transport (new: none).
package org.fourthline.cling.support.model;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public class MediaInfo {
    private final String currentURI;
    private final String currentURIMetaData;
    /**
     * Cling exposes this through getNumberOfTracks(); no getter here reads it.
     */
    private final UnsignedIntegerFourBytes numberOfTracks;
    private final String mediaDuration;
    private final StorageMedium playMedium;

    public MediaInfo() {
        this("", "", new UnsignedIntegerFourBytes(0), "0:00:00", null);
    }

    public MediaInfo(String currentURI, String currentURIMetaData, UnsignedIntegerFourBytes numberOfTracks,
                     String mediaDuration, StorageMedium playMedium) {
        this.currentURI = currentURI;
        this.currentURIMetaData = currentURIMetaData;
        this.numberOfTracks = numberOfTracks;
        this.mediaDuration = mediaDuration;
        this.playMedium = playMedium;
    }

    public String getCurrentURI() {
        return currentURI;
    }

    public String getCurrentURIMetaData() {
        return currentURIMetaData;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }

    public StorageMedium getPlayMedium() {
        return playMedium;
    }
}
