/*
 * Shows a paged list of office work time records from the API in a RecyclerView, filtered by a
 * date range read from shared preferences, with pull-to-refresh and scroll-triggered paging. The
 * first page is requested in onActivityCreated once initInstance has built the adapter. Refresh
 * and load-more share requestCurrentPage and the adapter's has-more flag, and
 * OnResponseGetWorkTime clears or appends to the list the adapter was built with. Tapping a row's
 * add-photo action stores that record, opens a camera-or-gallery choice, and the activity result
 * feeds the photo to UploadWorkTimePhotoJob, which uploads it in the background and updates that
 * row.
 */
package dev.ttx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.frosquivel.magicalcamera.MagicalCamera;

import dev.ttx.R;
import dev.ttx.adapter.WorkTimeWithDetailDataListAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.OfficeWorkTime;
import dev.ttx.api.model.customresponse.OfficeWorkTimeList;
import dev.ttx.async.UploadWorkTimePhotoAsyncTask;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.WorkTimeDataMode;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.manager.CameraManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class WorkTimeWithDetailDataFragment extends Fragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    private WorkTimeWithDetailDataListAdapter workTimeWithDetailDataListAdapter;
    private RecyclerView workTimeListView;
    private LinearLayoutManager llm;

    /**
     * Zero-based page index sent to the API; reset to 0 by a full reload and pre-incremented by
     * each load-more.
     */
    private int requestCurrentPage = 0;
    private int requestCount = 0;
    /**
     * The list handed to the adapter's constructor; the response handler clears or appends to it
     * and then calls notifyDataSetChanged.
     */
    private List<OfficeWorkTime> officeWorkTimeList = new ArrayList<>();
    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3){
        @Override
        public void onLoadMore() {
            // Paging stops once a response sets the has-more flag to false; a full reload or
            // refresh sets it back to true.
            if(workTimeWithDetailDataListAdapter.isHasMoreData())
            {
                // The loading row is shown before the request; it is hidden again in every
                // response path when isFromLoadMore is true.
                workTimeWithDetailDataListAdapter.showLoading(true);
                try{
                    workTimeWithDetailDataListAdapter.notifyDataSetChanged();
                }catch (Exception e){}
                // The page is incremented before the call, so the first load-more after a reload
                // asks for page 1.
                getWorkTimeList(++requestCurrentPage, false, true);
            }
        }
    };
    private OfficeWorkTimeFragment.Listeners listeners;
    private WorkTimeDataMode workTimeDataMode;
    private UploadWorkTimePhotoJob uploadWorkTimePhotoJob;
    private CameraManager cameraManager;
    private AdapterListener adapterListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_time_lazada, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The camera manager must exist before any add-photo tap, since both the take-photo choice
        // and onActivityResult use it.
        cameraManager = new CameraManager(getActivity(), 60);
        // Runs after onViewCreated, so the adapter and swipe layout built in initInstance are
        // already in place.
        loadAllNewWorKTimeList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled camera or gallery pick is dropped with no
        // message.
        if(resultCode == Activity.RESULT_OK) {
            // 91: photo picked from gallery, 99: photo taken with camera
            if(requestCode == 91) {
                if(data != null && data.getData() != null && data.getData() instanceof Uri) {
                    uploadPhotoFromGallery(data.getData());
                } else {
                    String warningMessage = getString(R.string.error_cannot_load_photo_from_gallery);
                    AppUtils.showToast(getActivity(), warningMessage);
                }
            } else if(requestCode == 99){
                // The camera manager has to take in the result first, because savePhotoAndUpload
                // then reads the photo bitmap from it.
                cameraManager.resultTakePhoto(requestCode, resultCode, data);
                savePhotoAndUpload();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the camera manager, which needs them to go on with taking
        // a photo.
        cameraManager.resultPermissionRequest(requestCode, permissions, grantResults);

    }

    public OfficeWorkTimeFragment.Listeners getListeners() {
        return listeners;
    }

    /**
     * Must be set before the view is created for initInstance to report the data mode to it.
     */
    public void setListeners(OfficeWorkTimeFragment.Listeners listeners) {
        this.listeners = listeners;
    }

    private void initInstance(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryLight));

        workTimeListView = view.findViewById(R.id.work_time_list);
        workTimeWithDetailDataListAdapter = new WorkTimeWithDetailDataListAdapter((AppCompatActivity) getActivity(), officeWorkTimeList);
        adapterListener = new AdapterListener();
        workTimeWithDetailDataListAdapter.setListener(adapterListener);
        workTimeListView.setAdapter(workTimeWithDetailDataListAdapter);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        workTimeListView.setLayoutManager(llm);
        workTimeListView.addOnScrollListener(onListViewScrollListener);


        // Reports PAC_JOB only when a listener was set earlier; a listener set later is not told.
        if (listeners != null) {
            listeners.onWorkTimeDataModeLoaded(WorkTimeDataMode.PAC_JOB);
        }
    }

    /**
     * Needs initInstance to have run, because the adapter is used without a null check.
     */
    public void loadAllNewWorKTimeList() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);

        requestCurrentPage = 0;
        onListViewScrollListener.resetScrollData();
        // Re-enables paging, which an earlier short or empty page may have turned off.
        workTimeWithDetailDataListAdapter.setHasMoreData(true);

        // Passes clearList true, so the handler empties the old rows before adding page 0.
        getWorkTimeList(requestCurrentPage, true, false);
    }

    public void scrollToTop()
    {
        if(workTimeListView != null)
            workTimeListView.smoothScrollToPosition(0);
    }

    private void getWorkTimeList(int page,boolean clearList , boolean isFromLoadMor) {
        // Saved filter dates are read on every request, so changing them takes effect on the next
        // reload or page.
        String fromDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_OFFICE_WORK_TIME_CREATED_DATE_FROM");
        String toDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_OFFICE_WORK_TIME_CREATED_DATE_TO");
        Calendar calendar = Calendar.getInstance();
        // Without a saved filter, default to the start of last month up to the end of this month
        if (TextUtils.isEmpty(fromDate)) {
            // With no saved start, fromDate is the first day of the previous month; for example, a
            // run in any month M sends day 1 of M-1 as dd/MM/yyyy.
            Date dayBegin=DateUtils.getStartDateOfMonth(DateUtils.subtractMonth(DateUtils.getNow(),1));
            calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            fromDate=DateUtils.formatDate(dayBegin,"dd/MM/yyyy");
        }
        if (TextUtils.isEmpty(toDate)) {
            // With no saved end, toDate is the last day of the current month taken from the
            // Calendar, such as day 30 in a 30-day month.
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            toDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        // An empty date string is sent as null instead of "".
        Call<OfficeWorkTimeList> rq = ApiRequester.getService().getWorkTimeList( (TextUtils.isEmpty(fromDate) ? null : fromDate), (TextUtils.isEmpty(toDate) ? null : toDate), page);
        // The listener carries this call's clearList and load-more flags, so each response knows
        // whether to wipe the list and hide the loading row.
        CustomRetrofitCallback callback = new CustomRetrofitCallback<>(rq, new OnResponseGetWorkTime(clearList, isFromLoadMor));
        callback.request();
    }

    private void savePhotoAndUpload() {
        // Does nothing when the camera manager holds no bitmap.
        if (BeanUtils.isNotEmpty(cameraManager.getPhotoAsBitmap())) {
            try {
                String photoName = "temp";
                // The photo is saved as JPEG at quality 50 with 720 and 480 passed as size limits,
                // under the fixed name "temp" in the app temp directory.
                String photoFilePath = cameraManager.savePhotoWithCompress(photoName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                if(!TextUtils.isEmpty(photoFilePath)) {
                    // The job is normally created in onClickAddPhoto for the tapped row; this
                    // fallback builds one from the record the adapter listener last stored.
                    if (uploadWorkTimePhotoJob == null) {
                        uploadWorkTimePhotoJob = new UploadWorkTimePhotoJob(adapterListener.getWorkTime());
                    }
                    uploadWorkTimePhotoJob.upload(photoFilePath);
                } else {
                    AppUtils.showToast(this.getActivity(), getString(R.string.error_cannot_save_photo));
                }
            } catch (Exception e) {
                // Any save or upload error is logged and its message shown as a toast instead of
                // being thrown.
                e.printStackTrace();
                AppUtils.showToast(this.getActivity(), e.getMessage());
            }
        }
    }

    private void uploadPhotoFromGallery(Uri imageUri) {
        if (BeanUtils.isNotEmpty(imageUri)) {
            try {
                // The content Uri from the picker is turned into a file path, since the upload job
                // takes a path.
                String galleryPhotoPath = AppUtils.getRealPathFromURI(imageUri, this.getActivity());
                if(!TextUtils.isEmpty(galleryPhotoPath)) {
                    if (uploadWorkTimePhotoJob == null) {
                        uploadWorkTimePhotoJob = new UploadWorkTimePhotoJob(adapterListener.getWorkTime());
                    }
                    uploadWorkTimePhotoJob.upload(galleryPhotoPath);
                } else {
                    AppUtils.showToast(this.getActivity(), getString(R.string.error_cannot_save_photo));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(this.getActivity(), e.getMessage());
            }
        }
    }

    /**
     * Binds one work time record to an upload; the record is fixed at construction, so each
     * add-photo tap makes a new job.
     */
    private class UploadWorkTimePhotoJob {
        private OfficeWorkTime workTime;

        private UploadWorkTimePhotoJob(OfficeWorkTime workTime) {
            this.workTime = workTime;
        }

        private UploadWorkTimePhotoAsyncTask.OnUploadPhotoListeners onUploadPhotoListeners = new UploadWorkTimePhotoAsyncTask.OnUploadPhotoListeners() {
            @Override
            public void onUploadSuccess(OfficeWorkTime workTime) {
                // The progress dialog shown in upload is dismissed on both success and failure.
                DialogUtils.dismissProgressDialog();
                if(workTimeWithDetailDataListAdapter != null) {
                    // Replaces the row with the record returned by the upload task.
                    workTimeWithDetailDataListAdapter.updateWorkTime(workTime);
                }
            }

            @Override
            public void onUploadFailed(String message) {
                DialogUtils.dismissProgressDialog();
                AppUtils.showToast(getActivity(), message);
            }
        };

        private void upload(String filePath) {
            // Does nothing without a path or a target record, so no dialog is shown either.
            if (!TextUtils.isEmpty(filePath) && workTime != null) {
                DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.saving), false);
                // Runs on the thread pool executor instead of AsyncTask's serial executor, so it
                // does not wait behind other queued tasks.
                new UploadWorkTimePhotoAsyncTask(getActivity(), workTime, filePath, onUploadPhotoListeners).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

    }

    private class OnResponseGetWorkTime implements ResponseAsyncListener<OfficeWorkTimeList> {

        private boolean clearList;
        private boolean isFromLoadMore;

        public OnResponseGetWorkTime(boolean clearList, boolean isFromLoadMore) {
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(OfficeWorkTimeList resultResponse) {
            // Skips all work once the fragment is detached, since getString and getActivity need
            // an attached fragment.
            if (isAdded()) {
                // Set only for a full reload or refresh, where the old rows must go before page 0
                // is added.
                if (clearList) {
                    officeWorkTimeList.clear();
                    workTimeWithDetailDataListAdapter.notifyDataSetChanged();
                }

                if (resultResponse != null) {
                    if (resultResponse.isHasMoreData())
                        workTimeWithDetailDataListAdapter.setHasMoreData(true);
                    else
                        workTimeWithDetailDataListAdapter.setHasMoreData(false);

                    // An empty page turns paging off even when the server says more data exists;
                    // for example, hasMoreData true with zero items leaves the flag false.
                    if (resultResponse.getData() != null && resultResponse.getData().size() > 0) {
                        officeWorkTimeList.addAll(resultResponse.getData());
                    } else
                        workTimeWithDetailDataListAdapter.setHasMoreData(false);
                } else {
                    workTimeWithDetailDataListAdapter.setHasMoreData(false);
                }

                // Hides only the loading row that onLoadMore showed; a refresh or first load never
                // showed one.
                if (isFromLoadMore)
                    workTimeWithDetailDataListAdapter.showLoading(false);

                workTimeWithDetailDataListAdapter.notifyDataSetChanged();

                // Stops the spinner from either a refresh gesture or loadAllNewWorKTimeList.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void OnError(String message) {
            if (isAdded()) {
                if (isFromLoadMore)
                    workTimeWithDetailDataListAdapter.showLoading(false);
                // Refreshes the list so the hidden loading row disappears even though no data
                // arrived.
                workTimeWithDetailDataListAdapter.notifyDataSetChanged();

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                // The server's error message is shown in an alert after the list and spinner are
                // reset.
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
            }
        }

        @Override
        public void OnFailure(String message, Throwable reason) {
            if (isAdded()) {
                if (isFromLoadMore)
                    workTimeWithDetailDataListAdapter.showLoading(false);
                workTimeWithDetailDataListAdapter.notifyDataSetChanged();

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
            }
        }
    }

    /**
     * Does the same reset as loadAllNewWorKTimeList, but is called from the swipe gesture, so the
     * view already exists.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestCurrentPage = 0;
            onListViewScrollListener.resetScrollData();
            workTimeWithDetailDataListAdapter.setHasMoreData(true);

            swipeRefreshLayout.setRefreshing(true);
            getWorkTimeList(requestCurrentPage, true, false);
        }

    };

    /**
     * Holds the record whose add-photo action was last tapped, which the photo upload paths later
     * read.
     */
    private class AdapterListener implements WorkTimeWithDetailDataListAdapter.Listener {
        private OfficeWorkTime workTime;

        public OfficeWorkTime getWorkTime() {
            return workTime;
        }

        public void setWorkTime(OfficeWorkTime workTime) {
            this.workTime = workTime;
        }

        @Override
        public void onClickAddPhoto(OfficeWorkTime workTime) {
            this.workTime = workTime;
            // A new job is made on each tap, so the next photo goes to this row and not to one
            // tapped before.
            uploadWorkTimePhotoJob = new UploadWorkTimePhotoJob(this.workTime);
            PhotoChoiceDialog photoChoiceDialog = new PhotoChoiceDialog(getActivity(), new PhotoChoiceDialog.Listeners() {
                @Override
                public void onSelectTakePhoto() {
                    // Request code 99 must match the camera branch in onActivityResult.
                    cameraManager.takePhotoInFragment(WorkTimeWithDetailDataFragment.this, 99);
                }

                @Override
                public void onSelectPickGallery() {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // Lets the result handler read the picked image through its content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 91 must match the gallery branch in onActivityResult.
                    startActivityForResult(intent, 91);
                }
            });
            photoChoiceDialog.show();
        }
    }

}
