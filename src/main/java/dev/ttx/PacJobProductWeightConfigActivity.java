/*
 * Shows one job's header details and a table of its products so that each product's weight and
 * size can be edited, searched by barcode and saved. onPostCreate finds the views, records each
 * product's id, position, weight and size, and then fills the header and the table. Before the
 * adapter is replaced (on search, save or back), mergeProductListFromTable copies the table's
 * values into pacJob's own product list and sets isDirty when something differs from the recorded
 * values. Saving posts every product as JSON, replaces pacJob with the server's copy, resets the
 * recorded values and then leaves through the same path as back, which returns pacJob as the
 * result.
 */
package dev.ttx;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.PacJobProductWeightConfigBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.data.PacJobProductForSaveWeight;
import dev.ttx.data.PacJobStatusCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

public class PacJobProductWeightConfigActivity extends AppCompatActivity {

    private PacJob pacJob;
    private PacJobStatusCode pacJobStatusCode;
    /**
     * Product id to its position in pacJob's product list. The table may show only a filtered
     * subset, so edits are written back by id through this map rather than by row position.
     */
    private Map<Integer, Integer> productListIndexMapper = new HashMap<>();
    // Weight and size of each product by id as last loaded or saved. The table edits pacJob's own
    // products, so changes are found against these.
    private Map<Integer, Double> savedProductWeightMapper = new HashMap<>();
    private Map<Integer, Double> savedProductSizeMapper = new HashMap<>();
    /**
     * Set by mergeProductListFromTable when any weight or size differs from the recorded value.
     * Only a successful save clears it. It decides whether leaving asks for confirmation first.
     */
    private boolean isDirty = false;

    private TextView pacjobTransportOrderNo;
    private TextView pacjobOrderNo;
    private TextView pacjobWorkTypeName;
    private TextView pacjobSender;
    private TextView pacjobReceiver;
    private CheckBox chkSelectAllProduct;

