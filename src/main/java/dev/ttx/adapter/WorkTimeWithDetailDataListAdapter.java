/*
 * Shows one card per day of office work time in a RecyclerView: a sorted table of clock events, a
 * document number, parcel quantities, photo thumbnails and action buttons. onBindItemViewHolder
 * fills in any missing detail rows from the day's "HH:mm" summary fields, then decides which
 * buttons to show from which of those fields are set. Button clicks go through a chain of checks:
 * minimum hours worked, parcel-sent quantity, then a server lookup of the nearest allowed
 * location. That chain ends in OfficeWorkTimeEditorDialog, whose OnWorkTimeSaved callback writes
 * the result back into workTimeList at the bound position. Data edits, photo deletes and server
 * replies also update workTimeList in place and redraw the whole list with notifyDataSetChanged.
 */
package dev.ttx.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.google.android.flexbox.FlexboxLayout;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.adapter.table.OfficeWorkTimeDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.OfficeWorkTime;
import dev.ttx.api.model.OfficeWorkTimeDetail;
import dev.ttx.api.model.OfficeWorkTimeLocation;
import dev.ttx.api.model.WorkTimeAttach;
import dev.ttx.api.model.WorkTimeData;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.Controller;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.data.OfficeWorkTimeType;
import dev.ttx.data.SaveWorkTimeDataAction;
import dev.ttx.data.WorkTimeDataMode;
import dev.ttx.dialog.InputCustomDataDialog;
import dev.ttx.dialog.OfficeWorkTimeEditorDialog;
import dev.ttx.fragment.PhotoSliderDialogFragment;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.tableview.TableViewUtils;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Rows are OfficeWorkTime objects held in workTimeList; the adapter changes these objects in place
 * rather than replacing them, so bind, the click listeners and the server callbacks all see the
 * same instances.
 */
public class WorkTimeWithDetailDataListAdapter extends FooterLoaderAdapter<OfficeWorkTime> {
    private AppCompatActivity activity;
    private List<OfficeWorkTime> workTimeList = new ArrayList<>();
    private Listener listener;

    private RequestOptions glideRequestOptions;

    /**
     * Read once in the constructor from UserManager's project check; when true, rows show only the
     * work-out action and no break or overtime rows or buttons. The other project checks in this
     * class query UserManager again on each call.
     */
    private boolean isOnlyWorkTimeInOut = false;

