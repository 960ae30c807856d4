package com.tencent.tcgsdk.core;

final class MetricReporter$10 implements Runnable {
    final MetricReporter reporter;
    final int total;
    MetricReporter$10(MetricReporter metricReporter, int n) {
        reporter = metricReporter;
        total = n;
    }

    @Override
    public final void run() {
        // Replaces any unreported value. The next perf record sends it and resets it.
        reporter.totalTrans = total;
    }
}
