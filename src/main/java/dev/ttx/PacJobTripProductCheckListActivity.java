/*
 * Lets a user tick off a trip's products as picked up to the car or received, depending on the
 * trip's status, and then save those checks to the server. onCreate unwraps the trip from the
 * intent, derives its status and product list, and reads the saved sort position. onPostCreate
 * binds views and then fills them. Sorting, row checks and select-all all work on the shared
 * pacJobTripProductList, and each change ends by building a fresh table adapter over it. The
 * action button saves through the API and returns the server's trip as the result. Back with
 * unsaved checks asks first, clears those checks, and returns the merged trip.
 */
package dev.ttx;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.PacJobTripProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.PacJobTripProduct;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.PacJobTripStatusCode;
import dev.ttx.manager.PacJobTripProductSortManager;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

public class PacJobTripProductCheckListActivity extends BaseActivity
{
    private TextView titleCheckType;
    private TextView pacjobTripNo, pacJobTripHub,
            pacjobTripVehicle, pacjobTripDriver,
            pacJobTripPacTotal, pacJobTripProductTotal;
    private LinearLayout vehicleDataContainer;

    private LinearLayout productSortByContainer;

    /**
     * Stays null until the spinner fires on a non-empty list; while null, displayProductTableData
     * leaves the sort key out of the table extras.
     */
    private PacJobTripProductSortManager.PacJobTripProductSortBy currentPacJobTripProductSortBy;
    private Spinner spnProductSortBy;
    private ArrayAdapter spnProductSortByAdapter;
    /**
     * A spinner position rather than a sort key: it is seeded from the int extra
     * "PRODUCT_TABLE_SORT_BY" (default 0), applied in displayData and updated on every selection.
     */
    private int currentProductPosition;

    private CheckBox chkSelectAllProduct;

    private Button btnBack, btnAction;

    private PacJobTrip pacJobTrip;
    /**
     * Chooses which stamp pair a check writes, pick-up or receive-from-vendor, in
     * updateCheckedProduct, revertNewChecked and saveCheckedProduct; only WAIT_PICKUP and
     * WAIT_RECEIVE have any effect.
     */
    private PacJobTripStatusCode pacJobTripStatusCode;
    /**
     * Starts empty so that a missing trip leaves nothing to sort, check or save. The same list
     * object is handed to every table adapter, sorted in place and sent to the server.
     */
    private List<PacJobTripProduct> pacJobTripProductList = new ArrayList<>();

    /* ==== PRODUCT TABLE VIEW ==== */
    private TableView pacJobTripProductListTable;
    /**
     * Replaced rather than updated: a new instance is built over the list whenever the order or
     * the check state changes.
     */
    private PacJobTripProductDetailBodyTableAdapter pacJobTripProductDetailBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobTripProductHeaderTableAdapter;

    private EditText edtBarcode;
    /*  ==== ./ PRODUCT TABLE VIEW ==== */

