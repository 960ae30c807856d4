/*
 * Exercises the VAP view plugin through a DartHost on a started MainActivity. Each create call
 * sends a channelId, a file path and an optional repeatCount, and gets back a texture id. The
 * plugin then reports playback by invoking methods on a player channel named after the main
 * channel, suffixed with that channelId. The media file is an empty temp file that
 * ShadowMediaPlayer is told lasts 1000 ms, and tests advance the main looper's clock to step
 * through playback.
 */
package com.tencent.lucky.external_plugin;

import static org.junit.Assert.assertEquals;

import com.im.duck.android.testing.DartHost;
import com.ixnorix.dalvevex.android.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VapViewPluginTest {
    private static final String CHANNEL = "flutter_vap_view_method_channel";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DartHost dart;
    private String path;

    @Before
    public void setUp() throws Exception {
        dart = DartHost.of(Robolectric.buildActivity(MainActivity.class).setup().get());
        File file = folder.newFile("gift.mp4");
        path = file.getAbsolutePath();
        // MediaInfo(1000, 0) gives the file a 1000 ms duration and no preparation delay, so
        // playback timing depends only on the looper clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private DartHost.Reply create(int channelId, String filePath, Integer repeatCount) {
        Map<String, Object> args = new HashMap<>();
        args.put("channelId", channelId);
        args.put("filePath", filePath);
        if (repeatCount != null) args.put("repeatCount", repeatCount);
        return dart.call(CHANNEL, "create", args);
    }

    /**
     * A player's events are the method names native code invoked on the main channel name plus "_"
     * and the channelId, in order.
     */
    private List<String> events(int channelId) {
        return dart.methods(CHANNEL + "_" + channelId);
    }

    private static void play(long ms) {
        // Advances the main looper's clock by ms, running whatever falls due, without real
        // waiting.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void createPlaysRepeatCountPlusOneTimes() {
        // Texture ids start at 0. repeatCount 2 means three 1000 ms plays, so nothing has
        // completed at 2500 ms and one onVideoComplete arrives by 3100 ms.
        assertEquals("success 0", create(1, path, 2).toString());
        assertEquals(List.of("onVideoStart"), events(1));
        play(2500);
        assertEquals(List.of("onVideoStart"), events(1));
        play(600);
        assertEquals(List.of("onVideoStart", "onVideoComplete"), events(1));
    }

    @Test
    public void disposeStopsPlayerAndNextCreateGetsItsOwnTexture() {
        create(1, path, 0);
        // Disposing texture 0 stops playback: 2000 ms later, well past one 1000 ms play, still no
        // onVideoComplete.
        assertEquals("success null", dart.call(CHANNEL, "dispose", Map.of("textureId", 0)).toString());
        play(2000);
        assertEquals(List.of("onVideoStart"), events(1));
        // The next player gets texture 1, so id 0 is not handed out again.
        assertEquals("success 1", create(2, path, 0).toString());
        play(1100);
        assertEquals(List.of("onVideoStart", "onVideoComplete"), events(2));
    }

    @Test
    public void mistakesAreHarmless() {
        // A missing file fails on the player's channel.
        assertEquals("success 0", create(3, path + ".missing", 0).toString());
        // A missing file still gets texture 0 from create; the failure arrives as a single
        // onFailed on the player channel.
        assertEquals(List.of("onFailed"), events(3));
        Object failure = dart.calls(CHANNEL + "_3").get(0).arguments;
        // errorMsg must mention the missing file, which the .missing suffix makes easy to match.
        assertEquals(true, ((Map<?, ?>) failure).get("errorMsg").toString().contains("missing"));
        // No repeatCount: played once.
        create(4, path, null);
        // Without repeatCount, one 1000 ms play completes within 1100 ms.
        play(1100);
        assertEquals(List.of("onVideoStart", "onVideoComplete"), events(4));
        // Unknown texture id and unknown method.
        dart.call(CHANNEL, "dispose", Map.of("textureId", 42));
        // Disposing an unknown texture id only has to not throw, since its reply is not checked;
        // an unknown method replies notImplemented.
        assertEquals("notImplemented", dart.call(CHANNEL, "pause", Map.of()).toString());
    }
}
