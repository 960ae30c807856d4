package com.tencent.tcgsdk.core;

final class MetricReporter$1 implements Runnable {
    final MetricReporter reporter;
    final String key;

    MetricReporter$1(MetricReporter metricReporter, String string) {
        reporter = metricReporter;
        key = string;
    }

    @Override
    public final void run() {
        // Used by postRecords. A null or empty key leaves out the sig parameter.
        reporter.signKey = key;
    }
}
