package dev.ttx.plugin.searchablespinner;

import android.content.Context;
import android.util.AttributeSet;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

/**
 * The app's searchable spinner, declared in the layouts: a tap opens a searchable list of the
 * adapter's item texts, and picking one selects it (firing the item-selected listener).
 */
public class ThGpsSearchableSpinner extends SearchableSpinner {

    public ThGpsSearchableSpinner(Context context) {
        super(context);
    }

    public ThGpsSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
