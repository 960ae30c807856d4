// Stand-in for Cling's AbstractAVTransportService: the AVTransport actions a renderer implements,
// bound by AnnotationLocalServiceBinder from the annotations here; keeps the service's LastChange.
package org.fourthline.cling.support.avtransport;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpInputArgument;
import org.fourthline.cling.binding.annotations.UpnpOutputArgument;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;

/**
 * Cling declares more abstract actions, which a subclass there must also implement: next,
 * previous, record, setNextAVTransportURI, setPlayMode and setRecordQualityMode.
 */
public abstract class AbstractAVTransportService {
    protected final LastChange lastChange;

    protected AbstractAVTransportService(LastChange lastChange) {
        this.lastChange = lastChange;
    }

    public abstract UnsignedIntegerFourBytes[] getCurrentInstanceIds();

    @UpnpAction
    public abstract void setAVTransportURI(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId,
                                           @UpnpInputArgument(name = "CurrentURI") String currentURI,
                                           @UpnpInputArgument(name = "CurrentURIMetaData") String currentURIMetaData)
            throws AVTransportException;

    /**
     * Four outputs here; the AVTransport standard also returns NrTracks, NextURI, NextURIMetaData,
     * RecordMedium and WriteStatus.
     */
    @UpnpAction(out = {@UpnpOutputArgument(name = "CurrentURI"), @UpnpOutputArgument(name = "CurrentURIMetaData"),
            @UpnpOutputArgument(name = "MediaDuration"), @UpnpOutputArgument(name = "PlayMedium")})
    public abstract MediaInfo getMediaInfo(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId)
            throws AVTransportException;

    @UpnpAction(out = {@UpnpOutputArgument(name = "CurrentTransportState"),
            @UpnpOutputArgument(name = "CurrentTransportStatus"), @UpnpOutputArgument(name = "CurrentSpeed")})
    public abstract TransportInfo getTransportInfo(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId)
            throws AVTransportException;

    /**
     * RelCount and AbsCount, which the standard also returns, are missing.
     */
    @UpnpAction(out = {@UpnpOutputArgument(name = "Track"), @UpnpOutputArgument(name = "TrackDuration"),
            @UpnpOutputArgument(name = "TrackMetaData"), @UpnpOutputArgument(name = "TrackURI"),
            @UpnpOutputArgument(name = "RelTime"), @UpnpOutputArgument(name = "AbsTime")})
    public abstract PositionInfo getPositionInfo(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId)
            throws AVTransportException;

    /**
     * RecQualityModes, a third standard output, is missing.
     */
    @UpnpAction(out = {@UpnpOutputArgument(name = "PlayMedia"), @UpnpOutputArgument(name = "RecMedia")})
    public abstract DeviceCapabilities getDeviceCapabilities(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId)
            throws AVTransportException;

    @UpnpAction(out = {@UpnpOutputArgument(name = "PlayMode"), @UpnpOutputArgument(name = "RecQualityMode")})
    public abstract TransportSettings getTransportSettings(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId)
            throws AVTransportException;

    @UpnpAction
    public abstract void stop(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId)
            throws AVTransportException;

    @UpnpAction
    public abstract void play(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId,
                              @UpnpInputArgument(name = "Speed") String speed) throws AVTransportException;

    @UpnpAction
    public abstract void pause(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId)
            throws AVTransportException;

    @UpnpAction
    public abstract void seek(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId,
                              @UpnpInputArgument(name = "Unit") String unit,
                              @UpnpInputArgument(name = "Target") String target) throws AVTransportException;

    @UpnpAction(out = @UpnpOutputArgument(name = "Actions"))
    public abstract TransportAction[] getCurrentTransportActions(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId)
            throws AVTransportException;
}
