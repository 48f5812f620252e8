/*
 * Supplies the sort options for a line-haul product list: a spinner adapter with three labels, a
 * mapping from the chosen spinner position to a SortBy key, and a comparator that orders products
 * by that key. The label order fixes the positions: 0 is customer, 1 is barcode, 2 is product
 * name. Any other position falls back to barcode.
 */
package dev.ttx.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import dev.ttx.R;
import dev.ttx.api.model.PacJobLineHaulProduct;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LineHaulProductSortManager {

	/**
	 * The order added here must match the positions decoded in
	 * getPacJobLineHaulProductSortByFromSelectedPosition.
	 */
	static List<String> getSortTextList(Context context) {
		List<String> list = new ArrayList<>();
		list.add(context.getString(R.string.product_sort_by_customer));
		list.add(context.getString(R.string.product_sort_by_barcode));
		list.add(context.getString(R.string.product_sort_by_product));

		return list;
	}

	public static ArrayAdapter<String> getSortTextListAdapter(Activity activity) {
		ArrayAdapter<String> ad = new ArrayAdapter<>(
				activity,
				android.R.layout.simple_spinner_item,
				getSortTextList(activity));

		// Uses the platform spinner layouts: one for the closed spinner and the dropdown item
		// layout for the open list.
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return ad;
	}

	/**
	 * Position 1 and any unmapped value, such as -1 or 5, both give BY_BARCODE.
	 */
	public static SortBy getPacJobLineHaulProductSortByFromSelectedPosition(int i) {
		SortBy result;
		switch (i) {
			case 0:
				result = SortBy.BY_CUSTOMER;
				break;
			case 2:
				result = SortBy.BY_PRODUCT;
				break;
			default:
				result = SortBy.BY_BARCODE;
				break;
		}

		return result;
	}

	public static class LineHaulProductListSortComparator implements Comparator<PacJobLineHaulProduct> {

		SortBy sortBy;

		public LineHaulProductListSortComparator(SortBy sortBy) {
			super();
			this.sortBy = sortBy;
		}

		@Override
		public int compare(PacJobLineHaulProduct lhs, PacJobLineHaulProduct rhs) {
			// If either product is null the pair counts as equal (0) and its order is left
			// unchanged.
			int result = 0;
			if (lhs != null && rhs != null) {
				switch (sortBy) {
					case BY_CUSTOMER:
						// The key is first name, space, last name, with empty parts replaced by
						// "". A product with only last name "Lee" gets " Lee", and the leading
						// space sorts it before names that start with a letter.
						String lhsCustomerName = (!TextUtils.isEmpty(lhs.getCustomerFirstName()) ? lhs.getCustomerFirstName() : "")
								+ " "
								+ (!TextUtils.isEmpty(lhs.getCustomerLastName()) ? lhs.getCustomerLastName() : "");
						String rhsCustomerName = (!TextUtils.isEmpty(rhs.getCustomerFirstName()) ? rhs.getCustomerFirstName() : "")
								+ " "
								+ (!TextUtils.isEmpty(rhs.getCustomerLastName()) ? rhs.getCustomerLastName() : "");
						result = lhsCustomerName.compareToIgnoreCase(rhsCustomerName);
						break;
					case BY_PRODUCT:
						// Empty product names compare as "-", which sorts before letters and
						// digits.
						String lhsProductName = (!TextUtils.isEmpty(lhs.getProductName()) ? lhs.getProductName() : "-");
						String rhsProductName = (!TextUtils.isEmpty(rhs.getProductName()) ? rhs.getProductName() : "-");
						result = lhsProductName.compareToIgnoreCase(rhsProductName);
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

	public enum SortBy {
		BY_BARCODE,
		BY_CUSTOMER,
		BY_PRODUCT
	}
}
