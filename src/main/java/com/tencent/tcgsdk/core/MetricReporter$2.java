package com.tencent.tcgsdk.core;

import android.text.TextUtils;

import com.tencent.tcgsdk.TLog;
import com.tencent.tcgsdk.api.PerfValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One perf record. A null perf still yields a record holding only the public params.
 */
final class MetricReporter$2 implements Runnable {
    final MetricReporter reporter;
    final PerfValue perf;

    MetricReporter$2(MetricReporter metricReporter, PerfValue perfValue) {
        reporter = metricReporter;
        perf = perfValue;
    }

    @Override
    public final void run() {
        JSONObject obj = new JSONObject();

        try {

            reporter.appendPublicParams(obj);

            if (perf != null) {
                // Example: a bitrate of 1048.576 gives 1048576 / 1048576 = 1.0.
                double bitrate = perf.bitrate * 1000.0 / 1024.0 / 1024.0;
                obj.put("timestamp", System.currentTimeMillis());
                obj.put("stun_ping_req", perf.stunPingRequest);
                obj.put("stun_ping_resp", perf.stunPingResponse);

                // Empty strings are skipped. Non-numeric text throws NumberFormatException, which
                // the JSONException handler does not catch.
                if (!TextUtils.isEmpty(perf.cpu)) obj.put("cpu", Float.parseFloat(perf.cpu));
                if (!TextUtils.isEmpty(perf.gpu)) obj.put("gpu", perf.gpu);

                if (!TextUtils.isEmpty(perf.googFirstFrameReceivedToDecodedMs))
                    obj.put("first_frame_to_decoded_ms", Integer.parseInt(perf.googFirstFrameReceivedToDecodedMs));

                // RTTs are added only when positive. Signal strength is added whenever it is
                // non-zero, including negative values.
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

                // Sent once and then reset, so each value appears in one record. 0 means nothing
                // to report.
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
            // Created lazily, as in appendReportMetric. A JSONException above drops this whole
            // record.
            if (reporter.records == null) {
                reporter.records = new JSONArray();
            }
            TLog.v("TcgMonitor", "append report metric(perf):" + obj.toString());
            reporter.records.put(obj);
        } catch (JSONException e) {
            TLog.e("TcgMonitor", "append report metric failed:" + e.getMessage());
        }
    }
}
