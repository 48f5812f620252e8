/*
 * Lets the user choose a vehicle and a date-time range, then shows that vehicle's history in a
 * table. onViewCreated reads the preselected object id, moves the range start to midnight, draws
 * the empty table and starts loading vehicles into the spinner one page at a time. The date and
 * time pickers share pickingField, so their callbacks know which of the two Calendars to change.
 * displayDateTime then copies both Calendars back into the four fields. The search button reads
 * the selected vehicle and both Calendars at the moment it is pressed, and the reply replaces the
 * table body.
 */
package dev.ttx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.R;
import dev.ttx.adapter.VehicleSpinnerAdapter;
import dev.ttx.adapter.table.VehicleHistoryDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.VehicleHistoryDetailHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Vehicle;
import dev.ttx.api.model.customresponse.VehicleHistory;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Track of one vehicle over a time range, as a table of time, status, address, speed, fuel and
 * temperature. The vehicles come from the object list (all pages); the one whose id the starting
 * intent carries as OBJECT_ID is selected first. The range starts at today 00:00 and ends now.
 */
public class VehicleHistoryFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private Spinner vehicleSpinner;
    private EditText edtDateFrom;
    private EditText edtTimeFrom;
    private EditText edtDateTo;
    private EditText edtTimeTo;
    private TableView historyTable;

    private VehicleSpinnerAdapter vehicleSpinnerAdapter;
    /**
     * The object id to select in the spinner; 0 when the intent carries none.
     */
    private int selectedObjectId = 0;

    /**
     * Both Calendars start at the time the fragment is created. Seconds and milliseconds stay in
     * them but are dropped by the dd/MM/yyyy and HH:mm formats used for display and for the
     * request.
     */
    private Calendar calendarFrom = Calendar.getInstance();
    private Calendar calendarTo = Calendar.getInstance();
    /**
     * The field a picker was opened for; the picker callbacks write into it.
     */
    private EditText pickingField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vehicleSpinner = view.findViewById(R.id.vehicleHistoryVehicle);
        edtDateFrom = view.findViewById(R.id.vehicleHistoryDateFrom);
        edtTimeFrom = view.findViewById(R.id.vehicleHistoryTimeFrom);
        edtDateTo = view.findViewById(R.id.vehicleHistoryDateTo);
        edtTimeTo = view.findViewById(R.id.vehicleHistoryTimeTo);
        historyTable = view.findViewById(R.id.vehicleHistoryTable);
        Button btnSearch = view.findViewById(R.id.vehicleHistoryBtnSearch);

        // getIntExtra returns the default 0 when the extra is absent.
        if (getActivity() != null && getActivity().getIntent() != null) {
            selectedObjectId = getActivity().getIntent().getIntExtra("OBJECT_ID", 0);
        }

        vehicleSpinnerAdapter = new VehicleSpinnerAdapter(getActivity(), null, false);
        vehicleSpinner.setAdapter(vehicleSpinnerAdapter);

        // Only hour and minute are cleared; the date part stays the day the fragment was created.
        calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        calendarFrom.set(Calendar.MINUTE, 0);
        // Fills the four fields from the Calendars before any picker can be opened.
        displayDateTime();

        edtDateFrom.setOnClickListener(onClickDate);
        edtDateTo.setOnClickListener(onClickDate);
        edtTimeFrom.setOnClickListener(onClickTime);
        edtTimeTo.setOnClickListener(onClickTime);
        btnSearch.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                loadHistory();
            }
        });

        // The table is set up before vehicles load, so its header shows at once with no rows.
        setupTable();
        // Starts the page chain at 1. Each page that adds vehicles requests the next one from its
        // reply.
        loadVehicleList(1);
    }

    /**
     * Six columns weighted 2, 2, 4, 1, 1 and 1, which add up to the weight sum of 11 set below.
     * The address column gets 4/11 of the width; speed, fuel and temperature get 1/11 each.
     * Changing a weight means changing the sum as well.
     */
    private void setupTable() {
        List<String> headerList = new ArrayList<>(Arrays.asList(
                getString(R.string.time),
                getString(R.string.scr_title_status),
                getString(R.string.address),
                getString(R.string.scr_title_speed),
                getString(R.string.scr_title_fuel),
                getString(R.string.scr_title_temperature)));

        // One weight slot per header, six in all.
        TableColumnWeightModel columnModel = new TableColumnWeightModel(headerList.size());
        columnModel.setColumnWeight(0, 2);
        columnModel.setColumnWeight(1, 2);
        columnModel.setColumnWeight(2, 4);
        columnModel.setColumnWeight(3, 1);
        columnModel.setColumnWeight(4, 1);
        columnModel.setColumnWeight(5, 1);

        historyTable.setWeightSum(11);
        historyTable.setColumnCount(headerList.size());
        historyTable.setColumnModel(columnModel);
        historyTable.setHeaderAdapter(new VehicleHistoryDetailHeaderTableAdapter(getActivity(), headerList));
        historyTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        // An empty body adapter stays until the first successful search replaces it.
        historyTable.setDataAdapter(new VehicleHistoryDetailBodyTableAdapter(getActivity(), new ArrayList<VehicleHistory.History>()));
    }

    /**
     * Rebuilds all four fields from the two Calendars. It runs after each picker change so the
     * fields match what will be sent.
     */
    private void displayDateTime() {
        edtDateFrom.setText(DateUtils.formatDate(calendarFrom.getTime(), "dd/MM/yyyy"));
        edtTimeFrom.setText(DateUtils.formatDate(calendarFrom.getTime(), "HH:mm"));
        edtDateTo.setText(DateUtils.formatDate(calendarTo.getTime(), "dd/MM/yyyy"));
        edtTimeTo.setText(DateUtils.formatDate(calendarTo.getTime(), "HH:mm"));
    }

    private OnOneClickListener onClickDate = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The clicked field decides which Calendar seeds the picker. Through pickingField, it
            // also decides which Calendar the callback writes.
            pickingField = (EditText) v;
            Calendar calendar = v == edtDateFrom ? calendarFrom : calendarTo;
            // The month goes in as Calendar's 0-based value and comes back the same way in
            // onDateSet, so no offset is applied.
            DatePickerDialog dialog = DatePickerDialog.newInstance(VehicleHistoryFragment.this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show(getParentFragmentManager(), "vehicleHistoryDate");
        }
    };

    private OnOneClickListener onClickTime = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            pickingField = (EditText) v;
            Calendar calendar = v == edtTimeFrom ? calendarFrom : calendarTo;
            // true asks for a 24-hour clock, matching the HH:mm format of the fields.
            TimePickerDialog dialog = TimePickerDialog.newInstance(VehicleHistoryFragment.this,
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            dialog.show(getParentFragmentManager(), "vehicleHistoryTime");
        }
    };

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = pickingField == edtDateFrom ? calendarFrom : calendarTo;
        // Sets only year, month and day, so the hour and minute chosen earlier stay.
        calendar.set(year, monthOfYear, dayOfMonth);
        displayDateTime();
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // The seconds argument is not used; the Calendar's seconds stay as they were.
        Calendar calendar = pickingField == edtTimeFrom ? calendarFrom : calendarTo;
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        displayDateTime();
    }

    /**
     * Pages from 1; stops at an empty page or one that adds no new vehicle.
     */
    private void loadVehicleList(final int page) {
        ApiRequester.RequestList(ApiRequester.getService().getObjectList(page, null, null), Vehicle.class, new ResponseAsyncListener<List<Vehicle>>() {
            @Override
            public void OnSuccess(List<Vehicle> result) {
                if (!isAdded() || BeanUtils.isEmpty(result)) {
                    return;
                }
                // Keyed by object id in server order, and only vehicles not yet in the spinner go
                // in. An id repeated within one page keeps a single entry: the last vehicle read,
                // at the first position.
                Map<Integer, Vehicle> vehicleMap = new LinkedHashMap<>();
                for (Vehicle vehicle : result) {
                    if (vehicleSpinnerAdapter.getItemByKey(vehicle.getObjectId()) == null) {
                        vehicleMap.put(vehicle.getObjectId(), vehicle);
                    }
                }
                // A page made only of vehicles already listed ends the chain here without
                // requesting the next page.
                if (vehicleMap.isEmpty()) {
                    return;
                }
                vehicleSpinnerAdapter.addItemList(vehicleMap);
                // Runs after every page that adds vehicles. The intent's vehicle is selected as
                // soon as its page arrives, and each later page sets the selection back to it.
                int position = vehicleSpinnerAdapter.getItemPositionByKey(selectedObjectId);
                if (position >= 0) {
                    vehicleSpinner.setSelection(position);
                }
                // Pages load one at a time, each requested from the previous reply. An error or
                // failure shows an alert and requests no further page.
                loadVehicleList(page + 1);
            }

            @Override
            public void OnError(String message) {
                if (isAdded()) {
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                }
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                if (isAdded()) {
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                }
            }
        });
    }

    private void loadHistory() {
        // Uses the spinner's current position. A null vehicle, as when nothing has loaded yet,
        // gets a prompt instead of a request.
        Vehicle vehicle = vehicleSpinnerAdapter.getItemByPosition(vehicleSpinner.getSelectedItemPosition());
        if (vehicle == null) {
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.title_please_select) + getString(R.string.scr_title_vehicle));
            return;
        }

        // Every callback dismisses this dialog before checking isAdded, so it closes even if the
        // fragment has been detached.
        DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.loading), false);
        // The vehicle is identified by its IMEI. Dates and times go out in the same dd/MM/yyyy and
        // HH:mm forms the fields show, so no seconds are sent.
        ApiRequester.Request(ApiRequester.getService().getObjectHistory(vehicle.getObjectIMEI(),
                DateUtils.formatDate(calendarFrom.getTime(), "dd/MM/yyyy"),
                DateUtils.formatDate(calendarFrom.getTime(), "HH:mm"),
                DateUtils.formatDate(calendarTo.getTime(), "dd/MM/yyyy"),
                DateUtils.formatDate(calendarTo.getTime(), "HH:mm")), VehicleHistory.class, new ResponseAsyncListener<VehicleHistory>() {
            @Override
            public void OnSuccess(VehicleHistory data) {
                DialogUtils.dismissProgressDialog();
                if (!isAdded()) {
                    return;
                }
                // A null reply or null history counts as empty. A new body adapter replaces the
                // old one each time, so an empty result clears the previous rows and adds a
                // not-found toast.
                List<VehicleHistory.History> historyList = data != null && data.getHistory() != null ? data.getHistory() : new ArrayList<VehicleHistory.History>();
                historyTable.setDataAdapter(new VehicleHistoryDetailBodyTableAdapter(getActivity(), historyList));
                if (historyList.isEmpty()) {
                    AppUtils.showToast(getActivity(), getString(R.string.error_data_not_found));
                }
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                if (isAdded()) {
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                }
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                if (isAdded()) {
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                }
            }
        });
    }
}
