/*
 * Drives the cast_screen plugin through a DartHost wrapped around a Robolectric MainActivity. The
 * UPnP service is created by hand and its binder is wired to bindService. Each test starts the
 * renderer from Dart, then acts as a UPnP control point through ControlPoint.search and execute.
 * It checks the device that was published, the Dart calls each action produces and the answers to
 * queries. @After destroys the service that each test created.
 */
package com.bb.cast_screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.bb.cast_screen.dlna.CustomAndroidUpnpServiceImpl;
import com.bb.cast_screen.dlna.MediaRenderStateListener;
import com.im.duck.android.testing.DartHost;
import com.ixnorix.dalvevex.android.MainActivity;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.support.model.TransportState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CastScreenPluginTest {
    /**
     * Argument map for actions that take only an InstanceID, 0 throughout.
     */
    private static final Map<String, Object> INSTANCE = Map.of("InstanceID", 0);
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CustomAndroidUpnpServiceImpl> upnp;
    private DartHost dart;

    @Before
    public void startApp() {
        // The Android host's part: bindService gets the created UPnP service's binder.
        upnp = Robolectric.buildService(CustomAndroidUpnpServiceImpl.class).create();
        // onBind(null) is called directly on the created service; the shadow hands its return to
        // any bindService for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CustomAndroidUpnpServiceImpl.class), upnp.get().onBind(null));
        // setup() takes the activity through create, start and resume before DartHost wraps it.
        dart = DartHost.of(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @After
    public void destroyService() {
        // Ends the controller's service so the next test begins with a newly created one.
        upnp.destroy();
    }

    @Test
    public void startServicePublishesRendererAndStopServiceUnbinds() {
        assertEquals(true, dart.call("cast_screen", "startService", Map.of("name", "Living Room")).value);
        List<LocalDevice> devices = ControlPoint.search();
        assertEquals(1, devices.size());
        assertEquals("Living Room", devices.get(0).getDetails().getFriendlyName());
        // The device type and the three service classes, in the order getServices returns them,
        // make up the renderer the test expects.
        assertEquals("urn:schemas-upnp-org:device:MediaRenderer:1", devices.get(0).getType().toString());
        List<String> services = new ArrayList<>();
        for (LocalService<?> service : devices.get(0).getServices()) services.add(service.getServiceClass().getSimpleName());
        assertEquals(Arrays.asList("MediaAVTransportService", "ConnectionManagerService",
                "MediaAudioRenderingControlService"), services);

        assertEquals(true, dart.call("cast_screen", "stopService", null).value);
        // Exactly one unbound connection shows that stopService released the binding made at
        // start.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void controlPointCommandsReachDart() throws Exception {
        dart.call("cast_screen", "startService", Map.of("name", "TV"));
        ControlPoint.execute("SetAVTransportURI", Map.of("InstanceID", 0, "CurrentURI", "http://h/a.mp4",
                "CurrentURIMetaData", "<DIDL-Lite/>"));
        // Setting a URI alone moves the transport to PLAYING, with Stop, Pause and Seek offered.
        assertEquals("PLAYING", ControlPoint.execute("GetTransportInfo", INSTANCE).get("CurrentTransportState"));
        assertEquals("Stop,Pause,Seek", ControlPoint.execute("GetCurrentTransportActions", INSTANCE).get("Actions"));
        ControlPoint.execute("Play", Map.of("InstanceID", 0, "Speed", "1"));
        ControlPoint.execute("Pause", INSTANCE);
        ControlPoint.execute("Stop", INSTANCE);
        ControlPoint.execute("Seek", Map.of("InstanceID", 0, "Unit", "REL_TIME", "Target", "0:01:30"));
        // The actions reach Dart only after DartHost.idle() runs pending work; each of the five
        // then shows as one call, in send order.
        DartHost.idle();

        assertEquals(Arrays.asList("onSetUri", "onPlay", "onPause", "onStop", "onSeek"), dart.methods("cast_screen"));
        // Arguments are renamed for Dart: CurrentURI becomes uri and CurrentURIMetaData becomes
        // metadata. Seek passes only its Target, not Unit.
        assertEquals(Map.of("uri", "http://h/a.mp4", "metadata", "<DIDL-Lite/>"), dart.calls("cast_screen").get(0).arguments);
        assertEquals(Map.of("target", "0:01:30"), dart.calls("cast_screen").get(4).arguments);
    }

    @Test
    public void queriesAnswerFromTheStateListener() throws Exception {
        dart.call("cast_screen", "startService", Map.of("name", "TV"));
        // Before any URI the state is NO_MEDIA_PRESENT. After the URI is set, the queries echo it
        // back with a NETWORK medium, track 1 and zero elapsed time.
        assertEquals("NO_MEDIA_PRESENT", ControlPoint.execute("GetTransportInfo", INSTANCE).get("CurrentTransportState"));
        ControlPoint.execute("SetAVTransportURI", Map.of("InstanceID", 0, "CurrentURI", "http://h/b.mp4",
                "CurrentURIMetaData", ""));
        Map<String, String> media = ControlPoint.execute("GetMediaInfo", INSTANCE);
        assertEquals("http://h/b.mp4", media.get("CurrentURI"));
        assertEquals("NETWORK", media.get("PlayMedium"));
        Map<String, String> position = ControlPoint.execute("GetPositionInfo", INSTANCE);
        assertEquals("1", position.get("Track"));
        assertEquals("http://h/b.mp4", position.get("TrackURI"));
        assertEquals("0:00:00", position.get("RelTime"));
        assertEquals("0", ControlPoint.execute("GetVolume", Map.of("InstanceID", 0, "Channel", "Master")).get("CurrentVolume"));
        String sink = ControlPoint.execute("GetProtocolInfo", Map.of()).get("Sink");
        // The sink list has 12 comma-separated protocols, with mp4 over HTTP first.
        assertEquals(12, sink.split(",").length);
        assertEquals("http-get:*:video/mp4:*", sink.split(",")[0]);
    }

    @Test
    public void harmlessMistakes() {
        // A state change before the transports are attached is only logged.
        MediaRenderStateListener state = new MediaRenderStateListener();
        state.onSetUri("http://h/c.mp4", "");
        // The listener still keeps the URI in its media info while the state stays
        // NO_MEDIA_PRESENT.
        assertEquals(TransportState.NO_MEDIA_PRESENT, state.getTransportInfo().getCurrentTransportState());
        assertEquals("http://h/c.mp4", state.getMediaInfo().getCurrentURI());

        // A method the plugin does not handle gets a notImplemented reply.
        assertEquals("notImplemented", dart.call("cast_screen", "castVideo", null).kind);
    }
}
