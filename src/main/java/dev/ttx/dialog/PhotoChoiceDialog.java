/*
 * Offers a two-item list dialog, take a photo or pick one from the gallery, and reports the choice
 * to a Listeners callback. The constructor builds the labels and a position-to-action-key map in
 * matching order, then creates the dialog at once, so show can be called right after construction.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import dev.ttx.R;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoChoiceDialog {

    private Activity activity;
    private Listeners listeners;
    private List<String> items = new ArrayList<>();
    /**
     * Maps the position of each label to a fixed action key, so the click handler switches on the
     * key instead of on label text taken from string resources.
     */
    private Map<Integer, String> itemMapping = new HashMap<>();
    private AlertDialog choiceDialog;

    private DialogInterface.OnClickListener onChoiceSelectListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The dialog is closed before any listener runs; with a null listener the choice is
            // simply dropped.
            dialog.dismiss();

            String selectedItemValue = itemMapping.get(which);

            switch (selectedItemValue) {
                case "TAKE_PHOTO":
                    if (listeners != null) {
                        listeners.onSelectTakePhoto();
                    }
                    break;
                case "PICK_FROM_GALLERY":
                    if (listeners != null) {
                        listeners.onSelectPickGallery();
                    }
                    break;
            }
        }
    };

    public PhotoChoiceDialog(@NonNull Activity activity, Listeners listeners) {

        this.activity = activity;
        this.listeners = listeners;

        // add items
        items.add(this.activity.getString(R.string.title_take_photo));
        // The key is taken as size minus one right after each add, which gives 0 for take photo
        // and 1 for gallery.
        this.itemMapping.put(items.size()-1, "TAKE_PHOTO");
        items.add(this.activity.getString(R.string.title_pick_photo_from_gallery));
        this.itemMapping.put(items.size()-1, "PICK_FROM_GALLERY");

        // build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppAlertDialog);
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
        builder.setAdapter(arrayAdapter, this.onChoiceSelectListener);
        this.choiceDialog = builder.create();

    }

    public void show(){
        choiceDialog.show();
    }

    public void dismiss(){
        if ( choiceDialog != null ) {
            choiceDialog.dismiss();
        }
    }

    public void cancel(){
        if ( choiceDialog != null ) {
            choiceDialog.cancel();
        }
    }

    /**
     * Callbacks for the two choices; a tap calls one of them after the dialog has been dismissed.
     */
    public interface Listeners {
        void onSelectTakePhoto();
        void onSelectPickGallery();
    }

}
