/*
 * Shows a paged list of checker-receive documents fetched from the server through Retrofit, with
 * swipe-to-refresh and load-more on scroll. Each request reads its filters from shared
 * preferences, fills in a default date range when the dates are missing, and sends them with a
 * page number. Responses go to OnResponseGetCR, which clears or appends rows, updates the
 * adapter's has-more flag and stops the loading indicators. requestCurrentPage is advanced by
 * load-more and reset to 0 by refresh, by the first load and by loadAllNewList. crList is the list
 * object given to the adapter, so changes to it appear after a notify call.
 */
package dev.ttx.fragment;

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

import dev.ttx.R;
import dev.ttx.adapter.PacJobCheckerReceiveDocListAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobCheckerReceive;
import dev.ttx.api.model.customresponse.CheckerReceiveDocListResponse;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

public class CheckerScanReceiveDocListFragment extends Fragment {
    /**
     * Page number of the latest request; it counts 0, 1, 2 and so on as load-more fires.
     */
    private int requestCurrentPage = 0;
    private int requestCount = 0;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView crListView;
    private LinearLayoutManager llm;
    private PacJobCheckerReceiveDocListAdapter crAdapter;
    private List<PacJobCheckerReceive> crList = new ArrayList<PacJobCheckerReceive>();

    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            // A page is requested only while the adapter still reports more data. The footer
            // loader is turned on and the list redrawn before the request starts.
            if(crAdapter.isHasMoreData()) {
                crAdapter.showLoading(true);
                try {
                    // Wrapped so that an exception from notifying the adapter inside a scroll
                    // callback does not escape.
                    crAdapter.notifyDataSetChanged();
                }
                catch (Exception ex) {}

                // The page is incremented before the call, so the request goes out for the next
                // page.
                getCrList(++requestCurrentPage, false, true);
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Paging state is reset before page 0 is requested with clearList true. The old rows
            // are removed only when the response arrives, so they stay visible until then.
            requestCurrentPage = 0;
            onListViewScrollListener.resetScrollData();
            crAdapter.setHasMoreData(true);

            swipeRefreshLayout.setRefreshing(true);
            getCrList(requestCurrentPage, true, false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_checker_scan_receive_doc_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    private void initInstance(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryLight));

        crListView = (RecyclerView) view.findViewById(R.id.cr_list);
        crAdapter = new PacJobCheckerReceiveDocListAdapter((AppCompatActivity) getActivity(), crList);
        crListView.setAdapter(crAdapter);

        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        crListView.setLayoutManager(llm);

        // Posted so the spinner can show once the view is attached. The list is emptied here
        // directly, so clearList can be false.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                crList.clear();
                requestCurrentPage = 0;

                swipeRefreshLayout.setRefreshing(true);
                getCrList(requestCurrentPage, false, false);
            }
        });

        // Added after the adapter and layout manager, which the scroll listener works with.
        crListView.addOnScrollListener(onListViewScrollListener);
    }

    private void getCrList(int requestPage, boolean clearList, boolean isLoadMore) {
        // The three integer filters use -1 to mean no filter; the request below turns -1 into
        // null.
        String fromDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_CR_CREATED_DATE_FROM");
        String toDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_CR_CREATED_DATE_TO");
        String refDocNo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_CR_DOC_NO");
        Integer provinceId = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.FILTER_CR_PROVINCE");
        Integer jobOwnerId = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.FILTER_CR_JOB_OWNER");
        Integer statusId = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.FILTER_CR_STATUS");

        // Default range: from 5 days before the start of this month to the end of this month
        if(TextUtils.isEmpty(fromDate)){
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            // Moves to the first of this month and then back five days. In a month that follows a
            // 30-day month, day 1 becomes the 26th of the previous month.
            calendar.add(Calendar.DATE, -5);
            fromDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        if(TextUtils.isEmpty(toDate)){
            Calendar calendar = Calendar.getInstance();
            // Last day of the current month, e.g. 31 in a 31-day month, or 28 or 29 in February.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            toDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        // Empty date strings and -1 ids are sent as null. refDocNo is passed exactly as stored,
        // even when empty.
        Call<CheckerReceiveDocListResponse> call = ApiRequester.getService().getCheckerReceiveDocList(
                TextUtils.isEmpty(fromDate) ? null : fromDate,
                TextUtils.isEmpty(toDate) ? null : toDate,
                statusId != -1 ? statusId : null,
                provinceId != -1 ? provinceId : null,
                jobOwnerId != -1 ? jobOwnerId : null,
                refDocNo,
                requestPage);

        // Each request gets its own handler holding that request's clearList and load-more flags,
        // so overlapping responses are handled by their own settings.
        new CustomRetrofitCallback<>(call, new OnResponseGetCR(clearList, isLoadMore)).request();
    }

    /**
     * Updates one row through the adapter; before the view is set up, the adapter is null and the
     * call is ignored.
     */
    public void updatePacJobCheckerReceive(PacJobCheckerReceive cr){
        if(BeanUtils.isNotEmpty(cr) && BeanUtils.isNotNull(crAdapter)){
            crAdapter.updateCr(cr);
        }
    }

    public void scrollToTop() {
        if (crListView != null) {
            crListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Repeats the swipe-refresh steps from code, checking the views for null so it can be called
     * when they have not been created.
     */
    public void loadAllNewList(){
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        requestCurrentPage = 0;
        onListViewScrollListener.resetScrollData();

        if(crAdapter != null) {
            crAdapter.setHasMoreData(true);
        }

        getCrList(requestCurrentPage, true, false);
    }

    /**
     * Each callback first checks isAdded, so a response that arrives after the fragment has left
     * its activity changes nothing.
     */
    private class OnResponseGetCR implements ResponseAsyncListener<CheckerReceiveDocListResponse> {
        private boolean clearList;
        private boolean isFromLoadMore;

        public OnResponseGetCR(boolean clearList, boolean isFromLoadMore) {
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(CheckerReceiveDocListResponse response) {
            if (isAdded()) {
                // Clearing here, on success, is what keeps the old rows on screen during a
                // refresh.
                if (clearList) {
                    crList.clear();
                    crAdapter.notifyDataSetChanged();
                }

                if(response != null) {
                    // Takes the server's has-more flag, but an empty or missing page below forces
                    // it to false, so load-more stops even if the server says there is more.
                    if(response.isHasMoreData()) {
                        crAdapter.setHasMoreData(true);
                    }
                    else {
                        crAdapter.setHasMoreData(false);
                    }

                    if (response.getData() != null && response.getData().size() > 0) {
                        crList.addAll(response.getData());
                    }
                    else {
                        crAdapter.setHasMoreData(false);
                    }
                }
                else {
                    crAdapter.setHasMoreData(false);
                }

                // Only a load-more request turned on the footer loader, so only that case turns it
                // off.
                if (isFromLoadMore) {
                    crAdapter.showLoading(false);
                }

                crAdapter.notifyDataSetChanged();

                // Stops the spinner started by a refresh, the first load or loadAllNewList.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        public void OnError(String errorMessage) {
            // Errors leave crList untouched and ignore clearList, so a failed refresh keeps the
            // old rows.
            if (isAdded()) {
                if (isFromLoadMore) {
                    crAdapter.showLoading(false);
                    crAdapter.notifyDataSetChanged();
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Shows the server's error message in an alert dialog.
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), errorMessage);
            }
        }

        @Override
        public void OnFailure(String failureMessage, Throwable throwable) {
            // Same handling as OnError. The throwable is not used, and only the failure message is
            // shown.
            if (isAdded()) {
                if (isFromLoadMore) {
                    crAdapter.showLoading(false);
                    crAdapter.notifyDataSetChanged();
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), failureMessage);
            }
        }
    }
}
