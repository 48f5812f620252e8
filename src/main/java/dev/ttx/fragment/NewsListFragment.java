/*
 * Shows a paged, vertically scrolling news list that loads page 0 once the view is ready, appends
 * the next page when the scroll listener asks for more, and reloads from page 0 on a swipe-down or
 * a call to loadAllNewPacJobNews. Every request goes through getPacJobNewsList, which pairs a
 * Retrofit call with an OnResponsePacJobNewsList that writes into the shared pacJobNewsList and
 * notifies the adapter. requestCurrentPage, requestGeneration and the adapter's has-more flag are
 * shared by these paths, and a reload bumps requestGeneration so responses already in flight are
 * not merged.
 */
package dev.ttx.fragment;

import android.os.Bundle;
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
import dev.ttx.adapter.PacJobNewsListAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobNews;
import dev.ttx.api.model.customresponse.PacJobNewsList;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class NewsListFragment extends Fragment {

    private AppCompatActivity activity;

    private LinearLayoutManager llm;
    private RecyclerView pacJobNewsListView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private PacJobNewsListAdapter pacJobNewsListAdapter;

    /**
     * Passed to the adapter at construction; responses clear and append to this same instance and
     * then notify the adapter.
     */
    private List<PacJobNews> pacJobNewsList = new ArrayList<>();

    /**
     * Last page requested: reset to 0 on reload and incremented before each load-more, so the
     * first scroll-triggered request asks for page 1.
     */
    private int requestCurrentPage = 0;
    private int requestCount = 0;
    /**
     * Counts reloads; each response listener copies it when created, and the success path drops
     * results whose copy no longer matches.
     */
    private int requestGeneration = 0;

    /**
     * A request goes out only while the adapter reports more data, which the response handlers
     * switch off on an empty or missing page.
     */
    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {

            if (pacJobNewsListAdapter.isHasMoreData()) {
                // Shows the loading row before the request; each response handler hides it again
                // while the fragment is still added.
                pacJobNewsListAdapter.showLoading(true);

                try {
                    // Any exception from the notify call is swallowed so the page request below
                    // still goes out.
                    pacJobNewsListAdapter.notifyDataSetChanged();
                }catch(Exception ex){

                }

                requestCurrentPage++;
                getPacJobNewsList(requestCurrentPage, false, true);
            }


        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    private void initInstance(View view){

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryLight));
        pacJobNewsListView = (RecyclerView) view.findViewById(R.id.news_list);
        pacJobNewsListAdapter = new PacJobNewsListAdapter((AppCompatActivity)getActivity(), pacJobNewsList);
        pacJobNewsListView.setAdapter(pacJobNewsListAdapter);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        pacJobNewsListView.setLayoutManager(llm);

        // Posting defers the first load to the UI thread's queue so the spinner can be shown on
        // the laid-out view; clearList stays false because the list was just cleared here, and
        // requestGeneration is left unchanged.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                pacJobNewsList.clear();
                requestCurrentPage = 0;
                swipeRefreshLayout.setRefreshing(true);
                getPacJobNewsList(requestCurrentPage, false, false);
            }
        });

        pacJobNewsListView.addOnScrollListener(onListViewScrollListener);

    }

    private class OnResponsePacJobNewsList implements ResponseAsyncListener<PacJobNewsList>{

        private boolean clearList;
        private boolean isFromLoadMore;
        /**
         * Initialised from the outer field when the listener is built, which is when the request
         * is sent; a later reload increments the outer value so this copy stops matching.
         */
        private final int generation = requestGeneration;

        public OnResponsePacJobNewsList(boolean clearList, boolean isFromLoadMore){

            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }
        @Override
        public void OnSuccess(PacJobNewsList pacJobNewsListResponse) {

            // Responses that arrive after the fragment is no longer added leave the views
            // untouched.
            if(!NewsListFragment.this.isAdded()) return;

            // A response sent before the latest reload is dropped, so it cannot add items to the new list.
            if(generation != requestGeneration){
                // A stale load-more still hides its loading row, otherwise the spinner would stay
                // under the new list.
                if(isFromLoadMore) {
                    pacJobNewsListAdapter.showLoading(false);
                    pacJobNewsListAdapter.notifyDataSetChanged();
                }
                return;
            }

            // The list is cleared only here, after a successful reload, so a failed refresh keeps
            // the old items on screen.
            if(clearList){
                pacJobNewsList.clear();
                pacJobNewsListAdapter.notifyDataSetChanged();

            }

            // Has-more ends up false for a null body, for a server reply of no more data, or for
            // an empty page even when the server says more exists; for example hasMoreData true
            // with zero items still stops further load-more requests.
            if(pacJobNewsListResponse != null) {
                if(pacJobNewsListResponse.isHasMoreData()) pacJobNewsListAdapter.setHasMoreData(true);
                else pacJobNewsListAdapter.setHasMoreData(false);

                if(pacJobNewsListResponse.getData() != null && pacJobNewsListResponse.getData().size() > 0) {
                    pacJobNewsList.addAll(pacJobNewsListResponse.getData());
                }

                else pacJobNewsListAdapter.setHasMoreData(false);

            }else{
                pacJobNewsListAdapter.setHasMoreData(false);
            }


            if(isFromLoadMore) {
                pacJobNewsListAdapter.showLoading(false);
            }
            pacJobNewsListAdapter.notifyDataSetChanged();

            if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void OnError(String error) {

            if(!NewsListFragment.this.isAdded()) return;

            if(isFromLoadMore) {
                pacJobNewsListAdapter.showLoading(false);
                pacJobNewsListAdapter.notifyDataSetChanged();
            }

            if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
            // The list and has-more flag are left as they were, so scrolling can trigger another
            // load-more.
            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), error);
        }

        @Override
        public void OnFailure(String errMgs, Throwable throwable) {

            if(!NewsListFragment.this.isAdded()) return;

            if(isFromLoadMore) {
                pacJobNewsListAdapter.showLoading(false);
                pacJobNewsListAdapter.notifyDataSetChanged();
            }

            if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), errMgs);
        }
    }

    /**
     * Resets paging and scroll tracking, re-enables has-more and bumps the generation so a pending
     * load-more result is ignored; old items stay until page 0 succeeds.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener(){
        @Override
        public void onRefresh() {
            requestCurrentPage = 0;
            requestGeneration++;
            onListViewScrollListener.resetScrollData();
            pacJobNewsListAdapter.setHasMoreData(true);
            swipeRefreshLayout.setRefreshing(true);

            getPacJobNewsList(requestCurrentPage, true, false);

        }
    };

    /**
     * Same reset as a swipe refresh for outside callers; the null check covers only the spinner,
     * while the adapter and scroll listener calls expect initInstance to have run.
     */
    public void loadAllNewPacJobNews(){
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        requestCurrentPage = 0;
        requestGeneration++;
        onListViewScrollListener.resetScrollData();
        pacJobNewsListAdapter.setHasMoreData(true);

        getPacJobNewsList(requestCurrentPage, true, false);
    }

    /**
     * The new listener copies requestGeneration at this point, so callers must bump the generation
     * before calling, not after.
     */
    private void getPacJobNewsList(int page, boolean clearList, boolean isFromLoadMore){
        Call<PacJobNewsList> loadPacJobNews = ApiRequester.getService().getNewsList(page);
        new CustomRetrofitCallback<>(loadPacJobNews, new OnResponsePacJobNewsList(clearList, isFromLoadMore)).request();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void scrollToTop() {
        // The view is null until initInstance runs, so an early call does nothing.
        if(pacJobNewsListView != null){
            pacJobNewsListView.smoothScrollToPosition(0);
        }
    }
}
