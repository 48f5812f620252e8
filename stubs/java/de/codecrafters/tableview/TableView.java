// Stand-in for the SortableTableView library (de.codecrafters.tableview), which Maven Central does not serve.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A header row from the TableHeaderAdapter above a ListView of rows from the TableDataAdapter
 * (the ListView is the first child of a SwipeRefreshLayout, with refreshing turned off, that is
 * this layout's last child).
 * setWeightSum applies to the columns of the header and of every row, not to this layout.
 */
public class TableView extends LinearLayout {

    private final LinearLayout headerView;
    private final ListView bodyView;
    private final List<TableDataClickListener> dataClickListeners = new ArrayList<>();
    private TableColumnWeightModel columnModel = new TableColumnWeightModel(0);
    private float columnWeightSum = -1;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter dataAdapter;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        headerView = new LinearLayout(context);
        headerView.setOrientation(HORIZONTAL);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bodyView = new ListView(context);
        bodyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object clickedData = dataAdapter.getItem(position);
                for (TableDataClickListener listener : new ArrayList<>(dataClickListeners)) {
                    listener.onDataClicked(position, clickedData);
                }
            }
        });
        SwipeRefreshLayout bodyContainer = new SwipeRefreshLayout(context);
        bodyContainer.setEnabled(false);
        // First child, before the refresh indicator the SwipeRefreshLayout holds.
        bodyContainer.addView(bodyView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(bodyContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void setWeightSum(float weightSum) {
        columnWeightSum = weightSum;
        applyColumnModel();
    }

    public void setColumnCount(int columnCount) {
        columnModel.setColumnCount(columnCount);
        applyColumnModel();
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        this.columnModel = columnModel;
        applyColumnModel();
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        renderHeader();
    }

    public void setHeaderBackgroundColor(int color) {
        headerView.setBackgroundColor(color);
    }

    public void setDataAdapter(TableDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.columnModel = columnModel;
        dataAdapter.weightSum = columnWeightSum;
        bodyView.setAdapter(dataAdapter);
    }

    public TableDataAdapter getDataAdapter() {
        return dataAdapter;
    }

    public void addDataClickListener(TableDataClickListener listener) {
        dataClickListeners.add(listener);
    }

    private void applyColumnModel() {
        renderHeader();
        if (dataAdapter != null) {
            dataAdapter.columnModel = columnModel;
            dataAdapter.weightSum = columnWeightSum;
            dataAdapter.notifyDataSetChanged();
        }
    }

    private void renderHeader() {
        headerView.removeAllViews();
        headerView.setWeightSum(columnWeightSum);
        if (headerAdapter == null) {
            return;
        }
        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            View columnHeader = headerAdapter.getHeaderView(column, headerView);
            if (columnHeader == null) {
                columnHeader = new View(getContext());
            }
            headerView.addView(columnHeader, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    columnModel.getColumnWeight(column)));
        }
    }
}
