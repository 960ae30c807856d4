/*
 * Checks SingleReplyResult against a delegate that records each reply as a short string in
 * replies. One test sends three different replies and expects only the first to arrive. The other
 * posts from a worker thread and expects nothing until the Robolectric main looper is idled, then
 * both replies in call order, with the post to a null delegate dropped without error.
 */
package com.bb.bbim;

import static org.junit.Assert.assertEquals;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleReplyResultTest {
    private final List<String> replies = new ArrayList<>();
    private final MethodChannel.Result delegate = new MethodChannel.Result() {
        public void success(Object result) { replies.add("success " + result); }
        public void error(String code, String message, Object details) { replies.add("error " + code); }
        public void notImplemented() { replies.add("notImplemented"); }
    };

    @Test
    public void passesOnlyTheFirstReply() {
        SingleReplyResult result = new SingleReplyResult(delegate);
        result.error("E", null, null);
        result.success(1);
        result.notImplemented();
        assertEquals(List.of("error E"), replies);
    }

    @Test
    public void postsRepliesOnTheMainLooperAndIgnoresNull() throws Exception {
        Thread worker = new Thread(() -> {
            SingleReplyResult.postSuccess(delegate, "ok");
            SingleReplyResult.postError(delegate, "E", "m", null);
            SingleReplyResult.postSuccess(null, "ignored");
        });
        worker.start();
        worker.join();
        // worker.join() has returned, so an empty list here shows the posts were queued for the
        // main looper and not run on the worker.
        assertEquals(List.of(), replies);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("success ok", "error E"), replies);
    }
}
