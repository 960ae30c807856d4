/*
 * Holds one shared boxed Long of one, passed as a metric value.
 */
package com.tencent.tcgsdk.core;

public final class LongConstants {
    public static final Long ONE = 1L;
}
