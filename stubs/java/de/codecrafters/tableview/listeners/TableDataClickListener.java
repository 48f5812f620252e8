// Stand-in for the SortableTableView library (de.codecrafters.tableview), which Maven Central does not serve.
package de.codecrafters.tableview.listeners;

/**
 * Told which row of a TableView was clicked and the data item shown in it.
 */
public interface TableDataClickListener<T> {

    void onDataClicked(int rowIndex, T clickedData);
}