    private TableView pacJobProductListTable;
    private PacJobProductWeightConfigBodyTableAdapter pacJobProductWeightConfigBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobProductHeaderTableAdapter;
    private ImageButton btnSearchProduct;
    private EditText edtSearchProduct;
    private Button btnAction;
    private Button btnBack;
    /**
     * Read from the "PRODUCT_TABLE_SORT_BY" extra, with 0 when the extra is absent.
     */
    private int currentPacJobProductPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_product_weight_config);

        // The job arrives as a Parcels-wrapped extra under "PACJOB". The status code is derived
        // only when unwrapping gives a job, so it stays null otherwise.
        pacJob = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB"));
        if (pacJob != null) {
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        }
        currentPacJobProductPosition = getIntent().getIntExtra("PRODUCT_TABLE_SORT_BY", 0);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The order matters. initInstance must find the views before displayData writes into them,
        // and the recorded weights must exist before any merge compares against them.
        super.onPostCreate(savedInstanceState);

        initInstance();
        initProductMapper();
        displayData();
    }

    @Override
    public void onBackPressed() {
        // Edits still in the table are copied into pacJob first, so both branches return the
        // edited job with RESULT_OK. The confirm dialog only lets the user stay by cancelling;
        // confirming still returns the unsaved edits.
        mergeProductListFromTable();
        if (isDirty) {
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_back_has_some_product_edit), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.putExtra("PACJOB", Parcels.wrap(pacJob));
                    AppUtils.finishActivityWithResult(PacJobProductWeightConfigActivity.this, intent, Activity.RESULT_OK);
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        } else {
            Intent intent = new Intent();
            intent.putExtra("PACJOB", Parcels.wrap(pacJob));
            AppUtils.finishActivityWithResult(this, intent, Activity.RESULT_OK);
        }
    }

    private void initInstance() {

        pacjobTransportOrderNo = findViewById(R.id.pacjobTransportOrderNo);
        pacjobOrderNo = findViewById(R.id.pacjobOrderNo);
        pacjobWorkTypeName = findViewById(R.id.pacjobWorkTypeName);
        pacjobSender = findViewById(R.id.pacjobSender);
        pacjobReceiver = findViewById(R.id.pacjobReceiver);
        chkSelectAllProduct = findViewById(R.id.chkSelectAllProduct);

        btnAction = findViewById(R.id.btnAction);
        btnBack = findViewById(R.id.btnBack);
        btnSearchProduct = findViewById(R.id.btnSearchProduct);
        edtSearchProduct = findViewById(R.id.edtSearchProduct);

        // Enter is handled by onKeyEdtBarcodeListener, which turns it into a search click.
        edtSearchProduct.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtSearchProduct.setOnKeyListener(onKeyEdtBarcodeListener);
        btnSearchProduct.setOnClickListener(onClickSearch);

        // The save button is shown and wired only when the job's status allows weight editing.
        // Otherwise it is hidden and its listener removed, so saveProduct cannot be reached.
        if (DataUtils.isAvailableToEditProductWeight(pacJobStatusCode)) {
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(onClickSaveListener);
        } else {
            btnAction.setVisibility(View.GONE);
            btnAction.setOnClickListener(null);
        }
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        setupProductListTable();

        //Prevent auto focus
        edtSearchProduct.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Prevent auto focus
                        btnSearchProduct.requestFocus();
                        edtSearchProduct.clearFocus();
                        AppUtils.clearAllFocus(PacJobProductWeightConfigActivity.this);
                    }
                });
            }
        }, 300);
    }

    private void setupProductListTable() {
        pacJobProductListTable = findViewById(R.id.pacJobProductListTable);
        if(pacJobProductListTable != null) {
            // This adapter is built only to supply the header and the column count. The data
            // adapter is attached later in displayProductTableData.
            pacJobProductWeightConfigBodyTableAdapter = new PacJobProductWeightConfigBodyTableAdapter(this, pacJob.getPacjobProductList(), pacJobStatusCode);
            pacJobProductHeaderTableAdapter = pacJobProductWeightConfigBodyTableAdapter.getHeaderTableAdapter();
            // The four weights sum to 1 + 5 + 5 + 2 = 13, matching setWeightSum(13). Column 0
            // therefore gets 1/13 of the width and columns 1 and 2 get 5/13 each.
            TableColumnWeightModel tableColumnWeightModel = new TableColumnWeightModel(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            tableColumnWeightModel.setColumnWeight(0, 1);
            tableColumnWeightModel.setColumnWeight(1, 5);
            tableColumnWeightModel.setColumnWeight(2, 5);
            tableColumnWeightModel.setColumnWeight(3, 2);

            pacJobProductListTable.setWeightSum(13);
            pacJobProductListTable.setColumnCount(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            pacJobProductListTable.setDividerPadding(1);
            pacJobProductListTable.setColumnModel(tableColumnWeightModel);
            pacJobProductListTable.setHeaderAdapter(pacJobProductHeaderTableAdapter);
            pacJobProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
            pacJobProductListTable.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    /**
     * Missing text fields show "-". Sender and receiver are first taken from the zones, then
     * overridden according to the job mode.
     */
    private void displayData() {
        if (pacJob != null) {
            pacjobTransportOrderNo.setText((BeanUtils.isNotEmpty(pacJob.getTransportOrderNo()) ? pacJob.getTransportOrderNo() : "-"));
            pacjobOrderNo.setText((BeanUtils.isNotEmpty(pacJob.getOrderNo()) ? pacJob.getOrderNo() : "-"));
            pacjobWorkTypeName.setText((BeanUtils.isNotEmpty(pacJob.getWorkTypeName()) ? pacJob.getWorkTypeName() : "-"));

            String pacJobSender = "-", pacJobReceiver = "-";
            if (BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
                // A zone is labelled as its name, with " - detail" added when a detail exists,
                // e.g. "Dock A - Gate 3". A receive-type zone fills the sender text and a
                // shipping-type zone fills the receiver text. A later zone of the same type
                // overwrites an earlier one, and zones without a name are skipped.
                for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                    if (BeanUtils.isNotEmpty(pacJobZone) && BeanUtils.isNotEmpty(pacJobZone.getZoneName())) {
                        StringBuilder zoneName = new StringBuilder();
                        zoneName.append(pacJobZone.getZoneName());
                        if (!TextUtils.isEmpty(pacJobZone.getZoneDetail())) {
                            zoneName.append(" - ").append(pacJobZone.getZoneDetail());
                        }
                        if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) {
                            pacJobSender = zoneName.toString();

                        } else if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                            pacJobReceiver = zoneName.toString();
                        }

                    }
                }
            }

            // Hub-to-hub jobs show both sides from the zones. Other modes take the sender from the
            // zones only when receiving at the vendor location; otherwise they use the owner name
            // and fall back to the zone. The receiver comes from the customer when one is present.
            if (pacJob.getJobMode() == PacJob.JOB_MODE_HUB_TO_HUB) {
                pacjobSender.setText(pacJobSender);
                pacjobReceiver.setText(pacJobReceiver);
            } else {
                if (pacJob.getJobMode() == PacJob.JOB_MODE_RECEIVE_ON_VENDOR_LOCATION) {
                    pacjobSender.setText(pacJobSender);
                } else {
                    pacjobSender.setText((!TextUtils.isEmpty(pacJob.getOwnerName()) ? pacJob.getOwnerName() : pacJobSender));
                }

                if (BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())) {
                    PacJobCustomer pacJobCustomer = pacJob.getPacjobCustomer();
                    // First and last names are joined with a single space only when both exist.
                    // For example, only a last name "Smith" gives "Smith", and neither name gives
                    // "-".
                    StringBuilder customerName = new StringBuilder();
                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerFirstName())) {
                        customerName.append(pacJobCustomer.getCustomerFirstName());
                    }
                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerLastName())) {
                        if (customerName.length() > 0) {
                            customerName.append(" ");
                        }
                        customerName.append(pacJobCustomer.getCustomerLastName());
                    }
                    pacjobReceiver.setText((customerName.length() > 0 ? customerName.toString() : "-"));
                } else {
                    pacjobReceiver.setText(pacJobReceiver);
                }
            }


            displayProductTableData();
        }
    }

    /**
     * Records the id-to-position map and the current weight and size for every non-null product.
     * If two products share an id, the later position and values win. Called again after a save,
     * with put overwriting the previous values for each id.
     */
    private void initProductMapper() {
        if (pacJob != null && pacJob.getPacjobProductList() != null && pacJob.getPacjobProductList().size() > 0) {
            for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
                if (pacJob.getPacjobProductList().get(i) != null) {
                    productListIndexMapper.put(pacJob.getPacjobProductList().get(i).getId(), i);
                    savedProductWeightMapper.put(pacJob.getPacjobProductList().get(i).getId(), pacJob.getPacjobProductList().get(i).getProductWeight());
                    savedProductSizeMapper.put(pacJob.getPacjobProductList().get(i).getId(), pacJob.getPacjobProductList().get(i).getProductSize());
                }
            }
        }
    }

    /**
     * Copies weight and size from the adapter's rows back into the matching entries of pacJob's
     * list, matched by id. isDirty becomes true only when one of the two values differs from the
     * one last loaded or saved, and nothing here sets it back to false.
     */
    private void mergeProductListFromTable() {
        // The adapter may hold either the full list or a search subset. Only the rows it holds are
        // copied, so products filtered out keep the values already in pacJob.
        if (pacJobProductWeightConfigBodyTableAdapter != null && pacJobProductWeightConfigBodyTableAdapter.getPacJobProductList() != null
                && pacJobProductWeightConfigBodyTableAdapter.getPacJobProductList().size() > 0) {
            for (PacJobProduct pacJobProduct : pacJobProductWeightConfigBodyTableAdapter.getPacJobProductList()) {
                if (pacJobProduct != null) {
                    int indexProduct = productListIndexMapper.get(pacJobProduct.getId());
                    if (pacJob.getPacjobProductList().get(indexProduct) != null) {
                        // The comparison is against the values recorded by initProductMapper, not
                        // the previous merge. An edit that is later typed back to its recorded
                        // value therefore leaves isDirty true if an earlier merge had already set
                        // it.
                        if (pacJobProduct.getProductWeight() != savedProductWeightMapper.get(pacJobProduct.getId())
                                || pacJobProduct.getProductSize() != savedProductSizeMapper.get(pacJobProduct.getId())) {
                            isDirty = true;
                        }

                        pacJob.getPacjobProductList().get(indexProduct).setProductWeight(pacJobProduct.getProductWeight());
                        pacJob.getPacjobProductList().get(indexProduct).setProductSize(pacJobProduct.getProductSize());
                    }
                }
            }
        }
    }

    private void displayProductTableData() {
        // Always rebuilds the adapter over pacJob's full product list. This clears any search
        // filter and picks up a newly assigned pacJob after a save.
        pacJobProductWeightConfigBodyTableAdapter = new PacJobProductWeightConfigBodyTableAdapter(this, pacJob.getPacjobProductList(), pacJobStatusCode);
        pacJobProductHeaderTableAdapter = pacJobProductWeightConfigBodyTableAdapter.getHeaderTableAdapter();
        pacJobProductListTable.setDataAdapter(pacJobProductWeightConfigBodyTableAdapter);
    }

    /**
     * Matching is a case-sensitive substring test on the barcode. For example, "123" matches
     * "A1234" but not "a12-3". Products with no barcode never match, and the result is empty when
     * there is no job or list.
     */
    private List<PacJobProduct> filterPacJobProductList(String searchText) {
        List<PacJobProduct> productList = new ArrayList<>();
        if (pacJob != null && pacJob.getPacjobProductList() != null && pacJob.getPacjobProductList().size() > 0) {
            for (PacJobProduct product : pacJob.getPacjobProductList()) {
                if (product != null && !TextUtils.isEmpty(product.getProductBarcode()) && product.getProductBarcode().contains(searchText)) {
                    productList.add(product);
                }
            }
        }
        return productList;
    }

    /**
     * Sends every product in pacJob, not just changed ones. The caller merges the table first, so
     * the sent values include unsaved edits.
     */
    private void saveProduct() {
        if (pacJob != null && pacJob.getPacjobProductList() != null && pacJob.getPacjobProductList().size() > 0) {
            try {
                DialogUtils.showProgressDialog(PacJobProductWeightConfigActivity.this, null, PacJobProductWeightConfigActivity.this.getString(R.string.saving), false);

                RequestBody pacIdParam = ApiRequester.createRequestBodyParam(Integer.toString(pacJob.getPacId()));
                List<MultipartBody.Part> productWeightList = new ArrayList<>();
                String jsonString;
                // Each product with a non-zero id becomes one form part named
                // "product_weight[<id>]" whose value is the product's JSON. For example, id 42
                // gives "product_weight[42]". Products with id 0, or whose JSON comes out empty,
                // are left out.
                for (PacJobProduct product : pacJob.getPacjobProductList()) {
                    PacJobProductForSaveWeight productForSaveWeight = new PacJobProductForSaveWeight(product);
                    if (productForSaveWeight.getId() != 0) {
                        jsonString = JsonUtils.toJson(productForSaveWeight);
                        if (!TextUtils.isEmpty(jsonString)) {
                            productWeightList.add(ApiRequester.createFormData("product_weight[" + productForSaveWeight.getId() + "]", jsonString));
                        }
                    }
                }
                MultipartBody.Part[] productWeightArr = new MultipartBody.Part[productWeightList.size()];
                productWeightArr = productWeightList.toArray(productWeightArr);

                ApiRequester.Request(ApiRequester.getService().savePacJobProductWeightList(pacIdParam, productWeightArr), PacJob.class, new ResponseAsyncListener<PacJob>() {
                    @Override
                    public void OnSuccess(final PacJob resultPacJob) {
                        // On success, the server's job replaces the local one and the table is
                        // rebuilt over it. If the response body is null, the local job and table
                        // are kept. In both cases the recorded values are re-read from pacJob and
                        // isDirty is cleared.
                        if (resultPacJob != null) {
                            pacJob = resultPacJob;
                            displayProductTableData();
                        }
                        productListIndexMapper.clear();
                        initProductMapper();
                        isDirty = false;
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(PacJobProductWeightConfigActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Leaving through onBackPressed after the alert merges again. With
                                // isDirty cleared and the values just recorded, this returns the
                                // saved job without a confirmation prompt.
                                onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void OnError(String errorMessage) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(PacJobProductWeightConfigActivity.this, null, errorMessage);
                    }

                    @Override
                    public void OnFailure(String errorMessage, Throwable throwable) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(PacJobProductWeightConfigActivity.this, null, errorMessage);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {
            // A missing job or an empty product list gives an error alert instead of a request.
            DialogUtils.showAlertDialog(PacJobProductWeightConfigActivity.this, null, getString(R.string.error_data_not_found));
        }
    }

    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the Enter key-down is acted on. It searches only when the field has text, but
            // returns true either way, so Enter on an empty field is consumed and does nothing.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (!TextUtils.isEmpty(edtSearchProduct.getText().toString())) {
                            btnSearchProduct.performClick();
                        }
                        return true;
                }
            }
            return false;
        }
    };

    private OnOneClickListener onClickSearch = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Edits in the rows currently shown are merged into pacJob before the adapter is
            // replaced, otherwise they would be lost with the old adapter.
            mergeProductListFromTable();

            if (!TextUtils.isEmpty(edtSearchProduct.getText().toString())) {
                List<PacJobProduct> filteredList = filterPacJobProductList(edtSearchProduct.getText().toString());
                // The filtered adapter holds the same product objects as pacJob's list, so rows
                // edited here are found again by id on the next merge.
                pacJobProductWeightConfigBodyTableAdapter = new PacJobProductWeightConfigBodyTableAdapter(PacJobProductWeightConfigActivity.this, filteredList, pacJobStatusCode);
                pacJobProductHeaderTableAdapter = pacJobProductWeightConfigBodyTableAdapter.getHeaderTableAdapter();
                pacJobProductListTable.setDataAdapter(pacJobProductWeightConfigBodyTableAdapter);

            } else {
                // An empty search restores the full list.
                displayProductTableData();
            }
        }
    };

    private OnOneClickListener onClickSaveListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            DialogUtils.showConfirmDialog(PacJobProductWeightConfigActivity.this, PacJobProductWeightConfigActivity.this.getString(R.string.confirm_save_data), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The merge must run before saveProduct, because saveProduct reads
                            // pacJob's list rather than the table's rows.
                            mergeProductListFromTable();
                            saveProduct();
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, PacJobProductWeightConfigActivity.this.getString(R.string.confirm),
                    PacJobProductWeightConfigActivity.this.getString(R.string.cancel));
        }
    };

}
