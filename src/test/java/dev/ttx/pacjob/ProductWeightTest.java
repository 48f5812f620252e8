/*
 * A "dchub" user opens job TO00008, whose product weight button is visible, and edits the first
 * row's weight on the weight screen. Going back with the edit unsaved asks first, and Cancel keeps
 * the edit for the save. The save then runs through a confirmation dialog and a success dialog,
 * and returnResult hands the screen's result back to the detail screen. The test then checks the
 * product's stored weight and size in the server's database.
 */
package dev.ttx.pacjob;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

import de.codecrafters.tableview.TableView;
import dev.ttx.PacJobDetailActivity;
import dev.ttx.PacJobProductWeightConfigActivity;
import dev.ttx.R;

import static org.junit.Assert.assertEquals;

/** Setting the weights of a job's products. */
public class ProductWeightTest extends PacJobScreens {

    @Test
    public void aDcUserSavesAProductWeight() throws Exception {
        PacJobDetailActivity detail = openJob(home("dchub"), "TO00008");
        View weightButton = detail.findViewById(R.id.btnProductWeight);
        assertEquals(View.VISIBLE, weightButton.getVisibility());
        tap(weightButton);
        Intent started = nextStarted(detail);
        Activity weights = open(started);
        assertEquals(PacJobProductWeightConfigActivity.class, weights.getClass());

        TableView table = weights.findViewById(R.id.pacJobProductListTable);
        ListView body = (ListView) ((ViewGroup) table.getChildAt(1)).getChildAt(0);
        // The weight is the EditText in the row's fourth child, and it starts at the stored 2.5.
        EditText weight = (EditText) ((ViewGroup) rows(body).get(0)).getChildAt(3);
        assertEquals("2.5", weight.getText().toString());
        weight.setText("7.25");
        // Leaving with the edit unsaved asks first; Cancel stays on the screen.
        weights.onBackPressed();
        AlertDialog leave = dialogShown();
        assertEquals(weights.getString(R.string.confirm_back_has_some_product_edit), message(leave));
        // The negative button cancels leaving, so the screen and the unsaved 7.25 stay for the
        // save below.
        press(leave, DialogInterface.BUTTON_NEGATIVE);
        tap(weights.findViewById(R.id.btnAction));
        AlertDialog confirm = dialogShown();
        assertEquals(weights.getString(R.string.confirm_save_data), message(confirm));
        ok(confirm);
        AlertDialog saved = dialogShown();
        assertEquals(weights.getString(R.string.save_successfully), message(saved));
        ok(saved);
        returnResult(weights, detail, started);

        // A delta of 0 means the stored weight must equal 7.25 exactly.
        assertEquals(7.25, product(8, "8850001000103").get("product_weight").getAsDouble(), 0);
        assertEquals(0.04, product(8, "8850001000103").get("product_size").getAsDouble(), 0);
    }
}