    /**
     * A null list is replaced by the empty ArrayList from the field initializer, so getItem and
     * the update methods never see a null workTimeList.
     */
    public WorkTimeWithDetailDataListAdapter(AppCompatActivity activity, List<OfficeWorkTime> workTimeList) {
        super(activity);
        this.activity = activity;
        if (workTimeList != null) {
            this.workTimeList = workTimeList;
        }
        // Hands the same list instance that this class mutates to the base adapter.
        setItems(this.workTimeList);
        this.isOnlyWorkTimeInOut = UserManager.getInstance().isUserForProjectLazada();
        // Thumbnails are scaled to fit inside their view, show a gray placeholder while loading
        // and a red icon if loading fails; GlideRequestListener records those failures separately.
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);
    }


    /**
     * Orders detail rows by ascending time so the table reads chronologically. If either side is
     * null the pair compares as equal (0), which leaves a null row where the sort puts it instead
     * of throwing.
     */
    Comparator compareWorkTimeDate = new Comparator<OfficeWorkTimeDetail>() {
        @Override
        public int compare(OfficeWorkTimeDetail target, OfficeWorkTimeDetail me) {
            int order = 0;
            // Calls getTime().compareTo on the first row; a row whose time is null would throw
            // here, which is why bind only synthesizes rows with a real time.
            if (target != null && me != null) {
                order = target.getTime().compareTo(me.getTime());
            }
            return order;
        }
    };

    /**
     * Attach ids whose last Glide load failed map to true; an id is removed again once a load
     * succeeds. The save-picture action reads this map and refuses to save an image that failed to
     * load.
     */
    private Map<Integer, Boolean> photoErrorId = new HashMap<>();

    /**
     * Returns null for positions at or past the end of the list instead of throwing, and
     * onBindItemViewHolder skips binding when it gets null.
     */
    public OfficeWorkTime getItem(int position) {
        if (this.workTimeList != null && this.workTimeList.size() > position)
            return this.workTimeList.get(position);
        else
            return null;
    }

    /**
     * The position itself serves as the id, so ids are not stable when rows are inserted or
     * removed.
     */
    @Override
    public long getItemById(int position) {
        return position;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each holder caches its table header, column model and default table size (see
     * WorkTimeWithDetailDataListViewHolder), so views are created here and configured in bind.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_work_time_with_detail_data, parent, false);
        return new WorkTimeWithDetailDataListViewHolder(itemView);

    }

    /**
     * Binding changes the row model: it may append synthesized detail rows and it sorts the detail
     * list. The buttons set up here capture both the row object and the position.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WorkTimeWithDetailDataListViewHolder) {
            final WorkTimeWithDetailDataListViewHolder viewHolder = (WorkTimeWithDetailDataListViewHolder) holder;
            // Null rows and out-of-range positions leave the holder as it was last bound.
            OfficeWorkTime wtd = getItem(position);
            if (wtd == null) {
                return;
            }

            viewHolder.wtDate.setText(DateUtils.formatDate(wtd.getDate(), "dd/MM/yyyy"));

            // Each flag records whether the detail list already has a row of that type with a
            // non-empty time. If a type appears twice, the later row decides, because each match
            // overwrites the flag.
            boolean hasWorkTimeIn                   = false;
            boolean hasWorkTimeBreakStart           = false;
            boolean hasWorkTimeBreakEnd             = false;
            boolean hasWorkTimeOut                  = false;
            boolean hasWorkTimeOT_Start             = false;
            boolean hasWorkTimeOT_End               = false;

            // A null detail row is skipped. So is a type that OfficeWorkTimeType.get maps to a
            // value with no case here, such as nothing to do for that row.
            if (wtd.getDetailList() != null && wtd.getDetailList().size() > 0) {
                for (int j = 0; j < wtd.getDetailList().size(); j++) {
                    if (wtd.getDetailList().get(j) != null) {
                        // The switch covers only the six clock types; any other value returned by
                        // OfficeWorkTimeType.get falls through with no effect.
                        switch (OfficeWorkTimeType.get(wtd.getDetailList().get(j).getType())) {
                            case WORK_TIME_IN: {
                                hasWorkTimeIn = BeanUtils.isNotEmpty(wtd.getDetailList().get(j).getTime());
                                break;
                            }

                            case WORK_TIME_OUT: {
                                hasWorkTimeOut = BeanUtils.isNotEmpty(wtd.getDetailList().get(j).getTime());
                                break;
                            }

                            case WORK_TIME_BREAK_START: {
                                hasWorkTimeBreakStart = BeanUtils.isNotEmpty(wtd.getDetailList().get(j).getTime());
                                break;
                            }
                            case WORK_TIME_BREAK_END: {
                                hasWorkTimeBreakEnd = BeanUtils.isNotEmpty(wtd.getDetailList().get(j).getTime());
                                break;
                            }
                            case WORK_TIME_OT_START: {
                                hasWorkTimeOT_Start = BeanUtils.isNotEmpty(wtd.getDetailList().get(j).getTime());
                                break;
                            }
                            case WORK_TIME_OT_END: {
                                hasWorkTimeOT_End = BeanUtils.isNotEmpty(wtd.getDetailList().get(j).getTime());
                                break;
                            }
                        }
                    }
                }
            }

            // Creates the list before the synthesis steps below so they can add to it; the new
            // list stays on the model.
            if (wtd.getDetailList() == null) {
                wtd.setDetailList(new ArrayList<OfficeWorkTimeDetail>());
            }

            // Adds a WORK_TIME_IN detail row from the "HH:mm" summary only if no time-in row
            // exists yet. After the first bind the added row sets the flag, so later rebinds do
            // not add it again. Example: timeIn "08:30" gives a Calendar on the row's date with
            // hour 8 and minute 30; seconds and milliseconds are kept from getDate().
            if (!hasWorkTimeIn && !TextUtils.isEmpty(wtd.getTimeIn())) {
                try {
                    // A value without a colon, such as "0830", has no splitTime[1]; the resulting
                    // ArrayIndexOutOfBoundsException, or a NumberFormatException for non-digits,
                    // is caught below and that row is simply not added.
                    String[] splitTime = wtd.getTimeIn().split(":");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(wtd.getDate());
                    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitTime[0]));
                    cal.set(Calendar.MINUTE, Integer.parseInt(splitTime[1]));
                    wtd.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_IN.getType(), cal.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Break rows are synthesized only outside the in/out-only mode, matching the buttons,
            // which also hide break actions in that mode.
            if (!isOnlyWorkTimeInOut) {
                if (!hasWorkTimeBreakStart && !TextUtils.isEmpty(wtd.getLunchBreakStart())) {
                    try {
                        String[] splitTime = wtd.getLunchBreakStart().split(":");
                        Calendar cal       = Calendar.getInstance();
                        cal.setTime(wtd.getDate());
                        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitTime[0]));
                        cal.set(Calendar.MINUTE, Integer.parseInt(splitTime[1]));

                        wtd.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_BREAK_START.getType(), cal.getTime()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!hasWorkTimeBreakEnd && !TextUtils.isEmpty(wtd.getLunchBreakEnd())) {
                    try {
                        String[] splitTime = wtd.getLunchBreakEnd().split(":");
                        Calendar cal       = Calendar.getInstance();
                        cal.setTime(wtd.getDate());
                        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitTime[0]));
                        cal.set(Calendar.MINUTE, Integer.parseInt(splitTime[1]));
                        wtd.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_BREAK_END.getType(), cal.getTime()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Time-out follows the same pattern as time-in and is synthesized in both modes.
            if (!hasWorkTimeOut && !TextUtils.isEmpty(wtd.getTimeOut())) {
                try {
                    String[] splitTime = wtd.getTimeOut().split(":");
                    Calendar cal       = Calendar.getInstance();
                    cal.setTime(wtd.getDate());
                    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitTime[0]));
                    cal.set(Calendar.MINUTE, Integer.parseInt(splitTime[1]));

                    wtd.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_OUT.getType(), cal.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Overtime start and end rows, like breaks, appear only outside the in/out-only mode.
            if (!isOnlyWorkTimeInOut) {
                if (!hasWorkTimeOT_Start && !TextUtils.isEmpty(wtd.getOtStart())) {
                    try {
                        String[] splitTime = wtd.getOtStart().split(":");
                        Calendar cal       = Calendar.getInstance();
                        cal.setTime(wtd.getDate());
                        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitTime[0]));
                        cal.set(Calendar.MINUTE, Integer.parseInt(splitTime[1]));
                        wtd.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_OT_START.getType(), cal.getTime()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!hasWorkTimeOT_End && !TextUtils.isEmpty(wtd.getOtEnd())) {
                    try {
                        String[] splitTime = wtd.getOtEnd().split(":");
                        Calendar cal       = Calendar.getInstance();
                        cal.setTime(wtd.getDate());
                        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitTime[0]));
                        cal.set(Calendar.MINUTE, Integer.parseInt(splitTime[1]));

                        wtd.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_OT_END.getType(), cal.getTime()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Synthesized rows were appended in fixed type order, so this sort is what puts them
            // into time order with the server-supplied rows. Example: an OT start at 18:00
            // appended after a time-out at 17:00 still shows after it.
            Collections.sort(wtd.getDetailList(), compareWorkTimeDate);

            // init table view
            OfficeWorkTimeDetailBodyTableAdapter detailDataBodyAdapter = new OfficeWorkTimeDetailBodyTableAdapter(activity, wtd.getDetailList());
            // A new body adapter is created on every bind; the header adapter and column model
            // below are created once per holder and reused when the holder is recycled.
            detailDataBodyAdapter.setNotifyOnChange(true);
            // The first body adapter bound to this holder supplies the header, and later binds
            // keep it; this relies on every body adapter having the same header columns.
            if (viewHolder.headerTableAdapter == null) {
                viewHolder.headerTableAdapter = detailDataBodyAdapter.getHeaderTableAdapter();
            }

            // Four columns weighted 1, 5, 3 and 8. The weight sum of 17 is their total, so the
            // shares are 1/17, 5/17, 3/17 and 8/17 of the width. Adding or reweighting a column
            // means changing this sum too.
            if (viewHolder.tableColumnWeightModel == null) {
                viewHolder.tableColumnWeightModel = new TableColumnWeightModel(viewHolder.headerTableAdapter.getHeaderColumnCount());
                viewHolder.tableColumnWeightModel.setColumnWeight(0,1);
                viewHolder.tableColumnWeightModel.setColumnWeight(1,5);
                viewHolder.tableColumnWeightModel.setColumnWeight(2,3);
                viewHolder.tableColumnWeightModel.setColumnWeight(3,8);
                viewHolder.tableTimeDetail.setWeightSum(17);
                viewHolder.tableTimeDetail.setColumnCount(viewHolder.headerTableAdapter.getHeaderColumnCount());
                viewHolder.tableTimeDetail.setDividerPadding(1);
                viewHolder.tableTimeDetail.setColumnModel(viewHolder.tableColumnWeightModel);
                viewHolder.tableTimeDetail.setHeaderAdapter(viewHolder.headerTableAdapter);

            }

            // Restores the height and scrollbar captured when the holder was created, because a
            // recycled holder may still carry the smaller height set by the posted runnable for a
            // previous row.
            viewHolder.tableTimeDetail.setDataAdapter(detailDataBodyAdapter);
            ViewGroup.LayoutParams tableParams = viewHolder.tableTimeDetail.getLayoutParams();
            tableParams.height = viewHolder.tableDefaultHeight;
            viewHolder.tableTimeDetail.setLayoutParams(tableParams);
            viewHolder.tableTimeDetail.setVerticalScrollBarEnabled(viewHolder.tableDefaultScrollBarEnabled);
            // Posted so the table has laid out its new rows before being measured. Example: a
            // measured 320 is under 500, so the table shrinks to 320 with no scrollbar; 640 keeps
            // the default height and scrollbar, so the table scrolls inside the card.
            viewHolder.tableTimeDetail.post(new Runnable() {
                @Override
                public void run() {
                    // Compared directly with TableViewUtils.getTableHeight's result and never
                    // converted, so it is in the same units that method returns.
                    int maxHeight = 500;
                    int tableHeight = TableViewUtils.getTableHeight(viewHolder.tableTimeDetail);
                    if(tableHeight < maxHeight) {
                        ViewGroup.LayoutParams params = viewHolder.tableTimeDetail.getLayoutParams();
                        params.height = tableHeight;
                        viewHolder.tableTimeDetail.setLayoutParams(params);
                        viewHolder.tableTimeDetail.requestLayout();
                        viewHolder.tableTimeDetail.setVerticalScrollBarEnabled(false);
                    }
                }
            });

            // Defaults for a day with no data record: "-" for the document number and zero
            // quantities. These are overwritten only when the first data record exists.
            String unitString = activity.getString(R.string.title_ea);
            viewHolder.wtDataDocNo.setText("-");
            // "%1s" is a string conversion with minimum width 1, so 0 becomes "0" and the label
            // reads "0 " followed by the unit text.
            viewHolder.wtDataReceivedQuantity.setText(String.format("%1s " + unitString, 0));
            viewHolder.wtDataSentQuantity.setText(String.format("%1s " + unitString, 0));
            WorkTimeData wtData = null;
            // Only the first WorkTimeData is shown or edited; updateWorkTimeDataByPos keeps the
            // list at exactly that one element.
            if (wtd.getDataList() != null && wtd.getDataList().size() > 0) {
                wtData = wtd.getDataList().get(0);

                if (wtData != null) {
                    if (!TextUtils.isEmpty(wtData.getDocJobNo())) {
                        viewHolder.wtDataDocNo.setText(wtData.getDocJobNo());
                    }
                    viewHolder.wtDataReceivedQuantity.setText(String.format("%1s " + unitString, wtData.getParcelReceiveQty()));
                    viewHolder.wtDataSentQuantity.setText(String.format("%1s " + unitString, wtData.getParcelSentQty()));
                }
            }


            // In/out-only mode: the edit and photo buttons are shown only while the day has a
            // time-in and no time-out, together with the work-out button; in every other state
            // both are hidden.
            if (isOnlyWorkTimeInOut) {
                hideBreakTimeButton(viewHolder);
                hideOTButton(viewHolder);

                if (!TextUtils.isEmpty(wtd.getTimeIn()) && TextUtils.isEmpty(wtd.getTimeOut())) {
                    showWorkTimeButton(viewHolder, activity.getString(R.string.title_work_time_out_input), wtd, position, OfficeWorkTimeType.WORK_TIME_OUT);
                    showAllEditDataButton(viewHolder, wtd, position, wtData);
                } else {
                    hideWorkTimeButton(viewHolder);
                    hideAllEditDataButton(viewHolder);
                }
            } else {
                // Edit buttons are shown first and then hidden again by the branches below that
                // close the day for editing, so while a lunch break is running they stay visible.
                showAllEditDataButton(viewHolder, wtd, position, wtData);

                // A day with overtime started but no time-in is an overtime-only day: only the
                // OT-end action can appear, and only until otEnd is set.
                if(TextUtils.isEmpty(wtd.getTimeIn()) && !TextUtils.isEmpty(wtd.getOtStart())) {
                    // hide break time / work time / edit buttons
                    hideBreakTimeButton(viewHolder);
                    hideWorkTimeButton(viewHolder);
                    hideAllEditDataButton(viewHolder);

                    if(TextUtils.isEmpty(wtd.getOtEnd())) {
                        showOTButton(viewHolder, activity.getString(R.string.title_ot_end), wtd, position, OfficeWorkTimeType.WORK_TIME_OT_END);
                    } else {
                        hideOTButton(viewHolder);
                    }
                } else if (!TextUtils.isEmpty(wtd.getTimeOut())) {
                    // hide work time / break time / edit buttons
                    hideBreakTimeButton(viewHolder);
                    hideWorkTimeButton(viewHolder);
                    hideAllEditDataButton(viewHolder);

                    // After time-out the only possible action is overtime. With OT ended, nothing
                    // is offered. With OT not started, OT start is offered only if the row's date
                    // is today. With OT started and not ended, OT end is offered.
                    if (!TextUtils.isEmpty(wtd.getOtEnd())) {
                        hideOTButton(viewHolder);
                    } else if (TextUtils.isEmpty(wtd.getOtStart())) {
                        // Both dates are formatted to the same "yyyy-MM-dd " text, so only the
                        // calendar day is compared and times of day are ignored.
                        if (DateUtils.formatDate(new Date(), "yyyy-MM-dd ").equals(DateUtils.formatDate(wtd.getDate(), "yyyy-MM-dd "))) {
                            showOTButton(viewHolder, activity.getString(R.string.title_ot_start), wtd, position, OfficeWorkTimeType.WORK_TIME_OT_START);
                        } else {
                            hideOTButton(viewHolder);
                        }
                    } else if (!TextUtils.isEmpty(wtd.getOtStart()) && TextUtils.isEmpty(wtd.getOtEnd())) {
                        showOTButton(viewHolder, activity.getString(R.string.title_ot_end), wtd, position, OfficeWorkTimeType.WORK_TIME_OT_END);
                    } else {
                        hideOTButton(viewHolder);
                    }
                } else {

                    // hide ot button
                    hideOTButton(viewHolder);

                    // Before time-out: while lunch is running, only lunch end is offered and the
                    // work-out button is hidden, so the user cannot clock out during a break.
                    if (!TextUtils.isEmpty(wtd.getLunchBreakStart()) && TextUtils.isEmpty(wtd.getLunchBreakEnd())) {
                        hideWorkTimeButton(viewHolder);
                        showBreakTimeButton(viewHolder, activity.getString(R.string.title_lunch_end), wtd, position, OfficeWorkTimeType.WORK_TIME_BREAK_END);
                    } else {
                        // Lunch start is offered only on today's row and only if lunch has not
                        // started; once lunch start and end are both set, no break button shows.
                        if (TextUtils.isEmpty(wtd.getLunchBreakStart())) {
                            if (DateUtils.formatDate(new Date(), "yyyy-MM-dd ").equals(DateUtils.formatDate(wtd.getDate(), "yyyy-MM-dd "))) {
                                showBreakTimeButton(viewHolder, activity.getString(R.string.title_lunch_start), wtd, position, OfficeWorkTimeType.WORK_TIME_BREAK_START);
                            } else {
                                hideBreakTimeButton(viewHolder);
                            }
                        } else {
                            hideBreakTimeButton(viewHolder);
                        }

                        // Work-out needs a time-in; without one, the edit and photo buttons are
                        // hidden as well.
                        if (!TextUtils.isEmpty(wtd.getTimeIn())) {
                            showWorkTimeButton(viewHolder, activity.getString(R.string.title_work_time_out_input), wtd, position, OfficeWorkTimeType.WORK_TIME_OUT);
                        } else {
                            hideWorkTimeButton(viewHolder);
                            hideAllEditDataButton(viewHolder);
                        }

                    }
                }
            }

            // Decides whether the photo slider and long-press menu offer delete. In the project
            // mode from UserManager, photos are deletable until time-out. Otherwise they are also
            // deletable while overtime is running after time-out; for example, with timeOut set,
            // otStart set and otEnd empty, this is true.
            boolean canDeletePhoto = false;
            if (UserManager.getInstance().isUserForProjectLazada()) {
                canDeletePhoto = TextUtils.isEmpty(wtd.getTimeOut());


            } else {
                if (!TextUtils.isEmpty(wtd.getOtStart()) && TextUtils.isEmpty(wtd.getOtEnd())) {
                    canDeletePhoto = true;
                } else {
                    canDeletePhoto = TextUtils.isEmpty(wtd.getTimeOut());
                }
            }
            // generate photo
            addPhotoToContainer(viewHolder.photoContainer, wtd.getAttachList(), canDeletePhoto);
        }

    }

    /**
     * Clearing the listener matters because holders are recycled: a hidden button would otherwise
     * keep an OnClickAction bound to a different row and position.
     */
    private void hideBreakTimeButton(@NonNull WorkTimeWithDetailDataListViewHolder holder) {
        holder.btnBreakTimeAction.setVisibility(View.GONE);
        holder.btnBreakTimeAction.setOnClickListener(null);
    }

    /**
     * The listener captures this row object and position; clicking it later acts on that position
     * even if the list has changed since.
     */
    private void showBreakTimeButton(@NonNull WorkTimeWithDetailDataListViewHolder holder, String text, OfficeWorkTime wtd, int position, OfficeWorkTimeType workTimeType) {
        holder.btnBreakTimeAction.setVisibility(View.VISIBLE);
        holder.btnBreakTimeAction.setText(text);
        holder.btnBreakTimeAction.setOnClickListener(new OnClickAction(workTimeType, wtd, position));
    }

    private void hideWorkTimeButton(@NonNull WorkTimeWithDetailDataListViewHolder holder) {
        holder.btnWorkTimeAction.setVisibility(View.GONE);
        holder.btnWorkTimeAction.setOnClickListener(null);
    }

    private void showWorkTimeButton(@NonNull WorkTimeWithDetailDataListViewHolder holder, String text, OfficeWorkTime wtd, int position, OfficeWorkTimeType workTimeType) {
        holder.btnWorkTimeAction.setVisibility(View.VISIBLE);
        holder.btnWorkTimeAction.setText(text);
        holder.btnWorkTimeAction.setOnClickListener(new OnClickAction(workTimeType, wtd, position));
    }

    /**
     * Overtime hides its whole container as well as the button; break and work-time buttons hide
     * only the button itself.
     */
    private void hideOTButton(@NonNull WorkTimeWithDetailDataListViewHolder holder) {
        holder.otContainer.setVisibility(View.GONE);
        holder.btnOtAction.setVisibility(View.GONE);
        holder.btnOtAction.setOnClickListener(null);
    }

    private void showOTButton(@NonNull WorkTimeWithDetailDataListViewHolder holder, String text, OfficeWorkTime wtd, int position, OfficeWorkTimeType workTimeType) {
        holder.otContainer.setVisibility(View.VISIBLE);
        holder.btnOtAction.setVisibility(View.VISIBLE);
        holder.btnOtAction.setText(text);
        holder.btnOtAction.setOnClickListener(new OnClickAction(workTimeType, wtd, position));
    }

    /**
     * Only hides these buttons. Their old listeners stay attached, but the buttons are GONE, so
     * they cannot be clicked until showAllEditDataButton sets new ones.
     */
    private void hideAllEditDataButton(@NonNull WorkTimeWithDetailDataListViewHolder holder) {
        holder.btnEditDocJobNo.setVisibility(View.GONE);
        holder.btnEditParcelReceiveQty.setVisibility(View.GONE);
        holder.btnEditParcelSendQty.setVisibility(View.GONE);
        holder.btnAddPhoto.setVisibility(View.GONE);
    }

    /**
     * All three edit buttons get their own onClickEdit instance; the instance picks which field to
     * edit from the clicked view's id.
     */
    private void showAllEditDataButton(@NonNull WorkTimeWithDetailDataListViewHolder holder, OfficeWorkTime wtd, int position, WorkTimeData wtData) {
        holder.btnEditDocJobNo.setVisibility(View.VISIBLE);
        holder.btnEditParcelReceiveQty.setVisibility(View.VISIBLE);
        holder.btnEditParcelSendQty.setVisibility(View.VISIBLE);
        holder.btnAddPhoto.setVisibility(View.VISIBLE);

        // event edit
        holder.btnEditDocJobNo.setOnClickListener(new onClickEdit(position, wtd, wtData));
        holder.btnEditParcelReceiveQty.setOnClickListener(new onClickEdit(position, wtd, wtData));
        holder.btnEditParcelSendQty.setOnClickListener(new onClickEdit(position, wtd, wtData));
        holder.btnAddPhoto.setOnClickListener(new OnClickAddPhoto(wtd));
    }

    /**
     * Rebuilds the thumbnails on each bind. A null or empty attachment list leaves only the
     * container's first child. Any exception is printed and swallowed, so a bad attachment leaves
     * the row partly filled instead of crashing the list.
     */
    private void addPhotoToContainer(FlexboxLayout photoContainer, List<WorkTimeAttach> workTimeAttaches, boolean canDeletePhoto) {
        try {
            // The child at index 0 is kept, and everything after it is cleared, so the previous
            // row's thumbnails do not pile up on a recycled holder.
            if (photoContainer.getChildCount() > 1) {
                photoContainer.removeViews(1, photoContainer.getChildCount() - 1);
            }
            if (BeanUtils.isNotEmpty(workTimeAttaches)) {

                // The sizes 36 and 3 are passed through AppUtils.convertSizeToDP; the padding set
                // on each image below uses 3 raw pixels instead.
                int itemSize = AppUtils.convertSizeToDP(activity, 36);
                int itemMarginSize = AppUtils.convertSizeToDP(activity, 3);

                // One LayoutParams object is shared by every thumbnail in this call.
                FlexboxLayout.LayoutParams imgParam = new FlexboxLayout.LayoutParams(
                        itemSize,
                        itemSize
                );
                imgParam.leftMargin = itemMarginSize;
                imgParam.rightMargin = itemMarginSize;
                imgParam.topMargin = itemMarginSize;
                imgParam.bottomMargin = itemMarginSize;

                for (int i = 0; i < workTimeAttaches.size(); i++) {
                    WorkTimeAttach attach = workTimeAttaches.get(i);
                    ImageView iv = new ImageView(activity);
                    iv.setBackground(activity.getResources().getDrawable(R.drawable.button_theme_inverse));
                    iv.setPadding(3, 3, 3, 3);
                    iv.setLayoutParams(imgParam);
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // Long-press opens the save/delete menu for this one attachment; a tap opens
                    // the slider at index i of the whole list.
                    iv.setOnLongClickListener(new OnLongClickWorkTimeAttachListener(attach, iv, canDeletePhoto));
                    iv.setOnClickListener(new OnClickWorkTimeAttachListener(workTimeAttaches, i, canDeletePhoto));

                    // load image

                    String path = DataUtils.generateAttachFromURLPath(attach.getPath());
                    // Thumbnails use DataUtils.generateAttachFromURLPath, while the slider opened
                    // on tap builds its URLs with generatePhotoPathList instead.
                    Glide.with(activity)
                            .load(path)
                            .apply(glideRequestOptions)
                            .listener(new GlideRequestListener(attach.getId()))
                            .into(iv);
                    photoContainer.addView(iv);
                }

                photoContainer.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps photoErrorId in step with the latest load result for each attachment id.
     */
    class GlideRequestListener implements RequestListener<Drawable> {

        private int attachId;

        public GlideRequestListener(int attachId) {
            this.attachId = attachId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            photoErrorId.put(attachId, true);
            // Returning false lets Glide go on with its normal handling, so the error drawable
            // from glideRequestOptions is still shown.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            photoErrorId.remove(attachId);
            return false;
        }
    }

    /**
     * Merges a server copy of one work time into the matching row by id: it copies the attachment,
     * data and detail lists and leaves the summary time fields alone. Only the first matching row
     * is updated, and a work time with no match is ignored.
     */
    public void updateWorkTime(OfficeWorkTime workTime) {
        if (workTime == null || workTimeList == null || workTimeList.size() <= 0) {
            return;
        }

        int workTimeListSize = workTimeList.size();
        for (int i = 0; i < workTimeListSize; i++) {
            if (workTimeList.get(i) != null && workTimeList.get(i).getId() == workTime.getId()) {
                workTimeList.get(i).setAttachList(workTime.getAttachList());
                workTimeList.get(i).setDataList(workTime.getDataList());
                workTimeList.get(i).setDetailList(workTime.getDetailList());
                // Redraws the whole list, which rebuilds this row's table and thumbnails from the
                // new lists.
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * First step of the work-out chain: refuses to clock out if less than one whole hour has
     * passed since the time-in on the row's date; otherwise it moves on to
     * checkInputParcelSentQty. A missing time-in returns silently.
     */
    private void checkCanWorkTimeOut(int position, OfficeWorkTime workTime) {
        if (workTime == null || TextUtils.isEmpty(workTime.getTimeIn())) {
            return;
        }

        Calendar currentDate = Calendar.getInstance();
        Calendar timeInDate = Calendar.getInstance();
        String[] splitTime = workTime.getTimeIn().split(":");
        timeInDate.setTime(workTime.getDate());
        timeInDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitTime[0]));
        timeInDate.set(Calendar.MINUTE, Integer.parseInt(splitTime[1]));
        // Both seconds are zeroed so the difference is counted in whole minutes of clock time.
        timeInDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.SECOND, 0);

        long timeDiff = DateUtils.diffMillisecond(timeInDate.getTime(), currentDate.getTime());
        // Integer division truncates to whole hours. Example: in at 08:30, now 09:15, gives 45
        // minutes, which is 0 hours, so the alert shows; at 09:30 it is 1 hour and the chain goes
        // on.
        int hoursWorked = (int) (timeDiff/(1000*60*60));
        if (hoursWorked < 1) {
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_cannot_work_time_out_less_than_4_hour));
            return;
        }

        checkInputParcelSentQty(position, workTime, OfficeWorkTimeType.WORK_TIME_OUT);
    }

    /**
     * Last step of every action chain: passes the location, work time and action type to the
     * editor dialog through arguments, then waits for OnWorkTimeSaved. Break actions call this
     * directly with a null location.
     */
    private void showWorkTimeEditorDialog(@NonNull int position, @NonNull OfficeWorkTime workTime, @NonNull OfficeWorkTimeLocation location, @NonNull OfficeWorkTimeType workTimeType) {
        Bundle args = new Bundle();
        args.putParcelable(
                "OFFICE_WORK_TIME_LOCATION",
                Parcels.wrap(location)
        );

        args.putParcelable(
                "OFFICE_WORK_TIME",
                Parcels.wrap(workTime)
        );

        args.putSerializable(
                "OFFICE_WORK_TIME_TYPE",
                workTimeType
        );

        OfficeWorkTimeEditorDialog dialog = new OfficeWorkTimeEditorDialog();
        // The dialog is always opened in PAC_JOB mode by this adapter.
        dialog.setWorkTimeDataMode(WorkTimeDataMode.PAC_JOB);
        dialog.setListener(new OnWorkTimeSaved(position, workTime));
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), this.getClass().getSimpleName());
    }

    /**
     * Second step of the work-out chain. In the project mode from UserManager, it blocks with an
     * alert when the work time is null, has no data list, has an empty one, or its first record's
     * parcel-sent quantity is not above 0. In any other mode it always goes on to
     * checkNearestLocation.
     */
    private void checkInputParcelSentQty(int position, OfficeWorkTime workTime, OfficeWorkTimeType workTimeType) {
        boolean showMessage = false;
        if (UserManager.getInstance().isUserForProjectLazada()) {
            // The first branch is empty on purpose: passing every check leaves showMessage false.
            if (workTime != null && (workTime == null || workTime.getDataList() != null) &&
                    (workTime == null || workTime.getDataList() == null || workTime.getDataList().size() != 0) &&
                    (workTime == null || workTime.getDataList() == null || workTime.getDataList().size() <= 0 || workTime.getDataList().get(0).getParcelSentQty() > 0)) {
            } else {
                showMessage = true;
            }
        }

        if (showMessage) {
            DialogUtils.showAlertDialog(activity, null, String.format(activity.getString(R.string.error_please_input_data_before), activity.getString(R.string.title_parcel_send_quantity)));
        } else {
            checkNearestLocation(position, workTime, workTimeType);
        }
    }

    /**
     * Looks up the nearest allowed work location for the current position string and opens the
     * editor with it. Work-out and overtime actions both pass through here; break actions do not.
     */
    private void checkNearestLocation(int pos, OfficeWorkTime workTime, OfficeWorkTimeType workTimeType) {
        String currentLocation = BaseActivity.getLocationTracker().getLocation();
        // An empty location string means no fix, so no request is sent and the user is asked to
        // turn on location, with a button that opens the system location settings.
        if (!TextUtils.isEmpty(currentLocation)) {
            Call<ObjectResponse> callNearestAllowLocations = ApiRequester.getService().findNearestAllowLocation(currentLocation);
            // The progress dialog cannot be cancelled, so every callback below must dismiss it
            // first.
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.finding_near_work_location), false);
            ApiRequester.Request(callNearestAllowLocations, OfficeWorkTimeLocation.class, new ResponseAsyncListener<OfficeWorkTimeLocation>() {
                @Override
                public void OnSuccess(OfficeWorkTimeLocation o) {
                    DialogUtils.dismissProgressDialog();
                    if (o != null) {
                        showWorkTimeEditorDialog(pos, workTime, o, workTimeType);
                    } else {
                        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_near_work_location_not_found));
                    }
                }

                @Override
                public void OnError(String error) {
                    DialogUtils.dismissProgressDialog();
                    String msg;
                    // The server code "NEAR_LOCATION_NOT_FOUND" is shown as the same localized
                    // message used for a null result; any other error text is shown as received.
                    switch (error) {
                        case "NEAR_LOCATION_NOT_FOUND": {
                            msg = activity.getString(R.string.alert_near_work_location_not_found);
                            break;
                        }

                        default: {
                            msg = error;
                            break;
                        }
                    }

                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), msg);
                }

                @Override
                public void OnFailure(String error, Throwable e) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
                }
            });
        } else {
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_current_location_not_found_please_check_gps), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Replaces the row's data list with a one-element list holding the server's saved record,
     * which keeps the list in the single-record shape that bind reads.
     */
    private void updateWorkTimeDataByPos(int position, WorkTimeData wtd) {
        if (wtd == null || workTimeList == null || position >= workTimeList.size()
                || workTimeList.get(position) == null) {
            return;
        }

        ArrayList<WorkTimeData> dataList = new ArrayList<>();
        dataList.add(wtd);
        workTimeList.get(position).setDataList(dataList);
        notifyDataSetChanged();
    }


    /**
     * Builds absolute photo URLs for the slider by adding the HttpManager server prefix unless the
     * path already starts with it. Attachments that are null or have an empty path are skipped, so
     * the result can be shorter than attachList.
     */
    private ArrayList<String> generatePhotoPathList(List<WorkTimeAttach> attachList) {
        ArrayList<String> photoList = new ArrayList<>();
        if (attachList != null && attachList.size() > 0) {
            for (WorkTimeAttach attach : attachList) {
                if (attach != null && !TextUtils.isEmpty(attach.getPath())) {
                    String path = attach.getPath();
                    // Example: path "/files/a.jpg" becomes server + "/files/a.jpg"; a path that
                    // already begins with the server string is used as is.
                    if (!path.startsWith(HttpManager.getInstance().getServer())) {
                        path = HttpManager.getInstance().getServer() + path;
                    }
                    photoList.add(path);
                }
            }
        }

        return photoList;
    }

    /**
     * Deletes one attachment on the server; the reply is the updated work time, which
     * updateWorkTime merges into the list by id.
     */
    private void deleteWorkTimeAttach(WorkTimeAttach attach) {
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.deleting), false);
        ApiRequester.Request(ApiRequester.getService().deleteWorkTimePhoto(attach.getWtId(), attach.getId()), OfficeWorkTime.class, new ResponseAsyncListener<OfficeWorkTime>() {
            @Override
            public void OnSuccess(OfficeWorkTime o) {
                DialogUtils.dismissProgressDialog();
                try {
                    // Errors thrown while merging or redrawing are shown to the user instead of
                    // being lost inside the response callback.
                    updateWorkTime(o);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), e.getMessage());
                }
            }

            @Override
            public void OnError(String error) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
            }

            @Override
            public void OnFailure(String error, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
            }
        });
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------
    // Interface
    // ---------------------------------------------------------------------------------------------------------------------------------------
    public interface Listener {
        /**
         * Called when the add-photo button of a row is tapped; the adapter does not capture photos
         * itself, so without a listener the tap does nothing.
         */
        void onClickAddPhoto(OfficeWorkTime workTime);
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------
    // Inner Class
    // ---------------------------------------------------------------------------------------------------------------------------------------

    class WorkTimeWithDetailDataListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per holder; bind only sets their content, visibility and
         * listeners.
         */
        TextView wtDate, wtDataDocNo, wtDataReceivedQuantity, wtDataSentQuantity;
        FlexboxLayout photoContainer;
        LinearLayout workBreakContainer;
        LinearLayout otContainer;
        ImageButton btnEditDocJobNo, btnEditParcelReceiveQty, btnEditParcelSendQty, btnAddPhoto;
        Button btnBreakTimeAction, btnWorkTimeAction, btnOtAction;
        TableView tableTimeDetail;

        /**
         * Created on the first bind of this holder and reused by later binds, so header and column
         * layout are set up only once per holder.
         */
        CommonHeaderTableAdapter headerTableAdapter;
        TableColumnWeightModel tableColumnWeightModel;
        /**
         * The table's layout height and scrollbar setting as inflated; bind restores these before
         * the posted measurement may shrink the table.
         */
        int tableDefaultHeight;
        boolean tableDefaultScrollBarEnabled;

        public WorkTimeWithDetailDataListViewHolder(View itemView) {
            super(itemView);
            wtDate = itemView.findViewById(R.id.wtDate);
            wtDataDocNo = itemView.findViewById(R.id.wtDataDocNo);
            wtDataReceivedQuantity = itemView.findViewById(R.id.wtDataReceivedQuantity);
            wtDataSentQuantity = itemView.findViewById(R.id.wtDataSentQuantity);

            tableTimeDetail = itemView.findViewById(R.id.tableTimeDetail);
            // Read before any bind has changed the layout params, so it holds the layout's own
            // value.
            tableDefaultHeight = tableTimeDetail.getLayoutParams().height;
            tableDefaultScrollBarEnabled = tableTimeDetail.isVerticalScrollBarEnabled();

            workBreakContainer = (LinearLayout) itemView.findViewById(R.id.WorkBreakContainer);
            otContainer = (LinearLayout) itemView.findViewById(R.id.otContainer);
            btnEditDocJobNo = itemView.findViewById(R.id.btnEditDocJobNo);
            btnEditParcelReceiveQty = itemView.findViewById(R.id.btnEditParcelReceiveQty);
            btnEditParcelSendQty = itemView.findViewById(R.id.btnEditParcelSendQty);
            btnAddPhoto = itemView.findViewById(R.id.btnAddPhoto);
            btnBreakTimeAction = itemView.findViewById(R.id.btnBreakTimeAction);
            btnWorkTimeAction = itemView.findViewById(R.id.btnWorkTimeAction);
            btnOtAction = itemView.findViewById(R.id.btnOtAction);
            photoContainer = itemView.findViewById(R.id.photoContainer);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------
    // OnClick Listeners
    // ---------------------------------------------------------------------------------------------------------------------------------------

    private class onClickEdit extends OnOneClickListener {
        private int pos;
        private OfficeWorkTime workTime;
        private WorkTimeData workTimeData;

        /**
         * Set on each click to the field being edited and read by the dialog callback; it stays
         * null if the clicked view matches none of the three ids.
         */
        private SaveWorkTimeDataAction action = null;

        public onClickEdit(int pos, OfficeWorkTime workTime, WorkTimeData wtData) {
            this.pos = pos;
            this.workTime = workTime;
            this.workTimeData = wtData;
        }

        /**
         * Sets up the input dialog for the clicked field: the document number allows up to 25
         * characters, and both quantities are digits-only with up to 4 characters, so at most
         * 9999.
         */
        @Override
        public void onOneClick(View v) {
            String title = null;
            String defaultValue = null;
            boolean isDigit = false;
            int maxLength = 25;

            switch (v.getId()) {
                case R.id.btnEditDocJobNo: {
                    title = activity.getString(R.string.title_doc_no);
                    if (workTimeData != null) {
                        defaultValue = workTimeData.getDocJobNo();
                    }
                    action = SaveWorkTimeDataAction.DOC_JOB_NO;
                    maxLength = 25;
                    break;
                }

                case R.id.btnEditParcelReceiveQty: {
                    title = activity.getString(R.string.title_parcel_receive_quantity);
                    if (workTimeData != null) {
                        defaultValue = Integer.toString(workTimeData.getParcelReceiveQty());
                    }

                    action = SaveWorkTimeDataAction.PARCEL_RECEIVE_QTY;
                    maxLength = 4;
                    isDigit = true;
                    break;
                }

                case R.id.btnEditParcelSendQty: {
                    title = activity.getString(R.string.title_parcel_send_quantity);

                    boolean showMessage = false;

                    // In the project mode, the sent quantity cannot be edited until a received
                    // quantity above 0 exists; the dialog is not opened in that case.
                    if (UserManager.getInstance().isUserForProjectLazada()) {
                        if (workTimeData == null ||
                                (workTimeData != null && workTimeData.getParcelReceiveQty() <= 0)) {
                            showMessage = true;
                        }
                    }

                    if (showMessage) {
                        DialogUtils.showAlertDialog(activity, null, String.format(activity.getString(R.string.error_please_input_data_before), activity.getString(R.string.title_parcel_receive_quantity)));
                        return;
                    }


                    if (workTimeData != null) {
                        defaultValue = Integer.toString(workTimeData.getParcelSentQty());
                    }

                    action = SaveWorkTimeDataAction.PARCEL_SEND_QTY;
                    maxLength = 4;
                    isDigit = true;
                    break;
                }
            }

            // Dialog arguments are passed under these string keys, which InputCustomDataDialog
            // must read under the same names.
            Bundle args = new Bundle();
            args.putString("InputCustomDataDialog.TITLE", title);
            args.putString("InputCustomDataDialog.DEFAULT_VALUE", defaultValue);
            args.putBoolean("InputCustomDataDialog.IS_DIGIT", isDigit);
            args.putInt("InputCustomDataDialog.MAX_LENGTH", maxLength);

            InputCustomDataDialog dialog = new InputCustomDataDialog();
            dialog.setCallback(callback);
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "WORK_TIME_WITH_DETAIL_DATA");
        }

        /**
         * Validates and saves the entered value. The input dialog stays open on every error path
         * and is dismissed only after the server confirms the save, or right away when no action
         * was chosen.
         */
        private InputCustomDataDialog.Callback callback = new InputCustomDataDialog.Callback () {
            @Override
            public void onConfirm(final Dialog dialog, String value) {
                if (action != null) {
                    boolean showMessage = false;
                    // Extra rules apply only to the sent quantity in the project mode: a received
                    // quantity above 0 must exist, and the sent value may not exceed it.
                    if (action == SaveWorkTimeDataAction.PARCEL_SEND_QTY) {
                        if (UserManager.getInstance().isUserForProjectLazada()) {
                            if (workTimeData == null ||
                                    (workTimeData != null && workTimeData.getParcelReceiveQty() <= 0)) {
                                showMessage = true;
                            } else if (TextUtils.isDigitsOnly(value)) {
                                int sentQty = Integer.parseInt(value);
                                if (sentQty > workTimeData.getParcelReceiveQty()) {
                                    showMessage = true;
                                    DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_parcel_sent_more_than_parcel_received));
                                    return;
                                }
                            }

                            if (showMessage) {
                                DialogUtils.showAlertDialog(activity, null, String.format(activity.getString(R.string.error_please_input_data_before), activity.getString(R.string.title_parcel_receive_quantity)));
                                return;
                            }
                        }
                    }

                    // The action's API name tells the server which field of the work time's data
                    // record the raw value is for.
                    String apiAction = action.getAction();
                    DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);
                    ApiRequester.Request(ApiRequester.getService().saveWorkTimeData(workTime.getId(), apiAction, value), WorkTimeData.class, new ResponseAsyncListener<WorkTimeData>() {
                        @Override
                        public void OnSuccess(WorkTimeData o) {
                            DialogUtils.dismissProgressDialog();
                            updateWorkTimeDataByPos(pos, o);
                            // The list is updated before the dialog is closed, so the card shows
                            // the saved value as soon as the dialog disappears.
                            dialog.dismiss();
                        }

                        @Override
                        public void OnError(String error) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
                        }

                        @Override
                        public void OnFailure(String error, Throwable t) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
                            // Transport failures are also reported to Crashlytics; server-side
                            // errors in OnError are only shown to the user.
                            Crashlytics.logException(t);
                        }
                    });
                } else {
                    // No field was chosen, so there is nothing to save.
                    dialog.dismiss();
                }

            }
        };
    }

    /**
     * Forwards the add-photo tap to the host through Listener with the row's work time.
     */
    private class OnClickAddPhoto extends OnOneClickListener {
        OfficeWorkTime workTime;

        public OnClickAddPhoto(OfficeWorkTime workTime) {
            this.workTime = workTime;
        }

        @Override
        public void onOneClick(View v) {
            if (listener != null) {
                listener.onClickAddPhoto(workTime);
            }
        }
    }


    /**
     * Sends each action button to its own chain. Work-out goes through the hours check, then the
     * parcel check, then the location lookup. Breaks open the editor directly. Overtime goes
     * straight to the location lookup. Any other type does nothing.
     */
    private class OnClickAction extends OnOneClickListener {
        OfficeWorkTime workTime;
        OfficeWorkTimeType workTimeType;
        int pos;

        public OnClickAction(@NonNull OfficeWorkTimeType workTimeType, @NonNull OfficeWorkTime workTime, @NonNull int pos) {
            this.workTimeType = workTimeType;
            this.workTime = workTime;
            this.pos = pos;
        }

        @Override
        public void onOneClick(View v) {
            switch (workTimeType) {
                case WORK_TIME_OUT: {
                    checkCanWorkTimeOut(pos, workTime);
                    break;
                }

                case WORK_TIME_BREAK_START:
                case WORK_TIME_BREAK_END: {
                    showWorkTimeEditorDialog(pos, workTime, null, workTimeType);
                    break;
                }

                case WORK_TIME_OT_START:
                case WORK_TIME_OT_END: {
                    checkNearestLocation(pos, workTime, workTimeType);
                    break;
                }
            }
        }
    }


    /**
     * Tap handler for one thumbnail: opens a full-screen slider over all of the row's photos,
     * starting at this thumbnail's index, and can delete the photo being shown.
     */
    private class OnClickWorkTimeAttachListener extends OnOneClickListener {
        private List<WorkTimeAttach> attachList = new ArrayList<>();
        private int position = 0;
        private ArrayList<String> photoList = new ArrayList<>();
        private PhotoSliderDialogFragment photoSliderDialogFragment;
        private boolean canDelete = false;



        public OnClickWorkTimeAttachListener(List<WorkTimeAttach> attachList, int position, boolean canDelete) {
            this.attachList = attachList;
            this.position = position;
            this.canDelete = canDelete;
            // The URL list is built once, when the row is bound, so it reflects the attachments at
            // that time.
            if (attachList != null) {
                this.photoList = generatePhotoPathList(attachList);
            }

            if (position < photoList.size()) {
                this.position = position;
            }
        }

        @Override
        public void onOneClick(View v) {
            Bundle args = new Bundle();
            args.putStringArrayList("PHOTO_LIST", photoList);
            args.putBoolean("PHOTO_CAN_DELETE", canDelete);
            args.putInt("POSITION", position);

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            photoSliderDialogFragment = PhotoSliderDialogFragment.newInstance();
            photoSliderDialogFragment.setArguments(args);
            photoSliderDialogFragment.setListener(listener);
            photoSliderDialogFragment.show(ft, "WORK_TIME_ATTACH_SLIDER");
        }

        /**
         * The slider reports which index to delete; that index is used to look up the attachment
         * in attachList.
         */
        private PhotoSliderDialogFragment.Listener listener = new PhotoSliderDialogFragment.Listener() {
            @Override
            public void onClickDelete(String photoPath, final int position) {
                // Indexes outside attachList are ignored, so no confirmation is shown for them.
                if (position < attachList.size()) {
                    DialogUtils.showConfirmDialog(activity, activity.getString(R.string.confirm_delete_photo),
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    // The slider is closed before the delete request, because a
                                    // successful delete redraws the row with the new attachments.
                                    photoSliderDialogFragment.dismiss();
                                    deleteWorkTimeAttach(attachList.get(position));
                                }
                            },
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));
                }
            }
        };
    }

    /**
     * Long-press menu for one thumbnail, built once per bind with the attachment, its ImageView
     * and whether deletion is allowed.
     */
    private class OnLongClickWorkTimeAttachListener implements View.OnLongClickListener {
        List<String> items = new ArrayList<>();
        private AlertDialog choiceDialog;
        private WorkTimeAttach workTimeAttach;
        private ImageView imageView;
        private boolean canDelete = false;


        public OnLongClickWorkTimeAttachListener(WorkTimeAttach attach, ImageView imageView, boolean canDelete) {
            this.workTimeAttach = attach;
            this.imageView = imageView;
            this.canDelete = canDelete;

            // Menu order matters: "save" is always index 0, and "delete" is added as index 1 only
            // when canDelete is true, so onItemClickListener's which == 1 can occur only when
            // deletion is allowed.
            items.add(activity.getString(R.string.title_save_picture));

            if (canDelete) {
                items.add(activity.getString(R.string.delete));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppAlertDialog);
            builder.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items), onItemClickListener);
            choiceDialog = builder.create();
        }

        /**
         * Closes the menu, then runs the chosen action.
         */
        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    // save picture
                    case 0: {
                        if (BeanUtils.isNotEmpty(workTimeAttach) && BeanUtils.isNotEmpty(imageView)) {
                            try {
                                // An attachment whose last Glide load failed cannot be saved; that
                                // ImageView shows the error drawable, not the photo.
                                if (photoErrorId != null && BeanUtils.isNotEmpty(photoErrorId.get(workTimeAttach.getId())) && photoErrorId.get(workTimeAttach.getId())) {
                                    AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
                                    return;
                                }
                                // Saves the bitmap already on screen instead of downloading the
                                // file again. Any drawable that is not a BitmapDrawable makes this
                                // cast throw, and the catch below shows the error toast.
                                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                DataUtils.downloadPhoto(activity, bitmap, Bitmap.CompressFormat.JPEG, new ImageUtils.OnImageGeneratedListeners() {
                                    @Override
                                    public void onImageGenerated(String path) {

                                        AppUtils.showToast(activity, activity.getString(R.string.info_picture_saved));
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
                            }
                        }
                        break;
                    }

                    // delete
                    case 1: {
                        // Delete from the long-press menu goes through the same confirm dialog and
                        // deleteWorkTimeAttach call as the slider's delete.
                        if (BeanUtils.isNotEmpty(workTimeAttach)) {
                            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.confirm_delete_photo),
                                    new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            deleteWorkTimeAttach(workTimeAttach);
                                        }
                                    },
                                    new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));
                        }
                        break;
                    }
                }
            }
        };

        /**
         * Returning true consumes the long press, so the tap listener does not also open the
         * slider.
         */
        @Override
        public boolean onLongClick(View v) {
            choiceDialog.show();
            return true;
        }
    }


    /**
     * Editor callback: copies the saved work time's detail list, summary times, date and id into
     * the row at the position captured at bind time. The attachment and data lists are left
     * unchanged.
     */
    private class OnWorkTimeSaved implements OfficeWorkTimeEditorDialog.Listener {
        private int pos;
        private OfficeWorkTime workTime;

        public OnWorkTimeSaved(int pos, OfficeWorkTime workTime) {
            this.pos = pos;
            this.workTime = workTime;
        }

        @Override
        public void onSaved(OfficeWorkTime workTime, OfficeWorkTimeType workTimeType) {
            // Runs before the bounds check, so the location uploader is triggered even if the row
            // can no longer be found.
            Controller.getInstance().triggerLocationTrackUploaderByWorkTime(workTimeType);

            // If the list has shrunk, or the slot is now null, the save is not shown in this
            // adapter.
            if (workTimeList == null || workTimeList.size() <= pos || workTimeList.get(pos) == null) {
                return;
            }

            // Both the detail list and the summary strings are replaced. Bind synthesizes detail
            // rows only from summaries with no matching detail, so keeping both in step prevents
            // duplicate or stale table rows.
            workTimeList.get(pos).setDetailList(workTime.getDetailList());

            workTimeList.get(pos).setTimeIn(workTime.getTimeIn());
            workTimeList.get(pos).setTimeInLate(workTime.getTimeInLate());
            workTimeList.get(pos).setTimeOut(workTime.getTimeOut());
            workTimeList.get(pos).setLunchBreakStart(workTime.getLunchBreakStart());
            workTimeList.get(pos).setLunchBreakEnd(workTime.getLunchBreakEnd());
            workTimeList.get(pos).setOtStart(workTime.getOtStart());
            workTimeList.get(pos).setOtEnd(workTime.getOtEnd());
            workTimeList.get(pos).setDate(workTime.getDate());
            // The id is copied as well, so later updateWorkTime calls match this row by the saved
            // record's id.
            workTimeList.get(pos).setId(workTime.getId());

            notifyDataSetChanged();
        }
    }

}
