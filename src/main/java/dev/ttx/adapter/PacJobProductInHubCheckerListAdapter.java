/*
 * Lists product-in-hub check records in RecyclerView rows on top of FooterLoaderAdapter. Each row
 * shows document number, check time, hub, creator and remark, plus product totals counted from the
 * detail list. A detail counts as found when it has a scan check time and as not found otherwise.
 * The detail button starts PacJobProductInHubCheckerDetailActivity for a result with request code
 * 98. updatePhc can then swap a changed record into the list by id and redraw.
 */
package dev.ttx.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import dev.ttx.PacJobProductInHubCheckerDetailActivity;
import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.model.PacJobProductInHubChecker;
import dev.ttx.api.model.PacJobProductInHubCheckerDetail;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class PacJobProductInHubCheckerListAdapter extends FooterLoaderAdapter<PacJobProductInHubChecker> {

    /**
     * Holds the caller's list by reference when non-null, so getItem and updatePhc both work
     * directly on that list.
     */
    private List<PacJobProductInHubChecker> pacJobProductInHubCheckerList = new ArrayList<>();
    private AppCompatActivity activity;

    private LayoutInflater inflater;
    private UserManager userManager;

    private int flag;

    public PacJobProductInHubCheckerListAdapter(AppCompatActivity activity,
                                                List<PacJobProductInHubChecker> pacJobProductInHubCheckerList) {

        super(activity);
        if (pacJobProductInHubCheckerList != null) {
            this.pacJobProductInHubCheckerList = pacJobProductInHubCheckerList;
        }
        this.activity = activity;
        this.userManager = UserManager.getInstance();
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // The same list reference is given to the base class.
        setItems(this.pacJobProductInHubCheckerList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false; the RecyclerView attaches the row itself.
        View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pac_job_product_in_hub_checker, parent, false);
        return new PhcListViewHolder(holderView);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are not bound here.
        if (holder instanceof PhcListViewHolder) {
            PhcListViewHolder viewHolder = (PhcListViewHolder) holder;
            PacJobProductInHubChecker pacJobProductInHubChecker = getItem(position);
            if (pacJobProductInHubChecker != null) {
                viewHolder.phcDocNo.setText(TextUtils.isEmpty(pacJobProductInHubChecker.getNo()) ?
                        "-" : pacJobProductInHubChecker.getNo());
                // This pattern includes seconds, unlike the minutes-only date in the news list.
                viewHolder.phcCheckDate.setText(BeanUtils.isNotEmpty(pacJobProductInHubChecker.getCheckDate()) ?
                        DateUtils.formatDate(pacJobProductInHubChecker.getCheckDate(), "dd/MM/yyyy HH:mm:ss") : "-");
                viewHolder.phcHub.setText(!TextUtils.isEmpty(pacJobProductInHubChecker.getHubName()) ?
                        pacJobProductInHubChecker.getHubName() : "-");

                // totalProduct is the raw list size including null entries, while found and not
                // found skip nulls. For 5 details where 1 is null and 2 have a scan time, the
                // totals are 5, 2 and 2. A null list gives 0 for all three.
                int totalProduct = 0, totalProductFound = 0, totalProductNotFound = 0;
                if (pacJobProductInHubChecker.getPacJobProductInHubCheckerDetailList() != null) {
                    totalProduct = pacJobProductInHubChecker.getPacJobProductInHubCheckerDetailList().size();
                    for (PacJobProductInHubCheckerDetail pacJobProductInHubCheckerDetail : pacJobProductInHubChecker.getPacJobProductInHubCheckerDetailList()) {
                        if (pacJobProductInHubCheckerDetail != null) {
                            if (BeanUtils.isNotEmpty(pacJobProductInHubCheckerDetail.getProductScanCheckTime())) {
                                totalProductFound++;
                            } else {
                                totalProductNotFound++;
                            }
                        }
                    }
                }

                // The unit text is appended after each number. A count of 3 with unit text U gives
                // "3 U".
                String eaString = activity.getString(R.string.title_ea);
                viewHolder.phcProductTotalToCheck.setText(String.format("%1$s " + eaString, totalProduct));
                viewHolder.phcProductTotalFound.setText(String.format("%1$s " + eaString, totalProductFound));
                viewHolder.phcProductTotalNotFound.setText(String.format("%1$s " + eaString, totalProductNotFound));
                viewHolder.phcCreatedBy.setText(!TextUtils.isEmpty(pacJobProductInHubChecker.getCreatedBy()) ?
                        pacJobProductInHubChecker.getCreatedBy() : "-");
                viewHolder.phcRemark.setText(!TextUtils.isEmpty(pacJobProductInHubChecker.getRemark()) ?
                        pacJobProductInHubChecker.getRemark() : "-");


                // A fresh listener per bind captures this row's record, so recycled holders open
                // the right item.
                viewHolder.btnPhcDetail.setOnClickListener(new OnDetailClick(pacJobProductInHubChecker));
            }
        }
    }

    /**
     * Plain index lookup; an out-of-range position throws.
     */
    public PacJobProductInHubChecker getItem(int position) {
        return pacJobProductInHubCheckerList.get(position);
    }

    /**
     * Replaces the first entry whose id equals the given record's id and then refreshes every row.
     * A record with no matching id is ignored rather than added, and a null record does nothing.
     */
    public void updatePhc(PacJobProductInHubChecker pacJobProductInHubChecker) {
        if (BeanUtils.isNotEmpty(pacJobProductInHubChecker)) {
            // An empty list skips the scan entirely.
            if (pacJobProductInHubCheckerList != null && pacJobProductInHubCheckerList.size() > 0) {
                for (int i = 0; i < pacJobProductInHubCheckerList.size(); i++) {
                    if (pacJobProductInHubCheckerList.get(i) != null &&
                            pacJobProductInHubCheckerList.get(i).getId() == pacJobProductInHubChecker.getId()) {
                        // set writes into the held list, which is the caller's own list when one
                        // was passed to the constructor.
                        pacJobProductInHubCheckerList.set(i, pacJobProductInHubChecker);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The reported id is the position itself, not the record id.
     */
    @Override
    public long getItemById(int position) {
        return position;
    }

    /**
     * Caches each child view once per inflated row.
     */
    class PhcListViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        TextView phcDocNo;
        TextView phcCheckDate;
        TextView phcHub;
        TextView phcProductTotalToCheck;
        TextView phcProductTotalFound;
        TextView phcProductTotalNotFound;
        TextView phcCreatedBy;
        TextView phcRemark;
        Button btnPhcDetail;

        public PhcListViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView;
            phcDocNo = parentView.findViewById(R.id.phcDocNo);
            phcCheckDate = parentView.findViewById(R.id.phcCheckDate);
            phcHub = parentView.findViewById(R.id.phcHub);
            phcProductTotalToCheck = parentView.findViewById(R.id.phcProductTotalToCheck);
            phcProductTotalFound = parentView.findViewById(R.id.phcProductTotalFound);
            phcProductTotalNotFound = parentView.findViewById(R.id.phcProductTotalNotFound);
            phcCreatedBy = parentView.findViewById(R.id.phcCreatedBy);
            phcRemark = parentView.findViewById(R.id.phcRemark);
            btnPhcDetail = parentView.findViewById(R.id.btnPhcDetail);
        }
    }

    /**
     * Captures one record so the click opens that record's details.
     */
    class OnDetailClick extends OnOneClickListener {

        PacJobProductInHubChecker pacJobProductInHubChecker;

        public OnDetailClick(@NonNull PacJobProductInHubChecker pacJobProductInHubChecker) {
            this.pacJobProductInHubChecker = pacJobProductInHubChecker;
        }

        @Override
        public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            // The detail activity must read the record back under the "PRODUCT_IN_HUB_CHECKER"
            // key.
            bundle.putParcelable("PRODUCT_IN_HUB_CHECKER", Parcels.wrap(pacJobProductInHubChecker));
            // The hosting activity receives the result in onActivityResult under request code 98.
            // It can then pass the returned record to updatePhc.
            AppUtils.startNewActivityWithResult(activity, PacJobProductInHubCheckerDetailActivity.class,
                    bundle, 98);
        }
    }

}
