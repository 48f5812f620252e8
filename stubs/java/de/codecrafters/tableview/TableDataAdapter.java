// Stand-in for the SortableTableView library (de.codecrafters.tableview), which Maven Central does not serve.
package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import de.codecrafters.tableview.model.TableColumnWeightModel;

import java.util.List;

/**
 * Adapter over the table's rows: each row is a horizontal LinearLayout of the cell views from
 * getCellView, one per column of the model the TableView hands in, sized by the column weights.
 */
public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {

    TableColumnWeightModel columnModel;
    float weightSum = -1;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, -1, data);
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout rowView = new LinearLayout(getContext());
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setWeightSum(weightSum);
        int columnCount = columnModel != null ? columnModel.getColumnCount() : 0;
        for (int column = 0; column < columnCount; column++) {
            View cellView = getCellView(position, column, rowView);
            if (cellView == null) {
                cellView = new View(getContext());
            }
            rowView.addView(cellView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    columnModel.getColumnWeight(column)));
        }
        return rowView;
    }
}
