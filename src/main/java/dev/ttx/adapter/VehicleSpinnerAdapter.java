/*
 * Feeds a spinner with vehicles kept in a map keyed by object id, while a LinkedHashSet of the
 * same keys sets the order they are shown in. A position is found by copying the key set into a
 * list and indexing it, so position n is the n-th key added. addItem, addItemList, removeItem and
 * clearList change the map and the key set together and then notify the spinner, so getCount
 * matches the key order. Each row is a TextView built in code that shows the vehicle number and
 * then its name in brackets.
 */
package dev.ttx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.model.Vehicle;
import dev.ttx.common.util.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class VehicleSpinnerAdapter extends BaseAdapter {
    private Map<Integer, Vehicle> vehicleList = new HashMap<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Insertion order here defines every position the spinner uses.
     */
    private LinkedHashSet<Integer> keyList = new LinkedHashSet<>(); //use linked hash set for ordering handling
    public ViewGroup.LayoutParams layoutParams;

    public VehicleSpinnerAdapter(Context context, Map<Integer, Vehicle> vehicleList, boolean isWithSelectAll) {
        this.context = context;

        // With select-all, a placeholder vehicle with id 0, the marker IMEI "ADAPTER_SELECT_ALL"
        // and the "all" label is added first, so it sits at position 0 ahead of the given
        // vehicles.
        if (isWithSelectAll) {
            Vehicle mCurrent = new Vehicle();
            mCurrent.setObjectId(0);
            mCurrent.setObjectIMEI("ADAPTER_SELECT_ALL");
            mCurrent.setObjectNumber(context.getString(R.string.title_all));
            addItem(mCurrent);
            addItemList(vehicleList);
        }

        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        return vehicleList.size();
    }

    @Override
    public Vehicle getItem(int position) {
        return getItemByPosition(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemPositionByKey(int key) {
        // Copies the keys in order and returns the index of the key, or -1 when it is absent.
        ArrayList<Integer> lstKeys = new ArrayList<>(keyList);
        return lstKeys.indexOf(key);
    }

    public Vehicle getItemByPosition(int position) {
        ArrayList<Integer> lstKeys = new ArrayList<>(keyList);

        // A position past the last key gives null instead of throwing.
        if (lstKeys.size() > 0 && position <= lstKeys.size() -1 && BeanUtils.isNotEmpty(lstKeys.get(position))) {
            return vehicleList.get(lstKeys.get(position));
        }

        return null;
    }

    public Vehicle getItemByKey(int key) {
        return vehicleList.get(key);
    }

    /**
     * Only replaces a vehicle under a key that already exists, so the key order stays the same.
     */
    public void updateItem(int key, Vehicle _vehicle) {
        if (vehicleList.containsKey(key)) {
            vehicleList.put(key, _vehicle);
        }
    }

    public void addItemList(Map<Integer, Vehicle> vehicleList) {
        if (BeanUtils.isNotEmpty(vehicleList)) {
            // A key that is already present keeps its place, because adding it again to a
            // LinkedHashSet does not move it, but its vehicle is overwritten. New keys follow the
            // given map's iteration order.
            this.vehicleList.putAll(vehicleList);
            keyList.addAll(vehicleList.keySet());
            notifyDataSetChanged();
        }
    }

    public void addItem(Vehicle _vehicle) {
        if (BeanUtils.isNotEmpty(_vehicle)) {
            vehicleList.put(_vehicle.getObjectId(), _vehicle);
            keyList.add(_vehicle.getObjectId());
            notifyDataSetChanged();
        }
    }

    public void removeItem(int _key) {
        if (vehicleList.containsKey(_key)) {
            ArrayList<Integer> tempList = new ArrayList<>(keyList);
            int _position = tempList.indexOf(_key);
            if (_position != -1) {
                vehicleList.remove(_key);
                // keyList is a Set, so remove takes an Object: the int is boxed and removed by
                // value, not by index.
                keyList.remove(_key);
            }
            notifyDataSetChanged();
        }
    }

    public void clearList() {
        vehicleList.clear();
        keyList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Vehicle mVehicle = getItemByPosition(position);

        // convertView is never reused; every call makes a fresh TextView.
        TextView textView = new TextView(context);

        if (BeanUtils.isNotEmpty(mVehicle)) {
            textView.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            // Example: number "AB-12" with name "Van" gives "AB-12 [Van]", name alone gives
            // "[Van]", and neither gives an empty label.
            if (!TextUtils.isEmpty(mVehicle.getObjectNumber())) {
                sb.append(mVehicle.getObjectNumber());
            }
            if (!TextUtils.isEmpty(mVehicle.getObjectName())) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append("[");
                sb.append(mVehicle.getObjectName());
                sb.append("]");
            }
            textView.setText(sb.toString());
            textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            textView.setBackground(context.getResources().getDrawable(R.drawable.background_line_bottom_theme));
            // setPadding takes pixels, so the padding does not scale with screen density.
            textView.setPadding(20, 10, 20, 10);
        } else {
            // A position with no vehicle yields a hidden view.
            textView.setVisibility(View.GONE);
        }

        return textView;
    }


}
