/*
 * Shows one page with a title. It reads the "url" and "title" extras set by LicenseActivity, puts
 * the title in the header, and loads the URL, which may be a bundled asset URL or a file: URL of a
 * downloaded agreement.
 */
package com.ixnorix.dalvevex.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.im.duck.android.R;

public class WebViewActivity extends Activity {
    WebView webView;
    TextView titleView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_view_layout);

        String url = this.getIntent().getStringExtra("url");
        String title = this.getIntent().getStringExtra("title");

        Log.d("WebViewActivity", "WebViewActivity onCreate, url: " + url + ", title: " + title);

        titleView = this.findViewById(R.id.webView_title);
        // The empty title passed for other links leaves the header blank.
        titleView.setText(title);

        webView = this.findViewById(R.id.webView_content);
        webView.loadUrl(url);
    }
}
