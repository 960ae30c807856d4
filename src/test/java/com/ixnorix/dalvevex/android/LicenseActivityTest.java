/*
 * Drives LicenseActivity under Robolectric. Each test launches it, waits until the licence layout
 * is visible, then inspects which agreement pages the web view and activity fields point to, what
 * consent stores, and which activity starts next. Server-backed tests first start an HTTPS mock
 * server with three queued responses and point MAIN_DOMAIN at it, so the activity's agreement
 * requests reach it. stopServer shuts the server down after each test. The last test checks
 * WebViewActivity on its own.
 */
package com.ixnorix.dalvevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.im.duck.android.R;
import com.im.duck.android.testing.AgreementServer;
import com.im.duck.android.testing.DartHost;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        // Tests that never call serve leave server null, so there is nothing to shut down.
        if (server != null) server.shutdown();
    }

    /** The licence screen once the update chain has shown it. */
    private LicenseActivity launch() {
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        // Polls up to 200 times at 50 ms each, about 10 seconds in all. waitFor both sleeps for
        // real and advances the main looper, so work posted from other threads gets to run between
        // checks.
        for (int i = 0; i < 200 && activity.findViewById(R.id.license_layout).getVisibility() != View.VISIBLE; i++) {
            DartHost.waitFor(50);
        }
        // If the layout never became visible within the polling budget, this fails here rather
        // than later in a confusing assertion.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.license_layout).getVisibility());
        return activity;
    }

    /** Serves agreement1 with the given version, then agreement2 (with that status) and 3, at MAIN_DOMAIN's api host. */
    private void serve(int version, int agreement2Status) throws Exception {
        // create also sets the JVM trust-store properties, so HTTPS clients in this run accept the
        // server's certificate.
        server = AgreementServer.create();
        // The first body begins with a version line. Tests compare 6 and 4 against the bundled
        // version 5, which bundledAgreementsAndConsent sees stored on consent.
        server.enqueue(new MockResponse().setBody("version=" + version + "\n<p>server one</p>"));
        // Responses are served in enqueue order, so the second request gets the status passed in.
        server.enqueue(new MockResponse().setResponseCode(agreement2Status).setBody("<p>server two</p>"));
        server.enqueue(new MockResponse().setBody("<p>server three</p>"));
        server.start();
        // Writes localhost plus the server's port into the manifest meta-data, so the activity's
        // api host is this server.
        AgreementServer.pointMainDomainAt(server);
    }

    @Test
    public void bundledAgreementsAndConsent() {
        LicenseActivity activity = launch();
        // With no server set up, the first page comes from the bundled flutter asset.
        assertEquals("file:///android_asset/flutter_assets/assets/html/agreement1.html",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

        // Agreeing with the box unchecked only shows a toast and animates the check layout;
        // nothing is stored and no activity starts.
        activity.findViewById(R.id.agreeButton).performClick();
        assertEquals("请先阅读用户服务协议和隐私政策，勾选后再同意", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.check_layout).getAnimation());
        assertFalse(app.getSharedPreferences("android_license", Context.MODE_PRIVATE).contains("has_agree_license"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the box is checked, agree stores the flag, records the bundled version 5 for the
        // Flutter side, starts MainActivity and finishes this screen.
        activity.findViewById(R.id.check_box).performClick();
        activity.findViewById(R.id.agreeButton).performClick();
        assertTrue(app.getSharedPreferences("android_license", Context.MODE_PRIVATE).getBoolean("has_agree_license", false));
        // The flutter. prefix in the FlutterSharedPreferences file is the layout Flutter's
        // shared_preferences plugin reads, so Dart sees this value as userlicense.version.
        assertEquals("5", app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.userlicense.version", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerServerAgreementIsSavedAndShown() throws Exception {
        // Version 6 is newer than the bundled 5, so all three agreements are fetched and saved as
        // files.
        serve(6, 200);
        LicenseActivity activity = launch();
        // Saved pages live in the app's "flutter" directory, so each expected URL is file: plus
        // that directory and the page's name.
        String saved = "file:" + activity.getDir("flutter", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        assertEquals(saved + "agreement1.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(saved + "agreement2.html", activity.agreement2Path);
        assertEquals(saved + "agreement3.html", activity.agreement3Path);
        // Three requests, one per agreement.
        assertEquals(3, server.getRequestCount());
        // takeRequest yields the first request, which asks for agreement1 with the app's package
        // as the query.
        assertEquals("/help/agreement1?package=com.im.duck.android", server.takeRequest().getPath());
        activity.findViewById(R.id.check_box).performClick();
        activity.findViewById(R.id.agreeButton).performClick();
        assertEquals("6", app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.userlicense.version", null));
    }

    @Test
    public void olderServerAgreementKeepsTheBundledOnes() throws Exception {
        // Version 4 is older than the bundled 5, so fetching stops after the first request and the
        // bundled paths stay.
        serve(4, 200);
        LicenseActivity activity = launch();
        assertEquals("file:///android_asset/flutter_assets/assets/html/agreement1.html", activity.agreement1Path);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void serverErrorPageKeepsTheBundledAgreement() throws Exception {
        // The 404 answers the second request, so agreement2 keeps its bundled asset; the third
        // request is still made, giving a count of 3.
        serve(6, 404);
        LicenseActivity activity = launch();
        assertEquals("file:///android_asset/flutter_assets/assets/html/agreement2.html", activity.agreement2Path);
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void linksOpenTheAgreementsAndDisagreeFinishes() {
        LicenseActivity activity = launch();
        TextView checkText = activity.findViewById(R.id.check_text);
        Spanned text = (Spanned) checkText.getText();
        // Characters 18 to 24 of the check text carry the privacy link; clicking its span starts
        // WebViewActivity with agreement3Path.
        text.getSpans(18, 24, ClickableSpan.class)[0].onClick(checkText);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(activity.agreement3Path, privacy.getStringExtra("url"));
        assertEquals("隐私政策", privacy.getStringExtra("title"));

        WebView webView = activity.findViewById(R.id.webView);
        // Returning true means the client handles the URL itself. A link to agreement2.html, even
        // under another directory, opens the service terms in WebViewActivity instead of loading
        // in the web view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///x/agreement2.html"));
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.agreement2Path, terms.getStringExtra("url"));
        assertEquals("用户服务协议", terms.getStringExtra("title"));

        // Disagreeing finishes the licence screen.
        activity.findViewById(R.id.disagreeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewActivityShowsTitleAndUrl() {
        // WebViewActivity takes both what it shows and its title from these two extras.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "file:///a.html").putExtra("title", "T");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("T", ((TextView) activity.findViewById(R.id.webView_title)).getText().toString());
        assertEquals("file:///a.html", shadowOf((WebView) activity.findViewById(R.id.webView_content)).getLastLoadedUrl());
    }
}
