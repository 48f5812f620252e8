/*
 * Supplies zone rows to a BaseAdapter-driven choice list. Each row shows the zone's order number
 * with a trailing dot, a label and a receive/send badge. Row views are reused: getView inflates a
 * layout only when it gets no convertView, and otherwise takes back the holder stored in the
 * view's tag.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationChoiceAdapter extends BaseAdapter {

  private Activity activity;
  private List<PacJobZone> pacJobZoneList = new ArrayList<PacJobZone>();
  private LayoutInflater inflater;
  /**
   * This field only points at the holder of the row being filled in the current getView call. Each
   * row keeps its own holder in its tag.
   */
  private ViewHolder holder;

  public LocationChoiceAdapter(Activity activity, List<PacJobZone> pacJobZoneList) {

    this.activity = activity;
    // A list that BeanUtils.isNotEmpty rejects leaves the initial empty ArrayList in place, so the
    // count is zero rather than a failure.
    if (BeanUtils.isNotEmpty(pacJobZoneList)) {
      this.pacJobZoneList = pacJobZoneList;
    }

    if (inflater == null) {
      // The inflater is fetched once from the activity and reused by every getView call.
      inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
  }

  @Override public int getCount() {
    return pacJobZoneList.size();
  }

  @Override public PacJobZone getItem(int position) {
    return pacJobZoneList.get(position);
  }

  @Override public long getItemId(int position) {
    // The zone's own id is returned rather than the position, so a selection callback can tell
    // which zone was picked even if positions shift.
    return pacJobZoneList.get(position).getZoneId();
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      convertView =
          inflater.inflate(R.layout.adapter_location_choice_dialog, parent, false);
      holder = new ViewHolder();
      holder.itemText = (TextView) convertView.findViewById(R.id.itemText);
      holder.itemTextType = (TextView) convertView.findViewById(R.id.itemTextType);
      holder.itemTextOrder = (TextView) convertView.findViewById(R.id.itemTextOrder);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // For the label, an empty zone name falls back to the zone detail, which is shown as is, even
    // if it is empty too.
    PacJobZone pacJobZone = pacJobZoneList.get(position);

    // zone index
    holder.itemTextOrder.setText(
        Integer.toString(pacJobZone.getZoneListOrder()) + "."
    );

    // zone name
    holder.itemText.setText(
        !TextUtils.isEmpty(pacJobZone.getZoneName())
            ? pacJobZone.getZoneName() : pacJobZone.getZoneDetail()
    );

    // zone type: 0 = receive, 1 = send
    switch (pacJobZone.getZoneType()) {
      // This uses the same badge rules as the zone list rows. Every path sets text, background and
      // text colour, so reused views never keep a stale badge.
      case PacJobZone.ZONE_TYPE_RECEIVE:
        holder.itemTextType.setText(activity.getString(R.string.title_receive));
        holder.itemTextType.setBackgroundColor(
            activity.getResources().getColor(R.color.pacjob_status_wait_receive));
        holder.itemTextType.setTextColor(activity.getResources().getColor(android.R.color.white));
        break;
      case PacJobZone.ZONE_TYPE_SHIPPING:
        holder.itemTextType.setText(activity.getString(R.string.title_send));
        holder.itemTextType.setBackgroundColor(
            activity.getResources().getColor(R.color.pacjob_status_wait_shipping));
        holder.itemTextType.setTextColor(activity.getResources().getColor(android.R.color.black));
        break;
      default:
        holder.itemTextType.setText("-");
        holder.itemTextType.setBackgroundColor(
            activity.getResources().getColor(android.R.color.white));
        holder.itemTextType.setTextColor(activity.getResources().getColor(android.R.color.black));
    }

    return convertView;
  }

  private class ViewHolder {
    TextView itemText;
    TextView itemTextType;
    TextView itemTextOrder;
  }
}
