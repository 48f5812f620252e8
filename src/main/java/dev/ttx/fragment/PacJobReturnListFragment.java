/*
 * Shows a paged, pull-to-refresh list of PacJob records fetched from the API, filtered by values
 * read from shared preferences, along with the reject remarks the adapter displays. After the view
 * is created, initInstance wires the views and posts the first load of remarks and page 0. Later
 * pages come from the scroll listener, while refresh or loadAllNewPacJob resets paging. Every page
 * response goes through OnResponsePacJob, which edits the same list instance passed to the adapter
 * and then notifies it. Signature results from an activity are decoded into a bitmap, and an
 * upload task is started whose success callback updates that job in the adapter.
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

public class PacJobReturnListFragment extends Fragment {

    private AppCompatActivity activity;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView pacJobListView;
    private LinearLayoutManager llm;
    private PacJobListAdapter pacJobListAdapter;
    /**
     * The list instance given to the adapter at construction; it is only cleared and appended in
     * place, never reassigned, so the adapter keeps seeing this object.
     */
    private List<PacJob> pacJobList =  new ArrayList<PacJob>();
    /**
     * Refilled in place when the remark request succeeds; a null or empty response leaves the
     * previous contents.
     */
    private List<PacJobRejectRemark> pacJobRejectRemarkList =  new ArrayList<>();
    /**
     * Zero-based index of the last page requested. Refresh and loadAllNewPacJob reset it to 0, and
     * load-more pre-increments it before each request.
     */
    private int requestCurrentPage = 0;
    private int requestCount=0;

    public PacJobReturnListFragment() {
        // Required empty public constructor
        getArguments();
    }

    /**
     * Only inflates the view; the inner views are wired in onViewCreated, against the view
     * returned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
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
     * Must run after inflation, because every other method that touches pacJobListView or the
     * adapter relies on the fields set here.
     */
    private void initInstance(View rootView) {

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryLight));

        pacJobListView = (RecyclerView) rootView.findViewById(R.id.pac_job_list);
        // The adapter receives both lists, so later in-place changes followed by
        // notifyDataSetChanged are what refresh the rows.
        pacJobListAdapter =new PacJobListAdapter((AppCompatActivity) getActivity(), pacJobList);
        pacJobListAdapter.setPacJobRejectRemarkList(pacJobRejectRemarkList);
        pacJobListView.setAdapter(pacJobListAdapter);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        pacJobListView.setLayoutManager(llm);


        // Posted so the spinner and the first requests run on the UI thread after the view is
        // attached; page 0 is requested with clearList false because the list was just cleared
        // here.
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                pacJobList.clear();
                requestCurrentPage = 0;
                swipeRefreshLayout.setRefreshing(true);
                loadPacJobRejectRemarkList();
                getPacJobList(requestCurrentPage, false, false);
            }
        });

        // Added after the first load is posted, so load-more can only start once the user scrolls.
        pacJobListView.addOnScrollListener(onListViewScrollListener);

    }

    /**
     * The result arrives asynchronously in onResponseGetPacJobRejectRemarkList; it is independent
     * of the job list request and can finish before or after it.
     */
    private void loadPacJobRejectRemarkList() {
        ApiRequester.RequestList(ApiRequester.getService().getRejectRemarkList(), PacJobRejectRemark.class, onResponseGetPacJobRejectRemarkList);
    }

    private ResponseAsyncListener<List<PacJobRejectRemark>> onResponseGetPacJobRejectRemarkList = new ResponseAsyncListener<List<PacJobRejectRemark>>(){

        @Override
        public void OnSuccess(List<PacJobRejectRemark> pacJobRejectRemarkList) {
            // A null or empty response changes neither the in-memory list nor the cached
            // preference, so earlier remarks stay in use.
            if(pacJobRejectRemarkList != null && pacJobRejectRemarkList.size() > 0){
                PacJobReturnListFragment.this.pacJobRejectRemarkList.clear();
                PacJobReturnListFragment.this.pacJobRejectRemarkList.addAll(pacJobRejectRemarkList);
                pacJobListAdapter.setPacJobRejectRemarkList(PacJobReturnListFragment.this.pacJobRejectRemarkList);

                try {
                    // Caches the remarks as JSON under a preference key. A serialization or
                    // storage failure is logged only, and the in-memory list and adapter are
                    // already updated by then.
                    SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.PACJOB_REJECT_REMARK_LIST", JsonUtils.toJson(PacJobReturnListFragment.this.pacJobRejectRemarkList));
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }

        @Override
        public void OnError(String message) {
            // getString needs the fragment attached, so detached callbacks drop the error
            // silently.
            if(!isAdded()) return;
            String msg = getString(R.string.title_error) + " : " + message;
            AppUtils.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            if(!isAdded()) return;
            String msg = getString(R.string.title_error) + " : " + message;
            AppUtils.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Reloads from page 0 and replaces the list once the response arrives. Unlike onRefresh it
     * does not reload the remarks. The adapter is used without a null check, so this must only be
     * called after onViewCreated.
     */
    public void loadAllNewPacJob() {
        if(swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);

        requestCurrentPage = 0;
        // Clears the scroll listener's tracking so load-more can fire again for the new first
        // page.
        onListViewScrollListener.resetScrollData();
        pacJobListAdapter.setHasMoreData(true);
        pacJobListAdapter.clearLastAddressMap();
        // clearList is true, so the old rows stay visible until the response comes back, and only
        // then is the list emptied.
        getPacJobList(requestCurrentPage, true, false);
    }

    /**
     * Reads six filter strings from preferences, substitutes default date ranges for missing ones,
     * sends empty strings as null, and hands the reply to an OnResponsePacJob that carries this
     * request's clear and load-more flags.
     */
    private void getPacJobList(int pageIndex, boolean clearList, boolean isFromLoadMore) {

        String keyword = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_TEXT");
        String status = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_STATUS");
        String startDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM");
        String endDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO");
        String startShipDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_FROM");
        String endShipDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_TO");

        // Default range: five days before the first of this month up to the last day of this month
        if(TextUtils.isEmpty(startDate)) {
            Calendar calendar = Calendar.getInstance();
            int monthStart = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, monthStart);
            calendar.add(Calendar.DAY_OF_MONTH, -5);
            startDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }
        if(TextUtils.isEmpty(endDate)) {
            Calendar calendar = Calendar.getInstance();
            int monthEnd = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, monthEnd);
            endDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        // The shipping range gets the same defaults as the receive range, independently. For
        // example, if the previous month has 31 days, the start is its 26th, and in a 30-day
        // current month the end is the 30th, both formatted dd/MM/yyyy.
        if(TextUtils.isEmpty(startShipDate)) {
            Calendar calendar = Calendar.getInstance();
            int monthStart = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, monthStart);
            calendar.add(Calendar.DAY_OF_MONTH, -5);
            startShipDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }
        if(TextUtils.isEmpty(endShipDate)) {
            Calendar calendar = Calendar.getInstance();
            int monthEnd = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, monthEnd);
            endShipDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }


        // Keyword and status are sent as null when no filter is saved; the dates are non-empty
        // unless formatDate returns an empty string.
        Call<PacJobList> pacJobListCall = ApiRequester.getService().getPacJobList(
                (TextUtils.isEmpty(keyword) ? null : keyword),
                (TextUtils.isEmpty(status) ? null: status),
                (TextUtils.isEmpty(startDate) ? null: startDate),
                (TextUtils.isEmpty(endDate) ? null: endDate),
                (TextUtils.isEmpty(startShipDate) ? null: startShipDate),
                (TextUtils.isEmpty(endShipDate) ? null: endShipDate),
                pageIndex, 1);

        new CustomRetrofitCallback<PacJobList>(pacJobListCall, new OnResponsePacJob(clearList, isFromLoadMore)).request();
    }

    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            // hasMoreData is cleared by any response with no data or a null body, which stops
            // further page requests until a refresh sets it back to true.
            if(((PacJobListAdapter)pacJobListView.getAdapter()).isHasMoreData()) {
                ((PacJobListAdapter)pacJobListView.getAdapter()).showLoading(true);
                try{
                    pacJobListView.getAdapter().notifyDataSetChanged();
                }catch (Exception e){

                }
                // Pre-increments so the request asks for the next page; isFromLoadMore makes the
                // response hide the loading row shown just above.
                getPacJobList(++requestCurrentPage, false, true);
            }
        }
    };

    /**
     * Same reset as loadAllNewPacJob, but it also reloads the reject remarks.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestCurrentPage = 0;
            onListViewScrollListener.resetScrollData();
            ((PacJobListAdapter)pacJobListView.getAdapter()).setHasMoreData(true);
            ((PacJobListAdapter)pacJobListView.getAdapter()).clearLastAddressMap();
            swipeRefreshLayout.setRefreshing(true);
            loadPacJobRejectRemarkList();
            getPacJobList(requestCurrentPage, true, false);
        }
    };

    /**
     * One instance per request, so the flags stay tied to the request that created it even if
     * several requests are in flight.
     */
    private class OnResponsePacJob implements ResponseAsyncListener<PacJobList> {

        private boolean clearList;
        private boolean isFromLoadMore;

        public OnResponsePacJob(boolean clearList, boolean isFromLoadMore) {
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(PacJobList response) {
            if(!isAdded()) return;
            // Clearing is done here on arrival rather than when the request is sent, so the screen
            // never shows an empty list while waiting.
            if (clearList) {
                pacJobList.clear();
                ((PacJobListAdapter) pacJobListView.getAdapter()).notifyDataSetChanged();
            }
            if (response != null) {

                // The server flag sets hasMoreData first, but an empty or missing data list then
                // forces it to false. For example, hasMoreData true with zero items still ends
                // paging.
                if (response.isHasMoreData()) {
                    ((PacJobListAdapter) pacJobListView.getAdapter()).setHasMoreData(true);
                } else {
                    ((PacJobListAdapter) pacJobListView.getAdapter()).setHasMoreData(false);
                }

                if(response.getData() != null && response.getData().size() > 0) {
                    pacJobList.addAll(response.getData());
                } else {
                    ((PacJobListAdapter) pacJobListView.getAdapter()).setHasMoreData(false);
                }
            } else {
                ((PacJobListAdapter) pacJobListView.getAdapter()).setHasMoreData(false);
            }
            // Only load-more requests showed the footer row, so only they remove it.
            if (isFromLoadMore) {
                ((PacJobListAdapter) pacJobListView.getAdapter()).showLoading(false);
            }
            ((PacJobListAdapter) pacJobListView.getAdapter()).notifyDataSetChanged();

            // Stops the spinner for both refresh and load-more replies, whichever started it.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

        }

        @Override
        public void OnError(String message) {
            if(!isAdded()) return;
            // On error the list keeps its current rows; only the footer and the spinner are
            // cleared before the dialog is shown.
            if (isFromLoadMore) {
                ((PacJobListAdapter) pacJobListView.getAdapter()).showLoading(false);
                ((PacJobListAdapter) pacJobListView.getAdapter()).notifyDataSetChanged();
            }
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);

        }

        @Override
        public void OnFailure(String message, Throwable t) {
            // Handled the same way as OnError; the throwable is not used.
            if(!isAdded()) return;
            if (isFromLoadMore) {
                ((PacJobListAdapter) pacJobListView.getAdapter()).showLoading(false);
                ((PacJobListAdapter) pacJobListView.getAdapter()).notifyDataSetChanged();
            }
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ignores empty jobs and calls made before the adapter exists; finding and replacing the
     * matching row is left to the adapter.
     */
    public void updatePacJob(PacJob pacJob) {
        if(BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotNull(pacJobListAdapter)) {
            pacJobListAdapter.updatePacJob(pacJob);
        }
    }

    /**
     * The null check lets this be called before the view is created without failing.
     */
    public void scrollToTop() {
        if(pacJobListView != null) {
            pacJobListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Passed to each upload task; a null job in the result counts as a failed upload and triggers
     * the retry alert.
     */
    private PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess = new PacJobButtonManager.OnUploadSignatureSuccess() {
        @Override
        public void uploadSuccess(PacJob pacJob, PacJobZone pacJobZone) {
            if (BeanUtils.isNotNull(pacJob)) {
                PacJobReturnListFragment.this.updatePacJob(pacJob);
            } else {
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), getString(R.string.alert_please_try_again));
            }
        }
    };

    /**
     * Expects the job under "PACJOB" and, for multi-destination jobs, the zone under
     * "PACJOB_ZONE", along with a signature file path and name. Missing or empty bundles are
     * ignored.
     */
    public void processSignatureDataFromActivityResult(final Activity activity, Bundle bundle) {
        if(bundle != null && !bundle.isEmpty() && bundle.getParcelable("PACJOB") != null) {
            PacJob pacJob = Parcels.unwrap(bundle.getParcelable("PACJOB"));
            PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            try {
                String signatureListPath = bundle.getString("SignatureDialog.SIGNATURE_FILE_PATH");
                String signatureType = bundle.getString("SignatureDialog.SIGNATURE_NAME");
                Bitmap bitmap = null;
                File file;
                // With no path the bitmap stays null, so nothing is uploaded and no message is
                // shown.
                if (!TextUtils.isEmpty(signatureListPath)) {
                    file = FilesUtils.getFile(signatureListPath);
                    bitmap = ImageUtils.getBitmapFromFilePath(activity, file);
                    bitmap = ImageUtils.scaleDownBitmap(activity, bitmap, 90);
                    // The temporary signature file is deleted once decoded, so the same result
                    // cannot be decoded a second time.
                    file.delete();
                }

                if (bitmap != null) {
                    // Multi-destination jobs not in WAIT_CONFIRM upload against a zone, and
                    // nothing happens if that zone is empty. Every other job uploads against the
                    // whole job.
                    if (pacJob.isMultiDest() && pacJobStatusCode != PacJobStatusCode.WAIT_CONFIRM) {
                        PacJobZone zone = Parcels.unwrap(bundle.getParcelable("PACJOB_ZONE"));
                        if(BeanUtils.isNotEmpty(zone)) {
                            // THREAD_POOL_EXECUTOR lets this upload run in parallel instead of
                            // queuing behind other AsyncTasks on the default serial executor.
                            new UploadSignatureAsyncTask(activity, pacJob, zone, bitmap, signatureType, onUploadSignatureSuccess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        new UploadSignatureAsyncTask(activity, pacJob, bitmap, signatureType, onUploadSignatureSuccess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                DialogUtils.showAlertDialog(activity, getString(R.string.title_error), e.getMessage());
            }
        }

    }

}
