/*
 * Shows the user's office work-time records in a paged list whose data comes from one of two
 * backends chosen by a stored data mode. After the activity is created, getWorkTimeDataMode reads
 * the mode from preferences or fetches and saves it, then checkWorkTimeDataMode stores it in the
 * fragment and adapter, reports it to the listener, and either loads straight away for PAC_JOB or
 * first checks for an office access token, prompting with OfficeAuthenticateDialog when none is
 * saved. getOfficeWorkTimeList picks the service by mode, applies a saved or default date range
 * and hands results to OnResponseGetOfficeWorkTime, which updates the shared list and adapter;
 * swipe-down, load-more and loadAllNewWorKTimeList all reuse it.
 */
package dev.ttx.fragment;

import android.content.DialogInterface;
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
import dev.ttx.adapter.OfficeWorkTimeListAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Login;
import dev.ttx.api.model.OfficeWorkTime;
import dev.ttx.api.model.customresponse.OfficeWorkTimeList;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.WorkTimeDataMode;
import dev.ttx.dialog.OfficeAuthenticateDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class OfficeWorkTimeFragment extends Fragment {

    private RecyclerView officeWorkTimeListView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private OfficeWorkTimeListAdapter officeWorkTimeListAdapter;

    /**
     * Set only by checkWorkTimeDataMode; getOfficeWorkTimeList reads it to pick the backend, and
     * any value other than PAC_JOB, null included, selects the office service.
     */
    private WorkTimeDataMode workTimeDataMode;

    /**
     * Passed to the adapter at construction; responses clear and append to this same instance
     * before notifying the adapter.
     */
    private List<OfficeWorkTime> officeWorkTimeList = new ArrayList<>();

    /**
     * Last page requested: reset to 0 on reload and incremented before each load-more request.
     */
    private int requestCurrentPage = 0;
    private int requestCount = 0;

    private LinearLayoutManager llm;

    /**
     * Optional; when set, it is told the mode each time checkWorkTimeDataMode runs.
     */
    private Listeners listeners;

    /**
     * Requests the next page only while the adapter reports more data, which the response handlers
     * turn off on an empty or missing page.
     */
    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {

            if (officeWorkTimeListAdapter.isHasMoreData()) {
                // Shows the loading row first; the response handlers hide it again while the
                // fragment is still added.
                officeWorkTimeListAdapter.showLoading(true);

                try {
                    // Any exception from the notify call is swallowed so the page request still
                    // goes out.
                    officeWorkTimeListAdapter.notifyDataSetChanged();
                }catch(Exception ex){

                }

                requestCurrentPage++;
                getOfficeWorkTimeList(requestCurrentPage, false, true);
            }


        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_office_work_time, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the adapter that checkWorkTimeDataMode configures already
        // exists; the cast expects an AppCompatActivity host.
        getWorkTimeDataMode((AppCompatActivity) getActivity());
    }

    public Listeners getListeners() {
        return listeners;
    }

    public void setListeners(Listeners listeners) {
        this.listeners = listeners;
    }

    private void initInstance(View view){
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryLight));
        officeWorkTimeListView = (RecyclerView) view.findViewById(R.id.office_work_time_list);
        officeWorkTimeListAdapter = new OfficeWorkTimeListAdapter((AppCompatActivity)getActivity(), officeWorkTimeList);
        officeWorkTimeListView.setAdapter(officeWorkTimeListAdapter);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        officeWorkTimeListView.setLayoutManager(llm);

        officeWorkTimeListView.addOnScrollListener(onListViewScrollListener);

    }

    private void getWorkTimeDataMode(@NonNull AppCompatActivity activity){
        // An empty stored mode means it has not been fetched yet; once saved, later openings skip
        // the network call.
        String mode = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.WORK_TIME_DATA_MODE");

        if(TextUtils.isEmpty(mode)){

            // The progress dialog stays up until one of the three callbacks below dismisses it.
            DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.checking_work_time_data), false);

            ApiRequester.Request(ApiRequester.getService().getWorkTimeDataMode(), Login.UserData.WorkTimeData.class,
                    new ResponseAsyncListener<Login.UserData.WorkTimeData>() {
                        @Override
                        public void OnSuccess(Login.UserData.WorkTimeData workTimeData) {
                            DialogUtils.dismissProgressDialog();

                            // Mode and server are both saved before the mode is acted on; a null
                            // body is treated like an error and offers a retry.
                            if(workTimeData != null) {
                                SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.WORK_TIME_DATA_MODE", workTimeData.getMode());
                                SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.WORK_TIME_DATA_SERVER", workTimeData.getServer());
                                checkWorkTimeDataMode(activity, WorkTimeDataMode.get(workTimeData.getMode()));
                            }else{
                                showRetryCheckWorkTimeDataDialog(getString(R.string.error_cannot_check_work_time_data));
                            }
                        }

                        @Override
                        public void OnError(String error) {
                            DialogUtils.dismissProgressDialog();
                            showRetryCheckWorkTimeDataDialog(error);
                        }

                        @Override
                        public void OnFailure(String errMgs, Throwable throwable) {
                            DialogUtils.dismissProgressDialog();
                            showRetryCheckWorkTimeDataDialog(errMgs);
                            // Only network failures, not server errors, are sent to Crashlytics,
                            // after the retry dialog is shown.
                            Crashlytics.logException(throwable);
                        }
                    });

        }else{
            checkWorkTimeDataMode(activity, WorkTimeDataMode.get(mode));
        }
    }

    /**
     * Retry restarts the whole mode check with its progress dialog; cancel closes the host
     * activity, as the list cannot load without a mode.
     */
    private void showRetryCheckWorkTimeDataDialog(String message){
        if(!isAdded()) return;

        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.title_error), message, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                getWorkTimeDataMode((AppCompatActivity) getActivity());
            }
        }, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                if(getActivity() != null && isAdded()){
                    getActivity().finish();
                }
            }
        }, getString(R.string.title_try_again), getString(R.string.cancel));
    }

    /**
     * PAC_JOB loads at once; every other mode goes through the office token check first.
     */
    private void checkWorkTimeDataMode(@NonNull AppCompatActivity activity, WorkTimeDataMode mode){
        workTimeDataMode = mode;
        officeWorkTimeListAdapter.setWorkTimeDataMode(workTimeDataMode);

        if(listeners != null) listeners.onWorkTimeDataModeLoaded(workTimeDataMode);

        switch (mode){
            case PAC_JOB:
                loadAllNewWorKTimeList();
                break;
            default:
                checkOfficeAuthenticationData(activity);
        }
    }

    private void checkOfficeAuthenticationData(@NonNull AppCompatActivity activity){
        // A non-empty saved office token is taken as enough to query the office service; without
        // one the dialog either reloads from page 0 on success or closes the activity.
        String accessToken = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_OFFICE_TOKEN");

        if(!TextUtils.isEmpty(accessToken)){
            // This first load uses requestCurrentPage as it stands and does not clear the list,
            // unlike the dialog path, which goes through loadAllNewWorKTimeList.
            getOfficeWorkTimeList(requestCurrentPage, false, false);
        }else{
            OfficeAuthenticateDialog dialog = new OfficeAuthenticateDialog();
            dialog.setListener(new OfficeAuthenticateDialog.Listener() {
                @Override
                public void onAuthenticated() {
                    loadAllNewWorKTimeList();
                }

                @Override
                public void onCancel() {
                    activity.finish();
                }
            });

            dialog.show(activity.getSupportFragmentManager(), getClass().getSimpleName());
        }
    }

    /**
     * The filter dates are read from preferences on every request, so a changed filter applies to
     * the next page or reload.
     */
    private void getOfficeWorkTimeList(int page, boolean clearList, boolean isFromLoadMore){
        String fromDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_OFFICE_WORK_TIME_CREATED_DATE_FROM");
        String toDate = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_OFFICE_WORK_TIME_CREATED_DATE_TO");

        Calendar calendar = Calendar.getInstance();

        // Without a saved filter, default to the start of last month through the end of this month
        if(TextUtils.isEmpty(fromDate)){
            Date previousMonth = DateUtils.subtractMonth(DateUtils.getNow(), 1);
            Date firstDateOfPreviousMonth = DateUtils.getStartDateOfMonth(previousMonth);

            calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
            fromDate = DateUtils.formatDate(firstDateOfPreviousMonth, "dd/MM/yyyy");
        }

        if(TextUtils.isEmpty(toDate)){
            // The calendar still holds the current month, so getActualMaximum gives its length,
            // such as 28, 30 or 31, and toDate becomes that last day; a saved fromDate with no
            // saved toDate still gets this default end.
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            toDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");

        }

        Call getOfficeWorkTimeServiceRequest;
        // PAC_JOB uses the main service and other modes the office service; both get the same
        // dates and page, with empty strings passed as null.
        if(workTimeDataMode == WorkTimeDataMode.PAC_JOB){
            getOfficeWorkTimeServiceRequest = ApiRequester.getService().getWorkTimeList(
                    TextUtils.isEmpty(fromDate) ? null : fromDate,
                    TextUtils.isEmpty(toDate) ? null : toDate,
                    page);
        }else{
            getOfficeWorkTimeServiceRequest = ApiRequester.getOfficeService().getWorkTimeList(
                    TextUtils.isEmpty(fromDate) ? null : fromDate,
                    TextUtils.isEmpty(toDate) ? null : toDate,
                    page);
        }


        new CustomRetrofitCallback<>(getOfficeWorkTimeServiceRequest, new OnResponseGetOfficeWorkTime(clearList, isFromLoadMore)).request();

    }

    /**
     * Carries the clearList and isFromLoadMore flags of the request it was built for into
     * whichever callback fires.
     */
    private class OnResponseGetOfficeWorkTime implements ResponseAsyncListener<OfficeWorkTimeList>{

        private boolean clearList;
        private boolean isFromLoadMore;

        public OnResponseGetOfficeWorkTime(boolean clearList, boolean isFromLoadMore){

            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }
        @Override
        public void OnSuccess(OfficeWorkTimeList officeWorkTimeListResponse) {

            // Responses that arrive once the fragment is no longer added leave the views
            // untouched.
            if(!OfficeWorkTimeFragment.this.isAdded()) return;

            // The list is cleared only after a successful reload, so a failed refresh keeps the
            // old rows visible.
            if(clearList){
                officeWorkTimeList.clear();
                officeWorkTimeListAdapter.notifyDataSetChanged();

            }

            if(officeWorkTimeListResponse != null) {
                // Has-more ends up false for a null body, for a server reply of no more data, or
                // for an empty page even when the server claims more; for example hasMoreData true
                // with zero rows still stops further load-more requests.
                if(officeWorkTimeListResponse.isHasMoreData()) officeWorkTimeListAdapter.setHasMoreData(true);
                else officeWorkTimeListAdapter.setHasMoreData(false);

                if(officeWorkTimeListResponse.getData() != null && officeWorkTimeListResponse.getData().size() > 0) {
                    officeWorkTimeList.addAll(officeWorkTimeListResponse.getData());
                }

                else officeWorkTimeListAdapter.setHasMoreData(false);

            }else{
                officeWorkTimeListAdapter.setHasMoreData(false);
            }


            if(isFromLoadMore) {
                officeWorkTimeListAdapter.showLoading(false);
            }
            officeWorkTimeListAdapter.notifyDataSetChanged();

            // Ends the spinner started by a swipe or a reload; a plain load-more leaves it
            // untouched since it was never started.
            if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void OnError(String error) {

            if(!OfficeWorkTimeFragment.this.isAdded()) return;

            if(isFromLoadMore) {
                officeWorkTimeListAdapter.showLoading(false);
                officeWorkTimeListAdapter.notifyDataSetChanged();
            }

            if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
            // The list and has-more flag stay as they were, so scrolling can request another page.
            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), error);
        }

        @Override
        public void OnFailure(String errMgs, Throwable throwable) {

            if(!OfficeWorkTimeFragment.this.isAdded()) return;

            if(isFromLoadMore) {
                officeWorkTimeListAdapter.showLoading(false);
                officeWorkTimeListAdapter.notifyDataSetChanged();
            }

            if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), errMgs);
        }
    }

    /**
     * Resets paging, scroll tracking and the has-more flag, then asks for page 0 with clearing;
     * the mode chosen earlier still decides the backend.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener(){
        @Override
        public void onRefresh() {
            requestCurrentPage = 0;
            onListViewScrollListener.resetScrollData();
            officeWorkTimeListAdapter.setHasMoreData(true);
            swipeRefreshLayout.setRefreshing(true);

            getOfficeWorkTimeList(requestCurrentPage, true, false);

        }
    };

    /**
     * Reload used after the mode check for PAC_JOB and after office sign-in, and open to outside
     * callers; only the spinner is null-checked, so the adapter and scroll listener must already
     * be set up by initInstance.
     */
    public void loadAllNewWorKTimeList(){
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        requestCurrentPage = 0;
        onListViewScrollListener.resetScrollData();
        officeWorkTimeListAdapter.setHasMoreData(true);

        getOfficeWorkTimeList(requestCurrentPage, true, false);

    }

    public void scrollToTop() {
        // The view is null until initInstance runs, so an early call does nothing.
        if(officeWorkTimeListView != null){
            officeWorkTimeListView.smoothScrollToPosition(0);
        }
    }


    /**
     * Registered through setListeners and called from checkWorkTimeDataMode before any list load
     * for that mode starts.
     */
    public interface Listeners{
        void onWorkTimeDataModeLoaded(WorkTimeDataMode workTimeDataMode);
    }
}
