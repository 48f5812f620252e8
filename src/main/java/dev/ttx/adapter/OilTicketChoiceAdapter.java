/*
 * Feeds oil ticket entries to a choice list. Each row shows a one-based number and a label of the
 * form "[name] : detail". A list that BeanUtils.isNotEmpty rejects leaves the initial empty list
 * in place, and row views are reused through a holder stored in each view's tag.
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
import dev.ttx.api.model.PacJobOilTicket;
import dev.ttx.common.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;

public class OilTicketChoiceAdapter extends BaseAdapter {

  private Activity activity;
  private List<PacJobOilTicket> pacJobOilTicketList = new ArrayList<PacJobOilTicket>();
  private LayoutInflater inflater;
  private ViewHolder holder;

  public OilTicketChoiceAdapter(Activity activity, List<PacJobOilTicket> pacJobOilTicketList) {

    this.activity = activity;
    if (BeanUtils.isNotEmpty(pacJobOilTicketList)) {
      this.pacJobOilTicketList = pacJobOilTicketList;
    }

    if (inflater == null) {
      inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
  }

  @Override public int getCount() {
    return pacJobOilTicketList.size();
  }

  @Override public PacJobOilTicket getItem(int position) {
    // getItem returns null when the list is empty; getCount is zero then, so the list view
    // normally never asks.
    if (BeanUtils.isNotEmpty(pacJobOilTicketList)) {
      return pacJobOilTicketList.get(position);
    }
    return null;
  }

  @Override public long getItemId(int position) {
    // Returns the ticket's id, or -1 when the list is empty or BeanUtils.isNotEmpty rejects the
    // entry at that position.
    if (BeanUtils.isNotEmpty(pacJobOilTicketList)) {
      if (BeanUtils.isNotEmpty(pacJobOilTicketList.get(position))) {
        return pacJobOilTicketList.get(position).getTicketId();
      }
    }
    return -1;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.adapter_oil_ticket_choice_dialog, parent, false);
      holder = new ViewHolder();
      holder.itemText = (TextView) convertView.findViewById(R.id.itemText);
      holder.itemTextOrder = (TextView) convertView.findViewById(R.id.itemTextOrder);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // The row number comes from the position, not from the ticket. For example, position 0 shows
    // "1.".
    PacJobOilTicket pacJobOilTicket = pacJobOilTicketList.get(position);

    // ticket index
    holder.itemTextOrder.setText(
        Integer.toString(position + 1) + "."
    );

    // ticket name, falling back to the zone name
    String zoneName = !TextUtils.isEmpty(pacJobOilTicket.getTicketName())
        ? pacJobOilTicket.getTicketName() : pacJobOilTicket.getTicketZoneName();

    // The bracketed part is the ticket name, then the ticket's zone name if the ticket name is
    // empty, then "-" if both are empty. The detail becomes "-" when it is empty. For an empty
    // ticket name, zone name "A" and detail "B", the row reads "[A] : B".
    String itemText = new StringBuilder()
        .append("[")
        .append(
            (TextUtils.isEmpty(zoneName) ? "-" : zoneName)
        )
        .append("]")
        .append(" : ")
        .append(
            (TextUtils.isEmpty(pacJobOilTicket.getTicketDetail()) ? "-" : pacJobOilTicket.getTicketDetail())
        ).toString();

    holder.itemText.setText( itemText );

    return convertView;
  }

  private class ViewHolder {
    TextView itemText;
    TextView itemTextOrder;
  }
}
