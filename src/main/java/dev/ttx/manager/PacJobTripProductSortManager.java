/*
 * Offers three sort choices for trip products: a spinner adapter with the labels, a mapping from
 * spinner position to a PacJobTripProductSortBy key, and a comparator by that key. Position 0
 * sorts by order-job number, 2 by product name, and 1 or any other value by barcode. The label
 * order in getSortTextList must match these positions.
 */
package dev.ttx.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import dev.ttx.R;
import dev.ttx.api.model.PacJobTripProduct;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PacJobTripProductSortManager {

	/**
	 * The first label is the order-job-number title, standing in for the customer option of the
	 * other product lists.
	 */
	static List<String> getSortTextList(Context context) {
		List<String> list = new ArrayList<>();
		list.add(context.getString(R.string.title_pacjob_no));
		list.add(context.getString(R.string.product_sort_by_barcode));
		list.add(context.getString(R.string.product_sort_by_product));

		return list;
	}
	public static ArrayAdapter<String> getSortTextListAdapter(Activity activity) {
		ArrayAdapter<String> ad = new ArrayAdapter<>
				(activity, android.R.layout.simple_spinner_item,
						getSortTextList(activity));
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return ad;
	}

	/**
	 * An out-of-range position, such as -1, gives BY_BARCODE.
	 */
	public static PacJobTripProductSortBy getPacJobTripProductSortByFromSelectedPosition(int i) {
		PacJobTripProductSortBy result;
		switch (i) {
			case 0:
				result = PacJobTripProductSortBy.BY_PAC_JOB_NO;
				break;
			case 2:
				result = PacJobTripProductSortBy.BY_PRODUCT;
				break;
			default:
				result = PacJobTripProductSortBy.BY_BARCODE;
				break;
		}
		return result;
	}

	public static class PacJobTripProductListSortComparator implements Comparator<PacJobTripProduct> {
		PacJobTripProductSortBy pacJobProductSortBy;

		public PacJobTripProductListSortComparator(PacJobTripProductSortBy pacJobProductSortBy) {
			super();
			this.pacJobProductSortBy = pacJobProductSortBy;
		}

		@Override
		public int compare(PacJobTripProduct lhs, PacJobTripProduct rhs) {
			// A null on either side makes the pair compare equal (0).
			int result = 0;
			if (lhs != null && rhs != null) {
				switch (pacJobProductSortBy) {
					case BY_PAC_JOB_NO:
						// The ids are compared as numbers through Integer.valueOf, so 9 sorts
						// before 10, not after it as text comparison would.
						result = Integer.valueOf(lhs.getPacId()).compareTo(Integer.valueOf(rhs.getPacId()));
						break;
					case  BY_PRODUCT:
						// Names and barcodes are compared ignoring case, so "abc" and "ABC" count
						// as equal.
						result = lhs.getProductName().compareToIgnoreCase(rhs.getProductName());
						break;
					default:
						result = lhs.getProductBarcode().compareToIgnoreCase(rhs.getProductBarcode());
						break;
				}
			}

			return result;
		}

		@Override
		public boolean equals(Object o) {
			return false;
		}
	}

	public enum PacJobTripProductSortBy {
		BY_BARCODE,
		BY_PAC_JOB_NO,
		BY_PRODUCT
	}
}
