package com.tencent.tcgsdk.core;

final class MetricReporter$5 implements Runnable {
    final MetricReporter reporter;
    final boolean enabled;

    MetricReporter$5(MetricReporter metricReporter, boolean enable) {
        reporter = metricReporter;
        enabled = enable;
    }

    @Override
    public final void run() {
        // When false, perf records leave out the freeze, frame, packet and decoder fields.
        reporter.detailedStats = enabled;
    }
}
