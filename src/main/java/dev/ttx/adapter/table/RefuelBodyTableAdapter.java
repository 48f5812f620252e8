/*
 * Shows a trip's refuel records as a six-column table and builds its header. The header labels and
 * a map from column position to key are built together. getCellView looks up the key for each
 * column index to pick which field of the record to show as centred 11sp text, using "-" for a
 * missing date, phase or station.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefuelBodyTableAdapter extends TableDataAdapter {

    private Activity activity;
    private CommonHeaderTableAdapter headerTableAdapter;
    /**
     * Kept non-null; an empty list stands in for a null argument.
     */
    private List<PacJobRefuel> pacJobRefuelList = new ArrayList<>();
    /**
     * Column index to key, filled in header order by createHeaderTableAdapter.
     */
    private Map<Integer, String> columnMapping = new HashMap<>();

    public RefuelBodyTableAdapter(Activity activity, List<PacJobRefuel> pacJobRefuelList) {
        super(activity, pacJobRefuelList != null ? pacJobRefuelList : new ArrayList<>());
        this.activity = activity;

        if(pacJobRefuelList != null){
            this.pacJobRefuelList = pacJobRefuelList;
        }

        createHeaderTableAdapter();
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(activity);
        try{
            PacJobRefuel pacJobRefuel = getPacJobRefuelByIndex(rowIndex);
            String columnCodeAtPosition = columnMapping.get(columnIndex);

            // A row past the end of the list gives a blank but still styled cell.
            if(pacJobRefuel != null){
                switch (columnCodeAtPosition) {
                    case "#":
                        textView.setText(Integer.toString(rowIndex + 1));
                        break;

                    case "REFUEL_DATE":
                        if(BeanUtils.isNotEmpty(pacJobRefuel.getCreatedDate())){
                            // The created date is shown as day/month/year, with no time.
                            textView.setText(DateUtils.formatDate(pacJobRefuel.getCreatedDate(), "dd/MM/yyyy"));
                        }else{
                            textView.setText("-");
                        }
                        break;

                    case "REFUEL_PHASE":
                        textView.setText(!TextUtils.isEmpty(pacJobRefuel.getPhaseName()) ? pacJobRefuel.getPhaseName() : "-");
                        break;

                    case "REFUEL_GAS_STATION":
                        textView.setText(!TextUtils.isEmpty(pacJobRefuel.getGasStationName()) ? pacJobRefuel.getGasStationName() : "-");
                        break;

                    case "REFUEL_LITRE_AMOUNT":
                        // Amounts are shown in their default string form, with no rounding or unit
                        // added.
                        textView.setText(String.format("%1$s", pacJobRefuel.getAmountLitre()));
                        break;

                    case "REFUEL_MONEY_AMOUNT":
                        textView.setText(String.format("%1$s", pacJobRefuel.getAmountMoney()));
                        break;
                }
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setGravity(Gravity.CENTER);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return textView;
    }

    public PacJobRefuel getPacJobRefuelByIndex(int rowIndex){
        PacJobRefuel pacJobRefuel = null;

        // Returns null for an index at or past the end of the list.
        if(pacJobRefuelList != null && pacJobRefuelList.size() > rowIndex){
            pacJobRefuel = pacJobRefuelList.get(rowIndex);
        }

        return pacJobRefuel;
    }

    private void createHeaderTableAdapter(){
        List<String> headerDataset = new ArrayList<>();

        // #
        String key = "#";
        headerDataset.add(key);
        // Each key is mapped to the position of the label just added, giving indexes 0 to 5 in the
        // order shown here.
        columnMapping.put(headerDataset.size() - 1, key);

        // Refuel date
        key = "REFUEL_DATE";
        headerDataset.add(activity.getString(R.string.title_refuel_date));
        columnMapping.put(headerDataset.size() - 1, key);

        // Refuel phase
        key = "REFUEL_PHASE";
        headerDataset.add(activity.getString(R.string.title_refuel_phase));
        columnMapping.put(headerDataset.size() - 1, key);

        // Gas station
        key = "REFUEL_GAS_STATION";
        headerDataset.add(activity.getString(R.string.title_gas_station));
        columnMapping.put(headerDataset.size() - 1, key);

        // Amount litre
        key = "REFUEL_LITRE_AMOUNT";
        headerDataset.add(activity.getString(R.string.title_litre_amount));
        columnMapping.put(headerDataset.size() - 1, key);

        // Amount money
        key = "REFUEL_MONEY_AMOUNT";
        headerDataset.add(activity.getString(R.string.title_money_amount));
        columnMapping.put(headerDataset.size() - 1, key);

        // Built from the same label list, so the header positions match the keys used by
        // getCellView.
        headerTableAdapter = new CommonHeaderTableAdapter(activity, headerDataset);
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        return headerTableAdapter;
    }
}
