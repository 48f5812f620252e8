/*
 * Builds bold header TextViews from a string list, right-aligning columns 3 to 5 and centering all
 * others. Indices past the end of the list return a blank view, and the text keeps the TextView
 * default size.
 */
package dev.ttx.adapter.table.header;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class VehicleHistoryDetailHeaderTableAdapter extends TableHeaderAdapter {
    private List<String> headerList = new ArrayList<>();
    private Activity activity;

    public VehicleHistoryDetailHeaderTableAdapter(Activity activity, List<String> _headerList) {
        super(activity);
        this.activity = activity;
        // A null list keeps the empty default, so every column gets a blank header.
        if (_headerList != null)
            headerList = _headerList;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(activity);
        if (columnIndex < headerList.size()) {
            textView.setText(headerList.get(columnIndex));
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            // The indices are zero-based, so the fourth to sixth columns are right aligned; column
            // 2 or 6 stays centered.
            if(columnIndex >= 3 && columnIndex <= 5)
                textView.setGravity(Gravity.RIGHT);
            else
                textView.setGravity(Gravity.CENTER);
        }

        return textView;
    }
}
