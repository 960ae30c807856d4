/*
 * Shows the license agreements before the main screen and records consent. onCreate builds the UI
 * and starts a worker thread that runs updateLicense, which compares the version of the bundled
 * agreement1 with the server copy. When the server copy is not older, agreement1, agreement2 and
 * agreement3 are downloaded in turn into the private "flutter" directory, and the path fields
 * switch to those files. Success or failure, the chain ends in showLicenseOnUi, which reveals the
 * layout on the UI thread. Agreeing stores flags in two preference files, starts crash reporting
 * and plugins, and opens MainActivity.
 */
package com.ixnorix.dalvevex.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.im.duck.android.R;
import com.ixnorix.dalvevex.android.util.AppInfo;
import com.ixnorix.plugin.default_plugin.util.DefaultPluginInitializer;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class LicenseActivity extends Activity {
    String logTag = "LicenseActivity";
    /**
     * Starts at 5. updateLicense replaces it with the bundled asset's parsed version, then with
     * the server's when that is not lower, and falls back to 5 if the asset cannot be read or
     * parsed.
     */
    int licenseVersion = 5;
    /**
     * These asset URLs are used unless a download succeeds, after which the matching field holds a
     * file: URL into the private "flutter" directory. They are written on an OkHttp thread and
     * read on the UI thread.
     */
    String agreement1Path = "file:///android_asset/flutter_assets/assets/html/agreement1.html";
    String agreement2Path = "file:///android_asset/flutter_assets/assets/html/agreement2.html";
    String agreement3Path = "file:///android_asset/flutter_assets/assets/html/agreement3.html";
    WebView webView;
    Button disagreeButton;
    Button agreeButton;

    LinearLayout checkLayout;
    CheckBox checkBox;
    TextView checkText;
    Animation shakeAnimation;

    /**
     * Makes the directory with a single mkdir, so only the last level is created, then creates the
     * file if it is absent. Errors are printed and the File is still returned, or null if its
     * construction failed.
     */
    private File createFile(String filePath, String fileName) {
        makeDir(filePath);
        File file = null;
        try {
            file = new File(filePath + File.separator + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private void makeDir(String filePath) {//创建目录
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i(logTag, "" + e);
        }
    }

    /**
     * Reads a version only from the first line, and only if that line contains "version=". Every
     * non-digit is stripped and the rest parsed, so "<!-- version=6 -->" gives 6 and "v2
     * version=6" gives 26. Null content, content with no newline, or a first line without
     * "version=" gives 0. A "version=" line with no digits, or with too many digits for an int,
     * makes parseInt throw, and both callers catch that.
     */
    private int parseVersion(String content) {
        int version = 0;
        do {
            if (content == null || !content.contains("\n")) {
                break;
            }
            String firstLine = content.substring(0, content.indexOf("\n"));
            if (firstLine.contains("version=")) {
                version = Integer.parseInt(firstLine.replaceAll("[^0-9]", ""));
            }
        } while (false);
        return version;
    }

    /**
     * createFile cannot make several missing parent levels, so this repeats the existence check
     * with mkdirs before opening the file.
     */
    private boolean writeFile(String content, String filePath, String fileName) {
        createFile(filePath, fileName);
        try {
            File file = new File(filePath + File.separator + fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" makes each write reach the device synchronously, and getBytes uses the
            // platform default charset.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            // drop any older, longer content before writing
            try {
                raf.setLength(0);
                raf.write(content.getBytes());
            } finally {
                raf.close();
            }
            // True only when both the truncate and the write succeeded; any exception, including
            // one from null content, gives false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Downloads one agreement as part of a chain: agreement2 triggers agreement3, and agreement3
     * ends in showLicenseOnUi. Every failure branch also calls showLicenseOnUi, so a failed
     * request still reveals the screen. The callbacks run on an OkHttp thread, not the UI thread.
     */
    void loadAgreement(String agreement) {
        String url = buildUrl(agreement);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        try {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    showLicenseOnUi();
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    try {
                        String serverLicense = response.body().string();
                        // An error status or a failed write keeps the bundled path, but the chain
                        // still continues.
                        boolean writeResult = response.isSuccessful() && writeFile(serverLicense, getDir("flutter", MODE_PRIVATE).getAbsolutePath(), agreement + ".html");
                        // 如果当前协议为 agreement2，则需要继续获取 agreement3
                        if ("agreement2".equals(agreement)) {
                            if (writeResult) {
                                // The path becomes "file:" plus the absolute path of the
                                // app_flutter directory and file name, which the WebView and
                                // WebViewActivity load in place of the asset URL.
                                agreement2Path = "file:" + getDir("flutter", MODE_PRIVATE).getAbsolutePath() + File.separator + agreement + ".html";
                            }
                            loadAgreement("agreement3");
                        } else {
                            if (writeResult) {
                                // Every agreement other than agreement2 lands here, so this branch
                                // stores into agreement3Path and finishes the chain.
                                agreement3Path = "file:" + getDir("flutter", MODE_PRIVATE).getAbsolutePath() + File.separator + agreement + ".html";
                            }
                            showLicenseOnUi();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLicenseOnUi();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showLicenseOnUi();
        }
    }

    String buildUrl(String path) {
        String application = getPackageName();
        String mainDomain = AppInfo.getMetaData(getApplicationContext(), "MAIN_DOMAIN");
        return "https://api." + mainDomain + "/help/" + path + "?package=" + application;
    }

    /**
     * Runs on the UI thread through showLicenseOnUi. It makes the license layout visible and only
     * now attaches the button listeners, so the buttons have no handlers before this point.
     */
    void showLicense() {
        Log.d(logTag, "showLicense, agreement1Path: " + agreement1Path);
        Log.d(logTag, "showLicense, agreement2Path: " + agreement2Path);
        Log.d(logTag, "showLicense, agreement3Path: " + agreement3Path);

        findViewById(R.id.license_layout).setVisibility(LinearLayout.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(logTag, "shouldOverrideUrlLoading, url: " + url);
                String filePath = url;
                String loadTitle = "";
                if (url != null && url.contains("agreement3")) {
                    filePath = agreement3Path;
                    loadTitle = "隐私政策";
                } else if (url != null && url.contains("agreement2")) {
                    filePath = agreement2Path;
                    loadTitle = "用户服务协议";
                }
                Intent intent = new Intent(LicenseActivity.this, WebViewActivity.class);
                intent.putExtra("url", filePath);
                intent.putExtra("title", loadTitle);
                startActivity(intent);
                return true;
            }
        });
        // Loads whichever agreement1Path holds after updateLicense, either the bundled asset or
        // the downloaded file.
        webView.loadUrl(agreement1Path);

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining only closes this screen and stores nothing.
                finish();
            }
        });


        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox must be ticked. If it is not, a centered toast and the shake
                // animation on the checkbox row are shown, and nothing is saved.
                if (!checkBox.isChecked()) {
                    Toast toast = Toast.makeText(LicenseActivity.this, "请先阅读用户服务协议和隐私政策，勾选后再同意", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    checkLayout.startAnimation(shakeAnimation);
                    return;
                }

                SharedPreferences prefs = getSharedPreferences("android_license", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("has_agree_license", true);
                // apply() writes asynchronously, so the flag may reach disk after MainActivity
                // starts.
                editor.apply();

                // used for flutter to read version information
                SharedPreferences flutterPrefs = getApplicationContext().getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE);
                SharedPreferences.Editor flutterEditor = flutterPrefs.edit();
                // The Flutter shared_preferences plugin keeps its entries in
                // "FlutterSharedPreferences" under a "flutter." key prefix, so Dart reads this as
                // "userlicense.version". The value is stored as a string, e.g. "6".
                flutterEditor.putString("flutter.userlicense.version", licenseVersion + "");
                flutterEditor.apply();


                String buglyAppId = AppInfo.getMetaData(LicenseActivity.this.getApplicationContext(), "BUGLY_APPID");
                // Crash reporting and plugin setup run only after consent, on this path.
                CrashReport.initCrashReport(getApplicationContext(), buglyAppId, false);
                // initialize plugins
                new DefaultPluginInitializer().initialize(getApplicationContext());
                Log.d(logTag, "start main");
                // A MAIN/LAUNCHER intent aimed explicitly at MainActivity. finish() then removes
                // the license screen from the back stack.
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    void showLicenseOnUi() {
        // Callers run on OkHttp threads or the onCreate worker thread, so the view work is posted
        // to the UI thread here.
        LicenseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLicense();
            }
        });
    }

    /**
     * Runs on the worker thread started in onCreate. It first reads the bundled agreement1 to set
     * licenseVersion, then fetches the server's agreement1 to decide whether newer copies should
     * be downloaded.
     */
    void updateLicense() {
        Log.d(logTag, "updateLicense");
        try {
            InputStream inputStream = this.getAssets().open("flutter_assets/assets/html/agreement1.html");

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] cache = new byte[1024];
            int length;
            // Copies the asset in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((length = inputStream.read(cache)) != -1) {
                outputStream.write(cache, 0, length);
            }
            // Decoded with the platform default charset, and only the first line matters to
            // parseVersion.
            String jsonString = outputStream.toString();

            inputStream.close();

            licenseVersion = parseVersion(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse failure resets the version to the default of 5 rather than 0.
            licenseVersion = 5;
        }

        String url = buildUrl("agreement1");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        try {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    showLicenseOnUi();
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    try {
                        String serverLicense = response.body().string();
                        int serverLicenseVersion = parseVersion(serverLicense);
                        Log.d(logTag, "serverLicenseVersion: " + serverLicenseVersion + ", licenseVersion: " + licenseVersion);
                        // Example: with bundled version 5, a server version of 4 keeps the bundled
                        // files, while 5 or 6 replaces agreement1 and continues to agreement2. A
                        // server page without a version line parses to 0 and counts as older
                        // unless the bundled version is also 0.
                        if (serverLicenseVersion < licenseVersion) {
                            showLicenseOnUi();
                        } else {
                            // Adopted before writing, and the write result affects only
                            // agreement1Path.
                            licenseVersion = serverLicenseVersion;
                            boolean wirteResult = writeFile(serverLicense, getDir("flutter", MODE_PRIVATE).getAbsolutePath(), "agreement1.html");
                            if (wirteResult) {
                                agreement1Path = "file:" + getDir("flutter", MODE_PRIVATE).getAbsolutePath() + File.separator + "agreement1.html";
                            }
                            // The agreement2 request goes ahead even if the write above failed.
                            loadAgreement("agreement2");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLicenseOnUi();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showLicenseOnUi();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.license_layout);

        Window window = this.getWindow();

        // Clears the translucent bars and lays content out behind the status and navigation bars,
        // so it draws edge to edge.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Integer.MIN_VALUE is the single high bit, the value of
        // WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which lets the window
        // paint the bar colors set below.
        window.addFlags(Integer.MIN_VALUE);
        if (Build.VERSION.SDK_INT >= 21) {
            // Color 0 is fully transparent.
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
        }
        Log.d(logTag, "LicenseActivity onCreate");
        webView = (WebView) this.findViewById(R.id.webView);
        disagreeButton = (Button) this.findViewById(R.id.disagreeButton);
        agreeButton = (Button) this.findViewById(R.id.agreeButton);
        checkLayout = (LinearLayout) this.findViewById(R.id.check_layout);
        checkBox = (CheckBox) this.findViewById(R.id.check_box);
        checkText = (TextView) this.findViewById(R.id.check_text);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.checkbox_shake);

        // The span offsets below depend on these exact strings. The first part is 9 characters, so
        // the first bracketed title spans 9 to 17, "和" sits at 17, and the second title spans 18
        // to 24 before the trailing space. Editing any of this text means recomputing those
        // offsets.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("我已仔细阅读并了解");
        ssb.append("《用户服务协议》");
        ssb.append("和");
        ssb.append("《隐私政策》 ");

        // The path fields are read when the link is tapped, so the link opens the downloaded file
        // if updateLicense has already replaced the path.
        ClickableSpan agreement2Span = new ClickableSpan() {
            @Override
            public void onClick(@NotNull View view) {
                Intent intent = new Intent(LicenseActivity.this, WebViewActivity.class);
                intent.putExtra("url", agreement2Path);
                intent.putExtra("title", "用户服务协议");
                startActivity(intent);
            }
        };

        ClickableSpan agreement3Span = new ClickableSpan() {
            @Override
            public void onClick(@NotNull View view) {
                Intent intent = new Intent(LicenseActivity.this, WebViewActivity.class);
                intent.putExtra("url", agreement3Path);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        };

        UnderlineSpan agreementSpan1 = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF60C8FF")); // 设置文字颜色
                ds.setUnderlineText(false); // 设置为不显示下划线
            }
        };

        UnderlineSpan agreementSpan2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF60C8FF")); // 设置文字颜色
                ds.setUnderlineText(false); // 设置为不显示下划线
            }
        };

        ssb.setSpan(agreement2Span, 9, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  // 设置点击事件
        ssb.setSpan(agreement3Span, 18, 24, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  // 设置点击事件
        ssb.setSpan(agreementSpan1, 9, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); // 设置文字样式
        ssb.setSpan(agreementSpan2, 18, 24, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); // 设置文字样式

        checkText.setText(ssb);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        checkText.setMovementMethod(LinkMovementMethod.getInstance());

        // Asset and network work run off the main thread, and the screen stays as laid out until
        // the chain calls showLicenseOnUi.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        updateLicense();
                    }
                }
        ).start();
    }
}
