/*
 * Shows a line haul's products in a checkable table so the user can mark them as picked up or
 * received, then saves the marks to the server. onCreate unwraps the line haul from the intent and
 * derives its status code. onPostCreate then wires the views and table header, and displayData
 * fills the summary and sort spinner. A spinner selection sorts the product list in place and
 * attaches a fresh data adapter. Row checks and select-all stamp scan time and user on products
 * and set their newChecked flag. Back reverts those flags and stamps, and save posts them and
 * returns the server's line haul as the activity result.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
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

import dev.ttx.adapter.table.LineHaulProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.manager.LineHaulProductSortManager;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;

import org.parceler.Parcels;

public class LineHaulProductCheckListActivity extends InitialActivity {
	private TextView titleCheckType;
	private TextView lhDocNo;
	private TextView lhHubName;
	private TextView lhProductTotal;
	private LinearLayout productSortByContainer;
	private Spinner spnProductSortBy;
	private ArrayAdapter spnProductSortByAdapter;
	private CheckBox chkSelectAllProduct;
	private TableView lhProductListTable;
	private Button btnAction;
	private Button btnBack;

	private Vibrator vibrator;
	private MediaPlayer soundPeep;
	private MediaPlayer soundError;

	/**
	 * Line haul whose product list is mutated in place by every check, uncheck, revert and sort;
	 * it is returned to the caller in the result intent.
	 */
	private PacJobLineHaul lineHaul;
	/**
	 * Chooses which pair of scan fields (pickup or receive) checks write and clears, and the scan
	 * type sent on save; it stays null when no line haul was passed.
	 */
	private LineHaulStatusCode lineHaulStatusCode;

	private CommonHeaderTableAdapter productHeaderTableAdapter;
	private LineHaulProductDetailBodyTableAdapter productDetailBodyTableAdapter;

	/**
	 * Options handed to every body adapter this screen builds; it hides the scan column, shows the
	 * check column, and after a sort also carries the chosen sort order.
	 */
	private Bundle productTableExtraData;

	private LineHaulProductSortManager.SortBy sortBy;
	/**
	 * Spinner position, kept so the selection can be restored; its start value comes from the
	 * intent extra under the sort key, defaulting to 0.
	 */
	private int currentProductPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_haul_product_check_list);
		lineHaul = Parcels.unwrap(getIntent().getParcelableExtra("LINE_HAUL"));

		if (lineHaul != null) {
			lineHaulStatusCode = DataUtils.getLineHalStatusCode(lineHaul);
		}

		// The sort position is read as an int from the same key that later holds the Serializable
		// sort order in productTableExtraData.
		this.currentProductPosition = getIntent().getIntExtra("PRODUCT_TABLE_SORT_BY", 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Views are looked up here rather than in onCreate, so displayData always runs after every
		// field it touches is bound.
		initInstance();
		displayData();
	}

	private void initInstance() {
		titleCheckType = (TextView) findViewById(R.id.titleCheckType);
		lhDocNo = (TextView) findViewById(R.id.lhDocNo);
		lhHubName = (TextView) findViewById(R.id.lhHubName);
		lhProductTotal = (TextView) findViewById(R.id.lhProductTotal);
		productSortByContainer = (LinearLayout) findViewById(R.id.productSortByContainer);
		spnProductSortBy = (Spinner) findViewById(R.id.spnProductSortBy);
		chkSelectAllProduct = (CheckBox) findViewById(R.id.chkSelectAllProduct);
		chkSelectAllProduct.setOnCheckedChangeListener(onCheckedSelectAll);
		btnAction = (Button) findViewById(R.id.btnAction);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnAction.setOnClickListener(onCLickSave);
		btnBack.setText(getString(R.string.cancel));
		btnBack.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				onBackPressed();
			}
		});

		productTableExtraData = new Bundle();
		productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", false);
		productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", true);

		setupProductListTable();
	}

	private void setupProductListTable() {
		// Only the header is attached here; the body rows are attached later, when the spinner
		// reports a selection or select-all finishes.
		lhProductListTable = findViewById(R.id.lhProductListTable);
		if (lhProductListTable != null) {
			productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, productTableExtraData);
			productDetailBodyTableAdapter.setListener(productDetailBodyTableAdapterListener);

			productHeaderTableAdapter = productDetailBodyTableAdapter.getHeaderTableAdapter();
			// Divide space for column
			TableColumnWeightModel columnModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
			// Relative widths for the first six columns, e.g. column 1 gets eight times the share
			// of column 0.
			columnModel.setColumnWeight(0, 1);
			columnModel.setColumnWeight(1, 8);
			columnModel.setColumnWeight(2, 5);
			columnModel.setColumnWeight(3, 3);
			columnModel.setColumnWeight(4, 6);
			columnModel.setColumnWeight(5, 2);

			lhProductListTable.setWeightSum(26);
			lhProductListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
			lhProductListTable.setDividerPadding(1);
			lhProductListTable.setColumnModel(columnModel);
			lhProductListTable.setHeaderAdapter(productHeaderTableAdapter);
			lhProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
		}
	}

	private void displayProductTableData() {
		// A new adapter is built each time so it picks up the current list order and the sort
		// order stored in productTableExtraData.
		productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, productTableExtraData);
		productDetailBodyTableAdapter.setListener(productDetailBodyTableAdapterListener);
		lhProductListTable.setDataAdapter(productDetailBodyTableAdapter);
	}

	private void displayData() {
		if (lineHaul != null) {
			// Only the two check statuses set a title; any other status keeps the layout's default
			// text.
			switch (lineHaulStatusCode) {
				case WAIT_PICKUP_CHECK:
					titleCheckType.setText(R.string.title_check_pick_up_to_car);
					break;
				case WAIT_RECEIVE_CHECK:
					titleCheckType.setText(R.string.title_check_receive);
					break;
				default:
					break;
			}

			lhDocNo.setText(!TextUtils.isEmpty(lineHaul.getDocNo()) ? lineHaul.getDocNo() : "-");
			lhHubName.setText(!TextUtils.isEmpty(lineHaul.getHubName()) ? lineHaul.getHubName() : "-");
			// Shows the product count, e.g. "12" for twelve products, or "-" when the list is
			// empty.
			lhProductTotal.setText(!BeanUtils.isEmpty(lineHaul.getPacJobLineHaulProductList()) ? Integer.toString(lineHaul.getPacJobLineHaulProductList().size()) : "-");

			if (spnProductSortBy != null) {
				spnProductSortByAdapter = PacJobProductSortManager.getSortTextListAdapter(this);
				spnProductSortBy.setAdapter(spnProductSortByAdapter);
				spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
				// Restoring the saved position lets the selection listener sort the list and
				// attach the first body adapter.
				spnProductSortBy.setSelection(currentProductPosition);
			}

			// With nothing left to scan there is nothing to save, so the save button is hidden.
			if (DataUtils.isAllLineHaulProductScanned(lineHaul)) {
				btnAction.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving with unsaved checks asks first; confirming undoes them and still returns
		// RESULT_OK with the line haul, while leaving with none finishes without setting a result.
		if (checkHasCheckedProduct()) {
			DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_checked), new DialogUtils.OnOneClickListener() {
				@Override
				public void onOneClick(DialogInterface dialog, int which) {
					revertNewChecked();
					Intent intent = new Intent();
					intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
					AppUtils.finishActivityWithResult(LineHaulProductCheckListActivity.this, intent, RESULT_OK);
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

	/**
	 * Returns true at the first product whose check was made on this screen and not yet saved;
	 * products scanned earlier do not count.
	 */
	private boolean checkHasCheckedProduct() {
		for (PacJobLineHaulProduct pacJobLineHaulProduct : lineHaul.getPacJobLineHaulProductList())
			if (pacJobLineHaulProduct.isNewChecked()) return true;
		return false;
	}

	private CheckBox.OnCheckedChangeListener onCheckedSelectAll = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each toggle of the select-all box starts its own task, so the list walk stays off
			// the UI thread behind a progress dialog.
			new CheckedAllProductAsyncTask(isChecked).execute();
		}
	};

	private class CheckedAllProductAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
		private boolean isChecked;

		public CheckedAllProductAsyncTask(boolean isChecked) {
			this.isChecked = isChecked;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is not cancelable, which blocks further input until
			// onPostExecute dismisses it.
			DialogUtils.showProgressDialog(LineHaulProductCheckListActivity.this, null, getString(R.string.title_processing), false);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null && lineHaul.getPacJobLineHaulProductList().size() > 0) {
				for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
					if (lineHaul.getPacJobLineHaulProductList().get(i) != null) {
						// Checking selects only products not yet scanned, so earlier scans keep
						// their original time and user. Unchecking clears only products checked on
						// this screen, so saved scans are left alone.
						if ((isChecked && !DataUtils.isLineHaulProductScanned(lineHaul, lineHaul.getPacJobLineHaulProductList().get(i)))
								|| (!isChecked && lineHaul.getPacJobLineHaulProductList().get(i).isNewChecked())) {
							updateCheckedProduct(i, isChecked);
						}
					}
				}
				// The replacement adapter is built off the UI thread, and only attaching it is
				// done on the UI thread in onPostExecute.
				productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(LineHaulProductCheckListActivity.this, lineHaul, productTableExtraData);
				productDetailBodyTableAdapter.setListener(productDetailBodyTableAdapterListener);
			}
			// The result is always null; onPostExecute does not read it.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			// The adapter swap and the dialog dismissal are queued through the table's message
			// queue and run together on the UI thread.
			lhProductListTable.post(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lhProductListTable.setDataAdapter(productDetailBodyTableAdapter);
							DialogUtils.dismissProgressDialog();
						}
					});
				}
			});

			super.onPostExecute(aBoolean);
		}
	}

	AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
			currentProductPosition = position;
			if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null) {
				// The sort is applied to the shared list itself, so later row indexes and the
				// saved payload follow the new order.
				sortBy = LineHaulProductSortManager.getPacJobLineHaulProductSortByFromSelectedPosition(position);
				LineHaulProductSortManager.LineHaulProductListSortComparator comparator = new LineHaulProductSortManager.LineHaulProductListSortComparator(sortBy);
				Collections.sort(lineHaul.getPacJobLineHaulProductList(), comparator);
				// Stored in the shared bundle so the adapter built next can show which order is
				// active.
				productTableExtraData.putSerializable("PRODUCT_TABLE_SORT_BY", sortBy);
				displayProductTableData();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	private LineHaulProductDetailBodyTableAdapter.Listener productDetailBodyTableAdapterListener = new LineHaulProductDetailBodyTableAdapter.Listener() {
		@Override
		public void onProductCheck(int rowIndex, PacJobLineHaulProduct productScanned, boolean isCheck) {
			if (lineHaul != null) {
				// rowIndex is used directly as an index into the product list, so it relies on the
				// table rows being in the same order as the list.
				updateCheckedProduct(rowIndex, isCheck);
			}
		}
	};

	/**
	 * Undoes only checks made on this screen by clearing the current status's scan time and user
	 * and the newChecked flag; for any other status only the flag is cleared.
	 */
	private void revertNewChecked() {
		if (lineHaul.getPacJobLineHaulProductList() != null) {
			for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
				PacJobLineHaulProduct lineHaulProduct = lineHaul.getPacJobLineHaulProductList().get(i);
				if (lineHaulProduct != null && lineHaulProduct.isNewChecked()) {
					switch (lineHaulStatusCode) {
						case WAIT_PICKUP_CHECK:
							lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanTime(null);
							lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanBy(null);
							break;
						case WAIT_RECEIVE_CHECK:
							lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanTime(null);
							lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanBy(null);
							break;
					}
					lineHaul.getPacJobLineHaulProductList().get(i).setNewChecked(false);
				}
			}
		}
	}

	private void updateCheckedProduct(int rowIndex, boolean isCheck) {
		// The list and the element at rowIndex must be present; an empty element leaves the
		// product untouched.
		if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null && BeanUtils.isNotEmpty(lineHaul.getPacJobLineHaulProductList().get(rowIndex))) {
			switch (lineHaulStatusCode) {
				case WAIT_PICKUP_CHECK:
					if (isCheck) {
						// Checking stamps the current time and the logged-in user; unchecking
						// clears both, whether or not the earlier check was made on this screen.
						lineHaul.getPacJobLineHaulProductList().get(rowIndex).setProductPickupScanTime(new Date());
						lineHaul.getPacJobLineHaulProductList().get(rowIndex).setProductPickupScanBy(UserManager.getInstance().getUser());
					} else {
						lineHaul.getPacJobLineHaulProductList().get(rowIndex).setProductPickupScanTime(null);
						lineHaul.getPacJobLineHaulProductList().get(rowIndex).setProductPickupScanBy(null);
					}
					break;
				case WAIT_RECEIVE_CHECK:
					if (isCheck) {
						lineHaul.getPacJobLineHaulProductList().get(rowIndex).setProductReceiveScanTime(new Date());
						lineHaul.getPacJobLineHaulProductList().get(rowIndex).setProductReceiveScanBy(UserManager.getInstance().getUser());
					} else {
						lineHaul.getPacJobLineHaulProductList().get(rowIndex).setProductReceiveScanTime(null);
						lineHaul.getPacJobLineHaulProductList().get(rowIndex).setProductReceiveScanBy(null);
					}
					break;
			}
			// newChecked mirrors the last check state set here, which is what back-navigation and
			// select-all rely on to tell new checks from saved ones.
			lineHaul.getPacJobLineHaulProductList().get(rowIndex).setNewChecked(isCheck);
		}
	}

	private OnOneClickListener onCLickSave = new OnOneClickListener() {
		@Override
		public void onOneClick(View v) {
			// When every product is already scanned the save runs at once; otherwise the user must
			// confirm saving with some products unchecked.
			if (DataUtils.isAllLineHaulProductScanned(lineHaul)) {
				saveCheckedProduct();
			} else {
				DialogUtils.showConfirmDialog(LineHaulProductCheckListActivity.this,
						getString(R.string.confirm_has_some_product_not_check), new DialogUtils.OnOneClickListener() {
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

	private void saveCheckedProduct() {
		// Stays -1 when the status is neither check state, and that value is then sent to the
		// server as the scan type.
		int scanOrCheckType = -1;
		switch (lineHaulStatusCode) {
			case WAIT_PICKUP_CHECK:
				scanOrCheckType = PacJobLineHaulProduct.SCAN_TYPE_PICKED_UP;
				break;
			case WAIT_RECEIVE_CHECK:
				scanOrCheckType = PacJobLineHaulProduct.SCAN_TYPE_RECEIVED;
				break;
		}

		DialogUtils.showProgressDialog(LineHaulProductCheckListActivity.this, null, getString(R.string.saving), false);

		// Sends the whole product list as JSON built for the chosen scan type, flagged as coming
		// from the check list instead of a scanner.
		ApiRequester.Request(
				ApiRequester.getService().saveLineHaulProductScan(
						lineHaul.getId()
						, scanOrCheckType
						, PacJobLineHaulProduct.SCAN_FLAG_FROM_CHECK_LIST
						, DataUtils.generateJSONLineHaulProductFromScanOrCheck(lineHaul.getPacJobLineHaulProductList(), scanOrCheckType)
				), PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
					@Override
					public void OnSuccess(PacJobLineHaul result) {
						DialogUtils.dismissProgressDialog();
						// The server's copy replaces the local line haul, so the result intent
						// carries the saved state rather than the edited one.
						lineHaul = result;
						DialogUtils.showAlertDialog(LineHaulProductCheckListActivity.this,
								null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
									@Override
									public void onOneClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
										setResult(RESULT_OK, intent);
										// Finishing only after the success dialog is acknowledged
										// gives the user a chance to see the confirmation.
										finish();
									}
								});
					}

					@Override
					public void OnError(String message) {
						// On an error response or a transport failure the screen stays open with
						// the local checks intact, so the user can try to save again.
						DialogUtils.dismissProgressDialog();
						DialogUtils.showAlertDialog(LineHaulProductCheckListActivity.this,
								getString(R.string.title_error), message);
					}

					@Override
					public void OnFailure(String desc, Throwable E) {
						DialogUtils.dismissProgressDialog();
						DialogUtils.showAlertDialog(LineHaulProductCheckListActivity.this,
								getString(R.string.title_error), desc);
					}
				});
	}
}
