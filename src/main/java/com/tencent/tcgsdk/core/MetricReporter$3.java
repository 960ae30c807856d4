package com.tencent.tcgsdk.core;

final class MetricReporter$3 implements Runnable {
    final MetricReporter reporter;

    MetricReporter$3(MetricReporter metricReporter) {
        reporter = metricReporter;
    }

    @Override
    public final void run() {
        // Does nothing when no records are queued.
        reporter.postRecords();
    }
}
