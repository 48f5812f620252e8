/*
 * Binds a RecyclerView of daily office work-time records, where each row shows the record's date,
 * a table of timed detail entries and action buttons for the next step of the day. On bind, the
 * record's "HH:mm" string fields (time-in, lunch start and end, time-out, OT start and end) are
 * turned into detail entries when no entry of that type already carries a time, and the list is
 * then sorted by time. Which buttons appear depends on which string fields are filled and on
 * whether the record's date is today. A click goes through OnClickAction, sometimes through a
 * work-duration check and a nearest-location lookup on the server, and then opens
 * OfficeWorkTimeEditorDialog. The dialog's save callback replaces the record at the bound position
 * and refreshes the list, and workTimeDataMode picks the API service for the lookup and is passed
 * on to the dialog.
 */
package dev.ttx.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.adapter.table.OfficeWorkTimeDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.OfficeWorkTime;
import dev.ttx.api.model.OfficeWorkTimeDetail;
import dev.ttx.api.model.OfficeWorkTimeLocation;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.Controller;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.OfficeWorkTimeType;
import dev.ttx.data.WorkTimeDataMode;
import dev.ttx.dialog.OfficeWorkTimeEditorDialog;
import dev.ttx.plugin.tableview.TableViewUtils;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Keeps the caller's list reference instead of copying it, so the record replaced in onSaved lands
 * in the same list the caller and the base class were given.
 */
public class OfficeWorkTimeListAdapter extends FooterLoaderAdapter<OfficeWorkTime> {
    private AppCompatActivity activity;
    /**
     * Defaults to an empty list so that getItem and onSaved still have a list when the constructor
     * receives null.
     */
    private List<OfficeWorkTime> officeWorkTimeList = new ArrayList<>();
    /**
     * Stays null until setWorkTimeDataMode is called. Any value other than PAC_JOB, null included,
     * sends the location lookup to the office service.
     */
    private WorkTimeDataMode workTimeDataMode;


    public OfficeWorkTimeListAdapter(AppCompatActivity activity, List<OfficeWorkTime> officeWorkTimeList) {
        super(activity);
        this.activity = activity;

        // A null argument keeps the empty default list, so the base class is never handed null.
        if (officeWorkTimeList != null)
            this.officeWorkTimeList = officeWorkTimeList;

        this.setItems(this.officeWorkTimeList);
    }

    public WorkTimeDataMode getWorkTimeDataMode() {
        return workTimeDataMode;
    }

    /**
     * The mode is read when a button click runs, not at bind time, so a change here affects the
     * next lookup and the next dialog without a rebind.
     */
    public void setWorkTimeDataMode(WorkTimeDataMode workTimeDataMode) {
        this.workTimeDataMode = workTimeDataMode;
    }

