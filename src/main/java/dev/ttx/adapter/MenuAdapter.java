/*
 * Binds a list of Menu entries to icon-and-text rows for a ListView-style menu, reusing each row
 * view through a holder kept in its tag. Items are looked up by position, and the item id is
 * simply the position.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.data.Menu;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

  private Activity activity;
  private List<Menu> menuList;
  private LayoutInflater inflater;
  private ViewHolder holder;

  public MenuAdapter(Activity activity, List<Menu> menuList) {
    this.activity = activity;
    // The list is held by reference and never null-checked, so getCount needs a non-null list.
    this.menuList = menuList;
    if (inflater == null) {
      inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
  }

  @Override public int getCount() {
    return menuList.size();
  }

  @Override public Menu getItem(int position) {
    return menuList.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.adapter_menu, parent, false);
      holder = new ViewHolder();
      holder.menuText = (TextView) convertView.findViewById(R.id.menuText);
      holder.menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    Menu menu = getItem(position);
    // Text and icon are written only for a non-null entry that has non-null text. A null icon on
    // such an entry clears the ImageView.
    if (BeanUtils.isNotNull(menu) && BeanUtils.isNotNull(menu.getMenuText())) {
      holder.menuText.setText(menu.getMenuText());
      holder.menuIcon.setImageDrawable(menu.getMenuDrawableIcon());
    }

    return convertView;
  }

  private class ViewHolder {
    TextView menuText;
    ImageView menuIcon;
  }
}