    private Bundle productTableExtraData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_trip_product_check_list);

        // The trip comes in as a Parceler wrapper. Without it, the status and list keep their
        // defaults and displayData draws nothing.
        pacJobTrip = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB_TRIP"));
        if (pacJobTrip != null)
        {
            pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(pacJobTrip);
            pacJobTripProductList = pacJobTrip.generatePacJobTripProductList();
        }
        // Only stored here. The spinner that it indexes exists only after initInstance, so the
        // position is applied later, in displayData.
        currentProductPosition = getIntent().getIntExtra("PRODUCT_TABLE_SORT_BY", 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Must run before displayData, which writes into the views found here and reads
        // productTableExtraData created here.
        initInstance();

        displayData();
    }

    @Override
    public void onBackPressed() {
        // Only products flagged newChecked in this screen count. With none, the activity closes
        // without setting a result.
        if (checkHasCheckedProduct()) {
            DialogUtils.showConfirmDialog(this,
                    getString(R.string.confirm_has_some_product_checked),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            // Clears the stamps added in this screen before the list is merged
                            // back into the trip, so the returned trip drops the unsaved checks.
                            revertNewChecked();
                            pacJobTrip.mergePacJobTripProductList(pacJobTripProductList);
                            Intent result = new Intent();
                            result.putExtra("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
                            // Returns RESULT_OK even though nothing was saved, so the caller
                            // receives the trip with its pre-existing checks.
                            AppUtils.finishActivityWithResult(PacJobTripProductCheckListActivity.this, result, Activity.RESULT_OK);
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.confirm), getString(R.string.cancel));
        } else {
            finish();
        }
    }

    private void initInstance()
    {
        titleCheckType = (TextView) findViewById(R.id.titleCheckType);

        pacjobTripNo = (TextView) findViewById(R.id.pacjobTripNo);
        pacJobTripHub = (TextView) findViewById(R.id.pacJobTripHub);
        pacjobTripVehicle = (TextView) findViewById(R.id.pacjobTripVehicle);
        pacjobTripDriver = (TextView) findViewById(R.id.pacjobTripDriver);
        pacJobTripPacTotal = (TextView) findViewById(R.id.pacJobTripPacTotal);
        pacJobTripProductTotal = (TextView)findViewById(R.id.pacJobTripProductTotal);

        vehicleDataContainer = (LinearLayout) findViewById(R.id.vehicleDataContainer);

        productSortByContainer = (LinearLayout) findViewById(R.id.productSortByContainer);
        spnProductSortBy = (Spinner) findViewById(R.id.spnProductSortBy);

        chkSelectAllProduct = (CheckBox) findViewById(R.id.chkSelectAllProduct);

        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);

        // Saving goes through onOneClickListener, which may first ask for confirmation when some
        // products are still unchecked.
        btnAction.setOnClickListener(onOneClickListener);
        btnBack.setText(getString(R.string.cancel));
        // The back button is relabelled as cancel and routed through onBackPressed, so it gets the
        // same unsaved-checks prompt as the system back key.
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        chkSelectAllProduct.setOnCheckedChangeListener(onCheckedSelectAll);

        // This bundle is passed to every table adapter built in this screen and later also carries
        // the sort key. It must exist before setupProductListTable builds the first adapter.
        productTableExtraData = new Bundle();
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", false);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", true);
        setupProductListTable();
    }

    private void displayData() {
        if (pacJobTrip != null) {
            // Empty text fields are shown as "-" instead of blank.
            pacjobTripNo.setText(BeanUtils.isNotEmpty(pacJobTrip.getNo()) ? pacJobTrip.getNo() : "-");
            pacJobTripHub.setText(BeanUtils.isNotEmpty(pacJobTrip.getHubName()) ? pacJobTrip.getHubName() : "-");
            pacjobTripVehicle.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectName()) ? pacJobTrip.getObjectName() : "-");
            pacjobTripDriver.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectDriver()) ? pacJobTrip.getObjectDriver() : "-");
            pacJobTripHub.setText(BeanUtils.isNotEmpty(pacJobTrip.getHubName()) ? pacJobTrip.getHubName() : "-");
            // The product count is followed by the localized unit string, for example "12 " plus
            // R.string.title_ea.
            pacJobTripProductTotal.setText(pacJobTrip.getCountProductTotal() + " " + getString(R.string.title_ea));
            pacJobTripPacTotal.setText(Integer.toString(pacJobTrip.getCountPacJobTotal()));

            // Vehicle and driver rows are shown only to users who are not drivers.
            if (!UserManager.getInstance().isDriver()) {
                vehicleDataContainer.setVisibility(View.VISIBLE);
                pacjobTripVehicle.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectName()) ? pacJobTrip.getObjectName() : "-");
                pacjobTripDriver.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectDriver()) ? pacJobTrip.getObjectDriver() : "-");
            } else {
                vehicleDataContainer.setVisibility(View.GONE);
            }

            // The listener is attached before setSelection, so applying the stored position goes
            // through onSelectedProductSortBy, which sorts and redraws the table.
            spnProductSortByAdapter = PacJobTripProductSortManager.getSortTextListAdapter(this);
            spnProductSortBy.setAdapter(spnProductSortByAdapter);
            spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
            spnProductSortBy.setSelection(currentProductPosition);

            // Fills the table in the list's current order. A later sort from the spinner rebuilds
            // it.
            displayProductTableData();

            // The action button is hidden when DataUtils reports every product as already scanned
            // for the phase. Pick-up is checked against PacJobStatusCode.WAIT_PICK_UP_TO_CAR,
            // while receive uses the overload without a status.
            switch (pacJobTripStatusCode) {
                case WAIT_PICKUP:
                    if (DataUtils.isAllProductScanned(pacJobTripProductList, PacJobStatusCode.WAIT_PICK_UP_TO_CAR))
                        btnAction.setVisibility(View.GONE);
                    titleCheckType.setText(R.string.title_check_pick_up_to_car);
                    break;
                case WAIT_RECEIVE:
                    if (DataUtils.isAllProductScanned(pacJobTripProductList))
                        btnAction.setVisibility(View.GONE);
                    titleCheckType.setText(R.string.title_check_receive);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Installs only the header and column layout. Rows arrive later through
     * displayProductTableData or the select-all task.
     */
    private void setupProductListTable() {
        pacJobTripProductListTable = (TableView) findViewById(R.id.pacJobTripProductListTable);
        if (pacJobTripProductListTable != null) {

            pacJobTripProductDetailBodyTableAdapter = new PacJobTripProductDetailBodyTableAdapter(this, pacJobTrip, pacJobTripProductList, productTableExtraData);
            pacJobTripProductDetailBodyTableAdapter.setListener(PacJobTripProductDetailBodyTableAdapterListener);
            // The header comes from the body adapter, so the table's column count always matches
            // what the body adapter renders.
            pacJobTripProductHeaderTableAdapter = pacJobTripProductDetailBodyTableAdapter.getHeaderTableAdapter();

            TableColumnWeightModel columnModel = new TableColumnWeightModel(pacJobTripProductHeaderTableAdapter.getHeaderColumnCount());

            // The seven weights 1+2+3+5+3+3+9 add up to the weight sum of 26 set below; column 5
            // gets 9/26 of the width. The order of the setColumnWeight calls does not matter.
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(6, 2);
            columnModel.setColumnWeight(1, 3);
            columnModel.setColumnWeight(2, 5);
            columnModel.setColumnWeight(3, 3);
            columnModel.setColumnWeight(4, 3);
            columnModel.setColumnWeight(5, 9);
            pacJobTripProductListTable.setWeightSum(26);

            pacJobTripProductListTable.setColumnCount(pacJobTripProductHeaderTableAdapter.getHeaderColumnCount());
            pacJobTripProductListTable.setDividerPadding(1);
            pacJobTripProductListTable.setColumnModel(columnModel);
            pacJobTripProductListTable.setHeaderAdapter(pacJobTripProductHeaderTableAdapter);

            pacJobTripProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    private void displayProductTableData() {
        // The sort key is written into the shared bundle and stays there, so later adapters,
        // including the one built by the select-all task, get the same key.
        if (currentPacJobTripProductSortBy != null) {
            productTableExtraData.putSerializable("PRODUCT_TABLE_SORT_BY", currentPacJobTripProductSortBy);
        }

        // A new adapter gives the table the list's current order and check state. The row-check
        // listener must be set again on each new instance.
        pacJobTripProductDetailBodyTableAdapter = new PacJobTripProductDetailBodyTableAdapter(this, pacJobTrip, pacJobTripProductList, productTableExtraData);
        pacJobTripProductDetailBodyTableAdapter.setListener(PacJobTripProductDetailBodyTableAdapterListener);

        pacJobTripProductListTable.setDataAdapter(pacJobTripProductDetailBodyTableAdapter);
    }

    /**
     * Sorting reorders pacJobTripProductList itself. onProductCheck indexes that same list by
     * rowIndex, so rows are taken to follow the list's current order.
     */
    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            currentProductPosition = position;

            // On an empty list the position is still remembered, but no sort key is set and the
            // table is not redrawn.
            if (pacJobTripProductList != null && pacJobTripProductList.size() > 0) {
                currentPacJobTripProductSortBy = PacJobTripProductSortManager.getPacJobTripProductSortByFromSelectedPosition(position);
                PacJobTripProductSortManager.PacJobTripProductListSortComparator comparator = new PacJobTripProductSortManager.PacJobTripProductListSortComparator(currentPacJobTripProductSortBy);
                Collections.sort(pacJobTripProductList, comparator);
                displayProductTableData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Undoes only checks made in this screen (newChecked). Products checked before opening keep
     * their stamps.
     */
    private void revertNewChecked() {
        for (int i = 0; i < pacJobTripProductList.size(); i ++) {
            PacJobTripProduct pacJobTripProduct = pacJobTripProductList.get(i);
            if (pacJobTripProduct != null) {
                if (pacJobTripProduct.isNewChecked()) {
                    switch (pacJobTripStatusCode) {
                        case WAIT_PICKUP:
                            pacJobTripProductList.get(i).setProductPickedUpBy(null);
                            pacJobTripProductList.get(i).setProductPickedUpTime(null);
                            pacJobTripProductList.get(i).setNewChecked(false);
                            break;
                        // Mirrors updateCheckedProduct: a driver's receive check also stamped
                        // pick-up, so both pairs are cleared for drivers.
                        case WAIT_RECEIVE:
                            pacJobTripProductList.get(i).setProductReceiveFromVendorBy(null);
                            pacJobTripProductList.get(i).setProductReceiveFromVendorTime(null);
                            pacJobTripProductList.get(i).setNewChecked(false);
                            if (UserManager.getInstance().isDriver()) {
                                pacJobTripProductList.get(i).setProductPickedUpBy(null);
                                pacJobTripProductList.get(i).setProductPickedUpTime(null);
                                pacJobTripProductList.get(i).setNewChecked(false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * True as soon as one product carries an unsaved check from this screen; an empty list gives
     * false.
     */
    private boolean checkHasCheckedProduct() {
        if (pacJobTripProductList != null && pacJobTripProductList.size() > 0) {
            for (PacJobTripProduct tempProduct : pacJobTripProductList) {
                if (tempProduct.isNewChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies one check or uncheck for the current phase and flags the product newChecked. For
     * example, a driver checking a product under WAIT_RECEIVE gets both the receive and pick-up
     * pairs set to the current user and a fresh Date, and unchecking clears both. A non-driver
     * touches only the receive pair. Any other status leaves the product unchanged.
     */
    private void updateCheckedProduct(PacJobTripProduct product, boolean checked) {
        if (product != null) {
            switch (pacJobTripStatusCode) {
                case WAIT_PICKUP:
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
                default:
                    break;
            }

        }
    }

    /**
     * Applies select-all to the whole list off the UI thread behind a non-cancelable progress
     * dialog, then swaps in a new table adapter.
     */
    private class CheckedAllProductAsyncTask extends AsyncTask<Void, Boolean, Boolean>
    {
        private boolean isChecked;

        public CheckedAllProductAsyncTask(boolean checked) {
            isChecked = checked;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showProgressDialog(PacJobTripProductCheckListActivity.this, null, getString(R.string.title_processing), false);

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            if (pacJobTripProductList != null && pacJobTripProductList.size() > 0) {

                for (int i = 0; i < pacJobTripProductList.size(); i ++) {

                    if (pacJobTripProductList.get(i) != null) {
                        // Checking all skips products DataUtils already reports as scanned, so
                        // their earlier stamps stay. Unchecking all clears only products
                        // newChecked here. For example, with 5 products of which 2 were scanned
                        // before, checking all stamps the other 3, and unchecking all clears just
                        // those 3.
                        if ( (isChecked && !DataUtils.isProductScanned(pacJobTripProductList.get(i))) || ((!isChecked && pacJobTripProductList.get(i).isNewChecked())) ) {
                            updateCheckedProduct(pacJobTripProductList.get(i), isChecked);
                        }
                    }

                }

                // The rebuilt adapter is only stored here and is installed on the table in
                // onPostExecute.
                pacJobTripProductDetailBodyTableAdapter = new PacJobTripProductDetailBodyTableAdapter(
                        PacJobTripProductCheckListActivity.this, pacJobTrip, pacJobTripProductList, productTableExtraData);
                pacJobTripProductDetailBodyTableAdapter.setListener(PacJobTripProductDetailBodyTableAdapterListener);
            }
            // The result is always null, and onPostExecute passes it on without reading it.
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean result)
        {
            // Installing the adapter and closing the progress dialog happen together on the UI
            // thread, after the table's pending work.
            pacJobTripProductListTable.post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pacJobTripProductListTable.setDataAdapter(pacJobTripProductDetailBodyTableAdapter);
                            DialogUtils.dismissProgressDialog();
                        }
                    });
                }
            });
            super.onPostExecute(result);
        }
    }

    private CompoundButton.OnCheckedChangeListener onCheckedSelectAll = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // Each toggle of the box starts a new task for the new state.
            CheckedAllProductAsyncTask checkedAllProductAsyncTask = new CheckedAllProductAsyncTask(isChecked);
            checkedAllProductAsyncTask.execute();
        }
    };

    private PacJobTripProductDetailBodyTableAdapter.Listener PacJobTripProductDetailBodyTableAdapterListener = new PacJobTripProductDetailBodyTableAdapter.Listener() {

        @Override
        public void onProductCheck(int rowIndex, PacJobTripProduct pacJobTripProduct, boolean checked) {
            // The entry at rowIndex in pacJobTripProductList is updated; nothing is done if the
            // list is empty.
            if (pacJobTripProductList != null && pacJobTripProductList.size() > 0) {
                if (pacJobTripProductList.get(rowIndex) != null) {
                    updateCheckedProduct(pacJobTripProductList.get(rowIndex), checked);
                }
            }
        }
    };

    private OnOneClickListener onOneClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Which completeness test runs depends on the phase, as in displayData. If something
            // is still unscanned, the user must confirm saving a partial check.
            if (pacJobTripStatusCode == PacJobTripStatusCode.WAIT_PICKUP
                    ? DataUtils.isAllProductScanned(pacJobTripProductList, PacJobStatusCode.WAIT_PICK_UP_TO_CAR)
                    : DataUtils.isAllProductScanned(pacJobTripProductList)) {
                saveCheckedProduct();
            } else {
                DialogUtils.showConfirmDialog(PacJobTripProductCheckListActivity.this,
                        getString(R.string.confirm_has_some_product_not_check),
                        new DialogUtils.OnOneClickListener() {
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

    /**
     * Sends the checks for the current phase to the server, tagged with the check-list scan flag.
     * The JSON body is built from the whole list and the same scanType. Success returns the
     * server's trip to the caller. Error or failure shows the message and leaves the screen and
     * its local checks unchanged.
     */
    private void saveCheckedProduct() {
        // Scan type sent to the server: 2 for pick-up, 1 for receive, -1 otherwise
        int scanType = -1;
        switch (pacJobTripStatusCode) {
            case WAIT_PICKUP:
                scanType = PacJobProduct.SCAN_TYPE_PICKED_UP_TO_CAR;
                break;
            case WAIT_RECEIVE:
                scanType = PacJobProduct.SCAN_TYPE_RECEIVE_FROM_VENDOR;
                break;
            default:
                break;
        }

        // Non-cancelable, so the user cannot act while saving; each of the three callbacks
        // dismisses it.
        DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
        ApiRequester.Request(ApiRequester.getService().savePacJobTripProductScan(
                pacJobTrip.getId(), scanType, PacJobProduct.SCAN_FLAG_FROM_CHECK_LIST,
                DataUtils.generateJSONProductFromScanOrCheckForTrip(pacJobTripProductList, scanType)), PacJobTrip.class, new ResponseAsyncListener<PacJobTrip>() {
            @Override
            public void OnSuccess(PacJobTrip response) {
                DialogUtils.dismissProgressDialog();
                // The server's trip replaces the local one and becomes the result handed back once
                // the success alert is acknowledged.
                pacJobTrip = response;
                DialogUtils.showAlertDialog(PacJobTripProductCheckListActivity.this,
                        null,
                        getString(R.string.save_successfully),
                        new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        Intent result = new Intent();
                        result.putExtra("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
                        // The activity finishes only after the user dismisses the success alert.
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }
                });
            }

            @Override
            public void OnError(String errorMessage) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripProductCheckListActivity.this, getString(R.string.title_error), errorMessage);
            }

            @Override
            public void OnFailure(String errorMessage, Throwable exception) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripProductCheckListActivity.this, getString(R.string.title_error), errorMessage);
            }
        });
    }
}
