/*
 * Downloads a PDF from a URL given in the extras and shows it in a paged viewer under a toolbar
 * with the given title. onCreate reads the extras, binds the toolbar and layout, then calls
 * loadPDF. That call starts the download and registers this activity as the listener, so the
 * library later calls onSuccess or onFailure. onSuccess closes any previous adapter, attaches a
 * new one and places the pager in the layout, and the refresh button repeats the whole download. A
 * missing URL shows an alert whose button finishes the activity.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

public class RemotePDFViewerActivity extends AppCompatActivity implements DownloadFile.Listener {

    public static final String BUNDLE_KEY_URL = "RemotePDFViewerActivity.BUNDLE_KEY_URL";
    public static final String BUNDLE_KEY_TITLE = "RemotePDFViewerActivity.BUNDLE_KEY_TITLE";

    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    private LinearLayout pdfViewPagerLayout;

    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString(BUNDLE_KEY_URL, null);
            title = bundle.getString(BUNDLE_KEY_TITLE, null);

            if (TextUtils.isEmpty(url)) {
                showErrorEmpty();
            }
        } else {
            showErrorEmpty();
        }

        initToolbar();
        initInstance();

        loadPDF();
    }

    private void loadPDF() {
        if (!TextUtils.isEmpty(url)) {
            DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);
            // Creating the pager starts the download, with this activity as listener; the progress
            // dialog shown above is dismissed in onSuccess or onFailure. Each refresh builds a new
            // pager.
            remotePDFViewPager = new RemotePDFViewPager(this, url, this);
        } else {
            showErrorEmpty();
        }
    }

    private void showErrorEmpty() {
        DialogUtils.showAlertDialog(
                RemotePDFViewerActivity.this,
                null,
                getString(R.string.error_url_not_found),
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
    }

    private void initToolbar() {
        ImageButton btnToolbarBack = findViewById(R.id.btnToolbarBack);
        ImageButton btnToolbarRefresh = findViewById(R.id.btnToolbarRefresh);
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);

        // A missing title leaves the text empty, because TextView shows null as empty text.
        toolbarTitle.setText(title);

        btnToolbarRefresh.setOnClickListener(
                new OnOneClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        loadPDF();
                    }
                });

        btnToolbarBack.setOnClickListener(
                new OnOneClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        finish();
                    }
                });
    }

    private void initInstance() {
        pdfViewPagerLayout = findViewById(R.id.pdfViewPagerLayout);
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        DialogUtils.dismissProgressDialog();

        // The previous adapter is closed before it is replaced, so a refresh does not leave the
        // old document open.
        if (adapter != null) {
            adapter.close();
        }
        // The adapter opens the downloaded file by the name taken from the URL; destinationPath is
        // not used.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);

        // Clears the pager from any earlier load so that only the newest one is shown.
        pdfViewPagerLayout.removeAllViewsInLayout();
        pdfViewPagerLayout.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        Crashlytics.logException(e);
        DialogUtils.dismissProgressDialog();
        DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
    }

    /**
     * Progress is ignored; the progress dialog shows no amount.
     */
    @Override
    public void onProgressUpdate(int progress, int total) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter still open when the activity is destroyed.
        if (adapter != null) {
            adapter.close();
        }
    }
}
