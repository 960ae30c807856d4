package com.tencent.tcgsdk.core;

final class MetricReporter$6 implements Runnable {
    final MetricReporter reporter;
    final long rtt;

    MetricReporter$6(MetricReporter metricReporter, long lRtt) {
        reporter = metricReporter;
        rtt = lRtt;
    }

    @Override
    public final void run() {
        // Sent as rtt in perf records, while perf.rtt goes out as raw_rtt.
        reporter.lastRtt = rtt;
    }
}
