/*
 * Lets a user tick off the products of one delivery job, received as a parcel in the intent, for
 * the job's current status, and then save those checks to the server. onCreate unwraps the job and
 * derives its status and vendor-receive flag; onPostCreate then binds views, builds the product
 * table and fills the header fields. Ticking a row or the select-all box writes the current user
 * and time into the status-specific fields of each product and flags it as newly checked, and
 * backing out clears only those flagged entries. Saving posts the list, replaces the job with the
 * server's copy and returns it to the caller as RESULT_OK.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.PacJobProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;

import org.parceler.Parcels;

/**
 * All product changes act on the list inside pacJob, so the table adapters, the revert step and
 * the save request all see the same product objects.
 */
public class PacJobProductCheckListActivity extends InitialActivity {

    /**
     * Null until the user picks an option in the sort spinner; while it is null no sort key is put
     * into productTableExtraData, so tables are built in the list's existing order.
     */
    private PacJobProductSortManager.PacJobProductSortBy currentPacJobProductSortBy;
    /**
     * Spinner index of the chosen sort, seeded from the int intent extra and applied in
     * displayData; it is updated on every selection but only read during that first display.
     */
    private int currentPacJobProductPosition;

    private TextView titleCheckType;
    private TextView pacjobTransportOrderNo;
    private TextView pacjobOrderNo;
    private TextView pacjobWorkTypeName;
    private TextView pacjobSender;
    private TextView pacjobReceiver;
    private TableView pacJobProductListTable;
    private PacJobProductDetailBodyTableAdapter pacJobProductBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobProductHeaderTableAdapter;
    private CheckBox chkSelectAllProduct;
    private Button btnAction;
    private Button btnBack;
    /**
     * Options shared by every PacJobProductDetailBodyTableAdapter this activity builds; the same
     * Bundle is reused, so a sort key put here stays in effect for each later rebuild, including
     * the one in CheckedAllProductAsyncTask.
     */
    private Bundle productTableExtraData;
    private PacJob pacJob;
    private PacJobStatusCode pacJobStatusCode;
    private Spinner spnProductSortBy;
    private ArrayAdapter spnProductSortByAdater;
    private LinearLayout productSortByContainer;

