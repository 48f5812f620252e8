/*
 * Lets the user check several strings and shows them as a single line in the spinner. items and
 * selection are parallel arrays; setItems replaces both and unchecks everything. The adapter holds
 * only one entry, the joined text, which updateText rebuilds after every change. Changes arrive
 * either from the dialog's check boxes or from setSelection. performClick replaces the spinner's
 * own dropdown with an AlertDialog that edits the same selection array.
 */
package dev.ttx.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spinner that picks several items. A tap opens a check-box list; the spinner itself shows the
 * checked items joined by ", ".
 */
public class MultiSelectionSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    private String[] items = new String[0];
    /**
     * Always the same length as items; entry i tells whether items[i] is checked.
     */
    private boolean[] selection = new boolean[0];
    private ArrayAdapter<String> simpleAdapter;

    public MultiSelectionSpinner(Context context) {
        super(context);
        initAdapter(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter(context);
    }

    private void initAdapter(Context context) {
        simpleAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        // The adapter never changes; it shows one row with the current joined text.
        super.setAdapter(simpleAdapter);
        updateText();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Indexes outside the array are ignored rather than throwing.
        if (which >= 0 && which < selection.length) {
            selection[which] = isChecked;
            updateText();
        }
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog starts from the current checks, and each tap comes back through onClick, so
        // changes apply immediately.
        builder.setMultiChoiceItems(items, selection, this);
        // OK only closes the dialog; the checks are already stored.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
        // Returning true without calling super keeps the spinner's own popup from opening.
        return true;
    }

    public void setItems(List<String> items) {
        // A null list becomes an empty one, and the new selection array starts with nothing
        // checked.
        this.items = items != null ? items.toArray(new String[items.size()]) : new String[0];
        this.selection = new boolean[this.items.length];
        updateText();
    }

    /**
     * Checks exactly the given items; names not in the list are ignored.
     */
    public void setSelection(String[] selectionItems) {
        setSelection(selectionItems != null ? Arrays.asList(selectionItems) : new ArrayList<String>());
    }

    public void setSelection(List<String> selectionItems) {
        for (int i = 0; i < items.length; i++) {
            // For example, items [A, B, C] with selection ["C", "X"] gives [false, false, true];
            // "X" is ignored. A null list unchecks all items.
            selection[i] = selectionItems != null && selectionItems.contains(items[i]);
        }
        updateText();
    }

    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                selected.add(items[i]);
            }
        }
        return selected;
    }

    private void updateText() {
        simpleAdapter.clear();
        // For example, A and C checked shows "A, C"; with nothing checked the single row is "".
        simpleAdapter.add(TextUtils.join(", ", getSelectedStrings()));
    }
}
