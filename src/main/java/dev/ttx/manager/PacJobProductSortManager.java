/*
 * Offers three sort choices for order-job products: a spinner adapter with the labels, a mapping
 * from spinner position to a PacJobProductSortBy key, and a comparator by that key. Position 0
 * means customer, 2 means product name, and 1 or any other value means barcode. The positions hold
 * only while getSortTextList keeps its label order.
 */
package dev.ttx.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import dev.ttx.R;
import dev.ttx.api.model.PacJobProduct;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PacJobProductSortManager {

	static List<String> getSortTextList(Context context) {
		List<String> list = new ArrayList<>();
		list.add(context.getString(R.string.product_sort_by_customer));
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
	 * For example, -1 and 7 both fall through to BY_BARCODE, just as 1 does.
	 */
	public static PacJobProductSortBy getPacJobProductSortByFromSelectedPosition(int i) {
		PacJobProductSortBy result;
		switch (i) {
			case 0:
				result = PacJobProductSortBy.BY_CUSTOMER;
				break;
			case 2:
				result = PacJobProductSortBy.BY_PRODUCT;
				break;
			default:
				result = PacJobProductSortBy.BY_BARCODE;
				break;
		}
		return result;
	}

	public static class PacJobProductListSortComparator implements Comparator<PacJobProduct> {
		PacJobProductSortBy pacJobProductSortBy;

		public PacJobProductListSortComparator(PacJobProductSortBy pacJobProductSortBy) {
			super();
			this.pacJobProductSortBy = pacJobProductSortBy;
		}

		@Override
		public int compare(PacJobProduct lhs, PacJobProduct rhs) {
			// A null product on either side yields 0, so it stays where it is relative to its
			// neighbour.
			int result = 0;
			if (lhs != null && rhs != null) {
				switch (pacJobProductSortBy) {
					case BY_CUSTOMER:
						// The key is first name, space, last name, with empty parts replaced by
						// "". A missing first name leaves a leading space, which puts that product
						// before names starting with a letter.
						String lhsCustomerName = (!TextUtils.isEmpty(lhs.getCustomerFirstName()) ? lhs.getCustomerFirstName() : "")
								+ " "
								+ (!TextUtils.isEmpty(lhs.getCustomerLastName()) ? lhs.getCustomerLastName() : "");
						String rhsCustomerName = (!TextUtils.isEmpty(rhs.getCustomerFirstName()) ? rhs.getCustomerFirstName() : "")
								+ " "
								+ (!TextUtils.isEmpty(rhs.getCustomerLastName()) ? rhs.getCustomerLastName() : "");
						result = lhsCustomerName.compareToIgnoreCase(rhsCustomerName);
						break;
					case  BY_PRODUCT:
						// Product names are compared as they are, ignoring case, with no
						// substitute for empty names.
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

	public enum PacJobProductSortBy {
		BY_BARCODE,
		BY_CUSTOMER,
		BY_PRODUCT
	}
}
