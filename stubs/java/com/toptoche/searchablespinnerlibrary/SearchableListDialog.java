// Stand-in for the SearchableSpinner library (com.toptoche.searchablespinnerlibrary), which Maven Central does not serve.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A dialog with a search field above a list of items; typing keeps the items whose text contains
 * the search text (ignoring case), and picking one tells the listener the item and its position in
 * the full list, then closes the dialog. Items, title and button text live in the arguments.
 */
public class SearchableListDialog extends DialogFragment {

    private static final String ARG_ITEMS = "items";
    private static final String ARG_TITLE = "title";
    private static final String ARG_POSITIVE_BUTTON = "positiveButton";

    public interface SearchableItem {

        void onSearchableItemClicked(Object item, int position);
    }

    protected SearchableItem searchableItem;

    public static SearchableListDialog newInstance(List items) {
        SearchableListDialog dialog = new SearchableListDialog();
        dialog.setItems(items);
        return dialog;
    }

    protected void setItems(List items) {
        arguments().putSerializable(ARG_ITEMS, new ArrayList<Object>(items));
    }

    protected List getItems() {
        return (List) arguments().getSerializable(ARG_ITEMS);
    }

    public void setTitle(String title) {
        arguments().putString(ARG_TITLE, title);
    }

    public void setPositiveButton(String text) {
        arguments().putString(ARG_POSITIVE_BUTTON, text);
    }

    public void setOnSearchableItemClickListener(SearchableItem searchableItem) {
        this.searchableItem = searchableItem;
    }

    private Bundle arguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List items = getItems();
        final List<Object> shownItems = new ArrayList<>();
        final List<Integer> shownPositions = new ArrayList<>();
        final ArrayAdapter<Object> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, shownItems);

        EditText searchField = new EditText(getActivity());
        searchField.setSingleLine(true);
        searchField.setHint(android.R.string.search_go);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(items, s.toString(), shownItems, shownPositions);
                adapter.notifyDataSetChanged();
            }
        });
        filter(items, "", shownItems, shownPositions);

        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchableItem != null) {
                    searchableItem.onSearchableItemClicked(shownItems.get(position), shownPositions.get(position));
                }
                dismiss();
            }
        });

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);
        content.addView(searchField, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String positiveButton = arguments().getString(ARG_POSITIVE_BUTTON);
        return new AlertDialog.Builder(getActivity())
                .setTitle(arguments().getString(ARG_TITLE))
                .setView(content)
                .setPositiveButton(positiveButton != null ? positiveButton : getString(android.R.string.cancel), null)
                .create();
    }

    private static void filter(List items, String query, List<Object> shownItems, List<Integer> shownPositions) {
        shownItems.clear();
        shownPositions.clear();
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (String.valueOf(item).toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                shownItems.add(item);
                shownPositions.add(i);
            }
        }
    }
}
