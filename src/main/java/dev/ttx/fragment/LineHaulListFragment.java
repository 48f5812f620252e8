/*
 * Shows a paged, pull-to-refresh list of line haul jobs and uploads signatures for them.
 * initInstance wires the views and posts a first load of page 0; swipe refresh and
 * loadAllNewLineHaulList reload page 0, while the scroll listener fetches the next page to append.
 * Each fetch reads filter values from shared preferences, fills in a default date range and hands
 * the response to OnResponseGetLineHaul. That handler updates the list given to the adapter, the
 * adapter's more-data flag and the refresh spinner. A signature returned from another screen is
 * decoded from a bundle and uploaded in the background, and the returned item replaces its row.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.adapter.LineHaulAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.customresponse.PacJobLineHaulList;
import dev.ttx.async.UploadLineHaulSignatureAsyncTask;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.manager.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;

public class LineHaulListFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LineHaulAdapter lineHaulAdapter;
    /**
     * The list passed to the adapter at creation; it is cleared and appended in place, never
     * reassigned, and the response handler calls notifyDataSetChanged after changing it.
     */
    private List<PacJobLineHaul> pacJobLineHaulList = new ArrayList<>();
    /**
     * Page index sent to the API, starting at 0; reset on every full reload and advanced by one
     * per load-more.
     */
    private int requestCurrentPage = 0;
    private int requestCount = 0;
    private RecyclerView lineHaulListView;
    private LinearLayoutManager llm;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public LineHaulListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.fragment_line_haul_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle b) {
        super.onViewCreated(view, b);
        initInstance(view);
    }

    private void initInstance(View view) {

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryLight));

        lineHaulListView = (RecyclerView) view.findViewById(R.id.line_haul_list);
        // The host activity must be an AppCompatActivity, or this cast throws.
        lineHaulAdapter = new LineHaulAdapter((AppCompatActivity) getActivity(), pacJobLineHaulList);
        lineHaulListView.setAdapter(lineHaulAdapter);

        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        lineHaulListView.setLayoutManager(llm);

        // Posting defers the first load until the layout is attached, so the refresh spinner set
        // here is applied to a laid-out view.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                pacJobLineHaulList.clear();
                requestCurrentPage = 0;
                swipeRefreshLayout.setRefreshing(true);
                getLineHaulList(requestCurrentPage, false, false);
            }
        });

        // Added after the adapter and layout manager are set, so scroll events only arrive once
        // the list can page.
        lineHaulListView.addOnScrollListener(onListViewScrollListener);

    }

    /**
     * The null check lets callers use this before the view exists without crashing.
     */
    public void scrollToTop() {
        if (lineHaulListView != null) {
            lineHaulListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Unlike the first load, the list is not cleared here; clearList is passed instead, so old
     * rows stay visible until the page 0 response replaces them.
     */
    public void loadAllNewLineHaulList() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        requestCurrentPage = 0;
        // Reset together with the page index so paging restarts from page 0 rather than continuing
        // from the old position.
        onListViewScrollListener.resetScrollData();
        lineHaulAdapter.setHasMoreData(true);
        getLineHaulList(requestCurrentPage, true, false);
    }

    /**
     * Loads only while the adapter reports more data; the response handler clears that flag when
     * the server reports no more or returns an empty page.
     */
    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            if (lineHaulAdapter.isHasMoreData()) {
                // Send query to add items to the end of the list, with the next page of results
                lineHaulAdapter.showLoading(true);
                try {
                    lineHaulAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    // Ignore failures while refreshing the loading indicator
                }
                // Pre-increment makes the field hold the page just requested: after page 0 the
                // first load-more asks for page 1 with clearList false, so results are appended,
                // and isFromLoadMore true, so the loading row is hidden afterwards.
                getLineHaulList(++requestCurrentPage, false, true);
            }
        }
    };

    /**
     * Pull-to-refresh does the same reset and page 0 reload as loadAllNewLineHaulList.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestCurrentPage = 0;
            onListViewScrollListener.resetScrollData();
            lineHaulAdapter.setHasMoreData(true);
            swipeRefreshLayout.setRefreshing(true);
            getLineHaulList(requestCurrentPage, true, false);
        }
    };

    /**
     * Gọi api lấy dữ liệu của list line haul
     *
     * @param page
     * @param clearList
     * @param isFromLoadMore
     */
    private void getLineHaulList(final int page,
                                 final boolean clearList,
                                 final boolean isFromLoadMore) {

        // Lọc dữ liệu
        String docNo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_DOC_NO");
        // Preferences are read fresh on every request, so a changed filter applies to the next
        // fetch; a hub value of 0 or less means no hub filter.
        int hubIdFilter = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.FILTER_LINE_HAUL_HUB");
        String status = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_STATUS");
        String dateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_FROM");
        String dateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_TO");

        // With no stored start date, the range starts five days before the first of the current
        // month: day 1 minus 5 lands on day 27 when the previous month has 31 days.
        if (TextUtils.isEmpty(dateFrom)) {
            Calendar calendarFrom = Calendar.getInstance();
            calendarFrom.set(Calendar.DAY_OF_MONTH, calendarFrom.getActualMinimum(Calendar.DAY_OF_MONTH));
            calendarFrom.add(Calendar.DAY_OF_MONTH, -5);
            dateFrom = DateUtils.formatDate(calendarFrom.getTime(), "dd/MM/yyyy");
        }
        // With no stored end date, the range ends on the last day of the current month.
        if (TextUtils.isEmpty(dateTo)) {
            Calendar calendarTo = Calendar.getInstance();
            calendarTo.set(Calendar.DAY_OF_MONTH, calendarTo.getActualMaximum(Calendar.DAY_OF_MONTH));
            dateTo = DateUtils.formatDate(calendarTo.getTime(), "dd/MM/yyyy");
        }

        Integer hubId = null;
        // Chỉ lấy theo hub nếu user là hub user
        if (UserManager.getInstance().isHubUser() && !UserManager.getInstance().isDcUser()) {
            hubId = UserManager.getInstance().getHubId();
        }

        // Empty filter strings are sent as null, never as empty values.
        Call call = ApiRequester.getService().getLineHaulList(
                !TextUtils.isEmpty(docNo) ? docNo : null,
                hubIdFilter > 0 ? Integer.valueOf(hubIdFilter) : null,
                !TextUtils.isEmpty(status) ? status : null,
                !TextUtils.isEmpty(dateFrom) ? dateFrom : null,
                !TextUtils.isEmpty(dateTo) ? dateTo : null,
                hubId,
                page);
        // Each request gets its own handler carrying that request's flags.
        new CustomRetrofitCallback<>(call, new OnResponseGetLineHaul(clearList, isFromLoadMore)).request();
    }

    /**
     * Callback lấy dữ liệu từ api của list line haul
     */
    private class OnResponseGetLineHaul implements ResponseAsyncListener<PacJobLineHaulList> {

        private boolean clearList;
        private boolean isFromLoadMore;

        public OnResponseGetLineHaul(boolean isClearList,
                                     boolean isFromLoadMore) {
            this.clearList = isClearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(PacJobLineHaulList data) {
            // The response can arrive after the fragment is detached, when getString and the views
            // are no longer usable, so it is dropped.
            if (!isAdded()) {
                return;
            }
            // Clearing waits for a successful response, so a failed reload keeps the old rows.
            if (clearList) {
                pacJobLineHaulList.clear();
                lineHaulAdapter.notifyDataSetChanged();
            }
            if (data != null) {

                // The server flag is taken first, then overridden: a response that says more data
                // exists but carries an empty list still stops further load-more.
                if (data.isHasMoreData())
                    lineHaulAdapter.setHasMoreData(true);
                else
                    lineHaulAdapter.setHasMoreData(false);

                if (data.getData() != null && data.getData().size() > 0) {
                    pacJobLineHaulList.addAll(data.getData());
                } else {
                    lineHaulAdapter.setHasMoreData(false);
                }
            } else {
                lineHaulAdapter.setHasMoreData(false);
            }
            if (isFromLoadMore) {
                lineHaulAdapter.showLoading(false);
            }
            lineHaulAdapter.notifyDataSetChanged();
            // Stops the spinner whichever path started it: the first load, swipe refresh or
            // loadAllNewLineHaulList.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void OnError(String error) {
            if (!isAdded()) {
                return;
            }
            // On error the list is left as it was; only the load-more loading row is removed
            // before the message is shown.
            if (isFromLoadMore) {
                lineHaulAdapter.showLoading(false);
                lineHaulAdapter.notifyDataSetChanged();
            }
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            DialogUtils.showAlertDialog(getActivity(),
                    getString(R.string.title_error),
                    error);
        }

        @Override
        public void OnFailure(String error, Throwable e) {
            if (!isAdded()) {
                return;
            }
            // Handled the same way as OnError: the loading row is removed, the spinner stops and
            // the message is shown.
            if (isFromLoadMore) {
                lineHaulAdapter.showLoading(false);
                lineHaulAdapter.notifyDataSetChanged();
            }
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            DialogUtils.showAlertDialog(getActivity(),
                    getString(R.string.title_error),
                    error);
        }
    }

    public void updateLineHaul(PacJobLineHaul lineHaulItem) {
        // Either value may be absent, for example when this is called before the view and adapter
        // are created.
        if (BeanUtils.isNotEmpty(lineHaulItem) && BeanUtils.isNotEmpty(this.lineHaulAdapter)) {
            lineHaulAdapter.updateLineHaul(lineHaulItem);
        }
    }

    public void processSignatureDataFromActivityResult(Activity activity, Bundle data) {
        // Requires a wrapped line haul item under the key; without one the result is ignored.
        if (data != null && !data.isEmpty() && data.getParcelable("LINE_HAUL") != null) {
            // lấy dữ liệu từ form nhập liệu gởi lên
            PacJobLineHaul pacShipment = (PacJobLineHaul) Parcels.unwrap(data.getParcelable("LINE_HAUL"));
            String imgCustomerSignature = data.getString("SignatureDialog.SIGNATURE_FILE_PATH");
            if (!TextUtils.isEmpty(imgCustomerSignature)) {
                try {
                    File fileCustomerSignature = FilesUtils.getFile(imgCustomerSignature);
                    Bitmap bitmapSignature = ImageUtils.getBitmapFromFilePath(activity, fileCustomerSignature);
                    // The bitmap is decoded and scaled down before upload, so the upload works
                    // from memory rather than from the file.
                    bitmapSignature = ImageUtils.scaleDownBitmap(activity, bitmapSignature, 90);
                    // The temporary signature file is removed once decoded; if decoding throws
                    // first, this line is not reached.
                    fileCustomerSignature.delete();
                    if (bitmapSignature != null) {
                        UploadLineHaulSignatureAsyncTask uploadLineHaulSignatureAsyncTask = new UploadLineHaulSignatureAsyncTask(activity,pacShipment, bitmapSignature, uploadLineHaulSignatureListener);
                        // Runs on the shared thread pool rather than the default serial executor,
                        // so it does not wait behind other AsyncTasks.
                        uploadLineHaulSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                } catch (Exception ex) {
                    // Any failure while reading the file, decoding the bitmap or starting the
                    // upload is logged, reported to Crashlytics and shown to the user.
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                    DialogUtils.showAlertDialog(activity,
                            getString(R.string.title_error), ex.getMessage());
                }
            }
        }
    }

    /** quá trinh liên quan đến ảnh và chử ký : begin **/
    private UploadLineHaulSignatureAsyncTask.Listener uploadLineHaulSignatureListener = new UploadLineHaulSignatureAsyncTask.Listener() {
        @Override
        public void onUploaded(PacJobLineHaul response) {
            // A returned item replaces its matching row through updateLineHaul; a null response
            // asks the user to try again.
            if (BeanUtils.isNotNull(response)) {
                updateLineHaul(response);
            } else {
                DialogUtils.showAlertDialog(getActivity(),
                        getString(R.string.title_error), getString(R.string.alert_please_try_again));
            }
        }
    };

    /** quá trinh liên quan đến ảnh và chử ký : end **/
}
