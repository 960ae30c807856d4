/*
 * String request that follows redirects itself. On error, a 302 with a Location header makes it
 * enqueue a fresh request to that URL on the same queue, with the same method and listeners, so
 * chained redirects repeat the same step.
 */
package com.tencent.tcgsdk.net.util;

import androidx.annotation.NonNull;

import com.tencent.tcgsdk.TLog;

import f.b.d.k;
import f.b.d.p;
import f.b.d.u;
import f.b.d.x.o;

import java.util.Locale;

public class RedirectStringRequest extends o {

    public RedirectStringRequest(@NonNull final f.b.d.o queue, final int method, final String url, final p.b<String> listener, @NonNull final p.a errorListener) {
        super(method, url, listener, new p.a() {
            @Override
            public final void onErrorResponse(@NonNull u error) {
                final k response = error.b;
                // follow a 302 redirect via its Location header, otherwise report the error
                if (response != null && 302 == response.a && null != response.d) {
                    // Header names are matched exactly, so only the first header spelled Location
                    // is used.
                    for (final f.b.d.g_2 header : response.d) {
                        if (header.a().equals("Location")) {
                            final String newUrl = header.b();
                            TLog.d("RedirectStringRequest", String.format(Locale.ENGLISH, "redirect to:%s old url:%s ", newUrl, url));
                            queue.a(new RedirectStringRequest(queue, method, newUrl, listener, errorListener));
                            return;
                        }
                    }
                }
                errorListener.onErrorResponse(error);
            }
        });
        // Each hop, including those built here, skips the cache.
        setShouldCache(false);
    }
}