    /**
     * Positions at or past the list size return null instead of throwing, and onBindItemViewHolder
     * then leaves that row unbound.
     */
    public OfficeWorkTime getItem(int position) {
        if (officeWorkTimeList != null && officeWorkTimeList.size() > position) {
            return officeWorkTimeList.get(position);
        }

        return null;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself. The parent is
        // passed only so the layout parameters are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_office_work_time, parent, false);
        return new OfficeWorkTimeListViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Other holder types are skipped and left for the base class to manage.
        if (holder instanceof OfficeWorkTimeListViewHolder) {
            final OfficeWorkTimeListViewHolder holderData = (OfficeWorkTimeListViewHolder) holder;

            OfficeWorkTime officeWorkTime = getItem(position);
            if (officeWorkTime != null) {
                // Shows the day only. The times appear in the detail table below.
                holderData.wtDate.setText(DateUtils.formatDate(officeWorkTime.getDate(), "dd/MM/yyyy"));
                // Each flag records whether a detail entry of that type already has a non-empty
                // time. A set flag stops the matching string field below from adding a second
                // entry of the same type.
                boolean IS_DETAIL_DATA_WORK_IN = false;
                boolean IS_DETAIL_DATA_WORK_BREAK_START = false;
                boolean IS_DETAIL_DATA_WORK_BREAK_END = false;
                boolean IS_DETAIL_DATA_WORK_OUT = false;
                boolean IS_DETAIL_DATA_OT_START = false;
                boolean IS_DETAIL_DATA_OT_END = false;

                // When several entries share a type, the last one in list order decides the flag.
                // Types that have no case here are ignored.
                if (officeWorkTime.getDetailList() != null && officeWorkTime.getDetailList().size() > 0) {
                    for (int i = 0; i < officeWorkTime.getDetailList().size(); i++) {
                        OfficeWorkTimeDetail workTimeDetail = officeWorkTime.getDetailList().get(i);
                        if (workTimeDetail != null) {
                            switch (OfficeWorkTimeType.get(officeWorkTime.getDetailList().get(i).getType())) {
                                case WORK_TIME_IN:
                                    IS_DETAIL_DATA_WORK_IN = BeanUtils.isNotEmpty(officeWorkTime.getDetailList().get(i).getTime());
                                    break;
                                case WORK_TIME_BREAK_START:
                                    IS_DETAIL_DATA_WORK_BREAK_START = BeanUtils.isNotEmpty(officeWorkTime.getDetailList().get(i).getTime());
                                    break;
                                case WORK_TIME_BREAK_END:
                                    IS_DETAIL_DATA_WORK_BREAK_END = BeanUtils.isNotEmpty(officeWorkTime.getDetailList().get(i).getTime());
                                    break;
                                case WORK_TIME_OUT:
                                    IS_DETAIL_DATA_WORK_OUT = BeanUtils.isNotEmpty(officeWorkTime.getDetailList().get(i).getTime());
                                    break;
                                case WORK_TIME_OT_START:
                                    IS_DETAIL_DATA_OT_START = BeanUtils.isNotEmpty(officeWorkTime.getDetailList().get(i).getTime());
                                    break;
                                case WORK_TIME_OT_END:
                                    IS_DETAIL_DATA_OT_END = BeanUtils.isNotEmpty(officeWorkTime.getDetailList().get(i).getTime());
                                    break;
                            }
                        }
                    }
                }

                // WorkTime Detail
                if (officeWorkTime.getDetailList() == null)
                    officeWorkTime.setDetailList(new ArrayList<>());

                // Merges timeIn into the detail list. Splitting "08:30" gives ["08","30"], which
                // sets hour 8 and minute 30 on the record's date, while seconds and milliseconds
                // keep the date's values because setTime fills every field first. A string with no
                // colon or with non-digits throws inside the try, so it is only logged and no
                // entry is added. The entry is appended to the record's own list, so it stays on
                // the model across binds.
                if (!IS_DETAIL_DATA_WORK_IN && !TextUtils.isEmpty(officeWorkTime.getTimeIn())) {
                    try {
                        String[] timeInArrays = officeWorkTime.getTimeIn().split(":");
                        Calendar timeInOfDateCal = Calendar.getInstance();
                        timeInOfDateCal.setTime(officeWorkTime.getDate());
                        timeInOfDateCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeInArrays[0]));
                        timeInOfDateCal.set(Calendar.MINUTE, Integer.parseInt(timeInArrays[1]));

                        officeWorkTime.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_IN.getType(), timeInOfDateCal.getTime()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Same conversion as for timeIn, applied to the lunch-break start string.
                if (!IS_DETAIL_DATA_WORK_BREAK_START && !TextUtils.isEmpty(officeWorkTime.getLunchBreakStart())) {
                    try {
                        String[] lunchBreakStartArrays = officeWorkTime.getLunchBreakStart().split(":");
                        Calendar lunchBreakStartOfDateCal = Calendar.getInstance();
                        lunchBreakStartOfDateCal.setTime(officeWorkTime.getDate());
                        lunchBreakStartOfDateCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(lunchBreakStartArrays[0]));
                        lunchBreakStartOfDateCal.set(Calendar.MINUTE, Integer.parseInt(lunchBreakStartArrays[1]));

                        officeWorkTime.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_BREAK_START.getType(), lunchBreakStartOfDateCal.getTime()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Same conversion applied to the lunch-break end string.
                if (!IS_DETAIL_DATA_WORK_BREAK_END && !TextUtils.isEmpty(officeWorkTime.getLunchBreakEnd())) {
                    try {
                        String[] lunchBreakEndArrays = officeWorkTime.getLunchBreakEnd().split(":");
                        Calendar lunchBreakEndOfDateCal = Calendar.getInstance();
                        lunchBreakEndOfDateCal.setTime(officeWorkTime.getDate());
                        lunchBreakEndOfDateCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(lunchBreakEndArrays[0]));
                        lunchBreakEndOfDateCal.set(Calendar.MINUTE, Integer.parseInt(lunchBreakEndArrays[1]));

                        officeWorkTime.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_BREAK_END.getType(), lunchBreakEndOfDateCal.getTime()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Same conversion applied to timeOut. Only the first two parts of the split are
                // read, so "17:45:30" gives 17:45.
                if (!IS_DETAIL_DATA_WORK_OUT && !TextUtils.isEmpty(officeWorkTime.getTimeOut())) {
                    try {
                        String[] timeOutArrays = officeWorkTime.getTimeOut().split(":");
                        Calendar timeOutOfDateCal = Calendar.getInstance();
                        timeOutOfDateCal.setTime(officeWorkTime.getDate());
                        timeOutOfDateCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeOutArrays[0]));
                        timeOutOfDateCal.set(Calendar.MINUTE, Integer.parseInt(timeOutArrays[1]));

                        officeWorkTime.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_OUT.getType(), timeOutOfDateCal.getTime()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Same conversion applied to the OT start string.
                if (!IS_DETAIL_DATA_OT_START && !TextUtils.isEmpty(officeWorkTime.getOtStart())) {
                    try {
                        String[] otStartArrays = officeWorkTime.getOtStart().split(":");
                        Calendar otStartOfDateCal = Calendar.getInstance();
                        otStartOfDateCal.setTime(officeWorkTime.getDate());
                        otStartOfDateCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(otStartArrays[0]));
                        otStartOfDateCal.set(Calendar.MINUTE, Integer.parseInt(otStartArrays[1]));

                        officeWorkTime.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_OT_START.getType(), otStartOfDateCal.getTime()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Same conversion applied to the OT end string.
                if (!IS_DETAIL_DATA_OT_END && !TextUtils.isEmpty(officeWorkTime.getOtEnd())) {
                    try {
                        String[] otEndArrays = officeWorkTime.getOtEnd().split(":");
                        Calendar otEndOfDateCal = Calendar.getInstance();
                        otEndOfDateCal.setTime(officeWorkTime.getDate());
                        otEndOfDateCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(otEndArrays[0]));
                        otEndOfDateCal.set(Calendar.MINUTE, Integer.parseInt(otEndArrays[1]));

                        officeWorkTime.getDetailList().add(new OfficeWorkTimeDetail(OfficeWorkTimeType.WORK_TIME_OT_END.getType(), otEndOfDateCal.getTime()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Sorts the model's detail list in place by time, so the table shows entries in
                // time order whatever order the server data and the appends above produced.
                // Collections.sort is stable, so entries with equal times keep their order.
                Collections.sort(officeWorkTime.getDetailList(), compareWorkTimeDate);


                // Bind Data table
                OfficeWorkTimeDetailBodyTableAdapter officeWorkTimeDetailBodyTableAdapter = new OfficeWorkTimeDetailBodyTableAdapter(activity, officeWorkTime.getDetailList());
                officeWorkTimeDetailBodyTableAdapter.setNotifyOnChange(true);

                // The header adapter and the column model are built on the first bind of a holder
                // and kept for every later bind, so only the data adapter changes per record.
                if (holderData.headerTableAdapter == null)
                    holderData.headerTableAdapter = officeWorkTimeDetailBodyTableAdapter.getHeaderTableAdapter();

                if (holderData.tableColumnWeightModel == null) {
                    holderData.tableColumnWeightModel = new TableColumnWeightModel(holderData.headerTableAdapter.getHeaderColumnCount());
                    // The weights 1, 5, 3 and 8 add up to the weight sum of 17 set below, so the
                    // columns take 1/17, 5/17, 3/17 and 8/17 of the width. Changing a weight means
                    // changing the sum as well.
                    holderData.tableColumnWeightModel.setColumnWeight(0, 1);
                    holderData.tableColumnWeightModel.setColumnWeight(1, 5);
                    holderData.tableColumnWeightModel.setColumnWeight(2, 3);
                    holderData.tableColumnWeightModel.setColumnWeight(3, 8);

                    holderData.tableTimeDetail.setWeightSum(17);
                    holderData.tableTimeDetail.setColumnCount(holderData.headerTableAdapter.getHeaderColumnCount());
                    holderData.tableTimeDetail.setDividerPadding(1);
                    holderData.tableTimeDetail.setColumnModel(holderData.tableColumnWeightModel);
                    holderData.tableTimeDetail.setHeaderAdapter(holderData.headerTableAdapter);
                }

                // A new data adapter is built for each bind, because the holder may be showing a
                // different record than last time.
                holderData.tableTimeDetail.setDataAdapter(officeWorkTimeDetailBodyTableAdapter);
                // Runs after the table has been laid out, so the measured height reflects the new
                // data adapter. A table shorter than 500 px shrinks to its content and drops its
                // scrollbar. A taller one gets back its layout height and scrolls.
                holderData.tableTimeDetail.post(new Runnable() {
                    @Override
                    public void run() {
                        int tableHeight = TableViewUtils.getTableHeight(holderData.tableTimeDetail);
                        if (tableHeight < 500) {
                            ViewGroup.LayoutParams layoutParams = holderData.tableTimeDetail.getLayoutParams();
                            layoutParams.height = tableHeight;
                            holderData.tableTimeDetail.setLayoutParams(layoutParams);
                            holderData.tableTimeDetail.requestLayout();

                            holderData.tableTimeDetail.setVerticalScrollBarEnabled(false);
                        } else {
                            ViewGroup.LayoutParams layoutParams = holderData.tableTimeDetail.getLayoutParams();
                            // Restores the height read from the inflated layout. A recycled holder
                            // may have been shrunk for a shorter table earlier.
                            layoutParams.height = holderData.tableLayoutHeight;
                            holderData.tableTimeDetail.setLayoutParams(layoutParams);
                            holderData.tableTimeDetail.requestLayout();

                            holderData.tableTimeDetail.setVerticalScrollBarEnabled(true);
                        }
                    }
                });


                // Button Action
                if (TextUtils.isEmpty(officeWorkTime.getTimeIn()) && !TextUtils.isEmpty(officeWorkTime.getOtStart())) {
                    // A record with OT started and no time-in is treated as an OT-only day, so the
                    // break and work buttons hide and only the OT-end action can appear, until
                    // otEnd is filled.
                    hideBreakTimeButton(holderData);
                    hideWorkTimeButton(holderData);

                    if (TextUtils.isEmpty(officeWorkTime.getOtEnd())) {
                        showOTButton(holderData, activity.getString(R.string.title_ot_end), officeWorkTime, position, OfficeWorkTimeType.WORK_TIME_OT_END);
                    } else {
                        hideOTButton(holderData);
                    }
                } else if (!TextUtils.isEmpty(officeWorkTime.getTimeOut())) {
                    // timeOut is filled, which closes the regular day. Only OT actions remain, and
                    // they disappear once otEnd is set.
                    hideBreakTimeButton(holderData);
                    hideWorkTimeButton(holderData);

                    if (!TextUtils.isEmpty(officeWorkTime.getOtEnd())) {
                        hideOTButton(holderData);
                    } else if (TextUtils.isEmpty(officeWorkTime.getOtStart())) {
                        // OT start is offered only when the record's date is today. Both dates are
                        // formatted to year-month-day strings, so the time of day does not affect
                        // the match.
                        if (DateUtils.formatDate(new Date(), "yyyy-MM-dd ").equals(DateUtils.formatDate(officeWorkTime.getDate(), "yyyy-MM-dd "))) {
                            showOTButton(holderData, activity.getString(R.string.title_ot_start), officeWorkTime, position, OfficeWorkTimeType.WORK_TIME_OT_START);
                        } else {
                            hideOTButton(holderData);
                        }
                    } else if (!TextUtils.isEmpty(officeWorkTime.getOtStart()) && TextUtils.isEmpty(officeWorkTime.getOtEnd())) {
                        // OT has started but has not ended, so the button offers OT end on any
                        // date.
                        showOTButton(holderData, activity.getString(R.string.title_ot_end), officeWorkTime, position, OfficeWorkTimeType.WORK_TIME_OT_END);
                    } else {
                        hideOTButton(holderData);
                    }
                } else {
                    // No timeOut yet and not an OT-only day, so OT actions stay hidden until the
                    // work day is closed.
                    hideOTButton(holderData);

                    if (!TextUtils.isEmpty(officeWorkTime.getLunchBreakStart()) && TextUtils.isEmpty(officeWorkTime.getLunchBreakEnd())) {
                        // A lunch break is open, so the only action offered is ending it. The
                        // work-out button hides until the break is closed.
                        hideWorkTimeButton(holderData);
                        showBreakTimeButton(holderData, activity.getString(R.string.title_lunch_end), officeWorkTime, position, OfficeWorkTimeType.WORK_TIME_BREAK_END);
                    } else {
                        if (TextUtils.isEmpty(officeWorkTime.getLunchBreakStart())) {
                            // Lunch start is offered only on today's record, using the same
                            // day-string comparison as the OT-start check.
                            if (DateUtils.formatDate(new Date(), "yyyy-MM-dd ").equals(DateUtils.formatDate(officeWorkTime.getDate(), "yyyy-MM-dd "))) {

                                showBreakTimeButton(holderData, activity.getString(R.string.title_lunch_start), officeWorkTime, position, OfficeWorkTimeType.WORK_TIME_BREAK_START);
                            } else {
                                hideBreakTimeButton(holderData);
                            }
                        } else {
                            hideBreakTimeButton(holderData);
                        }

                        // Work-out is offered once timeIn is filled, whether or not a lunch break
                        // was taken. No branch offers a time-in action, so a record with neither
                        // timeIn nor otStart shows at most the lunch-start button.
                        if (!TextUtils.isEmpty(officeWorkTime.getTimeIn())) {
                            showWorkTimeButton(holderData, activity.getString(R.string.title_work_time_out_input), officeWorkTime, position, OfficeWorkTimeType.WORK_TIME_OUT);
                        } else {
                            hideWorkTimeButton(holderData);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the listener as well as hiding the button, so a recycled row cannot fire an action
     * bound to the record it showed before.
     */
    private void hideBreakTimeButton(@NonNull OfficeWorkTimeListViewHolder holderData) {
        holderData.btnBreakTimeAction.setVisibility(View.GONE);
        holderData.btnBreakTimeAction.setOnClickListener(null);
    }

    /**
     * The new OnClickAction captures the record and the position at bind time, and OnWorkTimeSaved
     * later uses that position to find the record to replace.
     */
    private void showBreakTimeButton(@NonNull OfficeWorkTimeListViewHolder holderData, String title, OfficeWorkTime officeWorkTime, int position, OfficeWorkTimeType workTimeType) {
        holderData.btnBreakTimeAction.setVisibility(View.VISIBLE);
        holderData.btnBreakTimeAction.setText(title);
        holderData.btnBreakTimeAction.setOnClickListener(new OnClickAction(workTimeType, officeWorkTime, position));
    }

    private void hideWorkTimeButton(@NonNull OfficeWorkTimeListViewHolder holderData) {
        holderData.btnWorkTimeAction.setVisibility(View.GONE);
        holderData.btnWorkTimeAction.setOnClickListener(null);
    }

    private void showWorkTimeButton(@NonNull OfficeWorkTimeListViewHolder holderData, String title, OfficeWorkTime officeWorkTime, int position, OfficeWorkTimeType workTimeType) {
        holderData.btnWorkTimeAction.setVisibility(View.VISIBLE);
        holderData.btnWorkTimeAction.setText(title);
        holderData.btnWorkTimeAction.setOnClickListener(new OnClickAction(workTimeType, officeWorkTime, position));
    }

    /**
     * The OT container hides along with the button, so the whole OT area disappears.
     */
    private void hideOTButton(@NonNull OfficeWorkTimeListViewHolder holderData) {
        holderData.otContainer.setVisibility(View.GONE);
        holderData.btnOtAction.setVisibility(View.GONE);
        holderData.btnOtAction.setOnClickListener(null);
    }

    /**
     * The container is shown again along with the button, undoing hideOTButton on a recycled row.
     */
    private void showOTButton(@NonNull OfficeWorkTimeListViewHolder holderData, String title, OfficeWorkTime officeWorkTime, int position, OfficeWorkTimeType workTimeType) {
        holderData.otContainer.setVisibility(View.VISIBLE);
        holderData.btnOtAction.setVisibility(View.VISIBLE);
        holderData.btnOtAction.setText(title);
        holderData.btnOtAction.setOnClickListener(new OnClickAction(workTimeType, officeWorkTime, position));
    }

    /**
     * Builds the time-in moment on the record's date and compares it with the current time before
     * allowing a work-out. A missing record or an empty timeIn makes the click do nothing.
     */
    private void checkCanWorkTimeOut(int position, OfficeWorkTime officeWorkTime) {
        if (officeWorkTime == null || TextUtils.isEmpty(officeWorkTime.getTimeIn()))
            return;

        // The current time stands as the time-out moment. Seconds are zeroed on both calendars
        // below so that they do not count in the difference.
        Calendar TimeOutCal = Calendar.getInstance();
        Calendar timeInCal = Calendar.getInstance();
        String[] timeInArrays = officeWorkTime.getTimeIn().split(":");
        timeInCal.setTime(officeWorkTime.getDate());
        timeInCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeInArrays[0]));
        timeInCal.set(Calendar.MINUTE, Integer.parseInt(timeInArrays[1]));
        timeInCal.set(Calendar.SECOND, 0);
        TimeOutCal.set(Calendar.SECOND, 0);

        // The millisecond difference is truncated to whole hours by integer division. For example
        // 3,540,000 ms (59 minutes) gives 0 and shows the alert, while 3,600,000 ms gives 1 and
        // starts the location lookup.
        long diffTime = DateUtils.diffMillisecond(timeInCal.getTime(), TimeOutCal.getTime());
        if ((int) (diffTime / (1000 * 60 * 60)) >= 1) {
            checkNearestLocation(position, officeWorkTime, OfficeWorkTimeType.WORK_TIME_OUT);
        } else {
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_cannot_work_time_out_less_than_4_hour));
        }
    }


    /**
     * The dialog reads the location, the record and the action type from these bundle keys. The
     * listener holds the bound position so that the saved record can be written back to its slot.
     */
    private void showWorkTimeEditorDialog(@NonNull final int position, @NonNull OfficeWorkTime officeWorkTime, @NonNull OfficeWorkTimeLocation workTimeLocation, @NonNull OfficeWorkTimeType officeWorkTimeType) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("OFFICE_WORK_TIME_LOCATION", Parcels.wrap(workTimeLocation));
        arguments.putParcelable("OFFICE_WORK_TIME", Parcels.wrap(officeWorkTime));
        arguments.putSerializable("OFFICE_WORK_TIME_TYPE", officeWorkTimeType);

        OfficeWorkTimeEditorDialog workTimeEditorDialog = new OfficeWorkTimeEditorDialog();
        workTimeEditorDialog.setWorkTimeDataMode(workTimeDataMode);
        workTimeEditorDialog.setListener(new OnWorkTimeSaved(position, officeWorkTime));
        workTimeEditorDialog.setArguments(arguments);
        // The adapter's simple class name is used as the fragment tag.
        workTimeEditorDialog.show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    /**
     * Reads the current location string from the shared tracker. With a location it asks the
     * server for the nearest allowed work location and opens the editor on success. With no
     * location it alerts the user and offers the system location settings.
     */
    private void checkNearestLocation(final int position, final OfficeWorkTime officeWorkTime, final OfficeWorkTimeType officeWorkTimeType) {
        String location = BaseActivity.getLocationTracker().getLocation();
        if (!TextUtils.isEmpty(location)) {
            Call<ObjectResponse> nearestWorkTimeLocationCall;
            // PAC_JOB mode uses the general service. Every other mode uses the office service, and
            // both are called with the same method and the same location string.
            if (workTimeDataMode == WorkTimeDataMode.PAC_JOB)
                nearestWorkTimeLocationCall = ApiRequester.getService().findNearestAllowLocation(location);
            else
                nearestWorkTimeLocationCall = ApiRequester.getOfficeService().findNearestAllowLocation(location);


            // Every callback below dismisses this progress dialog before it shows anything else,
            // so the dialog is cleared on success, on error and on failure alike.
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.finding_near_work_location), false);
            ApiRequester.Request(nearestWorkTimeLocationCall, OfficeWorkTimeLocation.class, new ResponseAsyncListener<OfficeWorkTimeLocation>() {
                @Override
                public void OnSuccess(OfficeWorkTimeLocation workTimeLocation) {
                    DialogUtils.dismissProgressDialog();

                    // A successful call with an empty body is treated the same as no nearby
                    // location.
                    if (workTimeLocation != null) {
                        showWorkTimeEditorDialog(position, officeWorkTime, workTimeLocation, officeWorkTimeType);
                    } else {
                        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_near_work_location_not_found));
                    }
                }

                @Override
                public void OnError(String message) {
                    DialogUtils.dismissProgressDialog();
                    // The server code "NEAR_LOCATION_NOT_FOUND" is mapped to the localized
                    // message. Any other error message is shown as the server sent it.
                    String alertMessage = "NEAR_LOCATION_NOT_FOUND".equals(message) ? activity.getString(R.string.alert_near_work_location_not_found) : message;

                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), alertMessage);
                }

                @Override
                public void OnFailure(String errorMessage, Throwable t) {
                    DialogUtils.dismissProgressDialog();

                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMessage);
                }
            });
        } else {
            // Without a location fix no request is made. Confirming the alert opens the system
            // location settings so the user can turn positioning on.
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_current_location_not_found_please_check_gps), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    //Open the location settings
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Routes a button click by action type. OT start and end go straight to the location lookup,
     * work-out first needs the time-in duration check, and break start or end open the editor with
     * no location and no lookup. Other types do nothing.
     */
    private class OnClickAction extends OnOneClickListener {
        OfficeWorkTimeType workTimeType;
        OfficeWorkTime workTime;
        int pos;

        public OnClickAction(@NonNull OfficeWorkTimeType workTimeType, @NonNull OfficeWorkTime workTime, @NonNull int pos) {
            this.workTimeType = workTimeType;
            this.workTime = workTime;
            this.pos = pos;
        }

        @Override
        public void onOneClick(View v) {
            switch (workTimeType) {
                case WORK_TIME_OT_START:
                case WORK_TIME_OT_END:
                    checkNearestLocation(pos, workTime, workTimeType);
                    break;
                case WORK_TIME_OUT:
                    checkCanWorkTimeOut(pos, workTime);
                    break;

                case WORK_TIME_BREAK_START:
                case WORK_TIME_BREAK_END:
                    showWorkTimeEditorDialog(pos, workTime, null, workTimeType);
                    break;
            }
        }
    }

    /**
     * Runs the same duration check as the work-out action. A null record makes the click do
     * nothing.
     */
    private class OnClickWorkTimeOut extends OnOneClickListener {
        int pos;
        OfficeWorkTime workTime;

        public OnClickWorkTimeOut(int pos, OfficeWorkTime workTime) {
            this.pos = pos;
            this.workTime = workTime;
        }

        @Override
        public void onOneClick(View v) {
            if (workTime != null)
                checkCanWorkTimeOut(pos, workTime);
        }
    }

    /**
     * Handles a save from the editor dialog for the position that was captured when the button was
     * bound.
     */
    private class OnWorkTimeSaved implements OfficeWorkTimeEditorDialog.Listener {
        private int pos;
        private OfficeWorkTime workTime;

        public OnWorkTimeSaved(int pos, OfficeWorkTime workTime) {
            this.pos = pos;
            this.workTime = workTime;
        }

        @Override
        public void onSaved(OfficeWorkTime officeWorkTime, OfficeWorkTimeType officeWorkTimeType) {
            // Triggers the location upload for the saved action type before the list update, and
            // it runs even when the position check below fails.
            Controller.getInstance().triggerLocationTrackUploaderByWorkTime(officeWorkTimeType);

            // The position must still be in range and hold a record. Otherwise the saved record is
            // not written to the list and no refresh happens.
            if (officeWorkTimeList != null && officeWorkTimeList.size() > pos && officeWorkTimeList.get(pos) != null) {
                officeWorkTimeList.set(pos, officeWorkTime);
                // Rebinds every row. For the saved record, this runs the detail merge, the sort
                // and the button selection again on the new data.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Orders detail entries by their time. If either entry is null the pair counts as equal, so
     * null entries do not affect the order of the others.
     */
    Comparator compareWorkTimeDate = new Comparator<OfficeWorkTimeDetail>() {
        @Override
        public int compare(OfficeWorkTimeDetail obj1, OfficeWorkTimeDetail obj2) {
            if (obj1 != null && obj2 != null)
                return obj1.getTime().compareTo(obj2.getTime());
            else
                return 0;
        }
    };

    /**
     * Uses the position as the id, so an id identifies a slot rather than a record and stays the
     * same when a save replaces the record in that slot.
     */
    @Override
    public long getItemById(final int position) {
        return position;
    }


    /**
     * tableColumnWeightModel and headerTableAdapter start as null and are filled on the first bind
     * of the holder, then reused for every later bind.
     */
    class OfficeWorkTimeListViewHolder extends RecyclerView.ViewHolder {
        TextView wtDate;
        TableView tableTimeDetail;
        TableColumnWeightModel tableColumnWeightModel;
        CommonHeaderTableAdapter headerTableAdapter;
        LinearLayout workBreakContainer, otContainer;
        Button btnBreakTimeAction, btnWorkTimeAction, btnOtAction;
        int tableLayoutHeight;

        public OfficeWorkTimeListViewHolder(View itemView) {
            super(itemView);

            wtDate = itemView.findViewById(R.id.wtDate);
            tableTimeDetail = itemView.findViewById(R.id.tableTimeDetail);
            // Read right after inflation, before any bind changes it, so this is the height set in
            // the layout file. The tall-table branch restores it.
            tableLayoutHeight = tableTimeDetail.getLayoutParams().height;
            workBreakContainer = itemView.findViewById(R.id.WorkBreakContainer);
            otContainer = itemView.findViewById(R.id.otContainer);
            btnBreakTimeAction = itemView.findViewById(R.id.btnBreakTimeAction);
            btnWorkTimeAction = itemView.findViewById(R.id.btnWorkTimeAction);
            btnOtAction = itemView.findViewById(R.id.btnOtAction);
        }
    }
}
