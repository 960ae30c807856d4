/*
 * Publishes this app as a UPnP media renderer by binding to CustomAndroidUpnpServiceImpl as soon
 * as it is constructed. When the binding connects, it clears the registry's local devices, builds
 * the AV transport, connection manager and rendering control services, wraps them in a device
 * named mDeviceName and adds it to the registry. Services must be built before the device, because
 * createUPNPDevice passes the service fields it reads. One MediaRenderStateListener and the AV
 * transport LastChange are shared by the service instances and the attached transports.
 * Disconnection detaches the listener and shuts down the registry, and stop releases the binding.
 */
package com.bb.cast_screen.dlna;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.bb.cast_screen.entry.IServiceListener;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.binding.LocalServiceBinder;
import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.lastchange.LastChangeAwareServiceManager;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.ProtocolInfos;
import org.fourthline.cling.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;
import org.seamless.util.MimeType;

/**
 * Implementing ServiceConnection lets bindService's callbacks start and end the whole setup.
 */
public class UPNPService implements ServiceConnection {
    private final String TAG = UPNPService.class.getSimpleName();
    private final Context mContext;
    private final String mDeviceName;
    private final IServiceListener listener;

    private final LocalServiceBinder mBinder;
    private AndroidUpnpService mUpnpService;

    /**
     * Only sink protocols are advertised; the connection manager's factory reads this list, so it
     * must already exist when that factory runs.
     */
    private final ProtocolInfos sinkProtocols =
            new ProtocolInfos(
                    new ProtocolInfo(MimeType.valueOf("video/mp4")),
                    new ProtocolInfo(MimeType.valueOf("video/ts")),
                    new ProtocolInfo(MimeType.valueOf("video/m3u8")),
                    new ProtocolInfo(MimeType.valueOf("video/3gp")),
                    new ProtocolInfo(MimeType.valueOf("video/avi")),
                    new ProtocolInfo(MimeType.valueOf("video/wmv")),
                    new ProtocolInfo(MimeType.valueOf("video/mkv")),
                    new ProtocolInfo(MimeType.valueOf("video/rm")),
                    new ProtocolInfo(MimeType.valueOf("video/rmvb")),
                    new ProtocolInfo(MimeType.valueOf("video/mpeg")),
                    new ProtocolInfo(MimeType.valueOf("video/mpeg2")),
                    new ProtocolInfo(MimeType.valueOf("video/mov"))
            );

    /**
     * These stay null until createDLNAServices succeeds, and are left null if it throws partway.
     */
    private LocalService<MediaAVTransportService> mAVTransportService = null;
    private LocalService<ConnectionManagerService> mConnectionManagerService = null;
    private LocalService<MediaAudioRenderingControlService> mAudioRenderingControlService = null;

    /**
     * The managers are kept as fields because setupDLNAServices hands them to the state listener.
     */
    private LastChangeAwareServiceManager<MediaAVTransportService> mAVTransport = null;
    private LastChangeAwareServiceManager<MediaAudioRenderingControlService> mRCTransport = null;
    /**
     * The same LastChange goes into the AV transport instance and into attachTransports, so both
     * work on one event buffer.
     */
    private LastChange mAVTransportLastChange = null;

    private MediaRenderStateListener mMediaRenderStateListener = null;

    public UPNPService(Context context, String deviceName,
                       IServiceListener listener
                       ) {
        mContext = context;
        mDeviceName = deviceName;
        this.listener = listener;
        mBinder = new AnnotationLocalServiceBinder();
        // Called last, after every final field is assigned, because the connection callback reads
        // them.
        start();
    }

