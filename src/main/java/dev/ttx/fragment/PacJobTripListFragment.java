/*
 * Shows a paged, pull-to-refresh list of PacJobTrip items, filtered by values read from shared
 * preferences. View setup wires a SwipeRefreshLayout, a RecyclerView with its adapter and a scroll
 * listener, then posts the first page request. Every load goes through getPacJobTripList, which
 * builds the filter, calls the API and passes the reply to an OnResponsePacJobTrip. That handler
 * merges the page into the shared pacJobTripList, sets the adapter's has-more flag and stops the
 * spinner. requestCurrentPage is the page counter shared by the initial load, refresh,
 * loadAllNewPacJobTrip and load-more.
 */
package dev.ttx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.ttx.R;
import dev.ttx.adapter.PacJobTripListAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.customresponse.PacJobTripList;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

public class PacJobTripListFragment extends Fragment {

    private RecyclerView pacJobTripListView;
    /**
     * Handed to the adapter by reference and changed in place by the response handler, so each
     * change must be followed by a notify call on the adapter.
     */
    private List<PacJobTrip> pacJobTripList = new ArrayList<>();
    private PacJobTripListAdapter pacJobTripListAdapter;
    /**
     * Zero-based page index. Every full reload resets it to 0, and load-more increments it before
     * the request is sent.
     */
    private int requestCurrentPage = 0;
    private int requestCount = 0;
    private LinearLayoutManager llm;
    private AppCompatActivity activity;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Requests the next page only while the adapter still reports more data. It shows the
     * adapter's loading row, which the response handler later clears.
     */
    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            if (pacJobTripListAdapter.isHasMoreData()) {
                pacJobTripListAdapter.showLoading(true);
                try {
                    pacJobTripListAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
                // The increment happens first, so the request asks for the page after the last one
                // loaded. For example, after pages 0 and 1 this sends 2.
                getPacJobTripList(++requestCurrentPage, false, true);
            }
        }
    };

    /**
     * Pull-to-refresh restarts paging at page 0. clearList is true, so the old rows stay visible
     * until the reply arrives and are then replaced, instead of being cleared up front.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestCurrentPage = 0;
            // Scroll state and the has-more flag are reset, so load-more can fire again on a list
            // that had reached its end.
            onListViewScrollListener.resetScrollData();
            pacJobTripListAdapter.setHasMoreData(true);
            pacJobTripListAdapter.clearLastAddressMap();
            swipeRefreshLayout.setRefreshing(true);
            getPacJobTripList(requestCurrentPage, true, false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pac_job_trip_list, container, false);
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

    private void initInstance(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryLight));

        pacJobTripListView = (RecyclerView) view.findViewById(R.id.pacJobTripList);
        // The adapter holds the same list instance that the response handler fills, so added items
        // appear after notifyDataSetChanged.
        pacJobTripListAdapter = new PacJobTripListAdapter((AppCompatActivity) getActivity(), pacJobTripList);
        pacJobTripListView.setAdapter(pacJobTripListAdapter);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        pacJobTripListView.setLayoutManager(llm);

        // Posting delays the first load until the layout is attached, so the refresh spinner can
        // show. The list is cleared here at once, which is why this request passes clearList as
        // false.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                pacJobTripList.clear(); //call all new data
                requestCurrentPage = 0;
                swipeRefreshLayout.setRefreshing(true);
                getPacJobTripList(requestCurrentPage, false, false);
            }
        });

        pacJobTripListView.addOnScrollListener(onListViewScrollListener);
    }

    /**
     * Public full reload for callers outside the fragment, repeating the refresh steps. It uses
     * the adapter without a check, so it must only be called after onViewCreated has run.
     */
    public void loadAllNewPacJobTrip() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
        requestCurrentPage = 0;
        onListViewScrollListener.resetScrollData();
        pacJobTripListAdapter.setHasMoreData(true);
        pacJobTripListAdapter.clearLastAddressMap();
        getPacJobTripList(requestCurrentPage, true, false);
    }

    /**
     * Reads the filter from shared preferences, fills in a default date range and sends one page
     * request. clearList decides whether the reply replaces the list, and isFromLoadMore decides
     * whether the loading row is hidden.
     */
    private void getPacJobTripList(int page, boolean clearList, boolean isFromLoadMore) {
        String searchKey = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_TRIP_TEXT");
        String status = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_TRIP_STATUS");
        String dateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_TRIP_DATE_FROM");
        String dateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_TRIP_DATE_TO");

        // Default range: from five days before the start of this month to the end of this month
        if (TextUtils.isEmpty(dateFrom)){
            // Goes to day 1 and then back five days, and Calendar.add rolls into the previous
            // month. If the previous month has 31 days, dateFrom becomes its day 27.
            Calendar newDate = Calendar.getInstance();
            int minDay = newDate.getActualMinimum(Calendar.DAY_OF_MONTH);
            newDate.set(Calendar.DAY_OF_MONTH, minDay);
            newDate.add(Calendar.DAY_OF_MONTH, -5);
            dateFrom = DateUtils.formatDate(newDate.getTime(), "dd/MM/yyyy");
        }

        if (TextUtils.isEmpty(dateTo)){
            Calendar newDate = Calendar.getInstance();
            // Last day of the current month, for example 30 in a 30-day month. Both defaults use
            // the dd/MM/yyyy format.
            int maxDay = newDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            newDate.set(Calendar.DAY_OF_MONTH, maxDay);
            dateTo = DateUtils.formatDate(newDate.getTime(), "dd/MM/yyyy");
        }

        // Empty filter strings are sent as null rather than as empty values.
        Call<PacJobTripList> call = ApiRequester.getService().getPacJobTripList(!TextUtils.isEmpty(searchKey) ? searchKey : null,
                TextUtils.isEmpty(status) ? null : status,
                !TextUtils.isEmpty(dateFrom) ? dateFrom : null,
                !TextUtils.isEmpty(dateTo) ? dateTo : null,
                page);

        // A new listener for each request captures that request's flags, so overlapping requests
        // each keep their own clearList and isFromLoadMore.
        CustomRetrofitCallback<PacJobTripList> requester =
                new CustomRetrofitCallback<>(call, new OnResponsePacJobTrip(clearList, isFromLoadMore));
        requester.request();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Passes a changed trip to the adapter. Nothing happens when BeanUtils finds the trip empty or
     * when the adapter does not exist yet.
     */
    public void updatePacJobTrip(PacJobTrip pacJobTrip) {
        if (BeanUtils.isNotEmpty(pacJobTrip)
                && BeanUtils.isNotNull(pacJobTripListAdapter)) {

            pacJobTripListAdapter.updatePacJobTrip(pacJobTrip);
        }
    }

    /**
     * Smooth-scrolls to the first row, and does nothing before the view has been created.
     */
    public void scrollToTop() {
        if (pacJobTripListView != null) {
            pacJobTripListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Applies one page response to the shared list and adapter. Each callback first checks
     * isAdded, because a reply can arrive after the fragment is detached, when getActivity and
     * getString cannot be used.
     */
    private class OnResponsePacJobTrip implements ResponseAsyncListener<PacJobTripList> {
        private boolean clearList;
        private boolean isFromLoadMore;

        public OnResponsePacJobTrip(boolean clearList, boolean isFromLoadMore) {
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(PacJobTripList data) {
            if (isAdded()) {
                if (clearList) {
                    pacJobTripList.clear();
                    pacJobTripListAdapter.notifyDataSetChanged();
                }

                if (data != null) {
                    if (data.isHasMoreData()) {
                        pacJobTripListAdapter.setHasMoreData(true);
                    } else {
                        pacJobTripListAdapter.setHasMoreData(false);
                    }

                    // An empty page ends paging even when the server flag reported more data, so
                    // load-more stops asking.
                    if (data.getData() != null && data.getData().size() > 0) {
                        pacJobTripList.addAll(data.getData());
                    } else {
                        pacJobTripListAdapter.setHasMoreData(false);
                    }
                } else {
                    pacJobTripListAdapter.setHasMoreData(false);
                }

                // Only load-more turns the loading row on, so only a load-more reply turns it off.
                if (isFromLoadMore) {
                    pacJobTripListAdapter.showLoading(false);
                }

                pacJobTripListAdapter.notifyDataSetChanged();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        public void OnError(String error) {
            if (isAdded()) {
                if (isFromLoadMore) {
                    pacJobTripListAdapter.showLoading(false);
                    pacJobTripListAdapter.notifyDataSetChanged();
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // An error leaves the list as it was, stops the spinner and shows the server's
                // message in an alert.
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), error);
            }
        }

        @Override
        public void OnFailure(String cause, Throwable e) {
            if (isAdded()) {
                if (isFromLoadMore) {
                    pacJobTripListAdapter.showLoading(false);
                    pacJobTripListAdapter.notifyDataSetChanged();
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A failure is handled like an error, except that the alert shows the cause text.
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), cause);
            }
        }
    }
}
