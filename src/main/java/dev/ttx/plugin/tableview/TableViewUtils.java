/*
 * Estimates the pixel height a TableView needs by inflating and measuring each row view its data
 * adapter returns. getTableHeight only returns the estimate, while setTableViwHeight also adds
 * divider padding per row and writes the total into the view's layout params before asking for a
 * new layout. Both methods catch any exception, print it and report it to Crashlytics.
 */
package dev.ttx.plugin.tableview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.TableView;

public class TableViewUtils {
    public static int getTableHeight(TableView tableView) {
        if(tableView != null) {
            try {
                TableDataAdapter clientAdapter = tableView.getDataAdapter();
                if(clientAdapter != null) {
                    int totalHeight = 0;
                    int propMeasuredHeight = 0;
                    // The loop asks the adapter for count + 1 views, indices 0 through getCount(),
                    // so one more view is measured than the adapter reports rows.
                    int cnt = clientAdapter.getCount() + 1;
                    for (int i = 0; i < cnt; i++) {
                        View listItem = clientAdapter.getView(i, null, tableView);
                        // Passing 0 for both specs means MeasureSpec UNSPECIFIED with size 0, so
                        // each row reports its natural height without parent limits.
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                        propMeasuredHeight = listItem.getMeasuredHeight();
                    }
                    // The last measured height is added once more; for 3 rows each measuring 40
                    // px, the loop measures 4 views for 160 and the method returns 200.
                    return totalHeight + propMeasuredHeight;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }
        // Reached for a null table, a null adapter or any exception thrown while measuring.
        return 0;
    }
    public static void setTableViwHeight(TableView tableView) {
        if(tableView != null) {
            try {
                ListAdapter clientAdapter = tableView.getDataAdapter();
                if(clientAdapter != null) {
                    int totalHeight = 0;
                    int propMeasuredHeight = 0;
                    int cnt = clientAdapter.getCount() + 1;


                    for (int i = 0; i < cnt; i++) {

                        View listItem = clientAdapter.getView(i, null, tableView);

                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();

                        propMeasuredHeight = listItem.getMeasuredHeight();

                    }

                    // Divider padding is multiplied by getCount(), not by the loop count; for 3
                    // rows and a padding of 2 this adds 6 px.
                    int totalDivider = tableView.getDividerPadding() * clientAdapter.getCount();
                    ViewGroup.LayoutParams params = tableView.getLayoutParams();
                    // If the view has no layout params yet, this throws and the catch below leaves
                    // the height unchanged.
                    params.height = totalHeight + propMeasuredHeight + totalDivider;
                    tableView.setLayoutParams(params);
                    tableView.requestLayout();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }
    }
}
