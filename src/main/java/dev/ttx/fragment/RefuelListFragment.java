/*
 * Lists refuel records in a RecyclerView with pull-to-refresh and load-more. The posted first load
 * and each pull call loadAllNewList, which bumps requestGeneration, resets paging and asks for
 * page 0 with clearing on. Scrolling near the end asks for the next page while the adapter reports
 * more data. getRefuelList hands each reply to an OnResponseRefuelList, which remembers the
 * generation of its own request and ignores replies sent before the latest reload. Its
 * finishRequest notifies the adapter and stops the refresh indicator.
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
import dev.ttx.adapter.RefuelAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.api.model.customresponse.PacJobRefuelList;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

/**
 * Shows the refuel history page by page (pages from 0). The created-date range is read from the
 * preferences FilterRefuelDialog writes, on every request; without them it runs from five days
 * before the start of this month to the end of this month, as the dialog shows.
 */
public class RefuelListFragment extends Fragment {

    private RecyclerView refuelListView;
    /**
     * Replies clear or append rows here, then notify the adapter, which was given this list when
     * it was built.
     */
    private List<PacJobRefuel> refuelList = new ArrayList<>();
    private RefuelAdapter refuelAdapter;
    /**
     * The page last requested, not the last one received: load-more bumps it before sending, and a
     * full reload sets it back to 0.
     */
    private int requestCurrentPage = 0;
    /**
     * Bumped by each full reload. Every reply listener records the value current when it was made
     * and drops its reply once the value has moved on.
     */
    private int requestGeneration = 0;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Asks for a page only while the adapter still expects more data. It shows the footer loader
     * first, and the reply's finishRequest hides it.
     */
    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            if (refuelAdapter.isHasMoreData()) {
                refuelAdapter.showLoading(true);
                refuelAdapter.notifyDataSetChanged();
                // Pre-increment, so after page 0 the first load-more sends 1, then 2, and so on.
                getRefuelList(++requestCurrentPage, false, true);
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadAllNewList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refuel_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    private void initInstance(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryLight));

        refuelListView = (RecyclerView) view.findViewById(R.id.refuelList);
        refuelAdapter = new RefuelAdapter((AppCompatActivity) getActivity(), refuelList);
        refuelListView.setAdapter(refuelAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        refuelListView.setLayoutManager(llm);
        refuelListView.addOnScrollListener(onListViewScrollListener);

        // Posted so the first load, which turns on the refresh indicator, runs after the layout is
        // attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadAllNewList();
            }
        });
    }

    /**
     * Reloads from page 0 with the current filter. The old rows stay until the reply arrives.
     */
    public void loadAllNewList() {
        // The adapter is null before onViewCreated, so calls made before then do nothing.
        if (refuelAdapter == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        // Any reply still in flight, such as a load-more page, now carries an older generation and
        // is discarded. It can then neither append to the new list nor finish it.
        requestGeneration++;
        // The footer is hidden here because a discarded load-more reply never reaches
        // finishRequest to hide it.
        refuelAdapter.showLoading(false);
        refuelAdapter.notifyDataSetChanged();
        requestCurrentPage = 0;
        onListViewScrollListener.resetScrollData();
        // Lets load-more work again after an earlier page ended the data.
        refuelAdapter.setHasMoreData(true);
        getRefuelList(requestCurrentPage, true, false);
    }

    public void scrollToTop() {
        if (refuelListView != null) {
            refuelListView.smoothScrollToPosition(0);
        }
    }

    public void updateRefuel(PacJobRefuel refuel) {
        if (BeanUtils.isNotEmpty(refuel) && refuelAdapter != null) {
            refuelAdapter.updateRefuel(refuel);
        }
    }

    private void getRefuelList(int page, boolean clearList, boolean isFromLoadMore) {
        String dateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_REFUEL_CREATED_DATE_FROM");
        String dateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_REFUEL_CREATED_DATE_TO");

        // The default start is the 1st of this month moved back 5 days, which always lands in the
        // previous month. If that month has 31 days, the result is its 27th.
        if (TextUtils.isEmpty(dateFrom)) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DATE, -5);
            dateFrom = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }
        if (TextUtils.isEmpty(dateTo)) {
            Calendar calendar = Calendar.getInstance();
            // getActualMaximum gives 28, 29, 30 or 31 for the current month, so the default end is
            // the month's last day.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            dateTo = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        // The user's own vehicle when one is set; the server then lists that vehicle's refuels.
        int objectId = UserManager.getInstance().getObjectId();

        // A non-positive id becomes null, so no vehicle is passed.
        Call<PacJobRefuelList> call = ApiRequester.getService().getRefuelList(objectId > 0 ? objectId : null, dateFrom, dateTo, page);
        new CustomRetrofitCallback<>(call, new OnResponseRefuelList(clearList, isFromLoadMore)).request();
    }

    private class OnResponseRefuelList implements ResponseAsyncListener<PacJobRefuelList> {
        private boolean clearList;
        private boolean isFromLoadMore;
        /**
         * Initialised when getRefuelList creates the listener, so it holds the generation of the
         * request it belongs to.
         */
        private final int generation = requestGeneration;

        OnResponseRefuelList(boolean clearList, boolean isFromLoadMore) {
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(PacJobRefuelList data) {
            // A reply that arrives after the fragment is detached, or that predates the latest
            // reload, changes nothing.
            if (isAdded() && generation == requestGeneration) {
                if (clearList) {
                    refuelList.clear();
                }
                // A null or empty page ends paging whatever the server says. A non-empty page
                // takes the server's more-data flag.
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    refuelList.addAll(data.getData());
                    refuelAdapter.setHasMoreData(data.isHasMoreData());
                } else {
                    refuelAdapter.setHasMoreData(false);
                }
                finishRequest();
            }
        }

        @Override
        public void OnError(String error) {
            // Stale errors are dropped without a dialog, just as stale successes are.
            if (generation != requestGeneration) {
                return;
            }
            if (isAdded()) {
                finishRequest();
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), error);
            }
        }

        @Override
        public void OnFailure(String cause, Throwable e) {
            if (generation != requestGeneration) {
                return;
            }
            if (isAdded()) {
                finishRequest();
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), cause);
            }
        }

        /**
         * The footer is hidden only for load-more, since a full reload already hid it before
         * sending. The adapter is notified in every case so the cleared or appended rows show.
         */
        private void finishRequest() {
            if (isFromLoadMore) {
                refuelAdapter.showLoading(false);
            }
            refuelAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
