/*
 * Holds the renderer's playback model for one instance with ID 0: media info, position info and
 * transport state, which the DLNA services read. attachTransports must run before state changes
 * are published. Until then, transportStateChanged logs and drops each change and leaves the
 * stored state untouched. Once attached, onSetUri records the new URI and switches the transport
 * to PLAYING, writing the state and its allowed actions into the shared LastChange.
 * detachTransports undoes the attachment.
 */
package com.bb.cast_screen.dlna;

import android.util.Log;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportVariable;
import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.lastchange.LastChangeAwareServiceManager;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.StorageMedium;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;

public class MediaRenderStateListener {
    private static final String TAG = "UPNPService";

    private LastChangeAwareServiceManager<MediaAVTransportService> mAVTransport = null;
    private LastChangeAwareServiceManager<MediaAudioRenderingControlService> mRCTransport = null;
    /**
     * Guards transportStateChanged; it is true only between attachTransports and detachTransports.
     */
    private boolean mDLNATransportAttached = false;
    private UnsignedIntegerFourBytes mInstanceId = null;
    private TransportInfo mTransportInfo = null;
    private LastChange mAVTransportLastChange = null;
    private MediaInfo mMediaInfo = null;
    private PositionInfo mPositionInfo = null;
    private String mCurrentURL = null;
    private String mCurrentMetaData = null;

    public MediaRenderStateListener() {
        // Instance 0 is the only instance; the rendering control service reports this same object.
        mInstanceId = new UnsignedIntegerFourBytes(0);
        mMediaInfo = new MediaInfo();
        mPositionInfo = new PositionInfo();
        mTransportInfo = new TransportInfo();
    }

    /**
     * Maps a state to the actions a control point may offer next; for example, PAUSED_PLAYBACK
     * yields Stop, Pause, Seek and Play. Any state not listed, such as TRANSITIONING, returns
     * null.
     */
    private static TransportAction[] generateTransportActionsByState(TransportState state) {
        TransportAction[] actions = null;
        switch (state) {
            case STOPPED:
                actions = new TransportAction[] { TransportAction.Play };
                break;
            case PLAYING:
                actions = new TransportAction[] { TransportAction.Stop, TransportAction.Pause, TransportAction.Seek };
                break;
            case PAUSED_PLAYBACK:
                actions = new TransportAction[] { TransportAction.Stop, TransportAction.Pause, TransportAction.Seek,
                        TransportAction.Play };
                break;
            default:
                break;
        }
        return actions;
    }

    private void transportStateChanged(TransportState newState) {
        if (!mDLNATransportAttached) {
            Log.w(TAG, "Didn't attach to DLNA Services yet. Ignore changed transport state");
            return;
        }

        Log.d(TAG, "Current state is: " + mTransportInfo.getCurrentTransportState() + ", changing to new state: "
                + newState);
        // A new TransportInfo built from the state alone replaces the old one, so getTransportInfo
        // and getCurrentTransportActions see the new state.
        mTransportInfo = new TransportInfo(newState);
        // Both variables are set together under this instance, so subscribers get the state and
        // its allowed actions in the same LastChange update.
        mAVTransportLastChange.setEventedValue(mInstanceId, new EventedValue[] {
                new AVTransportVariable.TransportState(newState),
                new AVTransportVariable.CurrentTransportActions(generateTransportActionsByState(newState)) });
    }

    public void attachTransports(LastChangeAwareServiceManager<MediaAVTransportService> avTransport, LastChangeAwareServiceManager<MediaAudioRenderingControlService> rcTransport, LastChange lastChange) {
        mAVTransport = avTransport;
        mRCTransport = rcTransport;
        mAVTransportLastChange = lastChange;
        mDLNATransportAttached = true;
    }

    public void detachTransports() {
        mAVTransport = null;
        mRCTransport = null;
        mAVTransportLastChange = null;
        mDLNATransportAttached = false;
    }

    public TransportAction[] getCurrentTransportActions() {
        return generateTransportActionsByState(mTransportInfo.getCurrentTransportState());
    }

    public UnsignedIntegerFourBytes getInstanceId() {
        return mInstanceId;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public PositionInfo getPositionInfo() {
        // Rebuilt on every call from track 1, the current duration and URI, and zero relative and
        // absolute times, replacing whatever mPositionInfo held before.
        mPositionInfo = new PositionInfo(1, mMediaInfo.getMediaDuration(), mMediaInfo.getCurrentURI(),
                ModelUtil.toTimeString(0),
                ModelUtil.toTimeString(0));
        return mPositionInfo;
    }

    public TransportInfo getTransportInfo() {
        return mTransportInfo;
    }

    public void onSetUri(String uri, String metadata) {
        mCurrentURL = uri;
        mCurrentMetaData = metadata;
        // One track, zero duration and network storage; the metadata string is stored as given.
        mMediaInfo = new MediaInfo(uri, metadata, new UnsignedIntegerFourBytes(1), ModelUtil.toTimeString(0),
                StorageMedium.NETWORK);
        mPositionInfo = new PositionInfo(1, mCurrentURL, mCurrentMetaData);

        // If transports are not yet attached, this only logs a warning, though the media info
        // above has already been updated.
        transportStateChanged(TransportState.PLAYING);
    }

    public int getVolume(){
        return 0;
    }
}
