// Stand-in for Cling's AbstractAudioRenderingControl: the volume and mute actions of a
// RenderingControl service (the implementation annotates them); keeps the service's LastChange.
package org.fourthline.cling.support.renderingcontrol;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.Channel;

/**
 * Unlike Cling's class, this stub carries no UPnP service or action annotations and keeps only the
 * LastChange and the abstract volume and mute methods.
 */
public abstract class AbstractAudioRenderingControl {
    protected final LastChange lastChange;

    protected AbstractAudioRenderingControl(LastChange lastChange) {
        this.lastChange = lastChange;
    }

    protected abstract Channel[] getCurrentChannels();

    public abstract UnsignedIntegerFourBytes[] getCurrentInstanceIds();

    public abstract UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName)
            throws RenderingControlException;

    public abstract void setVolume(UnsignedIntegerFourBytes instanceId, String channelName,
                                   UnsignedIntegerTwoBytes desiredVolume) throws RenderingControlException;

    public abstract boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName)
            throws RenderingControlException;

    public abstract void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute)
            throws RenderingControlException;
}
