/*
 * Shows a paged, pull-to-refresh list of product-receive-to-hub records loaded from the API.
 * initInstance sets up the views and starts the first load; scrolling near the end asks for the
 * next page, and pull-to-refresh or loadAllNewList restart from page 0. getPrchList reads the
 * saved filters, starts a new request generation for non-paging loads and sends the request with
 * an OnResponsePrch handler. On success the handler applies the page only if its generation is
 * still current, then hides the footer and spinner. requestCurrentPage and requestGeneration are
 * shared by all of these paths.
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
import dev.ttx.adapter.PacJobProductReceiveToHubListAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobProductReceiveToHub;
import dev.ttx.api.model.customresponse.PacJobProductReceiveToHubList;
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

public class PacJobProductReceiveToHubListFragment extends Fragment {

    private LinearLayoutManager llm;
    private RecyclerView prchList;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list passed by reference to the adapter; it is changed only here, and each change is
     * followed by a notify call.
     */
    private List<PacJobProductReceiveToHub> pacJobProductReceiveToHubList = new ArrayList<>();

    private PacJobProductReceiveToHubListAdapter listAdapter;

    /**
     * Page number of the most recent request; load-more pre-increments it, and the refresh paths
     * set it back to 0.
     */
    private int requestCurrentPage = 0;
    private int requestCount = 0;
    /**
     * Counts the first-page loads that have been started. Each handler records the value current
     * when it was built, and a successful response is applied only if that value still matches.
     */
    private int requestGeneration = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pac_job_product_receive_to_hub_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    private void initInstance(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryLight));

        prchList = view.findViewById(R.id.prchList);
        listAdapter = new PacJobProductReceiveToHubListAdapter((AppCompatActivity) getActivity(),pacJobProductReceiveToHubList);
        prchList.setAdapter(listAdapter);

        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        prchList.setLayoutManager(llm);

        // Posted so the first load runs after the view is attached and the spinner can show. The
        // list is cleared here, so clearList is false.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                pacJobProductReceiveToHubList.clear();
                requestCurrentPage = 0;
                swipeRefreshLayout.setRefreshing(true);
                getPrchList(requestCurrentPage, false, false);
            }
        });

        prchList.addOnScrollListener(onListViewScrollListener);
    }

    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            // Paging stops once a response has cleared the adapter's flag through a false server
            // flag, an empty page or a null body.
            if (listAdapter.isHasMoreData()) {
                listAdapter.showLoading(true);
                try {
                    listAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
                // The pre-increment stores the next page in the field before the request, so the
                // page after page 1 is page 2.
                getPrchList(++requestCurrentPage, false, true);
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Restarts at page 0 with clearList true, so old rows stay on screen until the first
            // new page replaces them.
            requestCurrentPage = 0;
            onListViewScrollListener.resetScrollData();
            listAdapter.setHasMoreData(true);
            swipeRefreshLayout.setRefreshing(true);
            getPrchList(requestCurrentPage, true, false);
        }
    };

    public void scrollToTop() {
        if (prchList != null) {
            prchList.smoothScrollToPosition(0);
        }
    }

    /**
     * Public version of pull-to-refresh; listAdapter is used without a null check, so this
     * requires onViewCreated to have run.
     */
    public void loadAllNewList(){
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(true);
        }
        requestCurrentPage = 0;
        onListViewScrollListener.resetScrollData();
        listAdapter.setHasMoreData(true);
        getPrchList(requestCurrentPage, true, false);
    }

    private void getPrchList(int requestCurrentPage, boolean isPullRefresh, boolean fromLoadMore){
        String dateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.PREF_KEY_FILTER_PRCH_DATE_FROM");
        String dateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.PREF_KEY_FILTER_PRCH_DATE_TO");
        // Default range: first day of the month five months back up to the last day of this month
        if(TextUtils.isEmpty(dateFrom)) {
            Calendar calFrom = Calendar.getInstance();
            calFrom.set(Calendar.DAY_OF_MONTH, calFrom.getActualMinimum(Calendar.DAY_OF_MONTH) );
            // Setting day 1 before going back five months avoids day clamping; in the second month
            // of a year this gives the first day of the ninth month of the year before.
            calFrom.add(Calendar.MONTH, -5);
            dateFrom = DateUtils.formatDate(calFrom.getTime(), "dd/MM/yyyy");
        }
        if(TextUtils.isEmpty(dateTo)){
            Calendar calTo = Calendar.getInstance();
            // getActualMaximum uses the current month's real length, for example 30 in a 30-day
            // month.
            calTo.set(Calendar.DAY_OF_MONTH, calTo.getActualMaximum(Calendar.DAY_OF_MONTH));
            dateTo = DateUtils.formatDate(calTo.getTime(), "dd/MM/yyyy");
        }

        String docNo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.PREF_KEY_FILTER_PRCH_DOC_NO");
        Integer hubId = null;
        // Providers send a null hub id; all other users send their own hub from UserManager.
        if(UserManager.getInstance().isProvider()){
            hubId = null;
        } else {
            hubId = UserManager.getInstance().getHubId();
        }
        // Only non-paging loads start a new generation, so load-more pages share the generation of
        // the refresh that fetched page 0. The increment has to come before OnResponsePrch is
        // built, because its generation field is read at construction.
        if (!fromLoadMore) {
            requestGeneration++;
        }
        Call<PacJobProductReceiveToHubList> __call = ApiRequester.getService().getProductReceiveToHubList(hubId, docNo, dateFrom, dateTo, requestCurrentPage);
        CustomRetrofitCallback<PacJobProductReceiveToHubList> requester = new CustomRetrofitCallback<PacJobProductReceiveToHubList>(__call, new OnResponsePrch(isPullRefresh, fromLoadMore));
        requester.request();
    }

    private class OnResponsePrch implements ResponseAsyncListener<PacJobProductReceiveToHubList>{
        private boolean clearList;
        private boolean isFromLoadMore;
        /**
         * Read during construction, right after getPrchList has done any increment.
         */
        private final int generation = requestGeneration;

        public OnResponsePrch(boolean clearList, boolean isFromLoadMore){
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(PacJobProductReceiveToHubList prch) {
            if(isAdded()) {
                // A newer first-page load started after this request. For example, a load-more for
                // page 1 built at generation 1 finds generation 2 after a pull-to-refresh, so its
                // rows are dropped instead of being added to the new list. The footer is still
                // removed, and the spinner is left for the newer response to stop.
                if (generation != requestGeneration) {
                    if (isFromLoadMore) {
                        listAdapter.showLoading(false);
                        listAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                // The list is cleared only after the refreshed page arrives, so the screen never
                // shows an empty list in between.
                if (clearList) {
                    pacJobProductReceiveToHubList.clear();
                    listAdapter.notifyDataSetChanged();
                }

                if (prch != null) {
                    if (prch.isHasMoreData()) {
                        listAdapter.setHasMoreData(true);
                    } else {
                        listAdapter.setHasMoreData(false);
                    }
                    // An empty or missing page turns paging off even when the server flag said
                    // more, so scrolling will not keep asking for empty pages.
                    if (prch.getData() != null && prch.getData().size() > 0) {
                        pacJobProductReceiveToHubList.addAll(prch.getData());
                    } else {
                        listAdapter.setHasMoreData(false);
                    }
                } else {
                    listAdapter.setHasMoreData(false);
                }

                if (isFromLoadMore) {
                    listAdapter.showLoading(false);
                }
                listAdapter.notifyDataSetChanged();

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        public void OnError(String msg) {
            if(isAdded()) {
                if (isFromLoadMore) {
                    listAdapter.showLoading(false);
                    listAdapter.notifyDataSetChanged();
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), msg);
            }
        }

        @Override
        public void OnFailure(String msg, Throwable t) {
            if(isAdded()) {
                if (isFromLoadMore) {
                    listAdapter.showLoading(false);
                    listAdapter.notifyDataSetChanged();
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), msg);
            }
        }
    }

    /**
     * Does nothing until the view has created the adapter, or when BeanUtils reports prch as
     * empty; otherwise the adapter applies the record.
     */
    public void updatePrch(PacJobProductReceiveToHub prch){
        if(listAdapter != null){
            if(BeanUtils.isNotEmpty(prch)){
                listAdapter.updatePrch(prch);
            }
        }
    }
}
