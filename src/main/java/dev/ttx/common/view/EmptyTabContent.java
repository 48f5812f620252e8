/*
 * Supplies each TabHost tab with a new blank View built from the stored context, and ignores the
 * tab tag.
 */
package dev.ttx.common.view;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class EmptyTabContent implements TabHost.TabContentFactory {

    Context mContext;
    public EmptyTabContent(Context context) {
        mContext = context;
    }

    @Override
    public View createTabContent(String tag) {
        return new View(mContext);
    }
}
