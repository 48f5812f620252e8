/*
 * Shows gas stations in a spinner whose first row is a "please select" placeholder with id -1, so
 * the station passed at list index i appears at position i + 1. The id lookups translate between
 * spinner positions and station ids and use -1 both for the placeholder and for "not found".
 * getView builds a fresh label for each row, showing the name plus the code in parentheses when a
 * code is present.
 */
package dev.ttx.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.model.PacJobGasStation;

import java.util.ArrayList;
import java.util.List;

public class PacJobGasStationSpinnerAdapter extends BaseAdapter {

    /**
     * Index 0 is always the placeholder; stations follow in the order they were passed.
     */
    private List<PacJobGasStation> pacJobGasStationList = new ArrayList<>();
    private Activity activity;

    public PacJobGasStationSpinnerAdapter(Activity activity, List<PacJobGasStation> pacJobGasStations) {
        this.activity = activity;
        // The placeholder is added before the stations so it takes position 0, and activity must
        // already be set because the placeholder label is read from it.
        initPleaseSelectOption();

        // A null or empty input leaves only the placeholder, so getCount returns 1.
        if (pacJobGasStations != null && pacJobGasStations.size() > 0) {
            pacJobGasStationList.addAll(pacJobGasStations);
        }
    }

    private void initPleaseSelectOption() {
        PacJobGasStation defaultOption = new PacJobGasStation();
        // With id -1, getPositionById(-1) returns 0, and getItemId(0) or getIdByPosition(0)
        // returns -1.
        defaultOption.setId(-1);
        defaultOption.setName(activity.getString(R.string.title_please_select));
        pacJobGasStationList.add(defaultOption);
    }

    @Override
    public int getCount() {
        return pacJobGasStationList.size();
    }

    @Override
    public PacJobGasStation getItem(int position) {
        return pacJobGasStationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the id at the matching index; a position outside the list, or a null entry,
        // falls through to -1 instead of throwing.
        if (pacJobGasStationList != null && pacJobGasStationList.size() > 0) {
            for (int i = 0; i < pacJobGasStationList.size(); i++) {
                if (i == position && pacJobGasStationList.get(i) != null) {
                    return pacJobGasStationList.get(i).getId();
                }
            }
        }
        return -1;
    }

    /**
     * Calls get directly, so an out-of-range position throws where getItemId would return -1.
     */
    public int getIdByPosition(int position) {
        return pacJobGasStationList.get(position) != null ?
                pacJobGasStationList.get(position).getId() : -1;
    }

    /**
     * Linear scan that returns the first matching index. With stations of ids 7 and 9, the id 9
     * gives position 2, and an unknown id gives -1.
     */
    public int getPositionById(int gasStationId) {
        for (int i = 0; i < pacJobGasStationList.size(); i++) {
            if (pacJobGasStationList.get(i) != null && pacJobGasStationList.get(i).getId() == gasStationId) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PacJobGasStation pacJobGasStation = getItem(position);
        if (pacJobGasStation != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(pacJobGasStation.getName());
            if (!TextUtils.isEmpty(pacJobGasStation.getCode())) {
                sb.append(" (");
                sb.append(pacJobGasStation.getCode());
                sb.append(")");
            }
            TextView tv = new TextView(activity);
            tv.setText(sb.toString());
            tv.setBackground(activity.getResources().getDrawable(R.drawable.background_line_bottom_theme));
            // Padding values are raw pixels, not density-scaled units.
            tv.setPadding(20, 10, 20, 10);
            return tv;
        } else {
            return null;
        }
    }
}
