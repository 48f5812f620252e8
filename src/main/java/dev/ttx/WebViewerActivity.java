/*
 * Shows one web page, whose address comes in the launching intent's extras under BUNDLE_KEY_URL,
 * in a WebView with JavaScript and pinch zoom turned on. onCreate builds the toolbar and the
 * WebView, then reads the address; if the extras or the address are missing, it shows an alert
 * whose button closes the screen. onPostCreate starts the first load, and the toolbar refresh
 * button repeats it. The WebViewClient shows a blocking progress dialog while each page loads and
 * shows an alert when a load reports an error.
 */
package dev.ttx;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;

public class WebViewerActivity extends InitialActivity {
    private WebView webView;
    private String url;
    /**
     * Shared with the WebViewClient callbacks, which show it when a page starts and dismiss it
     * when the page finishes.
     */
    private ProgressDialog progressDialog;

    /**
     * Intent extra key that the launching code must fill with the address to show.
     */
    public static final String BUNDLE_KEY_URL = "WebViewerActivity.BUNDLE_KEY_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viewer);

        initToolbar();
        // Must run before onPostCreate, so that webView and progressDialog already exist when
        // loadUrl and the page callbacks use them.
        initInstance();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key gives null here, which TextUtils.isEmpty treats the same as an empty
            // address.
            url = bundle.getString(BUNDLE_KEY_URL, null);
            if (TextUtils.isEmpty(url)) {
                showErrorEmpty();
            }
        } else {
            showErrorEmpty();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after the whole create pass, so the address lookup in onCreate has already
        // happened.
        loadUrl();
    }

    private void showErrorEmpty() {
        // The alert has no title, and its only button closes the activity.
        DialogUtils.showAlertDialog(WebViewerActivity.this, null, getString(R.string.error_url_not_found), new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void initToolbar() {
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnToolbarBack);
        ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnToolbarRefresh);
        TextView tvTitle = (TextView) findViewById(R.id.toolbarTitle);

        tvTitle.setText(getString(R.string.title_pac_job));

        // Refresh reloads the address read at creation, not a page the user later navigated to
        // inside the WebView.
        btnRefresh.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                loadUrl();
            }
        });

        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                finish();
            }
        });
    }

    private void initInstance() {
        webView = (WebView) findViewById(R.id.webViewer);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom works through the built-in handling, while the on-screen zoom buttons stay
        // hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressDialog.dismiss();

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload is called for each failed resource request, so one page can raise
                // more than one alert.
                AppUtils.logE(error.toString());
                DialogUtils.showAlertDialog(WebViewerActivity.this, getString(R.string.title_error), getString(R.string.alert_please_try_again));
            }

        });
        // Built here, before any load is started, because onPageStarted calls show() on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.title_pac_job));
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        // Not cancellable, so the back key cannot close it; only onPageFinished dismisses it.
        progressDialog.setCancelable(false);
    }

    private void loadUrl() {
        webView.loadUrl(url);
    }
}
