/*
 * Turns a job's product list into table cells and a matching header, with the columns chosen by
 * Bundle flags given to the constructor. createHeaderTableAdapter fills columnMapping with the
 * same positions as the header texts, and getCellView reads that map to decide what each cell
 * shows. For a vendor-receive job sorted by customer or product, the customer and name cells
 * record the current group in lastSortString and lastSortStartIndex. The piece-count cell then
 * reads that group to print a "position/total" figure. Check-box cells report user changes through
 * the Listener interface.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.manager.PacJobProductSortManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobProductDetailBodyTableAdapter extends TableDataAdapter {

  private LayoutInflater inflater;

  private Activity activity;
  private List<PacJobProduct> pacJobProductList = new ArrayList<>();
  private PacJob pacJob;
  private PacJobStatusCode pacJobStatusCode;

  private CommonHeaderTableAdapter headerTableAdapter;
  private Map<Integer, String> columnMapping = new HashMap<>();
  /**
   * Index of the first row in the run of consecutive rows that share lastSortString. The name and
   * customer cells set it, and getProductOrderBySort and getProductCountBySort read it.
   */
  private int lastSortStartIndex;
  /**
   * Sort key of the current group, either a product name or a joined customer name, compared
   * ignoring case. It stays null until a grouping cell has been built.
   */
  private String lastSortString;
  private Listener listener;
  private boolean isJobReceiveAtVendor = false;
  /**
   * Group sizes keyed by the exact sort string. An entry is stored only when counting stops at a
   * row that leaves the group.
   */
  private Map<String, Integer> productCountMapper = new HashMap<>();
  /**
   * Position within its group, keyed by row index, so a row keeps the number it got on its first
   * render.
   */
  private Map<Integer, Integer> productOrderMapper = new HashMap<>();
  private PacJobProductSortManager.PacJobProductSortBy sortBy;

  /**
   * The product list comes from pacJob, and a null job or null list gives the table an empty list.
   * pacJobProductList is replaced only when the job's list holds at least one product.
   */
  public PacJobProductDetailBodyTableAdapter(Activity activity, PacJob pacJob, Bundle extras) {
    super(activity, pacJob != null && pacJob.getPacjobProductList() != null ? pacJob.getPacjobProductList() : new ArrayList<>());
    this.activity = activity;
    this.pacJob = pacJob;
    if (this.pacJob != null) {
      this.pacJobStatusCode = DataUtils.getPacJobStatusCode(this.pacJob);
      if (pacJob.getPacjobProductList() != null && pacJob.getPacjobProductList().size() > 0) {
        this.pacJobProductList = pacJob.getPacjobProductList();
      }
    }
    boolean showScan = false;
    boolean showCheck = false;
    if (extras != null) {
      showScan = extras.getBoolean("PRODUCT_TABLE_SHOW_SCAN", false);
      showCheck = extras.getBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);
      isJobReceiveAtVendor = extras.getBoolean("PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE", false);
      try {
        // A value of another type fails the cast. The exception is logged to Crashlytics and
        // sortBy stays null, which turns grouping off.
        sortBy = (PacJobProductSortManager.PacJobProductSortBy) extras.get("PRODUCT_TABLE_SORT_BY");
      } catch (Exception ex) {
        Crashlytics.logException(ex);
      }
    }
    // Built here because it also fills columnMapping, which getCellView needs for every cell.
    createHeaderTableAdapter(showScan, showCheck, isJobReceiveAtVendor);
    if (inflater == null) {
      inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
  }

  /**
   * Builds one cell: a TextView for text columns, an ImageView for SCAN and a CheckBox for
   * CHECK_LIST. Any exception inside is printed, and the TextView built so far is returned,
   * possibly without its size and gravity.
   */
  @Override
  public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
    TextView textView = new TextView(activity);
    try {
      PacJobProduct pacJobProduct = getProductDataByIndex(rowIndex);
      int gravity = Gravity.CENTER;
      switch (columnMapping.get(columnIndex)) {
        case "#":
          textView.setText(Integer.toString(rowIndex + 1));
          break;
        case "PRODUCT_NAME":
          if (pacJobProduct != null) {
            StringBuilder productDetail = new StringBuilder();
            productDetail.append(!TextUtils.isEmpty(pacJobProduct.getProductName()) ? pacJobProduct.getProductName() : "-");
            if (!TextUtils.isEmpty(pacJobProduct.getProductBrand())) {
              productDetail.append("\n");
              productDetail.append(pacJobProduct.getProductBrand());
            }
            if (!TextUtils.isEmpty(pacJobProduct.getProductModels())) {
              productDetail.append("\n");
              productDetail.append(pacJobProduct.getProductModels());
            }

            // Starts a new group when the name differs from the last key, ignoring case, and walks
            // back to where the run of equal names begins. Example: with names A, A, B and no key
            // yet, rendering row 1 sets "A" and walks back to start 0. Rendering row 2 then sets
            // "B" and stops at once because row 1 is A, giving start 2.
            if (isJobReceiveAtVendor && sortBy == PacJobProductSortManager.PacJobProductSortBy.BY_PRODUCT &&
                    (TextUtils.isEmpty(lastSortString)
                            || (!TextUtils.isEmpty(lastSortString) && !lastSortString.equalsIgnoreCase(pacJobProduct.getProductName())))) {
              this.lastSortString = pacJobProduct.getProductName();
              int groupStart = rowIndex;
              while (groupStart > 0 && !TextUtils.isEmpty(lastSortString) && getProductDataByIndex(groupStart - 1) != null
                      && lastSortString.equalsIgnoreCase(getProductDataByIndex(groupStart - 1).getProductName())) {
                groupStart--;
              }
              this.lastSortStartIndex = groupStart;
            }
            textView.setText(productDetail.toString());
          }
          break;
        case "PRODUCT_CUSTOMER":
          if (pacJobProduct != null) {
            // A product with no customer name belongs to the group keyed by "", which is also what
            // getCustomerName returns for such rows. This lets the backward walk collect
            // neighbouring nameless rows.
            if (TextUtils.isEmpty(pacJobProduct.getCustomerFirstName()) && TextUtils.isEmpty(pacJobProduct.getCustomerLastName())) {
              if (isJobReceiveAtVendor && sortBy == PacJobProductSortManager.PacJobProductSortBy.BY_CUSTOMER && !"".equals(lastSortString)) {
                this.lastSortString = "";
                this.lastSortStartIndex = getCustomerGroupStart(rowIndex);
              }
              textView.setText("-");
            } else {
              String customerString = getCustomerName(pacJobProduct);

              // Same grouping rule as PRODUCT_NAME, keyed on the joined customer name.
              if (isJobReceiveAtVendor && sortBy == PacJobProductSortManager.PacJobProductSortBy.BY_CUSTOMER &&
                      (TextUtils.isEmpty(lastSortString)
                              || (!TextUtils.isEmpty(lastSortString) && !lastSortString.equalsIgnoreCase(customerString)))) {
                this.lastSortString = customerString;
                this.lastSortStartIndex = getCustomerGroupStart(rowIndex);
              }
              textView.setText(customerString);
            }
          }
          break;
        case "PRODUCT_PIECE_COUNT":
          if (pacJobProduct != null) {
            // Reads the group state left by this row's customer or name cell, which the header
            // places to its left, so those cells must be built first for the figure to be right.
            // Example: in a three-row group starting at row 2, row 3 shows "2/3".
            textView.setText(Integer.toString(getProductOrderBySort(pacJobProduct, rowIndex)) + "/" + Integer.toString(getProductCountBySort()));
          }
          break;
        case "PRODUCT_UNIT":
          if (pacJobProduct != null) {
            textView.setText(!TextUtils.isEmpty(pacJobProduct.getProductUnit()) ? pacJobProduct.getProductUnit() : "-");
          }
          break;
        case "PRODUCT_CODE":
          if (pacJobProduct != null) {
            textView.setText(!TextUtils.isEmpty(pacJobProduct.getProductNumber()) ? pacJobProduct.getProductNumber() : "-");
          }
          break;
        case "PRODUCT_BARCODE":
          if (pacJobProduct != null) {
            gravity = Gravity.LEFT;
            StringBuilder refNoBuilder = new StringBuilder();
            refNoBuilder.append(!TextUtils.isEmpty(pacJobProduct.getProductBarcode()) ? pacJobProduct.getProductBarcode() : "-");
            if (!TextUtils.isEmpty(pacJobProduct.getProductReferNo())) {
              refNoBuilder.append("\n\n");
              refNoBuilder.append(activity.getString(R.string.title_ref_no));
              refNoBuilder.append(" ");
              refNoBuilder.append(pacJobProduct.getProductReferNo());
            }
            if (!TextUtils.isEmpty(pacJobProduct.getProductReferInv())) {
              refNoBuilder.append("\n\n");
              refNoBuilder.append(activity.getString(R.string.title_inv_no));
              refNoBuilder.append(" ");
              refNoBuilder.append(pacJobProduct.getProductReferInv());
            }
            textView.setText(refNoBuilder.toString());
          }
          break;
        case "SCAN": {
          if (pacJobProduct != null) {
            boolean canScan = false;
            // Which timestamp counts as scanned depends on the job status. Statuses not listed
            // leave canScan false and show the clock icon.
            switch (pacJobStatusCode) {
              case WAIT_RECEIVE:
              case WAIT_TO_HUB:
                canScan = BeanUtils.isNotEmpty(pacJobProduct.getProductReceiveFromVendorTime());
                break;
              case WAIT_PICK_UP_TO_CAR:
                canScan = BeanUtils.isNotEmpty(pacJobProduct.getProductPickedUpTime());
                break;
              case WAIT_SHIPPING:
              case ON_DELIVERY:
              case WAIT_RETURN_HUB:
                canScan = BeanUtils.isNotEmpty(pacJobProduct.getProductCustomerReceiveTime());
                break;
            }
            ImageView imageView = new ImageView(activity);
            if (canScan) {
              imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
            } else {
              imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_clock_gray));
            }
            return imageView;
          }
          break;
        }
        case "CHECK_LIST": {
          if (pacJobProduct != null) {
            boolean canScan = false;
            switch (pacJobStatusCode) {
              case WAIT_RECEIVE:
              case WAIT_TO_HUB:
                canScan = BeanUtils.isNotEmpty(pacJobProduct.getProductReceiveFromVendorTime());
                break;
              case WAIT_PICK_UP_TO_CAR:
                canScan = BeanUtils.isNotEmpty(pacJobProduct.getProductPickedUpTime());
                break;
              case WAIT_SHIPPING:
              case ON_DELIVERY:
              case WAIT_RETURN_HUB:
                canScan = BeanUtils.isNotEmpty(pacJobProduct.getProductCustomerReceiveTime());
                break;
            }

            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.view_checkbox_green, parentView, false);
            // A product already recorded for the current status is shown checked and locked,
            // unless it was newly checked here. In every other case the box stays editable.
            if (canScan && !pacJobProduct.isNewChecked()) {
              checkBox.setChecked(true);
              checkBox.setEnabled(false);
            } else {
              if (pacJobProduct.isNewChecked()) {
                checkBox.setChecked(true);
              }
              checkBox.setEnabled(true);
              // The listener is attached after setChecked, so restoring a newly checked state does
              // not fire onProductCheck.
              checkBox.setOnCheckedChangeListener(new OnProductCheckedChange(rowIndex, pacJobProduct));
            }
            return checkBox;
          }
          break;
        }
      }
      // Only cells that did not return an image or check box above get this text styling.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      textView.setGravity(gravity);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return textView;
  }

  public PacJob getPacJob() {
    return pacJob;
  }

  /**
   * Only the status code used by SCAN and CHECK_LIST is refreshed, while the product list and
   * cached group numbers keep their earlier values. A null job leaves the previous status code in
   * place.
   */
  public void setPacJob(PacJob pacJob) {
    this.pacJob = pacJob;
    if (this.pacJob != null) {
      this.pacJobStatusCode = DataUtils.getPacJobStatusCode(this.pacJob);
    }
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * Returns null for an index at or past the end of the list.
   */
  public PacJobProduct getProductDataByIndex(int index) {
    if (pacJobProductList != null && pacJobProductList.size() > index) {
      return pacJobProductList.get(index);
    } else {
      return null;
    }
  }

  // Walks back from rowIndex to the first row whose customer name matches lastSortString.
  private int getCustomerGroupStart(int rowIndex) {
    int groupStart = rowIndex;
    while (groupStart > 0 && getProductDataByIndex(groupStart - 1) != null
            && lastSortString.equalsIgnoreCase(getCustomerName(getProductDataByIndex(groupStart - 1)))) {
      groupStart--;
    }
    return groupStart;
  }

  // First and last name joined by a space; either may be missing, and both missing gives "".
  private static String getCustomerName(PacJobProduct product) {
    StringBuilder customerName = new StringBuilder();
    if (!TextUtils.isEmpty(product.getCustomerFirstName())) {
      customerName.append(product.getCustomerFirstName());
    }
    if (!TextUtils.isEmpty(product.getCustomerLastName())) {
      if (customerName.length() > 0) {
        customerName.append(" ");
      }
      customerName.append(product.getCustomerLastName());
    }
    return customerName.toString();
  }

  public List<PacJobProduct> getPacJobProductList() {
    return pacJobProductList;
  }

  /**
   * Returns a 1-based position, cached per row index on the first call. For a vendor-receive job
   * whose sort is set and not by barcode, it counts from lastSortStartIndex: row 4 with group
   * start 2 gives 3. Otherwise it is the plain row number, so row 4 gives 5.
   */
  public int getProductOrderBySort(@NonNull PacJobProduct pacJobProduct, int index) {
    if (productOrderMapper.get(index) != null) {
      return productOrderMapper.get(index);
    } else if (isJobReceiveAtVendor && sortBy != null && sortBy != PacJobProductSortManager.PacJobProductSortBy.BY_BARCODE) {
      int order = index - lastSortStartIndex + 1;
      productOrderMapper.put(index, order);
      return order;
    } else {
      int order = index + 1;
      productOrderMapper.put(index, order);
      return order;
    }
  }

  // Counts the consecutive products from the current group start that share the current sort key.
  public int getProductCountBySort() {
    if (isJobReceiveAtVendor && sortBy != null && sortBy != PacJobProductSortManager.PacJobProductSortBy.BY_BARCODE) {
      int cnt = 0;
      if (pacJobProductList != null && pacJobProductList.size() > 0
              && lastSortString != null) {
        if (productCountMapper.get(lastSortString) != null) {
          return productCountMapper.get(lastSortString);
        } else {
          // Counting starts at the group start and stops at the first non-null product that does
          // not match, caching that size. Null products are skipped without ending the run.
          // Example: with names A, A, B, start 0 and key "A", it counts 2 and caches it.
          for (int i = lastSortStartIndex; i < pacJobProductList.size(); i++) {
            PacJobProduct product = pacJobProductList.get(i);
            if (product != null) {
              boolean found = false;
              switch (sortBy) {
                case BY_CUSTOMER:
                  if (lastSortString.equalsIgnoreCase(getCustomerName(product))) {
                    found = true;
                  }
                  break;
                case BY_PRODUCT:
                  if (lastSortString.equalsIgnoreCase(product.getProductName())) {
                    found = true;
                  }
                  break;
                // Any other sort value neither adds to the count nor ends the scan.
                default:
                  continue;
              }
              if (found) {
                cnt = cnt + 1;
              } else {
                productCountMapper.put(lastSortString, cnt);
                return cnt;
              }
            }
          }
        }
      }
      // Also reached when the group runs to the end of the list, in which case the count is not
      // cached. It is reached too when no group key has been set yet, giving 0.
      return cnt;
    } else {
      // Without grouping, every row belongs to one group, so the total is the adapter's
      // getCount().
      return getCount();
    }
  }

  /**
   * Each header text and its column key are added together, so a key's map index equals its
   * header's position. Example: a vendor-receive job with scan shown gives #, customer, product,
   * amount, code, S at indexes 0 to 5. A non-vendor job has no customer column and adds a barcode
   * column after code instead.
   */
  private void createHeaderTableAdapter(boolean showScan, boolean showCheckList, boolean isJobReceiveAtVendor) {
    List<String> headerTexts = new ArrayList<>();

    headerTexts.add("#");
    columnMapping.put(headerTexts.size() - 1, "#");

    if (isJobReceiveAtVendor) {
      headerTexts.add(activity.getString(R.string.customer));
      columnMapping.put(headerTexts.size() - 1, "PRODUCT_CUSTOMER");
    }

    headerTexts.add(activity.getString(R.string.title_product));
    columnMapping.put(headerTexts.size() - 1, "PRODUCT_NAME");

    headerTexts.add(activity.getString(R.string.title_amount));
    columnMapping.put(headerTexts.size() - 1, "PRODUCT_PIECE_COUNT");

    headerTexts.add(activity.getString(R.string.title_product_code));
    columnMapping.put(headerTexts.size() - 1, "PRODUCT_CODE");

    if (!isJobReceiveAtVendor) {
      headerTexts.add(activity.getString(R.string.title_barcode_ref_no));
      columnMapping.put(headerTexts.size() - 1, "PRODUCT_BARCODE");
    }

    if (showScan) {
      headerTexts.add("S");
      columnMapping.put(headerTexts.size() - 1, "SCAN");
    }

    if (showCheckList) {
      headerTexts.add("C");
      columnMapping.put(headerTexts.size() - 1, "CHECK_LIST");
    }

    this.headerTableAdapter = new CommonHeaderTableAdapter(activity, headerTexts);
  }

  public CommonHeaderTableAdapter getHeaderTableAdapter() {
    return headerTableAdapter;
  }

  /**
   * Remembers the row and product a check box was built for, so the listener can be told which
   * product changed.
   */
  private class OnProductCheckedChange implements CompoundButton.OnCheckedChangeListener {

    private int rowIndex;
    private PacJobProduct pacJobProduct;

    public OnProductCheckedChange(int rowIndex, PacJobProduct pacJobProduct) {
      this.rowIndex = rowIndex;
      this.pacJobProduct = pacJobProduct;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // The listener is looked up when the change happens, so one set after the cell was built
      // still receives the event.
      if (listener != null) {
        listener.onProductCheck(rowIndex, pacJobProduct, isChecked);
      }
    }
  }

  /**
   * Receives each user change of a CHECK_LIST box, where isChecked is the box's new state.
   */
  public interface Listener {
    void onProductCheck(int rowIndex, PacJobProduct pacJobProduct, boolean isChecked);
  }
}
