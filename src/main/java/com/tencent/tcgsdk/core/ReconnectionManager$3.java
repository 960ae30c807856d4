package com.tencent.tcgsdk.core;

import androidx.annotation.NonNull;

import com.tencent.tcgsdk.net.util.RedirectStringRequest;

import java.nio.charset.Charset;

/**
 * POST request whose body is the given string.
 */
final class ReconnectionManager$3 extends RedirectStringRequest {
    final ReconnectionManager manager;
    final String body;
    ReconnectionManager$3(ReconnectionManager reconnectionManager, f.b.d.o o, String url, f.b.d.p.b b, f.b.d.p.a a, String string2) {
        // 1: POST
        super(o, 1, url, b, a);
        manager = reconnectionManager;
        body = string2;
    }

    @NonNull
    @Override
    public final byte[] getBody() {
        // Encoded as UTF-8 on each call, so body must not be null.
        return body.getBytes(Charset.forName("UTF-8"));
    }
}
