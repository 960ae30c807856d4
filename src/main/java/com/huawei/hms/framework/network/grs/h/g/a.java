/*
 * Supplies one shared hostname verifier and builds an SSL socket factory whose trust material
 * comes from an app asset, named by the brand string from GrsApp followed by "grs_sp.bks". The
 * asset stream is passed to e_2, which is then wrapped in c, and any I/O or SSL setup failure is
 * rethrown unchecked.
 */
package com.huawei.hms.framework.network.grs.h.g;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import f.e.e.a.a.b.c;
import f.e.e.a.a.b.e_2;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class a {
    /**
     * Created once when the class loads, and every call to a() returns this same instance.
     */
    private static final HostnameVerifier a = new f.e.e.a.a.b.f.a();

    public static HostnameVerifier a() {
        return a;
    }

    public static SSLSocketFactory a(Context context) {
        try {
            String assetName = GrsApp.getInstance().getBrand("/") + "grs_sp.bks";
            InputStream inputStream = context.getAssets().open(assetName);
            e_2 trustManager = new e_2(inputStream, "");
            return new c(trustManager);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Wrapping in AssertionError means callers never receive null and need not catch
            // checked exceptions, but a missing asset ends in an Error.
            throw new AssertionError(e);
        }
    }
}
