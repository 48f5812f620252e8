// Stand-in for the SearchableSpinner library (com.toptoche.searchablespinnerlibrary), which Maven Central does not serve.
package com.toptoche.searchablespinnerlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner that, when tapped, opens a SearchableListDialog over the texts of its adapter's items
 * instead of its drop-down; picking an item selects it.
 */
public class SearchableSpinner extends AppCompatSpinner implements SearchableListDialog.SearchableItem {

    protected String title;
    protected String positiveButtonText;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter != null) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add(String.valueOf(adapter.getItem(i)));
            }
            SearchableListDialog dialog = SearchableListDialog.newInstance(items);
            dialog.setTitle(title);
            dialog.setPositiveButton(positiveButtonText);
            dialog.setOnSearchableItemClickListener(this);
            dialog.show(findActivity().getFragmentManager(), getClass().getName());
        }
        return true;
    }

    @Override
    public void onSearchableItemClicked(Object item, int position) {
        setSelection(position);
    }

    protected Activity findActivity() {
        Context context = getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
