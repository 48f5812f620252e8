/*
 * Shows a vehicle's history points in a table with fixed column positions: time, status, address,
 * speed, fuel and temperature. When a point has no stored address, its address cell starts an
 * asynchronous geocode request for the point's coordinates. The response handler writes the result
 * both into that cell's text view and back into the history item. Later renders of that row then
 * show the stored text without a new request.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.GeoCode;
import dev.ttx.api.model.customresponse.VehicleHistory;
import dev.ttx.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VehicleHistoryDetailBodyTableAdapter extends TableDataAdapter {

    private Activity activity;
    /**
     * Kept non-null when the constructor gets null; getCellView and the address callback both read
     * it.
     */
    private List<VehicleHistory.History> historyList = new ArrayList<>();

    public VehicleHistoryDetailBodyTableAdapter(@NonNull Activity activity, List<VehicleHistory.History> historyList) {
        super(activity, historyList);
        this.activity = activity;

        if(historyList != null){
            this.historyList = historyList;
        }
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(activity);

        try{
            VehicleHistory.History history = getHistoryDataByIndex(rowIndex);
            // Columns are chosen by fixed index with no header map; an index outside 0 to 5 leaves
            // an empty text view.
            switch (columnIndex) {
                case 0:
                    textView.setText(history.getTime());
                    textView.setGravity(Gravity.CENTER);
                    break;

                case 1:
                    DataUtils.setVehicleStatusTextViewStyle(textView, history.getStatus());
                    if(!TextUtils.isEmpty(history.getStatus())){
                        // Each comma-separated status goes on its own line.
                        textView.setText(history.getStatus().replace(",", "\r\n"));
                    }
                    textView.setGravity(Gravity.CENTER);
                    break;

                case 2:
                    if(!TextUtils.isEmpty(history.getAddress())){
                        textView.setText(history.getAddress());
                        textView.setGravity(Gravity.LEFT);
                    }else {
                        // A lookup starts only when no address is stored; the placeholder text is
                        // stored at once, so rendering this row again before the response arrives
                        // sends no second request.
                        findAddress(rowIndex, history.getLatlng(), textView);
                    }
                    break;

                case 3:
                    // Radix 0 is outside the range Integer.toString accepts, so base 10 is used;
                    // intValue drops any fractional part of the speed.
                    textView.setText(Integer.toString(history.getSpeed().intValue(), 0));
                    textView.setGravity(Gravity.RIGHT);
                    break;

                case 4:
                    String fuelLevel = Integer.toString(history.getOil().intValue(), 0);
                    textView.setText(fuelLevel);
                    textView.setGravity(Gravity.RIGHT);
                    break;

                case 5:
                    String temperatureString = Double.toString(history.getTemperature());
                    textView.setText(temperatureString);
                    textView.setGravity(Gravity.RIGHT);
                    break;
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return textView;
    }

    private VehicleHistory.History getHistoryDataByIndex(int rowIndex){
        return historyList.get(rowIndex);
    }

    private void findAddress(int rowIndex, String latlng, TextView textView){
        // The callback gets this cell's text view and row, so it can update both when the response
        // arrives.
        ApiRequester.Request(ApiRequester.getService().getGeoCodeFromEsri(latlng), GeoCode.class, new OnFindAddressResponse(rowIndex, textView));
    }

    private class OnFindAddressResponse implements ResponseAsyncListener<GeoCode>{
        private int rowIndex;
        private TextView textView;

        public OnFindAddressResponse(int rowIndex, TextView textView){
            this.rowIndex = rowIndex;
            this.textView = textView;
            // Shows the finding message at once and stores it in the history item too.
            setAddress(activity.getString(R.string.title_address_finding));
        }

        @Override
        public void OnSuccess(GeoCode data) {
            try{
                String addressToUpdate = activity.getString(R.string.error_address_not_found);

                if(data != null && !TextUtils.isEmpty(data.getShortAddress())){
                    addressToUpdate = data.getShortAddress();

                    // The English short address replaces the default one only when the app locale
                    // is English and that field is present.
                    if(AppUtils.getLocale(activity) == Locale.ENGLISH
                            && !TextUtils.isEmpty(data.getShortAddressEn())){
                        addressToUpdate = data.getShortAddressEn();
                    }
                }

                setAddress(addressToUpdate);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void OnError(String message) {
            // Error and failure texts are also stored in the history item, so the row is not
            // looked up again.
            setAddress(activity.getString(R.string.error_address_not_found));
        }

        @Override
        public void OnFailure(String message, Throwable cause) {
            setAddress("-");
        }

        private void setAddress(String address){
            try{
                if(textView != null) textView.setText(address);
                // The write-back is skipped when the row index is greater than the list size.
                if(rowIndex <= historyList.size()){
                    historyList.get(rowIndex).setAddress(address);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
