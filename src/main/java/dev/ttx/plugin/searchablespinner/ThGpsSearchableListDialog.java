package dev.ttx.plugin.searchablespinner;

import com.toptoche.searchablespinnerlibrary.SearchableListDialog;

import java.util.List;

/**
 * The app's searchable list dialog: a search field over the given items; picking one reports the
 * item and its position in the full list to the SearchableItem listener.
 */
public class ThGpsSearchableListDialog extends SearchableListDialog {

    public static ThGpsSearchableListDialog newInstance(List items) {
        ThGpsSearchableListDialog dialog = new ThGpsSearchableListDialog();
        dialog.setItems(items);
        return dialog;
    }
}
