package dev.ttx.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter for a choice dialog. Each row shows the title of a MenuChoice; the click handler
 * reads the choice back with getItem and switches on its code.
 */
public class ContextMenuAdapter extends ArrayAdapter<ContextMenuAdapter.MenuChoice> {

    public ContextMenuAdapter(Activity activity, List<MenuChoice> choices) {
        super(activity, android.R.layout.simple_list_item_1, choices);
    }

    public static class MenuChoice {
        private String title;
        private int code;

        public MenuChoice(String title, int code) {
            this.title = title;
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public int getCode() {
            return code;
        }

        /**
         * ArrayAdapter shows this text in the row.
         */
        @Override
        public String toString() {
            return title;
        }
    }
}
