/*
 * Shows a paged, pull-to-refresh list of PacJobPaymentSentToHubHistory records, filtered by a
 * created-date range kept in shared preferences. View setup wires the refresh layout, the
 * RecyclerView and its adapter over the shared pshList, and a scroll listener, then posts the
 * first page request. Every load goes through getPshList, whose OnresponseGetPsh listener appends
 * the page, sets the adapter's has-more flag and stops the spinner. requestCurrentPage is the page
 * counter shared by the initial load, refresh, loadAllNewList and load-more.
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
import dev.ttx.adapter.PaymentPaidSentToHubListAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobPaymentSentToHubHistory;
import dev.ttx.api.model.customresponse.PaymentSendToHubList;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

public class PaymentPaidSendToHubListFragment extends Fragment {

    private RecyclerView pshListView;
    /**
     * Handed to the adapter by reference and filled in place by the response handler, so every
     * change needs an adapter notify call.
     */
    private List<PacJobPaymentSentToHubHistory> pshList = new ArrayList<>();
    private PaymentPaidSentToHubListAdapter pshAdapter;
    private int requestCurrentPage = 0;
    private int requestCount = 0;
    private LinearLayoutManager llm;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Asks for the next page only while the adapter reports more data, showing a loading row that
     * the response handler hides again.
     */
    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            if(pshAdapter.isHasMoreData()) {
                pshAdapter.showLoading(true);
                try{
                    pshAdapter.notifyDataSetChanged();
                }catch (Exception e){

                }
                // The increment happens first, so after pages 0 and 1 have loaded this requests
                // page 2.
                getPshList(++requestCurrentPage, false, true);
            }
        }
    };

    /**
     * Refresh restarts at page 0 and re-enables load-more. clearList is true, so old rows stay on
     * screen until the reply replaces them.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestCurrentPage = 0;
            onListViewScrollListener.resetScrollData();
            pshAdapter.setHasMoreData(true);
            swipeRefreshLayout.setRefreshing(true);
            getPshList(requestCurrentPage, true, false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_paid_send_to_hub_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    private void initInstance(View view){
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryLight));

        pshListView = (RecyclerView)view.findViewById(R.id.psh_list);
        // The adapter reads the same pshList instance that the response handler fills.
        pshAdapter = new PaymentPaidSentToHubListAdapter((AppCompatActivity)getActivity(), pshList);
        pshListView.setAdapter(pshAdapter);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        pshListView.setLayoutManager(llm);

        // Posting delays the first load until the layout is attached, so the spinner can show. The
        // list is cleared here directly, so the request passes clearList as false.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                pshList.clear(); //call all new data
                requestCurrentPage = 0;
                swipeRefreshLayout.setRefreshing(true);
                getPshList(requestCurrentPage, false, false);
            }
        });

        pshListView.addOnScrollListener(onListViewScrollListener);

    }

    /**
     * Reads the date filter, fills in defaults for the current month and sends one page request,
     * carrying the flags to the response handler.
     */
    private void getPshList(int page, boolean clearList, boolean isFromLoadMore){
        String dateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PSH_CREATED_DATE_FROM");
        String dateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PSH_CREATED_DATE_TO");
        // One Calendar serves both defaults. Moving it to day 1 keeps it in the current month, so
        // getActualMaximum still reads this month, for example 31 in a 31-day month.
        Calendar newDate = Calendar.getInstance();

        // Default range: the current month
        if (TextUtils.isEmpty(dateFrom)) {
            // Default start is day 1 of the current month, formatted dd/MM/yyyy.
            int minDay = newDate.getActualMinimum(Calendar.DAY_OF_MONTH);
            newDate.set(Calendar.DAY_OF_MONTH, minDay);
            dateFrom = DateUtils.formatDate(newDate.getTime(), "dd/MM/yyyy");
        }

        if (TextUtils.isEmpty(dateTo)) {
            int maxDay = newDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            newDate.set(Calendar.DAY_OF_MONTH, maxDay);
            dateTo = DateUtils.formatDate(newDate.getTime(), "dd/MM/yyyy");
        }

        // Empty dates are passed as null rather than as empty strings.
        Call<PaymentSendToHubList> call = ApiRequester.getService().getPaymentSentToHubList(
                TextUtils.isEmpty(dateFrom) ? null : dateFrom,
                TextUtils.isEmpty(dateTo) ? null : dateTo,
                page);

        // A new listener per request keeps that request's clearList and isFromLoadMore flags.
        CustomRetrofitCallback<PaymentSendToHubList> requester = new CustomRetrofitCallback<>(call, new OnresponseGetPsh(clearList, isFromLoadMore));
        requester.request();
    }

    /**
     * Public full reload for outside callers. It uses the adapter without a check, so it must only
     * run after onViewCreated.
     */
    public void loadAllNewList() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
        requestCurrentPage = 0;
        onListViewScrollListener.resetScrollData();
        pshAdapter.setHasMoreData(true);
        getPshList(requestCurrentPage, true, false);
    }

    /**
     * Does nothing before the view has been created.
     */
    public void scrollToTop() {
        if (pshListView != null) {
            pshListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Applies one page response. Each callback checks isAdded first, because a reply may arrive
     * after the fragment is detached, when getActivity and getString cannot be used.
     */
    private class OnresponseGetPsh implements ResponseAsyncListener<PaymentSendToHubList>{
        private boolean clearList;
        private boolean isFromLoadMore;

        public OnresponseGetPsh(boolean clearList, boolean isFromLoadMore){
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(PaymentSendToHubList data) {
            if(isAdded()){
                if (clearList) {
                    pshList.clear();
                    pshAdapter.notifyDataSetChanged();
                }

                if(data !=null) {
                    if (data.isHasMoreData()) {
                        pshAdapter.setHasMoreData(true);
                    }else {
                        pshAdapter.setHasMoreData(false);
                    }

                    // An empty page ends paging even if the server flag said more data was
                    // available.
                    if(data.getData() != null && data.getData().size() > 0){
                        pshList.addAll(data.getData());
                    }
                    else {
                        pshAdapter.setHasMoreData(false);
                    }
                }
                else {
                    pshAdapter.setHasMoreData(false);
                }

                // Only load-more shows the loading row, so only its reply hides it.
                if (isFromLoadMore) {
                    pshAdapter.showLoading(false);
                }

                pshAdapter.notifyDataSetChanged();
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        }

        @Override
        public void OnError(String error) {
            if(isAdded()){
                if (isFromLoadMore) {
                    pshAdapter.showLoading(false);
                    pshAdapter.notifyDataSetChanged();
                }

                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The list is left as it was. The spinner and loading row are stopped, and the
                // message appears in an alert.
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), error);
            }
        }

        @Override
        public void OnFailure(String cause, Throwable e) {
            if(isAdded()){
                if (isFromLoadMore) {
                    pshAdapter.showLoading(false);
                    pshAdapter.notifyDataSetChanged();
                }

                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Failures follow the same steps as errors, showing the cause text in the alert.
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), cause);
            }
        }
    }

}
