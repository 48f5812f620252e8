/*
 * Backs a dropdown of refuel phases. Position 0 always holds a "please select" row with id -1, and
 * the phases passed in follow it. Callers can convert between a row's position and a phase id in
 * either direction.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.model.PacJobRefuelPhase;

import java.util.ArrayList;
import java.util.List;

public class PacJobRefuelPhaseSpinnerAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The adapter owns this list. The caller's phases are copied into it with addAll, so later
     * edits to the caller's list do not show here.
     */
    private List<PacJobRefuelPhase> pacJobRefuelPhaseList = new ArrayList<>();



    public PacJobRefuelPhaseSpinnerAdapter(Activity activity, List<PacJobRefuelPhase> pacJobRefuelPhaseList) {
        this.activity = activity;
        // The placeholder is added first so it sits at position 0. It reads a string from the
        // activity, so the activity must already be set.
        initPleaseSelectOption();
        // A null or empty list leaves only the placeholder, so getCount() returns 1.
        if(pacJobRefuelPhaseList != null && pacJobRefuelPhaseList.size() > 0) {
            this.pacJobRefuelPhaseList.addAll(pacJobRefuelPhaseList);
        }
    }

    private void initPleaseSelectOption() {
        PacJobRefuelPhase pacJobRefuelPhase = new PacJobRefuelPhase();
        pacJobRefuelPhase.setId(-1);
        pacJobRefuelPhase.setName(activity.getString(R.string.title_please_select));
        pacJobRefuelPhaseList.add(pacJobRefuelPhase);
    }

    @Override
    public int getCount() {
        return pacJobRefuelPhaseList.size();
    }

    @Override
    public PacJobRefuelPhase getItem(int position) {
        return pacJobRefuelPhaseList.get(position);
    }

    /**
     * Treats the argument as a position and returns the phase id at that position, or -1 if there is
     * none. Position 0, the placeholder, gives -1.
     */
    @Override
    public long getItemId(int id) {
        if(pacJobRefuelPhaseList != null && pacJobRefuelPhaseList.size() > 0) {
            for (int i = 0; i < pacJobRefuelPhaseList.size(); i++) {
                if(pacJobRefuelPhaseList.get(i) != null && i == id) {
                    return pacJobRefuelPhaseList.get(i).getId();
                }
            }
        }
        return -1;
    }

    /**
     * Unlike getItemId, this throws IndexOutOfBoundsException for a position outside
     * 0..getCount()-1 instead of returning -1.
     */
    public int getIdByPosition(int position) {
        if(pacJobRefuelPhaseList.get(position) != null)
            return pacJobRefuelPhaseList.get(position).getId();
        else
            return -1;
    }
    /**
     * Returns the first position whose id matches. Asking for -1 gives 0, the placeholder row, and
     * only an id absent from the list gives -1.
     */
    public int getPositionById(int id) {
        for (int i = 0; i < pacJobRefuelPhaseList.size(); i++) {
            if(pacJobRefuelPhaseList.get(i) != null && pacJobRefuelPhaseList.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PacJobRefuelPhase pacJobRefuelPhase = getItem(position);
        if (pacJobRefuelPhase != null){
            // A new TextView is built on every call and convertView is never reused. The padding
            // values are raw pixels.
            TextView textView = new TextView(activity);
            textView.setText(pacJobRefuelPhase.getName());
            textView.setBackground(activity.getResources().getDrawable(R.drawable.background_line_bottom_theme));
            textView.setPadding(20,10,20,10);
            return textView;
        }

        return null;
    }
}
