/*
 * Shows each vehicle's real-time data as an expandable row, with pull-to-refresh and load-more.
 * loadVehicleList sends the filtered page request. OnResponseRealTimeData turns each RealTimeData
 * into a Vehicle and either appends it or, on a full reload, replaces the list. A tap goes through
 * toggleVehicle, which records the open state in expandedVehicleIds and starts loadVehicleExpire.
 * That fills vehicleExpireMapper, which VehicleListAdapter reads at every bind. An optional
 * onVehicleLoad listener hears whether each page request succeeded.
 */
package dev.ttx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.ttx.R;
import dev.ttx.VehicleHistoryActivity;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.RealTimeData;
import dev.ttx.api.model.Vehicle;
import dev.ttx.api.model.VehicleExpire;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.dialog.MapDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The vehicles' real-time state, page by page (pages from 1), filtered by the text, asset and
 * statuses FilterVehicleDialog stores. Tapping a vehicle opens its details: document expiry
 * alerts (fetched on first opening), its position on a map and its history.
 */
public class VehicleListFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView vehicleListView;
    private LinearLayoutManager llm;
    /**
     * Rows in display order. Replies clear or append here, the adapter binds from this list by
     * position, and getVehicleList returns this same list.
     */
    private List<Vehicle> vehicleList = new ArrayList<>();
    private VehicleListAdapter vehicleListAdapter;
    /**
     * The last page whose reply was received. Load-more asks for this value plus 1, and only a
     * successful reply moves it, so after an error the next scroll asks for the same page again.
     */
    private int requestCurrentPage = 1;

    /**
     * Open rows are stored by object id rather than position, so a row stays open across rebinds,
     * new pages and refreshes. Reloading does not empty this set.
     */
    private Set<Integer> expandedVehicleIds = new HashSet<>();
    /**
     * Expiry data by IMEI, kept for the fragment's life. loadVehicleExpire sends no request for an
     * IMEI that already has an entry.
     */
    private Map<String, VehicleExpire> vehicleExpireMapper = new HashMap<>();

    private onVehicleLoad onVehicleLoad;

    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            // Only while more data is expected; the footer loader is shown before the next page is
            // requested.
            if (vehicleListAdapter.isHasMoreData()) {
                vehicleListAdapter.showLoading(true);
                vehicleListAdapter.notifyDataSetChanged();
                // requestCurrentPage is not advanced here; OnResponseRealTimeData sets it from the
                // page it was created with.
                loadVehicleList(requestCurrentPage + 1, false);
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull reloads from page 1, and the reply replaces the list.
            loadVehicleList(1, true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryLight));

        vehicleListView = (RecyclerView) view.findViewById(R.id.vehicleList);
        vehicleListAdapter = new VehicleListAdapter((AppCompatActivity) getActivity(), vehicleList);
        vehicleListView.setAdapter(vehicleListAdapter);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        vehicleListView.setLayoutManager(llm);
        vehicleListView.addOnScrollListener(onListViewScrollListener);

        // Posted so the first load, which turns on the refresh indicator, runs after the layout is
        // attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadVehicleList(1, true);
            }
        });
    }

    public void setOnVehicleLoad(onVehicleLoad onVehicleLoad) {
        this.onVehicleLoad = onVehicleLoad;
    }

    public List<Vehicle> getVehicleList() {
        return vehicleList;
    }

    /**
     * With clear set, the page-1 reply replaces the list; otherwise the page is appended.
     */
    public void loadVehicleList(int page, boolean clear) {
        // The adapter is null before onViewCreated, so earlier calls are ignored.
        if (vehicleListAdapter == null) {
            return;
        }
        // Only a full reload shows the refresh indicator and resets the scroll state and the
        // more-data flag. An appended page relies on the footer loader that onLoadMore started.
        if (clear) {
            swipeRefreshLayout.setRefreshing(true);
            onListViewScrollListener.resetScrollData();
            vehicleListAdapter.setHasMoreData(true);
        }

        // Filters are read from preferences on every request, so a changed filter applies from the
        // next load.
        String filterText = SharedPreferenceUtils.getInstance().getStringPreferences(AppConstant.PREF_KEY_FILTER_VEHICLE_TEXT);
        String status = SharedPreferenceUtils.getInstance().getStringPreferences(AppConstant.PREF_KEY_FILTER_VEHICLE_STATUS);
        // -1 is "All" and also the value of an unset preference.
        int assetId = SharedPreferenceUtils.getInstance().getIntPreferences(AppConstant.PREF_KEY_FILTER_VEHICLE_ASSET);

        // Empty text or status, and the -1 asset, become null, so no value is given for those
        // filters.
        ApiRequester.RequestList(ApiRequester.getService().getRealTimeData(page,
                TextUtils.isEmpty(filterText) ? null : filterText,
                assetId != -1 ? assetId : null,
                TextUtils.isEmpty(status) ? null : status,
                null), RealTimeData.class, new OnResponseRealTimeData(page, clear));
    }

    public void scrollToTop() {
        if (vehicleListView != null) {
            vehicleListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Opens or closes the details of the listed vehicle with the same object id and scrolls to
     * it. A vehicle not in the list is ignored.
     */
    public void toggleVehicle(Vehicle vehicle) {
        if (vehicle == null || vehicleListAdapter == null) {
            return;
        }
        // Stops at the first row with the same object id.
        for (int i = 0; i < vehicleList.size(); i++) {
            Vehicle listVehicle = vehicleList.get(i);
            if (listVehicle.getObjectId() == vehicle.getObjectId()) {
                // Closing only forgets the id. Opening also fetches expiry alerts, which
                // loadVehicleExpire skips once they are cached.
                if (expandedVehicleIds.contains(listVehicle.getObjectId())) {
                    expandedVehicleIds.remove(listVehicle.getObjectId());
                } else {
                    expandedVehicleIds.add(listVehicle.getObjectId());
                    loadVehicleExpire(listVehicle);
                }
                // Rebinding just this row shows or hides its details.
                vehicleListAdapter.notifyItemChanged(i);
                // Scrolls the row to the top with no offset, so its opened details are in view.
                llm.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    private void loadVehicleExpire(Vehicle vehicle) {
        // No request is sent without an IMEI, or once an entry for that IMEI exists.
        if (TextUtils.isEmpty(vehicle.getObjectIMEI()) || vehicleExpireMapper.containsKey(vehicle.getObjectIMEI())) {
            return;
        }
        ApiRequester.RequestList(ApiRequester.getService().getVehicleExpireList(vehicle.getObjectIMEI()), VehicleExpire.class, new ResponseAsyncListener<List<VehicleExpire>>() {
            @Override
            public void OnSuccess(List<VehicleExpire> result) {
                if (result != null) {
                    for (VehicleExpire vehicleExpire : result) {
                        // Entries are stored under their own IMEI, and null ones are skipped. If
                        // none matches the vehicle's IMEI, nothing is cached for it and the next
                        // opening fetches again.
                        if (vehicleExpire != null && vehicleExpire.getImei() != null) {
                            vehicleExpireMapper.put(vehicleExpire.getImei(), vehicleExpire);
                        }
                    }
                }
                // The cache is filled even when the fragment is detached. The full rebind, which
                // draws alerts for every open row with a cached IMEI, runs only while attached.
                if (isAdded()) {
                    vehicleListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnError(String message) {
                // Only a toast is shown. Nothing is cached, so reopening the row tries again.
                if (isAdded()) {
                    AppUtils.showToast(getActivity(), message);
                }
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                if (isAdded()) {
                    AppUtils.showToast(getActivity(), message);
                }
            }
        });
    }

    private class OnResponseRealTimeData implements ResponseAsyncListener<List<RealTimeData>> {
        private int page;
        private boolean clear;

        OnResponseRealTimeData(int page, boolean clear) {
            this.page = page;
            this.clear = clear;
        }

        @Override
        public void OnSuccess(List<RealTimeData> result) {
            if (isAdded()) {
                // The page is recorded only when its reply succeeds.
                requestCurrentPage = page;
                if (clear) {
                    // On a full reload the old rows stay until this reply arrives, then are
                    // replaced in one step.
                    vehicleList.clear();
                }
                // A null or empty page ends paging. A non-empty page leaves the flag as it was,
                // and only a full reload sets it back on.
                if (BeanUtils.isNotEmpty(result)) {
                    for (RealTimeData realTimeData : result) {
                        vehicleList.add(DataUtils.createVehicleFromRealTimeData(realTimeData));
                    }
                } else {
                    vehicleListAdapter.setHasMoreData(false);
                }
                finishRequest();
            }
            // The listener hears of every reply, attached or not: true here, and false in
            // showError.
            if (onVehicleLoad != null) {
                onVehicleLoad.onLoaded(true);
            }
        }

        @Override
        public void OnError(String message) {
            showError(message);
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            showError(message);
        }

        private void showError(String message) {
            if (isAdded()) {
                finishRequest();
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
            }
            if (onVehicleLoad != null) {
                onVehicleLoad.onLoaded(false);
            }
        }

        private void finishRequest() {
            // Always hides the footer, whether the request was a reload or a load-more.
            vehicleListAdapter.showLoading(false);
            vehicleListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Binds rows from the fragment's state. The open-row set and the expiry cache are read from
     * the fragment at every bind.
     */
    private class VehicleListAdapter extends FooterLoaderAdapter<Vehicle> {
        private AppCompatActivity activity;

        VehicleListAdapter(AppCompatActivity activity, List<Vehicle> list) {
            super(activity);
            this.activity = activity;
            setItems(list);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            return new VehicleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vehicle_list, parent, false));
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            VehicleViewHolder viewHolder = (VehicleViewHolder) holder;
            // Reads the fragment's list directly by position.
            final Vehicle vehicle = vehicleList.get(position);

            // "number [name]", as in the vehicle spinner.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(vehicle.getObjectNumber())) {
                sb.append(vehicle.getObjectNumber());
            }
            if (!TextUtils.isEmpty(vehicle.getObjectName())) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append("[").append(vehicle.getObjectName()).append("]");
            }
            // With number 12 and name Van the text is "12 [Van]". A name alone gives "[Van]", and
            // neither gives "-".
            viewHolder.vehicleNumber.setText(sb.length() > 0 ? sb.toString() : "-");
            // "-" is passed as the status when the vehicle has no real-time data.
            DataUtils.setVehicleStatusTextViewStyle(viewHolder.vehicleStatus, vehicle.getRealTimeData() != null ? vehicle.getRealTimeData().getStatus() : "-");
            viewHolder.vehicleLastUpdate.setText(getString(R.string.title_last_update) + " " + (vehicle.getObjectLastTime() != null ? DateUtils.formatDate(vehicle.getObjectLastTime(), AppConstant.VEHICLE_UPDATE_TIME_FORMAT) : "-"));

            // Set again at each bind, capturing this row's vehicle. A tap toggles the row by
            // object id.
            viewHolder.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    toggleVehicle(vehicle);
                }
            });

            if (expandedVehicleIds.contains(vehicle.getObjectId())) {
                viewHolder.vehicleDetailContainer.setVisibility(View.VISIBLE);
                // Cleared first because holders are reused; without this, alerts from earlier
                // binds would pile up.
                viewHolder.vehicleExpireContainer.removeAllViews();
                VehicleExpire vehicleExpire = vehicleExpireMapper.get(vehicle.getObjectIMEI());
                if (vehicleExpire != null) {
                    for (LinearLayout alertLayout : DataUtils.generateExpiredLayoutListFromVehicleExpire(activity, vehicleExpire)) {
                        if (alertLayout != null) {
                            viewHolder.vehicleExpireContainer.addView(alertLayout);
                        }
                    }
                }
                viewHolder.btnVehicleMap.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        // The map dialog gets the real-time data from the list load that built
                        // this vehicle.
                        new MapDialog(activity, vehicle.getRealTimeData()).show();
                    }
                });
                viewHolder.btnVehicleHistory.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        Bundle bundle = new Bundle();
                        // The key matches the extra VehicleHistoryFragment reads to select this
                        // vehicle first.
                        bundle.putInt("OBJECT_ID", vehicle.getObjectId());
                        AppUtils.startNewActivity(activity, VehicleHistoryActivity.class, bundle);
                    }
                });
            } else {
                // Hidden for closed rows, since a reused holder may have been showing an open one.
                viewHolder.vehicleDetailContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public long getItemById(int position) {
            return position;
        }
    }

    /**
     * Looks up each row's views once, when the holder is created.
     */
    private static class VehicleViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleNumber;
        TextView vehicleStatus;
        TextView vehicleLastUpdate;
        LinearLayout vehicleDetailContainer;
        LinearLayout vehicleExpireContainer;
        Button btnVehicleMap;
        Button btnVehicleHistory;

        VehicleViewHolder(View itemView) {
            super(itemView);
            vehicleNumber = itemView.findViewById(R.id.vehicleNumber);
            vehicleStatus = itemView.findViewById(R.id.vehicleStatus);
            vehicleLastUpdate = itemView.findViewById(R.id.vehicleLastUpdate);
            vehicleDetailContainer = itemView.findViewById(R.id.vehicleDetailContainer);
            vehicleExpireContainer = itemView.findViewById(R.id.vehicleExpireContainer);
            btnVehicleMap = itemView.findViewById(R.id.btnVehicleMap);
            btnVehicleHistory = itemView.findViewById(R.id.btnVehicleHistory);
        }
    }

    /**
     * onLoaded(true) follows each successful page reply, and onLoaded(false) follows an error or
     * failure. Both are called even when the fragment is detached.
     */
    public interface onVehicleLoad {
        void onLoaded(boolean isSuccess);
    }
}
