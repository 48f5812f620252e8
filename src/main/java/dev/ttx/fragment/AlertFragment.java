/*
 * Lists locally stored notifications in a swipe-to-refresh RecyclerView, choosing the query from
 * the MENU_MODE argument: 1 loads all notifications, 2 loads only PacJob ones, and any other value
 * loads nothing and shows the empty panel. Reads go through DbQueriesManager after a 300 ms delay
 * posted on the refresh layout, both on first display and on swipe. Tapping an item marks it
 * opened in the adapter and the database. For a PacJob notification whose click action is
 * OPEN_PACJOB_DETAIL, the tap then parses the JSON paired data and opens PacJobDetailActivity with
 * the job id. A NotificationReceiver holding this fragment is registered on the activity for the
 * NOTIFICATION_RECEIVER action and unregistered in onDestroy.
 */
package dev.ttx.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.ttx.PacJobDetailActivity;
import dev.ttx.R;
import dev.ttx.adapter.NotificationListAdapter;
import dev.ttx.common.listeners.OnItemClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.data.NotificationData;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.receiver.NotificationReceiver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView; getNotificationList switches on it to pick the
     * query.
     */
    private int menuMode = 0;

    private List<NotificationData> notificationDataList = new ArrayList<NotificationData>();
    private NotificationListAdapter notificationListAdapter;
    private NotificationReceiver notificationReceiver;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout infoNoNotification;
    private RecyclerView notificationListView;

    /**
     * A swipe always reloads page 0 and replaces the whole list.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getNotificationList(0, true);
        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(int itemPosition) {
            // The position indexes notificationDataList directly, so that list must stay the one
            // the adapter displays.
            NotificationData notificationObj = notificationDataList.get(itemPosition);
            if (notificationObj.getIsOpened() == NotificationData.NOT_OPEN) {
                notificationObj.setIsOpened(NotificationData.OPENED);

                // The updated object is passed as the change payload, so the adapter's bind
                // receives it for this one row only.
                notificationListAdapter.notifyItemChanged(itemPosition, notificationObj);
                updateNotificationOpened(notificationObj);
            }

            if (BeanUtils.isNotEmpty(notificationObj)) {
                // Starts as an empty map so that the lookup below finds nothing, rather than
                // failing, when there is no paired data or Gson throws.
                Map<String, String> pairedObj = new HashMap<>();

                if (BeanUtils.isNotEmpty(notificationObj.getPairedData())) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic Map<String, String>
                        // type, so Gson builds a map of strings.
                        Type type = new TypeToken<Map<String, String>>() {
                        }.getType();
                        Gson gson = new Gson();
                        pairedObj = gson.fromJson(notificationObj.getPairedData(), type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (notificationObj.getType() == NotificationData.NOTIFICATION_TYPE_PACJOB) {
                    if ("OPEN_PACJOB_DETAIL".equals(notificationObj.getClickAction())) {
                        String pacJobId = pairedObj.get("PACJOB_ID");
                        if (!TextUtils.isEmpty(pacJobId)) {
                            Bundle bundle = new Bundle();
                            // Parsing and re-formatting normalizes the id, e.g. "007" is sent as
                            // "7". The id must therefore be a plain integer.
                            bundle.putString("PACJOB_ID", String.valueOf(Integer.parseInt(pacJobId)));
                            bundle.putString("FROM_NOTIFICATION", "Y");
                            AppUtils.startNewActivity(getActivity(), PacJobDetailActivity.class, bundle);
                        }
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Assumes the fragment was created with an arguments bundle; a missing MENU_MODE key falls
        // back to 0, which loads nothing.
        menuMode = bundle.getInt("MENU_MODE", 0);

        return inflater.inflate(R.layout.fragment_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    private void initInstance(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.notificationSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryLight));

        infoNoNotification = (LinearLayout) view.findViewById(R.id.infoNoNotification);
        infoNoNotification.setVisibility(View.GONE);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        notificationListView = (RecyclerView) view.findViewById(R.id.notificationListView);
        notificationListView.setLayoutManager(llm);

        notificationListAdapter = new NotificationListAdapter(getActivity(), notificationDataList, onItemClickListener);
        notificationListView.setAdapter(notificationListAdapter);

        // Posting the first load runs it after the view is attached, when setRefreshing can show
        // the indicator.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getNotificationList(0, true);
            }
        });

        // The list stays hidden until a load returns at least one item.
        notificationListView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any receiver from an earlier call is unregistered first, so re-creating the activity
        // does not register it twice. The exception thrown when there is nothing to unregister,
        // including on the first call when the field is null, is ignored.
        try {
            getActivity().unregisterReceiver(notificationReceiver);
        }
        catch (Exception ex) {
        }

        // The receiver gets this fragment so it can call back into it, for example
        // getNotificationList.
        notificationReceiver = new NotificationReceiver(this);
        try {
            getActivity().registerReceiver(notificationReceiver, new IntentFilter("NOTIFICATION_RECEIVER"));
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            getActivity().unregisterReceiver(notificationReceiver);
        }
        catch (Exception ex) {
        }
        super.onDestroy();
    }

    /**
     * pageIndex goes to the query unchanged, and clearList empties the current list before the new
     * rows are added. The spinner starts at once, but the read runs 300 ms later on the main
     * thread.
     */
    public void getNotificationList(int pageIndex, boolean clearList) {
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<NotificationData> tempDataList = new ArrayList<>();

                switch (menuMode) {
                    case 1:
                        tempDataList = DbQueriesManager.getInstance().getAllNotificationData(pageIndex);
                        break;
                    case 2:
                        tempDataList = DbQueriesManager.getInstance().getPacJobNotificationData(pageIndex);
                        break;
                }

                // Clearing happens after the query, so an empty result with clearList set still
                // leaves an empty screen.
                if (clearList) {
                    notificationDataList.clear();
                    notificationListAdapter.notifyDataSetChanged();
                }

                // An empty result shows the no-notification panel and hides the list, whatever was
                // loaded before.
                if (!BeanUtils.isNotEmpty(tempDataList)) {
                    infoNoNotification.setVisibility(View.VISIBLE);
                    notificationListView.setVisibility(View.GONE);
                } else {
                    infoNoNotification.setVisibility(View.GONE);
                    notificationListView.setVisibility(View.VISIBLE);

                    // Rows are appended, so calls with clearList false add pages on top of the
                    // current list.
                    notificationDataList.addAll(tempDataList);
                    notificationListAdapter.setNotificationDataList(notificationDataList);
                    notificationListAdapter.notifyDataSetChanged();
                    notificationListView.setAdapter(notificationListAdapter);
                }

                swipeRefreshLayout.setRefreshing(false);
            }
        }, 300);
    }

    /**
     * Saves the opened flag by id. Database errors are only printed, so a failed save does not
     * stop the tap from navigating.
     */
    public void updateNotificationOpened(NotificationData obj) {
        if (BeanUtils.isNotEmpty(obj)) {
            try {
                DbQueriesManager.getInstance().updateNotificationOpened(obj.getId(), true);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The null check lets callers use this before the view exists.
     */
    public void scrollToTop() {
        if (notificationListView != null) {
            notificationListView.smoothScrollToPosition(0);
        }
    }
}
