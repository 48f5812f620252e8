/*
 * Shows one news item with its topic, date, HTML detail, a grid of photo thumbnails and a list of
 * download buttons. The item comes either as a parcel in the "NEWS" extra or, when opened from a
 * notification, as an id that is fetched from the API in onPostCreate. A progress dialog opened in
 * onCreate is closed either in onPostCreate or in the fetch callbacks. displayData stores the item
 * and rebuilds both containers, so refreshing replaces the views rather than adding to them.
 * Storage permission is requested with code 56, and onRequestPermissionsResult answers that code.
 */
package dev.ttx;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.google.android.flexbox.FlexboxLayout;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobNews;
import dev.ttx.api.model.PacJobNewsFile;
import dev.ttx.async.DownloadFileAsyncTask;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.fragment.PhotoSliderDialogFragment;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.PermissionManager;
import dev.ttx.view.VerticalScrollview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class NewsDetailActivity extends InitialActivity {

    private VerticalScrollview pageScrollView;

    private TextView txtNewsTopic;
    private TextView txtNewsDate;
    private TextView txtNewsDetail;

    private FlexboxLayout photoContainer;
    private LinearLayout fileContainer;

    private RequestOptions glideRequestOptions;
    /**
     * Keyed by news file id. Set to true by GlideRequestListener whenever a thumbnail fails to
     * load.
     */
    private Map<Integer, Boolean> photoErrorId = new HashMap<>();

    private PacJobNews pacJobNews;
    /**
     * True only when the FROM_NOTIFICATION extra is exactly "Y". This chooses between fetching by
     * id and unwrapping the parcel.
     */
    private boolean isFromNotification = false;

    private PermissionManager permissionManager;

    /**
     * Opens the photo slider on the tapped photo. It holds the full URL list built by
     * generatePhotoPathList, so the slider gets every photo that has a path.
     */
    private class OnClickPhotoListener extends OnOneClickListener {

        private PhotoSliderDialogFragment photoSliderDialogFragment;

        private ArrayList<String> photoList = new ArrayList<>();
        private int position = 0;

        public OnClickPhotoListener(List<PacJobNewsFile> newsFileList, int position) {

            if (newsFileList != null) {
                photoList = generatePhotoPathList(newsFileList);
            }

            // An out-of-range position leaves the default of 0. For example, a null list gives an
            // empty photoList, so any position falls back to 0.
            if (position < photoList.size()) {
                this.position = position;
            }
        }

        @Override
        public void onOneClick(View v) {

            // The slider opens read-only, with PHOTO_CAN_DELETE false, and a new fragment instance
            // is created on every tap.
            Bundle args = new Bundle();
            args.putStringArrayList("PHOTO_LIST", photoList);
            args.putBoolean("PHOTO_CAN_DELETE", false);
            args.putInt("POSITION", position);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            photoSliderDialogFragment = PhotoSliderDialogFragment.newInstance();
            photoSliderDialogFragment.setArguments(args);
            photoSliderDialogFragment.show(ft, "PAC_JOB_PHOTO_SLIDER");
        }
    }

    /**
     * Downloads one attached file. When storage permission is missing, the tap only asks for
     * permission, and the user must tap again after granting it.
     */
    private class OnClickFileListener extends OnOneClickListener {

        private PacJobNewsFile pacJobNewsFile;

        public OnClickFileListener(PacJobNewsFile pacJobNewsFile) {
            this.pacJobNewsFile = pacJobNewsFile;
        }

        @Override
        public void onOneClick(View v) {
            if (permissionManager.isStoragePermissionGranted()) {
                downloadFile();
            } else {
                // Request code 56 is the same value that onRequestPermissionsResult checks.
                permissionManager.requestStoragePermission(
                        NewsDetailActivity.this, 56
                );
            }
        }

        /**
         * Does nothing for a null file or an empty path. A failure while building the URL or
         * starting the task is caught and shown as a toast instead of crashing.
         */
        public void downloadFile() {
            if (pacJobNewsFile != null && !TextUtils.isEmpty(pacJobNewsFile.getPath())) {
                try {
                    String url = DataUtils.generateAttachFromURLPath(pacJobNewsFile.getPath());
                    new DownloadFileAsyncTask(NewsDetailActivity.this, url).execute();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtils.showToast(
                            NewsDetailActivity.this,
                            getString(R.string.error_cannot_download_file_please_try_again
                            ));
                }
            }
        }
    }

    private OnOneClickListener onClickMenuBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Refresh refetches by the id of the news currently stored in pacJobNews. It does nothing
     * while pacJobNews is null.
     */
    private OnOneClickListener onClickMenuRefreshListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            loadPacJobNews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_detail);

        // Shown before anything is loaded. It is dismissed in onPostCreate when nothing is fetched,
        // or in the fetch callbacks for notification data with an id.
        DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing flag defaults to "N", so only an explicit "Y" counts as coming from a
            // notification.
            isFromNotification =
                    "Y".equals(
                            bundle.getString("FROM_NOTIFICATION",
                                    "N"));

            if (isFromNotification) {
                try {
                    // If NEWS_ID is present but not an integer, parseInt throws after the new
                    // PacJobNews is already assigned. The catch then leaves that object without
                    // the parsed id, and the notification-opened and badge updates below are
                    // skipped.
                    String newsId = bundle.getString("NEWS_ID");

                    if (!TextUtils.isEmpty(newsId)) {
                        pacJobNews = new PacJobNews();
                        pacJobNews.setId(Integer.parseInt(newsId));
                    }

                    // The FCM message id links this screen to the locally stored notification, so
                    // that notification can be marked as opened.
                    String messageId = bundle.getString("google.message_id");
                    if (!TextUtils.isEmpty(messageId)) {

                        // Update Notification At Local
                        DbQueriesManager.getInstance().updateNotificationOpenedByMessageId(
                                messageId, true
                        );
                    }

                    // Update BADGE
                    DataUtils.updateBadgeCount();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Outside the notification path the item comes only from the "NEWS" parcel extra. A
        // notification with no NEWS_ID leaves pacJobNews null.
        if (!isFromNotification) {
            pacJobNews = Parcels.unwrap(getIntent().getParcelableExtra("NEWS"));
        }

        // Glide request options for news photos
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        // Permission Manager
        permissionManager = new PermissionManager(this);

        // Init Instance
        initToolbar();
        initInstance();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Only a notification with an item fetches from the network, and that fetch's callbacks
        // close the dialog from onCreate. Every other case renders what it has, possibly null, and
        // closes the dialog here.
        if (isFromNotification && pacJobNews != null) {
            loadPacJobNews();
        } else {
            displayData(pacJobNews);

            DialogUtils.dismissProgressDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first permission in the result is inspected, and only when it is
        // WRITE_EXTERNAL_STORAGE under request code 56.
        if (requestCode == 56 && permissions.length > 0 && grantResults.length > 0) {
            if (!TextUtils.isEmpty(permissions[0])
                    && permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted, the user has to select the file again to download it
                    AppUtils.showToast(this, getString(R.string.alert_select_file_again));
                } else {
                    // user clicks select file to download, but not allowed permission
                    AppUtils.showToast(this, getString(R.string.alert_please_allow_storage_permission));
                }
            }
        }
    }

    private void initToolbar() {
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnToolbarBack);
        ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnToolbarRefresh);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        // Action Listeners
        btnBack.setOnClickListener(onClickMenuBackListeners);
        btnRefresh.setOnClickListener(onClickMenuRefreshListeners);

        // Set Value
        toolbarTitle.setText(getString(R.string.title_news_detail));
    }

    private void initInstance() {

        pageScrollView = (VerticalScrollview) findViewById(R.id.pageScrollView);

        txtNewsTopic = (TextView) findViewById(R.id.txtNewsTopic);
        txtNewsDate = (TextView) findViewById(R.id.txtNewsDate);
        txtNewsDetail = (TextView) findViewById(R.id.txtNewsDetail);

        photoContainer = (FlexboxLayout) findViewById(R.id.photoContainer);

        fileContainer = (LinearLayout) findViewById(R.id.fileContainer);
    }

    private void displayData(PacJobNews pacJobNews) {

        // Stored first, so a later refresh uses the id of the most recently shown item, including
        // one returned by the API.
        this.pacJobNews = pacJobNews;

        // Both the photo grid and the file buttons are built from getPhotoList, so every entry
        // with a path appears as a thumbnail and as a download button.
        if (BeanUtils.isNotEmpty(pacJobNews)) {

            // Missing text fields show "-" instead of staying blank or keeping the previous item's
            // text.
            txtNewsTopic.setText(!TextUtils.isEmpty(pacJobNews.getTopic()) ? pacJobNews.getTopic() : "-");

            // Set News Date
            if (BeanUtils.isNotEmpty(pacJobNews.getCreatedDate())) {
                txtNewsDate.setText(DateUtils.formatDate(pacJobNews.getCreatedDate(), "dd/MM/yyyy HH:mm"));
            } else {
                txtNewsDate.setText("-");
            }

            // Detail is rendered as HTML
            txtNewsDetail.setText(!TextUtils.isEmpty(pacJobNews.getDetail()) ? Html.fromHtml(pacJobNews.getDetail()) : "-");

            // Add Photo To Container
            addPhotoToContainer(pacJobNews.getPhotoList());

            // Add File To Container
            addFileToContainer(pacJobNews.getPhotoList());
        }
    }

    /**
     * Builds one thumbnail per entry that has a non-empty path. Errors inside the method are
     * logged to Crashlytics, so the grid may be left partly filled.
     */
    private void addPhotoToContainer(List<PacJobNewsFile> newsFileList) {

        try {
            // Clearing first means repeated calls from displayData, such as on refresh, replace
            // the thumbnails instead of appending duplicates.
            if (photoContainer.getChildCount() > 0) {
                photoContainer.removeAllViews();
            }

            if (BeanUtils.isNotEmpty(newsFileList)) {

                // The 72 and 5 values go through AppUtils.convertSizeToDP, while the padding set
                // on each view below is in raw pixels.
                int width = AppUtils.convertSizeToDP(this, 72);
                int height = AppUtils.convertSizeToDP(this, 72);
                int margin = AppUtils.convertSizeToDP(this, 5);
                int photoIndex = 0;

                // X = Width, Y = Height
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(width, height);

                // One LayoutParams object is shared by every thumbnail, so changing it changes all
                // of them.
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                lp.bottomMargin = margin;

                int size = newsFileList.size();
                for (int i = 0; i < size; ++i) {
                    PacJobNewsFile newsFile = newsFileList.get(i);

                    // Entries without a path are skipped and do not advance photoIndex. For
                    // example, with entries [a, "", c], c gets position 1, which matches its index
                    // in the slider's filtered list.
                    if (newsFile != null && !TextUtils.isEmpty(newsFile.getPath())) {
                        ImageView imageView = new ImageView(this);
                        imageView.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
                        imageView.setPadding(5, 5, 5, 5);
                        imageView.setLayoutParams(lp);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // The listener gets the whole list plus this tile's position among the
                        // entries with a path, matching the filtered path list built inside it.
                        imageView.setOnClickListener(new OnClickPhotoListener(newsFileList, photoIndex++));

                        // Glide Working
                        String photoPath = DataUtils.generateAttachFromURLPath(newsFile.getPath());

                        // Loads through the application context with the shared options: a
                        // placeholder while loading and an error drawable on failure.
                        Glide.with(getApplicationContext())
                                .load(photoPath)
                                .apply(glideRequestOptions)
                                .listener(new GlideRequestListener(newsFile.getId()))
                                .into(imageView);

                        photoContainer.addView(imageView);
                    }
                }

                // Requested once after all children are added, rather than once per view.
                photoContainer.requestLayout();
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Records failed loads but never consumes the event. Both callbacks return false, so Glide
     * still puts the error drawable or the loaded image into the view.
     */
    class GlideRequestListener implements RequestListener<Drawable> {

        private int newsFileId;

        public GlideRequestListener(int newsFileId) {
            this.newsFileId = newsFileId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

            // Repeated failures for the same id just overwrite true, so the map holds one entry
            // per failed file id.
            photoErrorId.put(newsFileId, true);

            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }

    /**
     * Builds one download button per entry that has a non-empty path. As with the photos, existing
     * buttons are removed first and errors go to Crashlytics.
     */
    private void addFileToContainer(List<PacJobNewsFile> newsFileList) {

        try {
            if (fileContainer.getChildCount() > 0) {
                fileContainer.removeAllViews();
            }

            if (BeanUtils.isNotEmpty(newsFileList)) {

                // Only the height is fixed at 28, and the width wraps the file name. As with the
                // photos, one LayoutParams is shared by every button.
                int margin = AppUtils.convertSizeToDP(this, 2);

                // X = Width, Y = Height. We need just Y, Because X will automatic wrap content for fit to string.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        AppUtils.convertSizeToDP(this, 28)
                );

                lp.topMargin = AppUtils.convertSizeToDP(this, 5);
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                lp.bottomMargin = margin;

                int size = newsFileList.size();
                for (int i = 0; i < size; ++i) {
                    PacJobNewsFile newsFile = newsFileList.get(i);

                    if (newsFile != null && !TextUtils.isEmpty(newsFile.getPath())) {

                        Button button = new Button(this);
                        button.setBackground(getDrawable(R.drawable.button_theme));
                        button.setTextColor(getResources().getColor(android.R.color.white));
                        button.setPadding(10, 2, 10, 2);
                        button.setLayoutParams(lp);
                        // The label is the list index plus one and the text after the last "/".
                        // For example, index 2 with "docs/a/report.pdf" gives "3. report.pdf", and
                        // a path with no "/" shows in full. Because i counts skipped entries, the
                        // numbers can have gaps.
                        button.setText((i + 1) + ". " + newsFile.getPath().substring(newsFile.getPath().lastIndexOf("/") + 1));
                        button.setOnClickListener(new OnClickFileListener(newsFile));

                        fileContainer.addView(button);
                    }
                }

                fileContainer.requestLayout();
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Returns full URLs for the slider, skipping null entries and empty paths. A path that already
     * starts with the server base is kept as is, and any other path gets the base prepended. A
     * null or empty input gives an empty list.
     */
    private ArrayList<String> generatePhotoPathList(List<PacJobNewsFile> sourcePhotoList) {

        ArrayList<String> photoPathList = new ArrayList<>();
        if (sourcePhotoList != null && sourcePhotoList.size() > 0) {
            for (PacJobNewsFile newsFile : sourcePhotoList) {
                if (newsFile != null && !TextUtils.isEmpty(newsFile.getPath())) {

                    String path = newsFile.getPath();
                    if (!path.startsWith(HttpManager.getInstance().getServer())) {
                        path = HttpManager.getInstance().getServer() + path;
                    }

                    photoPathList.add(path);
                }
            }
        }

        return photoPathList;
    }

    private void loadPacJobNews() {
        if (pacJobNews != null) {
            // The check avoids opening a second dialog when called from onPostCreate while the
            // dialog from onCreate is still showing. A refresh tap opens a new one.
            if (!DialogUtils.isProgressDialogVisible()) {
                DialogUtils.showProgressDialog(NewsDetailActivity.this, null, getString(R.string.loading), false);
            }

            ApiRequester.Request(
                    ApiRequester.getService().getNewsDetailById(pacJobNews.getId()), PacJobNews.class, new ResponseAsyncListener<PacJobNews>() {
                        @Override
                        public void OnSuccess(PacJobNews result) {
                            // Close Loading Bar
                            DialogUtils.dismissProgressDialog();

                            // Each of the three callbacks dismisses the dialog first. A null
                            // result leaves the current content on screen.
                            if (BeanUtils.isNotNull(result)) {
                                displayData(result);
                            }
                        }

                        @Override
                        public void OnError(String errorMessage) {
                            // Close Loading Bar
                            DialogUtils.dismissProgressDialog();

                            // An API error or a transport failure shows its message in an alert,
                            // and the previously displayed content stays unchanged.
                            DialogUtils.showAlertDialog(
                                    NewsDetailActivity.this,
                                    getString(R.string.title_error),
                                    errorMessage
                            );
                        }

                        @Override
                        public void OnFailure(String failureMessage, Throwable throwable) {
                            // Close Loading Bar
                            DialogUtils.dismissProgressDialog();

                            DialogUtils.showAlertDialog(
                                    NewsDetailActivity.this,
                                    getString(R.string.title_error),
                                    failureMessage
                            );
                        }
                    }
            );
        }
    }
}
