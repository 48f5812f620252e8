/*
 * Lists the break points of a route as numbered rows. Each row shows the stop's address, or its
 * coordinates when the address is empty, and a green check icon once the stop is checked in.
 * Tapping a row asks for confirmation, then opens Google Maps directions to the stop's
 * coordinates. The directions start from the device location held by the shared LocationTracker.
 * The view holder keeps the icon that comes with the layout, so that rebinding a recycled row can
 * restore it.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dev.ttx.R;
import dev.ttx.api.model.PacJobDirectionList;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;
import java.util.List;

public class BreakPointAdapter extends RecyclerView.Adapter<BreakPointAdapter.BreakpointViewHolder> {
    private Activity activity;
    private List<PacJobDirectionList> pacJobDirectionLists = new ArrayList<>();

    public BreakPointAdapter(Activity activity, List<PacJobDirectionList> pacJobDirectionLists) {
        this.activity = activity;
        this.pacJobDirectionLists = pacJobDirectionLists;
    }

    @Override
    public BreakpointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_breakpoint, parent, false);
        return new BreakpointViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return pacJobDirectionLists.size();
    }

    public PacJobDirectionList getItem(int position) {
        return pacJobDirectionLists.get(position);
    }

    @Override
    public void onBindViewHolder(BreakpointViewHolder holder, int position) {
        PacJobDirectionList directionList = getItem(position);
        // Numbering starts at one: position 0 with an empty address and coordinates "13.75,100.50"
        // becomes "1. 13.75,100.50".
        String textLine = (position + 1) + ". " + (!TextUtils.isEmpty(directionList.getDirectionAddress())
                ? directionList.getDirectionAddress() : directionList.getDirectionLatLng());
        holder.tvBreakpoint.setText(textLine);
        // Only the value 1 counts as checked in. Any other value puts back the layout's default
        // icon, which is needed because holders are reused across rows.
        if (directionList.getDirectionCheckIn() == 1) {
            holder.iconCheckIn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
        } else {
            holder.iconCheckIn.setImageDrawable(holder.defaultCheckInIcon);
        }
        // A new listener is attached on every bind, so a tap always acts on the item currently
        // bound to the row.
        holder.parentView.setOnClickListener(new OnBreakPointClickListeners(activity, directionList));
    }

    /**
     * Click handler tied to one stop; it holds its own activity and stop references for the
     * confirm dialog and the directions call.
     */
    class OnBreakPointClickListeners extends OnOneClickListener {
        private Activity activity;
        private PacJobDirectionList directionList;

        public OnBreakPointClickListeners(Activity activity, PacJobDirectionList directionList) {
            this.activity = activity;
            this.directionList = directionList;
        }

        @Override
        public void onOneClick(View v) {
            LocationTracker locationTracker = BaseActivity.getLocationTracker();
            // With no tracker or no stop, the tap does nothing.
            if (BeanUtils.isNotNull(locationTracker) && BeanUtils.isNotNull(directionList)) {
                // The start point is read when the row is tapped, before the dialog opens, so the
                // directions start from where the user was at the tap rather than when Yes was
                // pressed.
                final String lastLocation = locationTracker.getLocation();
                final String dest = directionList.getDirectionLatLng();

                // Yes opens the directions; No only dismisses the dialog.
                DialogUtils.showConfirmDialog(activity, activity.getString(R.string.confirm_get_breakpoint_direction),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialogInterface, int i) {
                                GoogleMapManager.launchGoogleMapAppWithDirection(activity, lastLocation, dest);
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, activity.getString(R.string.yes), activity.getString(R.string.no)
                );
            }
        }
    }

    class BreakpointViewHolder extends RecyclerView.ViewHolder {
        TextView tvBreakpoint;
        ImageView iconCheckIn;
        Drawable defaultCheckInIcon;
        View parentView;

        public BreakpointViewHolder(View itemView) {
            super(itemView);
            // Makes the whole row clickable, so the listener set in onBindViewHolder receives taps
            // anywhere on it.
            itemView.setClickable(true);
            parentView = itemView;
            tvBreakpoint = (TextView) itemView.findViewById(R.id.breakpoint);
            iconCheckIn = (ImageView) itemView.findViewById(R.id.iconCheckIn);
            // Captured once, before any bind replaces it, so this is the layout's own icon and can
            // be reused for rows that are not checked in.
            defaultCheckInIcon = iconCheckIn.getDrawable();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay stable when items move.
        return position;
    }
}
