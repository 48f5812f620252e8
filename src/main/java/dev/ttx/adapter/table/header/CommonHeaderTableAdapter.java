/*
 * Supplies the header cells of a table: each column index maps to a string in a caller-given list,
 * drawn as a bold, centered TextView at a chosen sp size. Columns past the end of the list get a
 * blank, unstyled TextView instead of an error, and the column count is the list size.
 */
package dev.ttx.adapter.table.header;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonHeaderTableAdapter extends TableHeaderAdapter {
    /**
     * Starts empty, so a null list passed to the constructor gives zero columns and blank header
     * views.
     */
    private List<String> headerList = new ArrayList<>();
    private Activity activity;
    private int headerTextSize = 12;

    public CommonHeaderTableAdapter(Activity activity, List<String> _headerList, int _headerTextSize) {
        super(activity);
        this.activity = activity;
        headerTextSize = _headerTextSize;
        // A null list keeps the empty default; otherwise the caller's list reference is stored, so
        // later edits to it show up in headers built afterwards.
        if (_headerList != null)
            headerList = _headerList;
    }

    public CommonHeaderTableAdapter(Activity activity, List<String> _headerList) {
        // Uses a 12 sp header size.
        this(activity, _headerList, 12);
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(activity);
        // With three header strings, column 3 fails this check and gets an empty TextView with
        // default styling.
        if (columnIndex < headerList.size()) {
            textView.setText(headerList.get(columnIndex));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setGravity(Gravity.CENTER);
        }

        return textView;
    }

    public int getHeaderColumnCount() {
        return headerList != null ? headerList.size() : 0;
    }
}
