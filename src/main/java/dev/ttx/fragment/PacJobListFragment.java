/*
 * Shows a pull-to-refresh list of jobs that loads more as the user scrolls, fetched page by page
 * from the API and filtered by text, status and receive and shipping date ranges read from shared
 * preferences. View setup loads the first page and the list of reject remarks. Scrolling near the
 * end requests the next page, while refresh and loadAllNewPacJob restart from page zero. Each page
 * response is handled by an OnResponsePacJob that carries whether to clear the list first and
 * whether a load-more row must be hidden. A signature returned from another screen is decoded,
 * scaled and uploaded in the background, and the uploaded job then replaces its row through the
 * adapter.
 */
package dev.ttx.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.adapter.PacJobListAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobRejectRemark;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.customresponse.PacJobList;
import dev.ttx.async.UploadSignatureAsyncTask;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.manager.PacJobButtonManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;

public class PacJobListFragment extends Fragment {
    private AppCompatActivity activity;
    /**
     * Backing list passed to the adapter; responses append to it or clear it and then call
     * notifyDataSetChanged so the adapter redraws.
     */
    private List<PacJob> pacJobList = new ArrayList<>();
    /**
     * Cached reject remarks, replaced only by a non-empty server response and handed to the
     * adapter.
     */
    private List<PacJobRejectRemark> pacJobRejectRemarkList = new ArrayList<>();
    private RecyclerView pacJobListView;
    private PacJobListAdapter pacJobListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager llm;
    /**
     * Zero-based index of the last requested page; reset to 0 by initial load, refresh and
     * loadAllNewPacJob, and incremented before each load-more request.
     */
    private int requestCurrentPage = 0;
    private int requestCount = 0;

    public PacJobListFragment() {
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pac_job_list, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Binds the refresh layout and recycler view, wires the adapter to the lists above, and
     * schedules the first load.
     */
    private void initInstance(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryLight));