    private void createDLNAServices() {
        // Any exception below leaves some service fields null; the failure is logged with its
        // cause, not thrown.
        boolean success = true;
        try {
            mMediaRenderStateListener = new MediaRenderStateListener();
            mAVTransportLastChange = new LastChange(new AVTransportLastChangeParser());
            final LastChange audioRenderingControlLastChange = new LastChange(new RenderingControlLastChangeParser());

            // The binder builds the service metadata from the class's annotations; the manager
            // below supplies the instance.
            mAVTransportService = mBinder.read(MediaAVTransportService.class);

            mAVTransport = new LastChangeAwareServiceManager<MediaAVTransportService>(mAVTransportService,
                    new AVTransportLastChangeParser()) {

                @Override
                protected MediaAVTransportService createServiceInstance() throws Exception {
                    return new MediaAVTransportService(mAVTransportLastChange, mMediaRenderStateListener,
                            listener);
                }

                @Override
                protected int getLockTimeoutMillis() {
                    return 2000;
                }

            };
            // Without a manager, the service metadata has no instance to run actions on.
            mAVTransportService.setManager(mAVTransport);

            mConnectionManagerService = mBinder.read(ConnectionManagerService.class);

            mConnectionManagerService.setManager(new DefaultServiceManager<ConnectionManagerService>(
                    mConnectionManagerService, null) {

                @Override
                protected ConnectionManagerService createServiceInstance() throws Exception {
                    // A null source list means only sinkProtocols are offered.
                    return new ConnectionManagerService(null, sinkProtocols);
                }
            });


            mAudioRenderingControlService = mBinder.read(MediaAudioRenderingControlService.class);
            mRCTransport = new LastChangeAwareServiceManager<MediaAudioRenderingControlService>(
                    mAudioRenderingControlService, new RenderingControlLastChangeParser()) {

                @Override
                protected MediaAudioRenderingControlService createServiceInstance() throws Exception {
                    // audioRenderingControlLastChange is a final local so this anonymous class can
                    // capture it.
                    return new MediaAudioRenderingControlService(audioRenderingControlLastChange,
                            mMediaRenderStateListener);
                }
            };
            mAudioRenderingControlService.setManager(mRCTransport);
        } catch (Exception e) {
            success = false;
            Log.e(TAG, "createDLNAServices", e);
        }

        if (success) {
            Log.i(TAG, "UPNPService setup");
        }
        else
            Log.e(TAG, "UPNPService setup failed");
    }

    /**
     * Returns null when device creation throws; the caller checks for that.
     */
    private LocalDevice createUPNPDevice() {
        boolean success = false;
        String err = "";
        LocalDevice renderDevice = null;
        try {
            renderDevice = MediaRenderDevice.createDevice(mContext, mDeviceName,
                    new LocalService[]{mAVTransportService, mConnectionManagerService,
                            mAudioRenderingControlService});
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            err = e.toString();
        }

        if (!success) {
            Log.e(TAG, err);
        }

        return renderDevice;
    }

    private void setupDLNAServices() {
        createDLNAServices();
        LocalDevice device = createUPNPDevice();
        // Nothing is published when device creation failed; createUPNPDevice has logged why.
        if (device == null) return;

        // Adding the device to the registry makes it visible on the network.
        mUpnpService.getRegistry().addDevice(device);
        Log.i(TAG, "local device:" + device.getDetails().getFriendlyName() + " is added to service");
        // Done after the device is registered, so the listener works with transports already in
        // use.
        mMediaRenderStateListener.attachTransports(mAVTransport, mRCTransport, mAVTransportLastChange);
    }

    private void start() {
        Log.i(TAG, "onConnect");
        Intent intent = new Intent(mContext, CustomAndroidUpnpServiceImpl.class);
        // BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected arrives
        // later, on a callback.
        mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.i(TAG, "onServiceConnected");
        // The binder returned by CustomAndroidUpnpServiceImpl must implement AndroidUpnpService,
        // or this cast throws.
        mUpnpService = (AndroidUpnpService) service;
        // Clearing first means a reconnect does not leave the earlier device published next to the
        // new one.
        mUpnpService.getRegistry().removeAllLocalDevices();
        setupDLNAServices();
    }

    public void onServiceDisconnected(ComponentName className) {
        Log.i(TAG, "onDisconnect");
        // Guards a disconnect that arrives before any connection set mUpnpService.
        if (mUpnpService == null) {
            Log.w(TAG, "upnp service is not ready when disconnect");
            return;
        }

        mMediaRenderStateListener.detachTransports();
        mUpnpService.getRegistry().removeAllLocalDevices();
        // Shuts down the registry after its local devices are removed.
        mUpnpService.getRegistry().shutdown();
        // A later reconnect builds a fresh listener in createDLNAServices.
        mMediaRenderStateListener = null;
    }

    public void stop() {

        Log.i(TAG, "stop service ");

        // Releases the binding made in start.
        mContext.unbindService(this);
    }
}
