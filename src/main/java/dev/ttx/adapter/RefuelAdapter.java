/*
 * Lists refuel records, one row per record, with document number, creation time, refuel date,
 * station, litres, cost and mileage, and "-" for any missing value. The adapter passes its own
 * list to the base FooterLoaderAdapter through setItems and reads rows back from that same list,
 * so changes made here are seen by the base class. Each row's detail button opens
 * RefuelDetailActivity for a result, carrying the record as a Parceler-wrapped parcelable.
 * updateRefuel swaps in a record that has a matching id and redraws the list.
 */
package dev.ttx.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import dev.ttx.R;
import dev.ttx.RefuelDetailActivity;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.manager.UserManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class RefuelAdapter extends FooterLoaderAdapter<PacJobRefuel> {
    private AppCompatActivity activity;
    private UserManager userManager;
    private LayoutInflater inflater;
    private int flag;

    private List<PacJobRefuel> refuelList = new ArrayList<>();

    public RefuelAdapter(AppCompatActivity activity, List<PacJobRefuel> refuelList) {
        super(activity);
        this.activity = activity;
        // A null list is skipped, so the empty ArrayList stays in place and getItem and setItems
        // never see null.
        if (refuelList != null) {
            this.refuelList = refuelList;
        }
        userManager = UserManager.getInstance();
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        }

        setItems(this.refuelList);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_refuel, parent, false);
        return new RefuelListViewHolder(layoutView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RefuelListViewHolder) {
            final RefuelListViewHolder refuelHolder = (RefuelListViewHolder) holder;
            final PacJobRefuel refuelDto = getItem(position);
            if (refuelDto != null) {
                // Each field falls back to "-" when BeanUtils reports it as empty.
                refuelHolder.refuelDocNo.setText(BeanUtils.isNotEmpty(refuelDto.getNo()) ? refuelDto.getNo() : "-");
                // Numbers go through Double.toString, so 12.5 litres shows as "12.5" and a whole
                // 40 shows as "40.0".
                refuelHolder.refuelAmountLitre.setText(BeanUtils.isNotEmpty(refuelDto.getAmountLitre()) ? Double.toString(refuelDto.getAmountLitre()) : "-");
                refuelHolder.refuelAmountMoney.setText(BeanUtils.isNotEmpty(refuelDto.getAmountMoney()) ? Double.toString(refuelDto.getAmountMoney()) : "-");
                refuelHolder.refuelObjectMileage.setText(BeanUtils.isNotEmpty(refuelDto.getObjectMileage()) ? Double.toString(refuelDto.getObjectMileage()) : "-");
                refuelHolder.refuelDocDate.setText(BeanUtils.isNotEmpty(refuelDto.getCreatedDate()) ? DateUtils.formatDate(refuelDto.getCreatedDate(), "dd/MM/yyyy HH:mm:ss") : "-");
                // Unlike the creation time above, the refuel date is checked only for null and is
                // shown as day, month and year without the time.
                refuelHolder.refuelDate.setText(refuelDto.getRefuelDate() != null ? DateUtils.formatDate(refuelDto.getRefuelDate(), "dd/MM/yyyy") : "-");
                refuelHolder.refuelGasStation.setText(!TextUtils.isEmpty(refuelDto.getGasStationName()) ? refuelDto.getGasStationName() : "-");

                // A new listener is bound on every bind, so the button always opens the record now
                // shown in this recycled row.
                refuelHolder.btnRefuelDetail.setOnClickListener(new OnDetailClick(refuelDto));
            }
        }
    }

    /**
     * Position must lie within the shared list, or get throws IndexOutOfBoundsException.
     */
    private PacJobRefuel getItem(int position) {
        return refuelList.get(position);
    }

    /**
     * Replaces the first entry whose id equals the given record's id and then redraws the whole
     * list. With a null record, an empty list or no match, nothing changes. The list is the same
     * one handed to setItems, so the base adapter sees the new record.
     */
    public void updateRefuel(PacJobRefuel _refuel) {
        if (BeanUtils.isNotEmpty(_refuel) && BeanUtils.isNotEmpty(refuelList) && refuelList.size() > 0) {

            for (int i = 0; i < refuelList.size(); i++) {
                // Null entries are skipped, and break stops at the first match, so any later entry
                // with the same id is left untouched.
                if (refuelList.get(i) != null && refuelList.get(i).getId() == _refuel.getId()) {
                    refuelList.set(i, _refuel);
                    notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    @Override
    public long getItemById(int position) {
        // Uses the position as the id, so ids follow rows rather than records.
        return position;
    }

    class RefuelListViewHolder extends RecyclerView.ViewHolder {
        View parentView;

        TextView refuelDocNo;
        TextView refuelDocDate;
        TextView refuelDate;
        TextView refuelGasStation;
        TextView refuelAmountLitre;
        TextView refuelAmountMoney;
        TextView refuelObjectMileage;
        Button btnRefuelDetail;

        public RefuelListViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;

            refuelDocNo = (TextView) parentView.findViewById(R.id.refuelDocNo);
            refuelDocDate = (TextView) parentView.findViewById(R.id.refuelDocDate);
            refuelDate = (TextView) parentView.findViewById(R.id.refuelDate);
            refuelGasStation = (TextView) parentView.findViewById(R.id.refuelGasStation);
            refuelAmountLitre = (TextView) parentView.findViewById(R.id.refuelAmountLitre);
            refuelAmountMoney = (TextView) parentView.findViewById(R.id.refuelAmountMoney);
            refuelObjectMileage = (TextView) parentView.findViewById(R.id.refuelObjectMileage);
            btnRefuelDetail = (Button) parentView.findViewById(R.id.btnRefuelDetail);
        }
    }

    /**
     * Holds the record bound to one row so the click opens that record and no other.
     */
    class OnDetailClick extends OnOneClickListener {
        PacJobRefuel pacJobRefuel;

        public OnDetailClick(@NonNull PacJobRefuel _pacJobRefuel) {
            this.pacJobRefuel = _pacJobRefuel;
        }

        @Override
        public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            // The record is passed under the key "REFUEL", wrapped by Parceler, so the detail
            // screen has to unwrap it with the same key.
            bundle.putParcelable("REFUEL", Parcels.wrap(pacJobRefuel));
            // Started for a result with request code 98, so the answer comes back to the host
            // activity's onActivityResult with that code.
            AppUtils.startNewActivityWithResult(activity, RefuelDetailActivity.class, bundle, 98);
        }
    }
}