        pacJobListView = (RecyclerView) view.findViewById(R.id.pac_job_list);
        pacJobListAdapter = new PacJobListAdapter((AppCompatActivity) getActivity(), pacJobList);
        pacJobListAdapter.setPacJobRejectRemarkList(pacJobRejectRemarkList);
        pacJobListView.setAdapter(pacJobListAdapter);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        pacJobListView.setLayoutManager(llm);
        // Initial loading
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the view's message queue, so this runs after initInstance returns; the
                // list is emptied here directly, so this first request passes clearList as false.
                pacJobList.clear();
                requestCurrentPage = 0;
                swipeRefreshLayout.setRefreshing(true);
                loadPacJobRejectRemarkList();
                getPacJobList(requestCurrentPage,false ,false);
            }
        });
        pacJobListView.addOnScrollListener(onListViewScrollListener);
    }


    /**
     * onLoadMore is called by the scroll listener as the user nears the end; a request is made
     * only while the adapter reports more data, so a response that ends paging stops further
     * requests.
     */
    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            if (pacJobListAdapter.isHasMoreData()) {
                pacJobListAdapter.showLoading(true);
                // A failed notify is ignored so the page request below still goes out.
                try {
                    pacJobListAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
                // Advance the field before requesting; e.g. after pages 0 and 1 have loaded, the
                // next scroll asks for page 2.
                ++requestCurrentPage;
                getPacJobList(requestCurrentPage, false, true);
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resets paging, scroll tracking, the adapter's more-data flag and its address map,
            // then reloads remarks and page 0 with clearList true, so old rows stay visible until
            // the new page arrives and replaces them.
            requestCurrentPage=0;
            onListViewScrollListener.resetScrollData();
            pacJobListAdapter.setHasMoreData(true);
            pacJobListAdapter.clearLastAddressMap();
            swipeRefreshLayout.setRefreshing(true);
            loadPacJobRejectRemarkList();
            getPacJobList(requestCurrentPage,true ,false);
        }
    };

    private void loadPacJobRejectRemarkList() {
        ApiRequester.RequestList(ApiRequester.getService().getRejectRemarkList(), PacJobRejectRemark.class, onResponseGetPacJobRejectRemarkList);
    }

    private ResponseAsyncListener<List<PacJobRejectRemark>> onResponseGetPacJobRejectRemarkList = new ResponseAsyncListener<List<PacJobRejectRemark>>() {
        @Override
        public void OnSuccess(List<PacJobRejectRemark> list) {
            // A null or empty response keeps the previous remarks instead of wiping them.
            if (list != null && list.size() > 0) {
                pacJobRejectRemarkList.clear();
                pacJobRejectRemarkList.addAll(list);
                pacJobListAdapter.setPacJobRejectRemarkList(pacJobRejectRemarkList);
                try {
                    // Caches the remarks as JSON under a preference key; a serialization or
                    // storage error is logged and does not affect the list already shown.
                    SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.PACJOB_REJECT_REMARK_LIST", JsonUtils.toJson(pacJobRejectRemarkList));
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        }

        @Override
        public void OnError(String s) {
            // Callbacks can arrive after the fragment is detached, when getString and getActivity
            // cannot be used, so they return early.
            if(!isAdded()) return;
            String errorMessage = getString(R.string.title_error) + " : " + s;
            AppUtils.showToast(getActivity(), errorMessage, Toast.LENGTH_SHORT);
        }

        @Override
        public void OnFailure(String s, Throwable throwable) {
            if(!isAdded()) return;
            String errorMessage = getString(R.string.title_error) + " : " + s;
            AppUtils.showToast(getActivity(), errorMessage, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Public reload from page 0 with the same reset as pull-to-refresh, except that reject remarks
     * are not fetched again; the refresh layout is checked for null before its spinner is shown.
     */
    public void loadAllNewPacJob() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        requestCurrentPage = 0;
        onListViewScrollListener.resetScrollData();
        pacJobListAdapter.setHasMoreData(true);
        pacJobListAdapter.clearLastAddressMap();
        getPacJobList(requestCurrentPage, true, false);
    }

    /**
     * Builds the page request from the stored filters and sends it asynchronously; each call gets
     * its own OnResponsePacJob, so overlapping requests keep their own flags.
     */
    private void getPacJobList(int requestCurrentPage, boolean clearList, boolean isFromLoadMore) {
        String filterText = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_TEXT");
        String filterStatus = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_STATUS");
        String fromDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM");
        String toDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO");
        String shippingFromDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_FROM");
        String shippingToDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_TO");
        // With no stored receive start date, default to five days before the first of the current
        // month; e.g. if the previous month has 30 days, day 1 minus 5 days gives day 26 of that
        // month. Only the date part is formatted, as dd/MM/yyyy.
        if (TextUtils.isEmpty(fromDate)) {
            Calendar todayCalendar = Calendar.getInstance();
            final int minDate = todayCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            todayCalendar.set(Calendar.DAY_OF_MONTH, minDate);
            todayCalendar.add(Calendar.DATE, -5);
            fromDate = DateUtils.formatDate(todayCalendar.getTime(), "dd/MM/yyyy");
        }
        // With no stored end date, default to the last day of the current month, found with
        // getActualMaximum so 28, 29, 30 or 31 is used as fits the month.
        if (TextUtils.isEmpty(toDate)) {
            Calendar todayCalendar = Calendar.getInstance();
            final int maxDate = todayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            todayCalendar.set(Calendar.DAY_OF_MONTH, maxDate);
            toDate = DateUtils.formatDate(todayCalendar.getTime(), "dd/MM/yyyy");
        }
        // Shipping dates get the same defaults as the receive dates above.
        if (TextUtils.isEmpty(shippingFromDate)) {
            Calendar todayCalendar = Calendar.getInstance();
            final int minDate = todayCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            todayCalendar.set(Calendar.DAY_OF_MONTH, minDate);
            todayCalendar.add(Calendar.DATE, -5);
            shippingFromDate = DateUtils.formatDate(todayCalendar.getTime(), "dd/MM/yyyy");
        }
        if (TextUtils.isEmpty(shippingToDate)) {
            Calendar todayCalendar = Calendar.getInstance();
            final int maxDate = todayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            todayCalendar.set(Calendar.DAY_OF_MONTH, maxDate);
            shippingToDate = DateUtils.formatDate(todayCalendar.getTime(), "dd/MM/yyyy");
        }

        // Empty strings are sent as null; since all four dates were given defaults above, only the
        // text and status filters can be null here.
        Call<PacJobList> response = ApiRequester.getService().getPacJobList(
                TextUtils.isEmpty(filterText) ? null : filterText,
                TextUtils.isEmpty(filterStatus) ? null : filterStatus,
                TextUtils.isEmpty(fromDate) ? null : fromDate,
                TextUtils.isEmpty(toDate) ? null : toDate,
                TextUtils.isEmpty(shippingFromDate) ? null : shippingFromDate,
                TextUtils.isEmpty(shippingToDate) ? null : shippingToDate,
                requestCurrentPage
        );
        new CustomRetrofitCallback<>(response, new OnResponsePacJob(clearList, isFromLoadMore)).request();

    }

    /**
     * Handles one page response; clearList is true for refresh-style reloads, and isFromLoadMore
     * marks requests that showed the adapter's bottom loading row.
     */
    private class OnResponsePacJob implements ResponseAsyncListener<PacJobList> {
        private boolean clearList;
        private boolean isFromLoadMore;

        public OnResponsePacJob(boolean clearList, boolean isFromLoadMore) {
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(@Nullable PacJobList pacJobList) {
            if (isAdded()) {
                // Clearing happens only when the response arrives, so on refresh the old rows stay
                // until they are replaced.
                if (clearList) {
                    PacJobListFragment.this.pacJobList.clear();
                    pacJobListAdapter.notifyDataSetChanged();
                }
                // The more-data flag follows the server but is forced off when the response or its
                // data is null or empty, so an empty page ends paging even if the server reported
                // more.
                if (pacJobList != null) {
                    if (pacJobList.isHasMoreData()) {
                        pacJobListAdapter.setHasMoreData(true);
                    } else {
                        pacJobListAdapter.setHasMoreData(false);
                    }

                    if (pacJobList.getData() != null && pacJobList.getData().size() > 0) {
                        PacJobListFragment.this.pacJobList.addAll(pacJobList.getData());
                    } else {
                        pacJobListAdapter.setHasMoreData(false);
                    }

                } else {
                    pacJobListAdapter.setHasMoreData(false);
                }

                // Hide the loading row shown by onLoadMore before the final redraw.
                if (isFromLoadMore) {
                    pacJobListAdapter.showLoading(false);
                }
                pacJobListAdapter.notifyDataSetChanged();
                // Stop the spinner whichever path started it.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

        }

        @Override
        public void OnError(String s) {
            // On error nothing is added and the more-data flag stays as it was; the loading row
            // and spinner are cleared and the server message is shown in a dialog.
            if (isAdded()) {
                if (isFromLoadMore) {
                    pacJobListAdapter.showLoading(false);
                    pacJobListAdapter.notifyDataSetChanged();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), s);
            }

        }

        /**
         * A transport failure is handled the same way as an error response; only the message is
         * shown, not the throwable.
         */
        @Override
        public void OnFailure(String s, Throwable throwable) {
            if (isAdded()) {
                if (isFromLoadMore) {
                    pacJobListAdapter.showLoading(false);
                    pacJobListAdapter.notifyDataSetChanged();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), s);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Replaces a job's row through the adapter; ignored for an empty job or before the adapter
     * exists.
     */
    public void updatePacJob(PacJob pacJob) {
        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotNull(pacJobListAdapter)) {
            pacJobListAdapter.updatePacJob(pacJob);
        }
    }


    public void scrollToTop() {
        if (pacJobListView != null)
            pacJobListView.smoothScrollToPosition(0);   // scroll to first position in list
    }


    /**
     * Handles a result bundle from the signature screen; it returns without action when the bundle
     * is null, empty or lacks the PACJOB parcel.
     */
    public void processSignatureDataFromActivityResult(Activity activity, Bundle data) {
        if (data == null || data.isEmpty() || data.getParcelable("PACJOB") == null) {
            return;
        }
        final PacJob pacJob = (PacJob) Parcels.unwrap(data.getParcelable("PACJOB"));
        final PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        try {
            // Get bitmap signature
            String bitmapFileName = data.getString("SignatureDialog.SIGNATURE_FILE_PATH");
            String signatureName = data.getString("SignatureDialog.SIGNATURE_NAME");
            // An empty file path means no signature was captured, so nothing is uploaded.
            if (!TextUtils.isEmpty(bitmapFileName)) {
                File signatureTempFile = FilesUtils.getFile(bitmapFileName);
                Bitmap bitmap = ImageUtils.getBitmapFromFilePath(activity, signatureTempFile);
                bitmap = ImageUtils.scaleDownBitmap(activity, bitmap, 90);
                // The temp file is deleted once it has been read, before the null check, so it is
                // removed even when decoding yields no bitmap.
                signatureTempFile.delete();   // remove unused temp signature file
                if (bitmap != null) {
                    // A single-destination job, or one in WAIT_CONFIRM status, gets one signature
                    // for the whole job; otherwise the signature belongs to the zone passed as
                    // PACJOB_ZONE, and nothing is uploaded if that zone is empty.
                    if (!pacJob.isMultiDest() || pacJobStatusCode == PacJobStatusCode.WAIT_CONFIRM) {
                        // Runs on the thread pool executor rather than the default serial one, so
                        // the upload does not wait behind other AsyncTasks.
                        new UploadSignatureAsyncTask(activity, pacJob, bitmap, signatureName, onUploadSignatureSuccess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        PacJobZone pacJobZone = (PacJobZone) Parcels.unwrap(data.getParcelable("PACJOB_ZONE"));
                        if (BeanUtils.isNotEmpty(pacJobZone)) {
                            new UploadSignatureAsyncTask(activity, pacJob, pacJobZone, bitmap, signatureName, onUploadSignatureSuccess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while reading, decoding or starting the upload is logged, sent to
            // Crashlytics and shown to the user with its message.
            ex.printStackTrace();
            Crashlytics.logException(ex);
            DialogUtils.showAlertDialog(activity, getString(R.string.title_error), ex.getMessage());
        }
    }

    /**
     * Called when an upload finishes; a returned job refreshes its row through updatePacJob, while
     * a null job shows a dialog asking the user to try again.
     */
    private PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess = new PacJobButtonManager.OnUploadSignatureSuccess() {
        @Override
        public void uploadSuccess(PacJob pacJob, PacJobZone pacJobZone) {
            if (BeanUtils.isNotNull(pacJob)) {
                updatePacJob(pacJob);
            } else {
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), getString(R.string.alert_please_try_again));
            }
        }
    };

}
