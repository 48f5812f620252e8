/*
 * Lets the user pick a driver for a pac job from the drivers listed for the job's shipping-zone
 * zip code, then sends that assignment to the server. The constructor builds the AlertDialog and
 * wires its buttons but does not show it. show() first requests the driver list, and the dialog
 * opens only once at least one driver with a usable label comes back. Each label is stored in
 * pacJobDriverMapper so the confirm button can turn the spinner's selected string back into a
 * driver, save it, pass the returned job to the listener and close. Empty results and request
 * errors are reported through DialogUtils alerts instead.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobDriver;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.listeners.OnPacJobDataChangedListener;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobDriverSelectDialog {
    private AlertDialog alertDialog;
    private AppCompatActivity activity;
    private SearchableSpinner spnDriverSelect;
    private ArrayAdapter<String> spnDriverSelectAdapter;
    private Button btnCancel, btnConfirm;
    private PacJob pacJob;
    /**
     * Maps each spinner label to its driver. If two drivers share a label, the later one
     * overwrites the earlier, so both spinner rows resolve to the same driver. The map is never
     * cleared, so entries from an earlier show() call stay in it.
     */
    private Map<String, PacJobDriver> pacJobDriverMapper = new HashMap<>();
    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    public PacJobDriverSelectDialog(AppCompatActivity activity, @NonNull PacJob pacJob, OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
        initialDialog();
    }

    /**
     * Called once from the constructor, so the view and buttons exist before any list is loaded.
     * Turning off cancel-on-touch-outside means a stray tap outside the dialog does not discard
     * the selection.
     */
    private void initialDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_pacjob_driver_select, null);
        initInstance(view);
        alert.setView(view);
        alertDialog =  alert.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View view) {
        spnDriverSelect = (SearchableSpinner) view.findViewById(R.id.spnDriverSelect);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnConfirm.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                validateAndSaveSelectedDriver();
            }
        });

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Starts the network load. The dialog itself is shown only from setDriverListAndShowDialog,
     * after a non-empty list arrives.
     */
    public void show() {
        loadDriverListByZipCode();
    }

    public void dismiss(){
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel(){
        if(alertDialog != null){
            alertDialog.cancel();
        }
    }

    /**
     * Takes the first non-null zone whose type is ZONE_TYPE_SHIPPING. Its zip code is used, or the
     * job's integer zip code when the zone's is empty. If no such zone exists, or the zone list is
     * null or empty, an alert appears and no request is sent. A null pacJob produces no request
     * and no alert.
     */
    private void loadDriverListByZipCode() {
        PacJobZone shippingZone = null;
        if(pacJob != null){
            String zipCode = "";
            if(pacJob.getPacjobZone() != null && pacJob.getPacjobZone().size() > 0){
                for (PacJobZone zone : pacJob.getPacjobZone()){
                    if(zone != null && zone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING){
                        shippingZone = zone;
                        break;
                    }
                }
                if(shippingZone != null){
                    zipCode = shippingZone.getZoneZipCode();
                    if(TextUtils.isEmpty(zipCode)){
                        zipCode = Integer.toString(pacJob.getZipCode());
                    }
                    // The progress dialog is not cancelable, so each of the three callbacks
                    // dismisses it first.
                    DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);
                    // Kept final so the anonymous callback can capture it for the not-found
                    // message.
                    final String trimmedZipCode = zipCode.trim();
                    ApiRequester.RequestList(ApiRequester.getService().getDriverListByZipCode(zipCode), PacJobDriver.class, new ResponseAsyncListener<List<PacJobDriver>>() {
                        @Override
                        public void OnSuccess(List<PacJobDriver> response) {
                            DialogUtils.dismissProgressDialog();
                            // Any exception while building the list is shown as an error alert
                            // with its message instead of escaping the callback.
                            try{
                                if(response != null && response.size() > 0){
                                    setDriverListAndShowDialog(response);
                                }else{
                                    String msg = String.format(activity.getString(R.string.alert_driver_not_found_in_zip_code), trimmedZipCode);
                                    DialogUtils.showAlertDialog(activity, null, msg);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), ex.getMessage());
                            }
                        }

                        @Override
                        public void OnError(String msg) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), msg);
                        }

                        @Override
                        public void OnFailure(String msg, Throwable t) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), msg);
                        }
                    });
                }else{
                    // no zone of type 1 found
                    DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_shipping_zone_not_found));
                }
            }else{
                // zone null or empty
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_shipping_zone_not_found));
            }
        }
    }

    /**
     * Each label is the driver's number, or its name when the number is empty. For example, number
     * "D12" gives "D12", and an empty number with name "A" gives "A". Null drivers and drivers
     * with both fields empty are skipped. If every driver is skipped, the dialog is not shown and
     * no alert explains why.
     */
    private void setDriverListAndShowDialog(@NonNull List<PacJobDriver> list) {
        List<String> spnDriverSelectList = new ArrayList<String>();
        String display;
        for (PacJobDriver driver: list){
            if(driver != null){
                display = (TextUtils.isEmpty(driver.getNumber())) ? driver.getName() : driver.getNumber();
                if(!TextUtils.isEmpty(display)) {
                    spnDriverSelectList.add(display);
                    pacJobDriverMapper.put(display, driver);
                }
            }
        }
        if(spnDriverSelectList.size() > 0) {
            if(spnDriverSelect != null) {
                spnDriverSelectAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, spnDriverSelectList);
                spnDriverSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnDriverSelect.setAdapter(spnDriverSelectAdapter);
            }
            alertDialog.show();
        }
    }

    /**
     * Reads the selected label and looks it up in pacJobDriverMapper. A label with no entry shows
     * the select-driver alert and sends nothing. Otherwise the job's pac id is saved together with
     * the driver's id, driver id and vendor type.
     */
    private void validateAndSaveSelectedDriver() {
        int position = spnDriverSelect.getSelectedItemPosition();
        String selectedDriver = spnDriverSelectAdapter.getItem(position);
        PacJobDriver pacJobDriver = pacJobDriverMapper.get(selectedDriver);
        if(pacJobDriver != null){
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);
            ApiRequester.Request(ApiRequester.getService().saveAssignDriver(pacJob.getPacId(), pacJobDriver.getId(), pacJobDriver.getDriverId(),
                    pacJobDriver.getVendorType()), PacJob.class, new ResponseAsyncListener<PacJob>() {
                @Override
                public void OnSuccess(PacJob response) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    if(onPacJobDataChangedListener != null){
                        onPacJobDataChangedListener.onPacJobChanged(response);
                    }
                    dismiss();
                }

                @Override
                public void OnError(String msg) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), msg);
                }

                @Override
                public void OnFailure(String msg, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), msg);
                }
            });

        }else{
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.title_select_driver));
        }
    }

    public interface pacjobDriverSavedListener{
        void onSaved(PacJob pacJob);
    }
}
