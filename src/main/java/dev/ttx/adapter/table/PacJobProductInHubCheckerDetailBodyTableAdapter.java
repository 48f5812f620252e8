/*
 * Renders hub-checker detail rows as table cells and builds the matching header.
 * createHeaderTableAdapter, called from the constructor, records each header position with a
 * column key in columnMapping. getCellView uses that key to pick the content: row number,
 * transport order number, barcode, receive date, a scan status icon or a remark marker.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.model.PacJobProductInHubCheckerDetail;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobProductInHubCheckerDetailBodyTableAdapter extends TableDataAdapter {

  private Activity activity;
  private List<PacJobProductInHubCheckerDetail> phcDetailList = new ArrayList<>();

  private CommonHeaderTableAdapter headerTableAdapter;
  private Map<Integer, String> columnMapping = new HashMap<>();

  /**
   * A null list is replaced by an empty one for the table, while phcDetailList keeps its own
   * initial empty list.
   */
  public PacJobProductInHubCheckerDetailBodyTableAdapter(Activity activity, List<PacJobProductInHubCheckerDetail> phcDetailList) {
    super(activity, phcDetailList != null ? phcDetailList : new ArrayList<>());
    this.activity = activity;
    if (phcDetailList != null) {
      this.phcDetailList = phcDetailList;
    }
    createHeaderTableAdapter();
  }

  /**
   * The text size is set before the try, so even a cell that fails keeps it. A missing item, or an
   * index without a column key, yields an empty centered TextView.
   */
  @Override
  public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
    TextView textView = new TextView(activity);
    int gravity = Gravity.CENTER;
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    try {
      PacJobProductInHubCheckerDetail phcDetail = getItem(rowIndex);
      if (phcDetail != null) {
        String column = columnMapping.get(columnIndex);
        if (column != null) {
          switch (column) {
            case "#":
              textView.setText(String.format("%1$s", rowIndex + 1));
              break;
            case "PAC_JOB_NO":
              textView.setText(phcDetail.getTransportOrderNo());
              break;
            case "PAC_JOB_ORDER_NO":
              textView.setText(phcDetail.getOrderNo());
              break;
            case "PRODUCT_BARCODE":
              textView.setText(phcDetail.getProductBarcode());
              break;
            case "PRODUCT_CODE": {
              gravity = Gravity.LEFT;
              textView.setText(!TextUtils.isEmpty(phcDetail.getProductBarcode()) ? phcDetail.getProductBarcode() : "-");
              break;
            }
            case "PRODUCT_RECEIVE_DATE": {
              // The receive date is shown as dd/MM/yyyy, or as "-" when BeanUtils reports it
              // empty.
              textView.setText(BeanUtils.isNotEmpty(phcDetail.getProductReceiveFromVendorTime()) ?
                      DateUtils.formatDate(phcDetail.getProductReceiveFromVendorTime(), "dd/MM/yyyy") : "-");
              break;
            }
            case "SCAN": {
              ImageView imageView = new ImageView(activity);
              // A recorded scan-check time shows the green check, and no time shows the gray
              // clock.
              if (BeanUtils.isNotEmpty(phcDetail.getProductScanCheckTime())) {
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
              } else {
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_clock_gray));
              }
              return imageView;
            }
            // Rows without a remark return null rather than an empty view.
            case "REMARK": {
              if (!TextUtils.isEmpty(phcDetail.getProductRemark())) {
                ImageView imageView = new ImageView(activity);
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_explanation_red));
                return imageView;
              } else {
                return null;
              }
            }
          }
        }
      }
      textView.setGravity(gravity);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return textView;
  }

  /**
   * An index at or past the end gives null, which getCellView renders as an empty cell.
   */
  @Override
  public PacJobProductInHubCheckerDetail getItem(int index) {
    if (phcDetailList != null && phcDetailList.size() > index) {
      return phcDetailList.get(index);
    } else {
      return null;
    }
  }

  public List<PacJobProductInHubCheckerDetail> getPhcDetailList() {
    return phcDetailList;
  }

  /**
   * The map is cleared first so it stays in step with the header list if rebuilt. Resulting
   * positions are #, job number, barcode, receive date, S and RM at indexes 0 to 5, and the header
   * adapter also receives 10.
   */
  private void createHeaderTableAdapter() {
    List<String> headerTexts = new ArrayList<>();
    columnMapping.clear();

    headerTexts.add("#");
    columnMapping.put(headerTexts.size() - 1, "#");

    headerTexts.add(activity.getString(R.string.title_pacjob_no));
    columnMapping.put(headerTexts.size() - 1, "PAC_JOB_NO");

    headerTexts.add(activity.getString(R.string.title_barcode));
    columnMapping.put(headerTexts.size() - 1, "PRODUCT_BARCODE");

    headerTexts.add(activity.getString(R.string.title_product_receive_date));
    columnMapping.put(headerTexts.size() - 1, "PRODUCT_RECEIVE_DATE");

    headerTexts.add("S");
    columnMapping.put(headerTexts.size() - 1, "SCAN");

    headerTexts.add("RM");
    columnMapping.put(headerTexts.size() - 1, "REMARK");

    this.headerTableAdapter = new CommonHeaderTableAdapter(activity, headerTexts, 10);
  }

  public CommonHeaderTableAdapter getHeaderTableAdapter() {
    return headerTableAdapter;
  }

}
