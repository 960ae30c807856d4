/*
 * Cling RenderingControl service for the renderer's audio, with a single Master channel and one
 * instance. Its instance ID and volume come from the MediaRenderStateListener passed in at
 * construction, so this service reports the same instance ID the transport state events use. The
 * LastChange given to the constructor goes to the Cling base class, which keeps the evented state
 * in it.
 */
package com.bb.cast_screen.dlna;

import android.util.Log;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpInputArgument;
import org.fourthline.cling.binding.annotations.UpnpOutputArgument;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.Channel;
import org.fourthline.cling.support.renderingcontrol.AbstractAudioRenderingControl;
import org.fourthline.cling.support.renderingcontrol.RenderingControlException;

public class MediaAudioRenderingControlService extends AbstractAudioRenderingControl{
    private static final String TAG = "RenderingControlService";
    /**
     * Source of the instance ID and volume; it must be non-null, since getCurrentInstanceIds and
     * getVolume dereference it.
     */
    private final MediaRenderStateListener mMediaRenderStateListener;

    public MediaAudioRenderingControlService(LastChange lastChange, MediaRenderStateListener mediaRenderStateListener) {
        super(lastChange);
        mMediaRenderStateListener = mediaRenderStateListener;
        Log.i(TAG, "MediaAudioRenderingControlService constructed");
    }

    @Override
    protected Channel[] getCurrentChannels() {
        // Only Master is declared, so channel-based state covers that channel alone.
        return new Channel[]{Channel.Master};
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        Log.i(TAG,  "getCurrentInstanceIds");
        // A single-element array: the service has exactly one instance, using the ID object the
        // listener created.
        return new UnsignedIntegerFourBytes[]{mMediaRenderStateListener.getInstanceId()};
    }

    @UpnpAction(out = @UpnpOutputArgument(name = "CurrentVolume", stateVariable = "Volume"))
    @Override
    public UnsignedIntegerTwoBytes getVolume(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId, @UpnpInputArgument(name = "Channel") String channelName) throws RenderingControlException {
        // The listener's int is wrapped as a two-byte unsigned UPnP value; the requested instance
        // and channel are not consulted.
        int volume = this.mMediaRenderStateListener.getVolume();
        Log.i(TAG,  "getVolume:" + volume);
        return new UnsignedIntegerTwoBytes(volume);
    }

    @UpnpAction
    @Override
    public void setVolume(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId, @UpnpInputArgument(name = "Channel") String channelName, @UpnpInputArgument(name = "DesiredVolume", stateVariable = "Volume") UnsignedIntegerTwoBytes desiredVolume) throws RenderingControlException {
        // Logs the channel and requested level; the annotations bind DesiredVolume to the Volume
        // state variable.
        Log.i(TAG,  "setVolume:" + channelName + ":" + desiredVolume.getValue());
    }

    @UpnpAction(out = @UpnpOutputArgument(name = "CurrentMute", stateVariable = "Mute"))
    @Override
    public boolean getMute(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId, @UpnpInputArgument(name = "Channel") String channelName) throws RenderingControlException {
        return false;
    }

    @UpnpAction
    @Override
    public void setMute(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId, @UpnpInputArgument(name = "Channel") String channelName, @UpnpInputArgument(name = "DesiredMute", stateVariable = "Mute") boolean desiredMute) throws RenderingControlException {

    }
}
