// Stand-in for the SortableTableView library (de.codecrafters.tableview), which Maven Central does not serve.
package de.codecrafters.tableview.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Column count and the layout weight of each column; a column without a set weight weighs 1. A
 * weight may be set for any index, also one past the column count (it then has no effect).
 */
public class TableColumnWeightModel {

    private final Map<Integer, Integer> weights = new HashMap<>();
    private int columnCount;

    public TableColumnWeightModel(int columnCount) {
        setColumnCount(columnCount);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnWeight(int columnIndex, int columnWeight) {
        weights.put(columnIndex, columnWeight);
    }

    public int getColumnWeight(int columnIndex) {
        Integer weight = weights.get(columnIndex);
        return weight != null ? weight : 1;
    }
}
