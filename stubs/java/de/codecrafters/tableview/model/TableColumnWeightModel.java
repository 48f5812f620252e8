// Stand-in for the SortableTableView library (de.codecrafters.tableview), which Maven Central does not serve.
package de.codecrafters.tableview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Column count and the layout weight of each column; a column without a set weight weighs 1.
 */
public class TableColumnWeightModel {

    private final List<Integer> weights = new ArrayList<>();

    public TableColumnWeightModel(int columnCount) {
        setColumnCount(columnCount);
    }

    public void setColumnCount(int columnCount) {
        while (weights.size() < columnCount) {
            weights.add(1);
        }
        while (weights.size() > columnCount) {
            weights.remove(weights.size() - 1);
        }
    }

    public int getColumnCount() {
        return weights.size();
    }

    public void setColumnWeight(int columnIndex, int columnWeight) {
        weights.set(columnIndex, columnWeight);
    }

    public int getColumnWeight(int columnIndex) {
        return weights.get(columnIndex);
    }
}
