/*
 * Shows the read-only detail of one receive-to-hub document, which arrives as a Parceler-wrapped
 * object under the extra "PRODUCT_RECEIVE_TO_HUB". onCreate shows a progress dialog, unwraps the
 * document and binds the header views and product table; onPostCreate fills them through
 * displayData and then hides the progress dialog. The refresh button fetches the document again by
 * id and passes the result to displayData. Back always returns the current document as RESULT_OK
 * under the same key, so the caller gets any refreshed copy. Tapping a product row shows that
 * product's remark when it has one.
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

import dev.ttx.adapter.table.PacJobProductReceiveToHubDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobProductReceiveToHub;
import dev.ttx.api.model.PacJobProductReceiveToHubDetail;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.plugin.tableview.TableViewUtils;

import org.parceler.Parcels;

public class PacJobProductReceiveToHubDetailActivity extends InitialActivity {
	// View
	private TextView prchDocNo, prchReceiveDate, prchHub, prchProductTotal, prchCreatedBy, prchRemark;

	private TableView productListTable;

	// Adapter
	private CommonHeaderTableAdapter productHeaderTableAdapter;
	private PacJobProductReceiveToHubDetailBodyTableAdapter prchDetailTableAdapter;

	// Data
	private PacJobProductReceiveToHub prch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pac_job_product_receive_to_hub_detail);

		// The dialog stays up until onPostCreate has filled the views.
		DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);

		// The extra must be present: setupProductListTable, called next through initInstance,
		// reads the detail list from prch without a null check.
		prch = Parcels.unwrap(getIntent().getParcelableExtra("PRODUCT_RECEIVE_TO_HUB"));

		initToolbar();
		initInstance();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The fields are filled here, after onCreate has bound every view that displayData writes
		// to.
		displayData(prch);
		DialogUtils.dismissProgressDialog();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// prch holds the last document shown, including a refreshed copy, so the caller receives
		// the latest data.
		intent.putExtra("PRODUCT_RECEIVE_TO_HUB", Parcels.wrap(prch));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initToolbar() {
		ImageButton btnToolbarBack = findViewById(R.id.btnToolbarBack);
		ImageButton btnToolbarRefresh = findViewById(R.id.btnToolbarRefresh);
		btnToolbarBack.setOnClickListener(onClickMenuBackListeners);
		btnToolbarRefresh.setOnClickListener(onClickMenuRefreshListeners);
	}

	/**
	 * Init
	 */
	private void initInstance() {
		prchDocNo = findViewById(R.id.prchDocNo);
		prchReceiveDate = findViewById(R.id.prchReceiveDate);
		prchHub = findViewById(R.id.prchHub);
		prchProductTotal = findViewById(R.id.prchProductTotal);
		prchCreatedBy = findViewById(R.id.prchCreatedBy);
		prchRemark = findViewById(R.id.prchRemark);

		setupProductListTable();
	}

	/**
	 * Setup Table for Product List
	 */
	private void setupProductListTable() {
		productListTable = findViewById(R.id.productListTable);
		if (productListTable != null) {
			// This adapter is replaced each time displayData runs, so it only serves the table's
			// initial setup.
			prchDetailTableAdapter = new PacJobProductReceiveToHubDetailBodyTableAdapter(this, prch.getPacJobProductReceiveToHubDetailList(), false);
			prchDetailTableAdapter.setNotifyOnChange(true);
			productHeaderTableAdapter = prchDetailTableAdapter.getHeaderTableAdapter();

			// The five weights 1, 4, 4, 3 and 1 add up to 14, which matches setWeightSum(14)
			// below.
			TableColumnWeightModel columnModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
			columnModel.setColumnWeight(0, 1);
			columnModel.setColumnWeight(1, 4);
			columnModel.setColumnWeight(2, 4);
			columnModel.setColumnWeight(3, 3);
			columnModel.setColumnWeight(4, 1);

			productListTable.setWeightSum(14);
			productListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
			productListTable.setDividerPadding(1);
			productListTable.setColumnModel(columnModel);
			productListTable.setHeaderAdapter(productHeaderTableAdapter);
			productListTable.setDataAdapter(prchDetailTableAdapter);
			productListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));

			productListTable.addDataClickListener(new TableDataClickListener());
		}
	}

	private OnOneClickListener onClickMenuBackListeners = new OnOneClickListener() {
		@Override
		public void onOneClick(View v) {
			onBackPressed();
		}
	};

	private OnOneClickListener onClickMenuRefreshListeners = new OnOneClickListener() {
		@Override
		public void onOneClick(View v) {
			// The progress dialog is closed in each of loadPrch's three callbacks.
			DialogUtils.showProgressDialog(PacJobProductReceiveToHubDetailActivity.this, null, getString(R.string.loading), false);
			loadPrch();
		}
	};

	private void displayData(PacJobProductReceiveToHub prch) {
		// Storing the document here keeps back, refresh and row clicks working on the same
		// document that is on screen.
		this.prch = prch;

		if (BeanUtils.isNotEmpty(this.prch)) {
			// Every empty text field is shown as "-".
			prchDocNo.setText(!TextUtils.isEmpty(prch.getNo()) ? prch.getNo() : "-");
			prchReceiveDate.setText(BeanUtils.isNotEmpty(prch.getReceiveDate()) ? DateUtils.formatDate(prch.getReceiveDate(), "dd/MM/yyyy HH:mm:ss") : "-");
			prchHub.setText(!TextUtils.isEmpty(prch.getHubName()) ? prch.getHubName() : "-");
			String eaText = getString(R.string.title_ea);
			// The product total is the size of the detail list, or 0 when the list is null; for
			// example, three items give "3 " followed by the localized unit text.
			prchProductTotal.setText(String.format("%1$s " + eaText, (prch.getPacJobProductReceiveToHubDetailList() != null ? prch.getPacJobProductReceiveToHubDetailList().size() : 0)));
			prchCreatedBy.setText(!TextUtils.isEmpty(prch.getCreatedBy()) ? prch.getCreatedBy() : "-");
			prchRemark.setText(!TextUtils.isEmpty(prch.getRemark()) ? prch.getRemark() : "-");

			// A new adapter replaces the table's data, so the rows always match the document just
			// stored.
			prchDetailTableAdapter = new PacJobProductReceiveToHubDetailBodyTableAdapter(this, prch.getPacJobProductReceiveToHubDetailList(), false);
			prchDetailTableAdapter.setNotifyOnChange(true);
			productListTable.setDataAdapter(prchDetailTableAdapter);

			// Posted so the height is measured after the rows are laid out; a table shorter than
			// 650 (say 400) is shrunk to exactly that height and its scroll bar is turned off,
			// while taller tables keep their layout height.
			productListTable.post(new Runnable() {
				@Override
				public void run() {
					int tableHeight = TableViewUtils.getTableHeight(productListTable);
					if (tableHeight < 650) {
						ViewGroup.LayoutParams params = productListTable.getLayoutParams();
						params.height = tableHeight;
						productListTable.setLayoutParams(params);
						productListTable.requestLayout();
						productListTable.setVerticalScrollBarEnabled(false);
					}
				}
			});
		} else {
			// An empty or missing document can't be shown, so confirming the alert closes the
			// screen.
			DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_loading_detail),
					getString(R.string.ok), new DialogUtils.OnOneClickListener() {
						@Override
						public void onOneClick(DialogInterface dialog, int buttonId) {
							finish();
						}
					});
		}
	}

	private void loadPrch() {
		// The fetch uses the id of the document currently held, and does nothing when none is
		// held.
		if (prch != null) {
			ApiRequester.Request(
					ApiRequester.getService().getProductReceiveToHubDetailById(prch.getId()), PacJobProductReceiveToHub.class,
					new ResponseAsyncListener<PacJobProductReceiveToHub>() {
						@Override
						public void OnSuccess(PacJobProductReceiveToHub data) {
							DialogUtils.dismissProgressDialog();

							// A null response is ignored, and the current display is kept.
							if (BeanUtils.isNotNull(data)) {
								displayData(data);
							}
						}

						@Override
						public void OnError(String message) {
							DialogUtils.dismissProgressDialog();
							DialogUtils.showAlertDialog(PacJobProductReceiveToHubDetailActivity.this, getString(R.string.title_error), message);
						}

						@Override
						public void OnFailure(String message, Throwable t) {
							DialogUtils.dismissProgressDialog();
							DialogUtils.showAlertDialog(PacJobProductReceiveToHubDetailActivity.this, getString(R.string.title_error), message);
						}
					});
		}
	}

	private class TableDataClickListener implements de.codecrafters.tableview.listeners.TableDataClickListener<PacJobProductReceiveToHubDetail> {
		private int currentRowIndex;

		@Override
		public void onDataClicked(int rowIndex, PacJobProductReceiveToHubDetail pacJobProductReceiveToHubDetail) {
			currentRowIndex = rowIndex;

			// rowIndex is looked up in prch's current list, the same list displayData gave to the
			// table's adapter, so the row and the remark stay matched.
			if (prch.getPacJobProductReceiveToHubDetailList() != null
					&& prch.getPacJobProductReceiveToHubDetailList().get(currentRowIndex) != null
					&& !TextUtils.isEmpty(prch.getPacJobProductReceiveToHubDetailList().get(currentRowIndex).getProductRemark())) {
				DialogUtils.showAlertDialog(PacJobProductReceiveToHubDetailActivity.this, getString(R.string.title_remark),
						prch.getPacJobProductReceiveToHubDetailList().get(currentRowIndex).getProductRemark(),
						getString(R.string.close), new DialogUtils.OnOneClickListener() {
							@Override
							public void onOneClick(DialogInterface dialog, int buttonId) {
								dialog.dismiss();
							}
						});
			}
		}
	}

}