    /**
     * Set once in onCreate and read by initInstance, setupProductListTable and displayData, so it
     * must be computed before onPostCreate; it stays false when no job arrives.
     */
    private boolean isJobReceiveAtVendor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_product_check_list);

        // The job is needed by almost everything below; when the extra is missing pacJob stays
        // null and displayData shows nothing.
        pacJob = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB"));
        if (pacJob != null) {
            // Every status switch in this class branches on the value derived here from the job.
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            // Job mode 2 with mode condition 2 means the products are received at the vendor
            isJobReceiveAtVendor = pacJob.getJobMode() == PacJob.JOB_MODE_VENDOR_SEND_TO_HUB
                    && pacJob.getJobModeCondition() == PacJob.JOB_MODE_CONDITION_RECEIVE_AT_VENDOR;
        }
        // The intent passes a spinner position under the same key that productTableExtraData later
        // uses for the sort enum; the value only matters when the sort spinner is shown.
        currentPacJobProductPosition = getIntent().getIntExtra("PRODUCT_TABLE_SORT_BY", 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Views are bound and the table configured before displayData writes into them, and both
        // run after onCreate so isJobReceiveAtVendor is already set.
        initInstance();
        displayData();
    }

    @Override
    public void onBackPressed() {
        // Newly checked products exist only in memory until saved, so leaving asks for
        // confirmation first.
        if (checkHasCheckedProduct()) {
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_checked), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    // Clearing the new checks before returning means the caller gets the job back
                    // without the unsaved ticks, though still as RESULT_OK.
                    revertNewChecked();
                    Intent intent = new Intent();
                    intent.putExtra("PACJOB", Parcels.wrap(pacJob));
                    AppUtils.finishActivityWithResult(PacJobProductCheckListActivity.this, intent, RESULT_OK);
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        } else {
            // With nothing newly checked the activity closes without setting a result here.
            finish();
        }
    }

    private void initInstance() {
        titleCheckType = findViewById(R.id.titleCheckType);
        pacjobTransportOrderNo = findViewById(R.id.pacjobTransportOrderNo);
        pacjobOrderNo = findViewById(R.id.pacjobOrderNo);
        pacjobWorkTypeName = findViewById(R.id.pacjobWorkTypeName);
        pacjobSender = findViewById(R.id.pacjobSender);
        pacjobReceiver = findViewById(R.id.pacjobReceiver);
        productSortByContainer = findViewById(R.id.productSortByContainer);
        spnProductSortBy = findViewById(R.id.spnProductSortBy);
        chkSelectAllProduct = findViewById(R.id.chkSelectAllProduct);
        btnAction = findViewById(R.id.btnAction);
        btnBack = findViewById(R.id.btnBack);

        btnAction.setOnClickListener(onOneClickListener);
        // The back button is relabelled as cancel and routed through onBackPressed, so both ways
        // out share the same confirmation.
        btnBack.setText(getString(R.string.cancel));

        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        chkSelectAllProduct.setOnCheckedChangeListener(onCheckedSelectAll);

        // Flags read by the table adapter: no scan column, a check-list column, and the customer
        // shown in place of the barcode when products are received at the vendor.
        productTableExtraData = new Bundle();
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", false);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE", isJobReceiveAtVendor);

        setupProductListTable();
    }

    private void displayData() {
        if (pacJob != null) {
            // Statuses not listed here leave the title as it is in the layout.
            switch (pacJobStatusCode) {
                case WAIT_TO_HUB:
                    titleCheckType.setText(R.string.title_check_receive_to_hub);
                    break;
                case WAIT_PICK_UP_TO_CAR:
                    titleCheckType.setText(R.string.title_check_pick_up_to_car);
                    break;
                case WAIT_RECEIVE:
                    titleCheckType.setText(R.string.title_check_receive);
                    break;
                case WAIT_SHIPPING:
                    titleCheckType.setText(R.string.title_check_shipping);
                    break;
                case WAIT_RETURN_HUB:
                    titleCheckType.setText(R.string.title_check_return_hub);
                    break;
            }

            // Each empty value is shown as "-".
            pacjobTransportOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo()) ? pacJob.getTransportOrderNo() : "-");
            pacjobOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getOrderNo()) ? pacJob.getOrderNo() : "-");
            pacjobWorkTypeName.setText(BeanUtils.isNotEmpty(pacJob.getWorkTypeName()) ? pacJob.getWorkTypeName() : "-");

            String sender = "-";
            String receiver = "-";
            if (BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
                // Zones whose name is empty are skipped, and a later zone of the same type
                // overwrites an earlier one; a zone named A with detail B becomes "A - B", and
                // without a detail just "A".
                for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                    if (BeanUtils.isNotEmpty(pacJobZone) && BeanUtils.isNotEmpty(pacJobZone.getZoneName())) {
                        StringBuilder zone = new StringBuilder();
                        zone.append(pacJobZone.getZoneName());
                        if (!TextUtils.isEmpty(pacJobZone.getZoneDetail())) {
                            zone.append(" - ").append(pacJobZone.getZoneDetail());
                        }
                        // Zone type 0 is the sender side, zone type 1 the receiver side
                        if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) {
                            sender = zone.toString();
                        } else if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                            receiver = zone.toString();
                        }
                    }
                }
            }

            // Hub-to-hub jobs show both zone strings; other modes take the sender from the zone
            // (receive on vendor location) or from the owner name with the zone as fallback, and
            // the receiver from the customer's name when a customer is attached.
            if (pacJob.getJobMode() == PacJob.JOB_MODE_HUB_TO_HUB) {
                pacjobSender.setText(sender);
                pacjobReceiver.setText(receiver);
            } else {
                if (pacJob.getJobMode() == PacJob.JOB_MODE_RECEIVE_ON_VENDOR_LOCATION) {
                    pacjobSender.setText(sender);
                } else {
                    pacjobSender.setText(!TextUtils.isEmpty(pacJob.getOwnerName()) ? pacJob.getOwnerName() : sender);
                }
                if (BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())) {
                    PacJobCustomer customer = pacJob.getPacjobCustomer();
                    // First and last names are joined with one space only when both exist; first
                    // "Ann" with an empty last name gives "Ann", and both empty gives "-".
                    StringBuilder fullName = new StringBuilder();
                    if (BeanUtils.isNotEmpty(customer.getCustomerFirstName())) {
                        fullName.append(customer.getCustomerFirstName());
                    }
                    if (BeanUtils.isNotEmpty(customer.getCustomerLastName())) {
                        if (fullName.length() > 0) {
                            fullName.append(" ");
                        }
                        fullName.append(customer.getCustomerLastName());
                    }
                    pacjobReceiver.setText(fullName.length() > 0 ? fullName.toString() : "-");
                } else {
                    pacjobReceiver.setText(receiver);
                }
            }

            // The sort spinner is offered only to drivers on jobs received at the vendor; everyone
            // else gets the whole container hidden.
            if (UserManager.getInstance().isDriver() && isJobReceiveAtVendor) {
                if (spnProductSortBy != null) {
                    spnProductSortByAdater = PacJobProductSortManager.getSortTextListAdapter(this);
                    spnProductSortBy.setAdapter(spnProductSortByAdater);
                    // The listener is removed while the stored position is applied and attached
                    // later from a posted runnable, so restoring the position does not invoke
                    // onSelectedProductSortBy with an immediate sort and table rebuild.
                    spnProductSortBy.setOnItemSelectedListener(null);
                    spnProductSortBy.setSelection(currentPacJobProductPosition);
                    spnProductSortBy.post(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
                                }
                            });
                        }
                    });
                }
            } else {
                productSortByContainer.setVisibility(View.GONE);
                spnProductSortBy.setVisibility(View.GONE);
            }

            // Builds the first data adapter; setupProductListTable only installed the header.
            displayProductTableData();

            // When DataUtils reports every product already scanned at display time, the save
            // button is hidden.
            if (DataUtils.isAllProductScanned(pacJob)) {
                btnAction.setVisibility(View.GONE);
            }
        }
    }

    private void setupProductListTable() {
        pacJobProductListTable = findViewById(R.id.pacJobProductListTable);
        if (pacJobProductListTable != null) {
            // This adapter is used here only to obtain the header adapter and its column count;
            // the data adapter on screen comes from displayProductTableData.
            pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, productTableExtraData);
            pacJobProductBodyTableAdapter.setListener(PacJobProductDetailBodyTableAdapterListener);
            pacJobProductHeaderTableAdapter = pacJobProductBodyTableAdapter.getHeaderTableAdapter();

            // Indices 0 to 5 get weights, and the weight sum given to the table equals their
            // total: 1+7+5+3+3+2 = 21 when received at the vendor, 1+5+3+3+9+2 = 23 otherwise, so
            // changing one weight needs the matching sum changed too.
            TableColumnWeightModel columnModel = new TableColumnWeightModel(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(5, 2);
            if (isJobReceiveAtVendor) {
                columnModel.setColumnWeight(1, 7);
                columnModel.setColumnWeight(2, 5);
                columnModel.setColumnWeight(3, 3);
                columnModel.setColumnWeight(4, 3);
                pacJobProductListTable.setWeightSum(21);
            } else {
                columnModel.setColumnWeight(1, 5);
                columnModel.setColumnWeight(2, 3);
                columnModel.setColumnWeight(3, 3);
                columnModel.setColumnWeight(4, 9);
                pacJobProductListTable.setWeightSum(23);
            }

            pacJobProductListTable.setColumnCount(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            pacJobProductListTable.setDividerPadding(1);
            pacJobProductListTable.setColumnModel(columnModel);
            pacJobProductListTable.setHeaderAdapter(pacJobProductHeaderTableAdapter);
            pacJobProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    private void displayProductTableData() {
        // Once a sort has been chosen it is stored in the shared bundle before each rebuild.
        if (currentPacJobProductSortBy != null) {
            productTableExtraData.putSerializable("PRODUCT_TABLE_SORT_BY", currentPacJobProductSortBy);
        }
        // A new adapter over the same pacJob is built on every call and replaces the field rather
        // than refreshing the old one.
        pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, productTableExtraData);
        pacJobProductBodyTableAdapter.setListener(PacJobProductDetailBodyTableAdapterListener);
        pacJobProductListTable.setDataAdapter(pacJobProductBodyTableAdapter);
    }

    private void revertNewChecked() {
        // Undoes exactly what updateCheckedProduct set when checking, but only for products
        // flagged as newly checked, so check fields that came with the job are left alone; null
        // entries are skipped.
        for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct product = pacJob.getPacjobProductList().get(i);
            if (product == null || !product.isNewChecked()) {
                continue;
            }

            switch (pacJobStatusCode) {
                case WAIT_TO_HUB:
                    pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorBy(null);
                    pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorTime(null);
                    pacJob.getPacjobProductList().get(i).setNewChecked(false);
                    break;
                case WAIT_PICK_UP_TO_CAR:
                    pacJob.getPacjobProductList().get(i).setProductPickedUpBy(null);
                    pacJob.getPacjobProductList().get(i).setProductPickedUpTime(null);
                    pacJob.getPacjobProductList().get(i).setNewChecked(false);
                    break;
                // Drivers also had the picked-up fields filled when checking at this status, so
                // those are cleared as well.
                case WAIT_RECEIVE:
                    pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorBy(null);
                    pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorTime(null);
                    pacJob.getPacjobProductList().get(i).setNewChecked(false);
                    if (UserManager.getInstance().isDriver()) {
                        pacJob.getPacjobProductList().get(i).setProductPickedUpBy(null);
                        pacJob.getPacjobProductList().get(i).setProductPickedUpTime(null);
                        pacJob.getPacjobProductList().get(i).setNewChecked(false);
                    }
                    break;
                case WAIT_SHIPPING:
                case WAIT_RETURN_HUB:
                    pacJob.getPacjobProductList().get(i).setProductCustomerReceiveBy(null);
                    pacJob.getPacjobProductList().get(i).setProductCustomerReceiveTime(null);
                    pacJob.getPacjobProductList().get(i).setNewChecked(false);
                    break;
            }
        }
    }

    /**
     * True as soon as any product carries the new-checked flag; an empty list gives false.
     */
    private boolean checkHasCheckedProduct() {
        boolean checked = false;
        for (PacJobProduct product : pacJob.getPacjobProductList()) {
            if (product.isNewChecked()) {
                checked = true;
                break;
            }
        }
        return checked;
    }

    /**
     * Sorts pacJob's product list in place with the comparator for the chosen option and then
     * rebuilds the table, so list positions and table rows stay in the same order for
     * onProductCheck.
     */
    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            currentPacJobProductPosition = position;

            if (pacJob != null && pacJob.getPacjobProductList() != null) {
                currentPacJobProductSortBy = PacJobProductSortManager.getPacJobProductSortByFromSelectedPosition(position);
                PacJobProductSortManager.PacJobProductListSortComparator comparator = new PacJobProductSortManager.PacJobProductListSortComparator(currentPacJobProductSortBy);
                Collections.sort(pacJob.getPacjobProductList(), comparator);

                displayProductTableData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Writes or clears the who and when fields that belong to the job's status, plus the
     * new-checked flag; a null product or a status not listed leaves everything unchanged.
     */
    private void updateCheckedProduct(PacJobProduct product, boolean checked) {
        if (product != null) {
            switch (pacJobStatusCode) {
                case WAIT_TO_HUB:
                    if (checked) {
                        product.setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                        product.setProductReceiveFromVendorTime(new Date());
                        product.setNewChecked(true);
                    } else {
                        product.setProductReceiveFromVendorBy(null);
                        product.setProductReceiveFromVendorTime(null);
                        product.setNewChecked(false);
                    }
                    break;
                case WAIT_PICK_UP_TO_CAR:
                    if (checked) {
                        product.setProductPickedUpBy(UserManager.getInstance().getUser());
                        product.setProductPickedUpTime(new Date());
                        product.setNewChecked(true);
                    } else {
                        product.setProductPickedUpBy(null);
                        product.setProductPickedUpTime(null);
                        product.setNewChecked(false);
                    }
                    break;
                case WAIT_RECEIVE:
                    // A driver receiving at this status is also recorded as having picked the
                    // product up, with each time taken from its own Date call.
                    if (checked) {
                        product.setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                        product.setProductReceiveFromVendorTime(new Date());
                        product.setNewChecked(true);
                        if (UserManager.getInstance().isDriver()) {
                            product.setProductPickedUpBy(UserManager.getInstance().getUser());
                            product.setProductPickedUpTime(new Date());
                            product.setNewChecked(true);
                        }
                    } else {
                        product.setProductReceiveFromVendorBy(null);
                        product.setProductReceiveFromVendorTime(null);
                        product.setNewChecked(false);
                        if (UserManager.getInstance().isDriver()) {
                            product.setProductPickedUpBy(null);
                            product.setProductPickedUpTime(null);
                            product.setNewChecked(false);
                        }
                    }
                    break;
                case WAIT_SHIPPING:
                case WAIT_RETURN_HUB:
                    if (checked) {
                        product.setProductCustomerReceiveBy(UserManager.getInstance().getUser());
                        product.setProductCustomerReceiveTime(new Date());
                        product.setNewChecked(true);
                    } else {
                        product.setProductCustomerReceiveBy(null);
                        product.setProductCustomerReceiveTime(null);
                        product.setNewChecked(false);
                    }
                    break;
            }
        }
    }

    /**
     * Applies select-all or deselect-all to every product off the main thread behind a progress
     * dialog, then swaps in a table adapter built over the changed list.
     */
    private class CheckedAllProductAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
        private boolean isChecked;

        public CheckedAllProductAsyncTask(boolean isChecked) {
            this.isChecked = isChecked;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showProgressDialog(PacJobProductCheckListActivity.this, null, getString(R.string.title_processing), false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (pacJob != null && pacJob.getPacjobProductList() != null && pacJob.getPacjobProductList().size() > 0) {
                for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
                    if (pacJob.getPacjobProductList().get(i) != null) {
                        // Selecting skips products DataUtils already counts as scanned, and
                        // deselecting only touches products this screen checked, so earlier
                        // records survive both ways. With three products where the first was
                        // scanned before, selecting all checks only the other two.
                        if ((isChecked && !DataUtils.isProductScanned(pacJob, pacJob.getPacjobProductList().get(i))) ||
                                (!isChecked && pacJob.getPacjobProductList().get(i).isNewChecked())) {
                            updateCheckedProduct(pacJob.getPacjobProductList().get(i), isChecked);
                        }
                    }
                }
                // The replacement adapter is built here and only installed on the table in
                // onPostExecute; with a null or empty list no new adapter is built and the current
                // one is set again.
                pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(PacJobProductCheckListActivity.this, pacJob, productTableExtraData);
                pacJobProductBodyTableAdapter.setListener(PacJobProductDetailBodyTableAdapterListener);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Installs the adapter and closes the progress dialog on the UI thread, after work
            // already queued on the table.
            pacJobProductListTable.post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pacJobProductListTable.setDataAdapter(pacJobProductBodyTableAdapter);
                            DialogUtils.dismissProgressDialog();
                        }
                    });
                }
            });

            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Each change of the box, on or off, starts a new task over the whole list.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedSelectAll = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            new CheckedAllProductAsyncTask(isChecked).execute();
        }
    };

    /**
     * Looks the product up by position in pacJob's list instead of using the product passed in, so
     * position must follow the list's current order, which holds because the table is rebuilt
     * after each sort.
     */
    private PacJobProductDetailBodyTableAdapter.Listener PacJobProductDetailBodyTableAdapterListener = new PacJobProductDetailBodyTableAdapter.Listener() {
        @Override
        public void onProductCheck(int position, PacJobProduct product, boolean isChecked) {
            if (pacJob != null && pacJob.getPacjobProductList() != null && pacJob.getPacjobProductList().size() > 0 && pacJob.getPacjobProductList().get(position) != null) {
                updateCheckedProduct(pacJob.getPacjobProductList().get(position), isChecked);
            }
        }
    };

    private void saveCheckedProduct() {
        // 1 covers both receive statuses, 2 covers pick-up, 3 covers customer delivery and return.
        // Any other status sends -1. The same scan type goes to the request and to the JSON built from
        // the product list.
        final int scanType;
        switch (pacJobStatusCode) {
            case WAIT_TO_HUB:
            case WAIT_RECEIVE:
                scanType = PacJobProduct.SCAN_TYPE_RECEIVE_FROM_VENDOR;
                break;
            case WAIT_PICK_UP_TO_CAR:
                scanType = PacJobProduct.SCAN_TYPE_PICKED_UP_TO_CAR;
                break;
            case WAIT_SHIPPING:
            case WAIT_RETURN_HUB:
                scanType = PacJobProduct.SCAN_TYPE_DELIVERY;
                break;
            default:
                scanType = -1;
                break;
        }

        // The dialog is dismissed again in each of the three callbacks below.
        DialogUtils.showProgressDialog(PacJobProductCheckListActivity.this, null, getString(R.string.saving), false);
        // The request carries the job id, the scan type, a flag marking this check list as the
        // source and the product list as JSON, and expects a PacJob in return.
        ApiRequester.Request(ApiRequester.getService().savePacJobProductScan(pacJob.getPacId(), scanType, PacJobProduct.SCAN_FLAG_FROM_CHECK_LIST, DataUtils.generateJSONProductFromScanOrCheck(pacJob.getPacjobProductList(), scanType)), PacJob.class, new ResponseAsyncListener<PacJob>() {
            @Override
            public void OnSuccess(PacJob data) {
                DialogUtils.dismissProgressDialog();
                // The server's copy replaces the local job, so the caller receives the saved state
                // rather than the edited in-memory one.
                pacJob = data;
                DialogUtils.showAlertDialog(PacJobProductCheckListActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("PACJOB", Parcels.wrap(pacJob));
                        // Unlike onBackPressed, this path sets the result itself and then
                        // finishes.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void OnError(String error) {
                // Errors and failures are handled alike: the progress dialog closes and the
                // message is shown, while the new checks stay in place so the user can save again.
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductCheckListActivity.this, getString(R.string.title_error), error);
            }

            @Override
            public void OnFailure(String error, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductCheckListActivity.this, getString(R.string.title_error), error);
            }
        });
    }

    private OnOneClickListener onOneClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // With everything scanned the save goes ahead at once; otherwise the user must confirm
            // saving a partial check.
            if (DataUtils.isAllProductScanned(pacJob)) {
                saveCheckedProduct();
            } else {
                DialogUtils.showConfirmDialog(PacJobProductCheckListActivity.this, getString(R.string.confirm_has_some_product_not_check), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveCheckedProduct();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
            }
        }
    };
}
