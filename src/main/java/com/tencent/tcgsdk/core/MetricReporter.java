/*
 * Collects session metrics as JSON records and posts them to the server in bulk. Public params,
 * guarded by the instance lock, are merged into every record. Pending values are staged through
 * the worker, which wraps a single-thread executor, and are copied into the next record that
 * appendReportMetric builds. Records collect in records until postRecords wraps them in one signed
 * or unsigned POST and detaches the batch. If the POST fails, the batch is merged back on the
 * worker. The nested Runnable tasks set reporter fields or add a performance record, and the
 * values they set (lastRtt, totalTrans, detailedStats) shape later perf records.
 */
package com.tencent.tcgsdk.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tcgsdk.ServerProvider;
import com.tencent.tcgsdk.TLog;
import com.tencent.tcgsdk.api.PerfValue;
import com.tencent.tcgsdk.net.util.RedirectStringRequest;
import com.tencent.tcgsdk.net.util.SignUtil;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MetricReporter {
    /**
     * Set by SetSignKeyTask. When it is neither null nor empty, postRecords signs the UTF-8 body
     * with it and appends "?sig=..." to the URL. Otherwise the post is sent unsigned.
     */
    String signKey;

    /**
     * Keeps the queue that postRecords hands each report request to, and that is passed to each
     * request's constructor.
     */
    public MetricReporter(f.b.d.o requestQueue) {
        this.requestQueue = requestQueue;
    }

    f.b.d.o requestQueue;

    /**
     * Public params persist across records until they are overwritten. They are written only by
     * the synchronized putPublic* methods and read by the synchronized appendPublicParams, so they
     * may be set from any thread.
     */
    private final java.util.HashMap<String, String> stringParams = new java.util.HashMap<>();
    private final java.util.HashMap<String, Long> longParams = new java.util.HashMap<>();

    /**
     * Values meant only for the next record. Within this class they are written and read only
     * inside worker tasks, which keeps them confined to the single worker thread.
     */
    final java.util.HashMap<String, String> pendingStrings = new java.util.HashMap<>();
    final java.util.HashMap<String, Long> pendingLongs = new java.util.HashMap<>();

    /**
     * Queues a task that builds one record in this order: public params, then pending strings,
     * then pending longs. A pending key therefore overrides a public key with the same name. For
     * example, a pending "timestamp" replaces any public "timestamp". If a put throws, the pending
     * maps are not cleared and carry over to the next record, yet the partly filled object is
     * still appended.
     */
    private void appendReportMetric() {
        worker.execute(new Runnable() {
            @Override
            public final void run() {
                // The timestamp is staged as a pending long so that it is written last and cleared
                // along with the other pending values.
                pendingLongs.put("timestamp", System.currentTimeMillis());
                JSONObject obj = new JSONObject();
                appendPublicParams(obj);
                try {
                    for (java.util.Map.Entry<String, String> entry : pendingStrings.entrySet()) {
                        obj.put(entry.getKey(), entry.getValue());
                    }
                    for (java.util.Map.Entry<String, Long> entry : pendingLongs.entrySet()) {
                        obj.put(entry.getKey(), entry.getValue());
                    }
                    // Clearing after the copy means a pending value normally appears in just one
                    // record.
                    pendingStrings.clear();
                    pendingLongs.clear();
                } catch (JSONException e) {
                    TLog.e(TAG, "append public params failed:" + e.getMessage());
                }
                // Created lazily, because postRecords sets records to null after taking a batch.
                // The next append then starts a fresh array.
                if (records == null) {
                    records = new JSONArray();
                }
                TLog.v(TAG, "append report metric:" + obj.toString());
                records.put(obj);
            }
        });
    }

    @Nullable
    JSONArray records = null;

    /**
     * Runs on the worker and does nothing when records is null or empty. Otherwise it sends
     * everything collected so far as one POST.
     */
    final void postRecords() {
        worker.execute(new Runnable() {
            @Override
            public final void run() {
                if (records != null && records.length() > 0)
                {
                    try {
                        final JSONObject data = new JSONObject();
                        // Example body: {"metric":"cg_client_stat","bulk":[{...},{...}]}, with one
                        // object per appended record.
                        data.put("metric", "cg_client_stat");
                        data.put("bulk", records);
                        final String body = data.toString();

                        String url = ServerProvider.get().reportBulkProxy();
                        if (!TextUtils.isEmpty(signKey)) {
                            // The signature covers the same UTF-8 bytes that getBody sends, so
                            // body must not change between signing and sending.
                            byte[] payload = body.getBytes(Charset.forName("UTF-8"));
                            String sig = "?sig=" + SignUtil.sign(payload, signKey);
                            url += sig;
                        }
                        TLog.v(TAG, "post:" + url);
                        // The logged size is body.length(), which counts UTF-16 chars. It can
                        // differ from the byte count sent when the content is not ASCII.
                        TLog.v(TAG, "setMetricReport(size:" + body.length() + "): " + body);
                        // The batch is detached before the request goes out, so records appended
                        // while it is in flight start a new array and are not sent twice. The
                        // batch reference is kept for the error path.
                        final JSONArray batch = records;
                        records = null;
                        // 1: POST
                        RedirectStringRequest request = new RedirectStringRequest(requestQueue,
                                1, url,
                                new f.b.d.p.b() {

                                    @Override
                                    public final void onResponse(Object object) {
                                        String response = (String) object;
                                        TLog.v(TAG, "report resp:" + response);
                                    }
                                },
                                new f.b.d.p.a() {

                                    @Override
                                    public final void onErrorResponse(f.b.d.u u) {
                                        // The re-merge runs on the worker so that records stays
                                        // confined to that thread. If new records arrived in the
                                        // meantime, the failed batch goes after them. For example,
                                        // failed [A,B] with pending [C] becomes [C,A,B].
                                        TLog.v(TAG, "report failure:" + u);
                                        // put it back.
                                        worker.execute(new Runnable() {

                                            @Override
                                            public final void run() {
                                                if (records == null) {
                                                    records = batch;
                                                } else {
                                                    try {
                                                        for (int i = 0; i < batch.length() ; ++i) {
                                                            records.put(batch.getJSONObject(i));
                                                        }
                                                    } catch (JSONException e) {
                                                        TLog.e(TAG, "put record back failed:" + e);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                        ){
                            @NonNull
                            @Override
                            public byte[] getBody() {
                                // Sends exactly the bytes that were signed above.
                                return body.getBytes(Charset.forName("UTF-8"));
                            }
                        };
                        requestQueue.a(request);
                    } catch (Exception exp) {
                        // Covers failures while building the JSON, signing or creating the
                        // request. If the failure comes before records is detached, the records
                        // stay queued for the next post.
                        TLog.w(TAG, "setMetricReport data create failed: " + exp.getMessage());
                    }
                }
            }
        });
    }

    boolean paused = false;


    /**
     * Maps a known error code to a counter key and appends a record right away. Codes 10002 and
     * 10010 share the key "disconnection" and are told apart by the values 1 and 2. For example,
     * recordError(10010) appends public params, disconnection=2 and a timestamp. Any other code
     * throws IllegalArgumentException.
     */
    public final void recordError(final int errorCode) {
        switch (errorCode) {
            case 10000:
                recordLong("remote_sdp_failed", LongConstants.ONE);
                break;
            case 10001:
                recordLong("local_sdp_failed", LongConstants.ONE);
                break;
            case 10002:
                recordLong("disconnection", LongConstants.ONE);
                break;
            case 10003:
                recordLong("user_logout", LongConstants.ONE);
                break;
            case 10004:
                recordLong("user_dup", LongConstants.ONE);
                break;
            case 10010:
                recordLong("disconnection", 2L);
                break;
            case 10008:
                recordLong("remote_close", LongConstants.ONE);
                break;
            default:
                throw new IllegalArgumentException("errorCode:" + errorCode + " is not handled.");
        }
    }

    /**
     * Set by SetTotalTransTask. The next perf record reports it once and then resets it to 0, and
     * 0 is never reported.
     */
    long totalTrans;

    /**
     * If set, onGameStop cancels it with interruption. Null means there is nothing to cancel.
     */
    ScheduledFuture<?> playTimer;
    /**
     * Serializes all access to the pending maps and to records within this class.
     */
    final ExecutorService worker = new ExecutorWrapper(Executors.newSingleThreadExecutor());

    final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * The two puts, the snapshot append and the post are all queued on the worker in that order.
     * As a result, the final record holds played_time and game_stop, and it is included in the
     * final post.
     */
    public final void onGameStop(long totalPlayedTime, long totalAppBackground) {
        if (playTimer != null) {
            playTimer.cancel(true);
        }

        putPendingLong("played_time", totalPlayedTime);
        putPendingLong("game_stop", totalAppBackground);

        recordSnapshot();
        postRecords();
    }

    /**
     * Because JSONObject.put with a null value removes the mapping, a null value here leaves the
     * key out of records.
     */
    public final synchronized void putPublicLong(final String key, final Long value) {
        longParams.put(key, value);
    }

    public final synchronized void putPublicString(final String key, final String value) {
        stringParams.put(key, value);
    }

    /**
     * Strings are written before longs, so a key present in both maps ends up with the long value.
     * A JSONException skips the remaining params.
     */
    final synchronized void appendPublicParams(@NonNull JSONObject data) {
        try {
            for (java.util.Map.Entry<String, String> entry : stringParams.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
            for (java.util.Map.Entry<String, Long> entry : longParams.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            TLog.e(TAG, "append public params failed:" + e.getMessage());
        }
    }

    /**
     * Appends a record that holds only public params, any pending values and a timestamp.
     */
    public final synchronized void recordSnapshot() {
        appendReportMetric();
    }

    /**
     * The pending put is queued before the append, so the record that gets built carries this
     * value.
     */
    public final synchronized void recordLong(final String key, final Long value) {
        putPendingLong(key, value);
        appendReportMetric();
    }

    /**
     * The write is queued rather than done directly. This keeps the pending maps single-threaded
     * and ordered with appends, and the value shows up in the next record appended after it.
     */
    public final synchronized void putPendingString(final String key, final String value) {
        worker.execute(new Runnable() {

            @Override
            public final void run() {
                pendingStrings.put(key, value);
            }
        });
    }

    public final synchronized void putPendingLong(final String key, final Long value) {
        worker.execute(new Runnable() {

            @Override
            public final void run() {
                pendingLongs.put(key, value);
            }
        });
    }

    private static final String TAG = "TcgMonitor";

    /**
     * Set by SetRttTask and reported as "rtt". The perf sample's own rtt is sent as "raw_rtt".
     */
    long lastRtt;

    /**
     * When it is false, perf records skip the freeze, frame, packet, audio and goog* delay fields.
     */
    boolean detailedStats = true;

    /**
     * signKey is read in postRecords on the worker, so running this task there orders the key
     * change with posts.
     */
    static final class SetSignKeyTask implements Runnable {
        final MetricReporter reporter;
        final String key;

        SetSignKeyTask(MetricReporter metricReporter, String signKey) {
            reporter = metricReporter;
            key = signKey;
        }

        @Override
        public final void run() {
            reporter.signKey = key;
        }
    }

    /**
     * Builds one perf record from public params and a PerfValue. When perf is null, the record
     * holds only public params, with no timestamp. It writes reporter.records directly instead of
     * queueing like appendReportMetric does.
     */
    static final class AppendPerfRecordTask implements Runnable {
        final MetricReporter reporter;
        final PerfValue perf;

        AppendPerfRecordTask(MetricReporter metricReporter, PerfValue perfValue) {
            reporter = metricReporter;
            perf = perfValue;
        }

        @Override
        public final void run() {
            JSONObject obj = new JSONObject();

            try {

                reporter.appendPublicParams(obj);

                if (perf != null) {
                    // Multiplies by 1000, then divides by 1024 twice. For example, 1048576 becomes
                    // 1000.0.
                    double bitrate = perf.bitrate * 1000.0 / 1024.0 / 1024.0;
                    obj.put("timestamp", System.currentTimeMillis());
                    obj.put("stun_ping_req", perf.stunPingRequest);
                    obj.put("stun_ping_resp", perf.stunPingResponse);

                    // Parse errors throw NumberFormatException, which the JSONException handler
                    // does not catch. The same applies to each Integer.parseInt below, so a
                    // malformed string ends run without appending the record.
                    if (!TextUtils.isEmpty(perf.cpu)) obj.put("cpu", Float.parseFloat(perf.cpu));
                    if (!TextUtils.isEmpty(perf.gpu)) obj.put("gpu", perf.gpu);

                    if (!TextUtils.isEmpty(perf.googFirstFrameReceivedToDecodedMs))
                        obj.put("first_frame_to_decoded_ms", Integer.parseInt(perf.googFirstFrameReceivedToDecodedMs));

                    // gate_rtt and baidu_rtt are added only when positive. signal_strength is left
                    // out only when it is exactly 0.
                    if (perf.gateRtt > 0) {
                        obj.put("gate_rtt", perf.gateRtt);
                    }
                    if (perf.baiduRtt > 0) {
                        obj.put("baidu_rtt", perf.baiduRtt);
                    }
                    if (perf.signalStrength != 0) {
                        obj.put("signal_strength", perf.signalStrength);
                    }

                    obj.put("load_cost_time", perf.loadCostTime);
                    obj.put("input_delay", perf.ackCost);
                    obj.put("rtt", reporter.lastRtt);
                    obj.put("raw_rtt", perf.rtt);

                    // Reported once and then reset, so a given total appears in one record only.
                    if (reporter.totalTrans != 0) {
                        obj.put("total_trans", reporter.totalTrans);
                        reporter.totalTrans = 0;
                    }

                    if (reporter.detailedStats) {

                        obj.put("freeze_count", perf.freezeCount);
                        obj.put("freeze_duration", perf.totalFreezesDuration);
                        obj.put("freeze_duration_last_10seconds", perf.freezeDuringLast10s);

                        obj.put("frame_decoded", perf.framesDecoded);
                        obj.put("frame_dropped", perf.framesDropped);
                        obj.put("frame_received", perf.framesReceived);
                        // An empty jitter buffer stat, as before video frames arrive, is skipped.
                        if (!TextUtils.isEmpty(perf.googJitterBufferMs)) {
                            obj.put("jitter_buffer", Integer.parseInt(perf.googJitterBufferMs));
                            // The same parsed value is written under two keys, just as fps is
                            // repeated as fps2 below.
                            obj.put("jitter_buffer_delay", Integer.parseInt(perf.googJitterBufferMs));
                        }
                        obj.put("fps", perf.fps);
                        obj.put("fps2", perf.fps);
                        obj.put("bit_rate", bitrate);
                        obj.put("nack", perf.nackCount);

                        obj.put("packet_received", perf.packetsRecved);
                        obj.put("packet_lost", perf.packetsLost);

                        obj.put("bytes_received", perf.bytesReceived);

                        obj.put("audio_packet_lost", perf.audioPacketsLost);
                        obj.put("audio_packet_received", perf.audioPacketsReceived);
                        obj.put("audio_packet_sent", perf.audioPacketsSent);

                        // Each goog* stat is added only when its string is non-empty, and it is
                        // parsed as an int.
                        if (!TextUtils.isEmpty(perf.googInterframeDelayMax))
                            obj.put("interfame_delay_max_ms", Integer.parseInt(perf.googInterframeDelayMax));
                        if (!TextUtils.isEmpty(perf.googCurrentDelayMs))
                            obj.put("delay", Integer.parseInt(perf.googCurrentDelayMs));
                        if (!TextUtils.isEmpty(perf.googFrameRateOutput))
                            obj.put("render_frame_rate", Integer.parseInt(perf.googFrameRateOutput));
                        if (!TextUtils.isEmpty(perf.googFrameRateReceived))
                            obj.put("receive_frame_rate", Integer.parseInt(perf.googFrameRateReceived));
                        if (!TextUtils.isEmpty(perf.googFrameRateDecoded))
                            obj.put("decoded_frame_rate", Integer.parseInt(perf.googFrameRateDecoded));
                        if (!TextUtils.isEmpty(perf.googTargetDelayMs))
                            obj.put("target_delay", Integer.parseInt(perf.googTargetDelayMs));
                        if (!TextUtils.isEmpty(perf.googDecodeMs))
                            obj.put("decode_ms", Integer.parseInt(perf.googDecodeMs));
                        if (!TextUtils.isEmpty(perf.googMaxDecodeMs))
                            obj.put("max_decode_ms", Integer.parseInt(perf.googMaxDecodeMs));
                        if (!TextUtils.isEmpty(perf.googRenderDelayMs))
                            obj.put("render_delay_ms", Integer.parseInt(perf.googRenderDelayMs));
                        if (!TextUtils.isEmpty(perf.googMinPlayoutDelayMs))
                            obj.put("min_playout_delay_ms", Integer.parseInt(perf.googMinPlayoutDelayMs));
                    }
                }
                // The record is appended even when perf is null, and records is created lazily, as
                // in appendReportMetric.
                if (reporter.records == null) {
                    reporter.records = new JSONArray();
                }
                TLog.v(TAG, "append report metric(perf):" + obj.toString());
                reporter.records.put(obj);
            } catch (JSONException e) {
                // Any put failure drops the whole record, because the append to records happens
                // last inside the try.
                TLog.e(TAG, "append report metric failed:" + e.getMessage());
            }
        }
    }

    /**
     * Only delegates. postRecords itself queues the real work on the worker.
     */
    static final class PostRecordsTask implements Runnable {
        final MetricReporter reporter;

        PostRecordsTask(MetricReporter metricReporter) {
            reporter = metricReporter;
        }

        @Override
        public final void run() {
            reporter.postRecords();
        }
    }

    static final class SetDetailedStatsTask implements Runnable {
        final MetricReporter reporter;
        final boolean enabled;

        SetDetailedStatsTask(MetricReporter metricReporter, boolean enable) {
            reporter = metricReporter;
            enabled = enable;
        }

        @Override
        public final void run() {
            reporter.detailedStats = enabled;
        }
    }

    static final class SetRttTask implements Runnable {
        final MetricReporter reporter;
        final long rtt;

        SetRttTask(MetricReporter metricReporter, long lastRtt) {
            reporter = metricReporter;
            rtt = lastRtt;
        }

        @Override
        public final void run() {
            reporter.lastRtt = rtt;
        }
    }

    /**
     * The int is widened to long, and a total of 0 clears any unreported value.
     */
    static final class SetTotalTransTask implements Runnable {
        final MetricReporter reporter;
        final int total;
        SetTotalTransTask(MetricReporter metricReporter, int totalTrans) {
            reporter = metricReporter;
            total = totalTrans;
        }

        @Override
        public final void run() {
            reporter.totalTrans = total;
        }
    }
}
