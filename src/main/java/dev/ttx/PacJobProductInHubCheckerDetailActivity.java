/*
 * Shows one product-in-hub checker passed in as a parcel extra: header fields, found and not-found
 * counts, and a table of its detail rows, with a refresh that reloads the checker by id from the
 * API. onCreate unwraps the checker and builds the table adapter from its detail list, so the
 * extra must be present. onPostCreate then fills the views and closes the loading dialog.
 * displayData is the single place that replaces the held checker and redraws everything, used both
 * at start and after a refresh. On back, the current checker is returned as the result under the
 * same extra key.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.PacJobProductInHubCheckerDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobProductInHubChecker;
import dev.ttx.api.model.PacJobProductInHubCheckerDetail;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.plugin.tableview.TableViewUtils;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

public class PacJobProductInHubCheckerDetailActivity extends InitialActivity {

    /**
     * Source for every view on this screen; displayData swaps it for the refreshed object, so the
     * result sent back on back press holds the latest data.
     */
    private PacJobProductInHubChecker phc;
    private TextView phcDocNo;
    private TextView phcCheckDate;
    private TextView phcHub;
    private TextView phcProductTotalToCheck;
    private TextView phcProductTotalFound;
    private TextView phcProductTotalNotFound;
    private TextView phcCreatedBy;
    private TextView phcRemark;

    private TableView productListTable;
    private PacJobProductInHubCheckerDetailBodyTableAdapter phcDetailTableAdapter;
    private CommonHeaderTableAdapter productHeaderTableAdapter;


    private OnOneClickListener onClickMenuBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            onBackPressed();
        }
    };
    private OnOneClickListener onClickMenuRefreshListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // The progress dialog shown here is closed by each of loadPhc's three callbacks; if
            // phc is null no request is made and nothing closes it.
            DialogUtils.showProgressDialog(PacJobProductInHubCheckerDetailActivity.this, null, getString(R.string.loading), false);
            loadPhc();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_product_in_hub_checker_detail);
        DialogUtils.showProgressDialog(PacJobProductInHubCheckerDetailActivity.this, null, getString(R.string.loading), false);
        // The checker must arrive under this key; it is unwrapped before initInstance because the
        // table adapter reads its detail list.
        phc = Parcels.unwrap(getIntent().getParcelableExtra("PRODUCT_IN_HUB_CHECKER"));
        initToolbar();
        initInstance();
    }

    /**
     * Data is bound here, after onCreate, and the loading dialog that onCreate opened is closed
     * only once the views are filled.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        displayData(phc);
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is always RESULT_OK and carries the possibly refreshed checker, so the caller
        // can replace its stale copy.
        intent.putExtra("PRODUCT_IN_HUB_CHECKER", Parcels.wrap(phc));
        setResult(RESULT_OK, intent);
        finish();
    }


    private void initToolbar() {
        //custom toolbar
        ImageButton btnToolbarBack = findViewById(R.id.btnToolbarBack);
        ImageButton btnToolbarRefresh = findViewById(R.id.btnToolbarRefresh);
        btnToolbarBack.setOnClickListener(onClickMenuBackListeners);
        btnToolbarRefresh.setOnClickListener(onClickMenuRefreshListeners);
    }

    private void initInstance() {

        phcDocNo = findViewById(R.id.phcDocNo);
        phcCheckDate = findViewById(R.id.phcCheckDate);
        phcHub = findViewById(R.id.phcHub);
        phcProductTotalToCheck = findViewById(R.id.phcProductTotalToCheck);
        phcProductTotalFound = findViewById(R.id.phcProductTotalFound);
        phcProductTotalNotFound = findViewById(R.id.phcProductTotalNotFound);
        phcCreatedBy = findViewById(R.id.phcCreatedBy);
        phcRemark = findViewById(R.id.phcRemark);
        setupProductListTable();
    }

    private void setupProductListTable() {
        productListTable = findViewById(R.id.productListTable);

        if (productListTable != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("PRODUCT_TABLE_FOR_CREATION", Boolean.TRUE);

            phcDetailTableAdapter = new PacJobProductInHubCheckerDetailBodyTableAdapter(this, phc.getPacJobProductInHubCheckerDetailList());
            phcDetailTableAdapter.setNotifyOnChange(true);

            productHeaderTableAdapter = phcDetailTableAdapter.getHeaderTableAdapter();

            // Six column weights of 1, 4, 4, 3, 1 and 1 add up to 14, which matches the weight sum
            // set below; changing one weight needs the sum changed too.
            TableColumnWeightModel model = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
            model.setColumnWeight(0, 1);
            model.setColumnWeight(1, 4);
            model.setColumnWeight(2, 4);
            model.setColumnWeight(3, 3);
            model.setColumnWeight(4, 1);
            model.setColumnWeight(5, 1);

            productListTable.setWeightSum(14f);
            productListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());

            productListTable.setDividerPadding(1);

            productListTable.setColumnModel(model);

            productListTable.setHeaderAdapter(productHeaderTableAdapter);

            productListTable.setDataAdapter(phcDetailTableAdapter);

            int color = getResources().getColor(R.color.grayLight);
            productListTable.setHeaderBackgroundColor(color);
            productListTable.addDataClickListener(new PacJobProductInHubCheckerDetailActivity.TableDataClickListener());
        }
    }

    /**
     * Uses the clicked row index to read the detail from phc's current list, not the row object
     * passed in, and opens a remark dialog only when that row has a non-empty remark.
     */
    private class TableDataClickListener implements de.codecrafters.tableview.listeners.TableDataClickListener<PacJobProductInHubCheckerDetail> {

        private int currentRowIndex;

        @Override
        public void onDataClicked(int rowIndex, PacJobProductInHubCheckerDetail pacJobProductInHubCheckerDetail) {
            this.currentRowIndex = rowIndex;


            if (phc.getPacJobProductInHubCheckerDetailList() != null && phc.getPacJobProductInHubCheckerDetailList().get(currentRowIndex) != null && !TextUtils.isEmpty(phc.getPacJobProductInHubCheckerDetailList().get(currentRowIndex).getProductRemark())) {
                DialogUtils.showAlertDialog(PacJobProductInHubCheckerDetailActivity.this, getString(R.string.title_remark), phc.getPacJobProductInHubCheckerDetailList().get(currentRowIndex).getProductRemark(), getString(R.string.close), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private void displayData(PacJobProductInHubChecker productInHub) {

        phc = productInHub;
        // A checker that BeanUtils treats as empty shows an error and closes the screen when OK is
        // pressed; nothing is bound in that case.
        if (!BeanUtils.isNotEmpty(phc)) {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_loading_detail), getString(R.string.ok), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            phcDocNo.setText(TextUtils.isEmpty(phc.getNo()) ? "-" : phc.getNo());
            phcCheckDate.setText(BeanUtils.isNotEmpty(phc.getCheckDate()) ? DateUtils.formatDate(phc.getCheckDate(), "dd/MM/yyyy HH:mm:ss") : "-");
            phcHub.setText((!TextUtils.isEmpty(phc.getHubName()) ? phc.getHubName() : "-"));
            // Total counts every list slot, while found and not-found skip null entries. Example:
            // five entries with one null and two scanned give total 5, found 2 and not found 2.
            int total = 0;
            int found = 0;
            int notFound = 0;

            if(phc.getPacJobProductInHubCheckerDetailList()!=null) {
                total = phc.getPacJobProductInHubCheckerDetailList().size();
                for (PacJobProductInHubCheckerDetail phcd : phc.getPacJobProductInHubCheckerDetailList()) {
                    if (phcd != null) {
                        if (BeanUtils.isNotEmpty(phcd.getProductScanCheckTime())) {
                            found++;
                        } else {
                            notFound++;
                        }
                    }
                }
            }
            String eaUnit = getString(R.string.title_ea);
            // Each count is written as the number, a space and the unit string, e.g. "5 " followed
            // by the unit text.
            phcProductTotalToCheck.setText(String.format("%1$s " + eaUnit, total));
            phcProductTotalFound.setText(String.format("%1$s " + eaUnit, found));
            phcProductTotalNotFound.setText(String.format("%1$s " + eaUnit, notFound));
            phcCreatedBy.setText((!TextUtils.isEmpty(phc.getCreatedBy()) ? phc.getCreatedBy() : "-"));
            phcRemark.setText((!TextUtils.isEmpty(phc.getRemark()) ? phc.getRemark() : "-"));
            // The copy is taken before clear(), so the rows to add survive even when the adapter's
            // backing list is the same list object as the checker's.
            List<PacJobProductInHubCheckerDetail> details = phc.getPacJobProductInHubCheckerDetailList() != null
                    ? new ArrayList<PacJobProductInHubCheckerDetail>(phc.getPacJobProductInHubCheckerDetailList())
                    : new ArrayList<PacJobProductInHubCheckerDetail>();
            phcDetailTableAdapter.clear();
            phcDetailTableAdapter.addAll(details);
            phcDetailTableAdapter.notifyDataSetChanged();

            // Posted so the table has been laid out before its height is measured. When the
            // measured height is under 650, the table shrinks to fit its rows and its scrollbar is
            // turned off. Taller tables keep their layout height and scroll.
            productListTable.post(new Runnable() {
                @Override
                public void run() {
                    int tableHeight = TableViewUtils.getTableHeight(productListTable);
                    if (tableHeight < 650) {
                        ViewGroup.LayoutParams layoutParams = productListTable.getLayoutParams();
                        layoutParams.height = tableHeight;
                        productListTable.setLayoutParams(layoutParams);
                        productListTable.requestLayout();
                        productListTable.setVerticalScrollBarEnabled(false);
                    }
                }
            });
        }
    }


    private void loadPhc() {
        if (phc != null) {
            // Fetches the checker again by its id. A non-null response replaces phc through
            // displayData, while an error or failure keeps the old data and shows the message.
            ApiRequester.Request(ApiRequester.getService().getProductInHubCheckerDetailById(phc.getId()), PacJobProductInHubChecker.class, new ResponseAsyncListener<PacJobProductInHubChecker>() {

                @Override
                public void OnSuccess(PacJobProductInHubChecker pacJobProductInHubCheckerOut) {
                    DialogUtils.dismissProgressDialog();

                    if (BeanUtils.isNotNull(pacJobProductInHubCheckerOut)) {
                        displayData(pacJobProductInHubCheckerOut);
                    }
                }

                @Override
                public void OnError(String errorMsg) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(PacJobProductInHubCheckerDetailActivity.this, getString(R.string.title_error), errorMsg);
                }

                @Override
                public void OnFailure(String errorMsg, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(PacJobProductInHubCheckerDetailActivity.this, getString(R.string.title_error), errorMsg);
                }
            });
        }
    }


}
