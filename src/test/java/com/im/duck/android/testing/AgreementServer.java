package com.im.duck.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

/**
 * The licence server at MAIN_DOMAIN's api host, for the tests and the console: an HTTPS server on
 * this machine with a certificate for api.localhost that the run trusts.
 */
public final class AgreementServer {
    private AgreementServer() {
    }

    /** A server that this run trusts; start it, then point MAIN_DOMAIN at it. */
    public static MockWebServer create() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("api.localhost").build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("api", certificate.certificate());
        File store = File.createTempFile("trust", ".p12");
        store.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(store)) {
            trust.store(out, "secret".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        MockWebServer server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        return server;
    }

    /** Points the manifest's MAIN_DOMAIN at the started server, so its api host is that server. */
    public static void pointMainDomainAt(MockWebServer server) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MAIN_DOMAIN", "localhost:" + server.getPort());
    }
}
