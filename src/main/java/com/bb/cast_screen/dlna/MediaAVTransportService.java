/*
 * Serves a single-instance AVTransport: getCurrentInstanceIds reports only the state listener's
 * id, and no action reads the instanceId it is passed, so every request lands on that one renderer
 * state. Query answers are whatever the state listener returns at call time, with nothing cached
 * here. The state listener hears only onSetUri from this class; play, pause, stop and seek change
 * no state here and reach only the service listener.
 */
package com.bb.cast_screen.dlna;

import android.util.Log;

import com.bb.cast_screen.entry.IServiceListener;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.AVTransportException;
import org.fourthline.cling.support.avtransport.AbstractAVTransportService;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.StorageMedium;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;

/**
 * AVTransport service: a new URI goes to the state listener and then to the service listener,
 * play/pause/stop/seek go to the service listener; the queries answer from the state listener.
 */
public class MediaAVTransportService extends AbstractAVTransportService {
    private static final String TAG = "AVTransportService";
    /**
     * Source of every query answer and of the instance id, and the only object here that records a
     * new URI.
     */
    private final MediaRenderStateListener mMediaRenderStateListener;
    /**
     * Receives every transport command plus the URI; this class never reads anything back from it.
     */
    private final IServiceListener mServiceListener;

    public MediaAVTransportService(LastChange lastChange, MediaRenderStateListener mediaRenderStateListener,
                                   IServiceListener serviceListener) {
        super(lastChange);
        mMediaRenderStateListener = mediaRenderStateListener;
        mServiceListener = serviceListener;
        Log.i(TAG, "MediaAVTransportService constructed");
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // A one-element array: the renderer exposes exactly one instance, whatever id the state
        // listener supplies.
        return new UnsignedIntegerFourBytes[]{mMediaRenderStateListener.getInstanceId()};
    }

    @Override
    public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData)
            throws AVTransportException {
        Log.i(TAG, "setAVTransportURI:" + currentURI);
        // Order matters: the state listener has the new URI before the service listener is called,
        // so a query made in response to that event already sees it.
        mMediaRenderStateListener.onSetUri(currentURI, currentURIMetaData);
        mServiceListener.onSetUri(currentURI, currentURIMetaData);
    }

    @Override
    public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        return mMediaRenderStateListener.getMediaInfo();
    }

    @Override
    public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        return mMediaRenderStateListener.getTransportInfo();
    }

    @Override
    public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        return mMediaRenderStateListener.getPositionInfo();
    }

    @Override
    public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        // A fixed answer for any instance id: network is the only storage medium offered.
        return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
    }

    @Override
    public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        return new TransportSettings();
    }

    @Override
    public void stop(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        Log.i(TAG, "stop");
        mServiceListener.onStop();
    }

    @Override
    public void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
        // speed is logged but not passed on, because onPlay takes no rate, so a request at another
        // speed looks the same downstream.
        Log.i(TAG, "play:" + speed);
        mServiceListener.onPlay();
    }

    @Override
    public void pause(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        Log.i(TAG, "pause");
        mServiceListener.onPause();
    }

    @Override
    public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) throws AVTransportException {
        Log.i(TAG, "seek:" + unit + ":" + target);
        // Only target is forwarded and unit is dropped, so the receiver gets e.g. "00:01:30" with
        // no sign of which unit it is in.
        mServiceListener.onSeek(target);
    }

    @Override
    public TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        // The controls a control point may offer come from the state listener, not from the
        // commands seen here.
        return mMediaRenderStateListener.getCurrentTransportActions();
    }
}
