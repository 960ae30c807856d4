// Stand-in for Cling's PositionInfo: a transport's track and playing position (new: none).
package org.fourthline.cling.support.model;

/**
 * Keeps no RelCount or AbsCount and has none of Cling's derived getters, such as
 * getElapsedPercent.
 */
public class PositionInfo {
    private final long track;
    private final String trackDuration;
    private final String trackMetaData;
    private final String trackURI;
    private final String relTime;
    private final String absTime;

    public PositionInfo() {
        this(0, "0:00:00", "", "", "0:00:00", "0:00:00");
    }

    public PositionInfo(long track, String trackURI, String trackMetaData) {
        this(track, "0:00:00", trackMetaData, trackURI, "0:00:00", "0:00:00");
    }

    public PositionInfo(long track, String trackDuration, String trackURI, String relTime, String absTime) {
        this(track, trackDuration, "", trackURI, relTime, absTime);
    }

    private PositionInfo(long track, String trackDuration, String trackMetaData, String trackURI, String relTime,
                         String absTime) {
        this.track = track;
        this.trackDuration = trackDuration;
        this.trackMetaData = trackMetaData;
        this.trackURI = trackURI;
        this.relTime = relTime;
        this.absTime = absTime;
    }

    public long getTrack() {
        return track;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getTrackMetaData() {
        return trackMetaData;
    }

    public String getTrackURI() {
        return trackURI;
    }

    public String getRelTime() {
        return relTime;
    }

    public String getAbsTime() {
        return absTime;
    }
}
