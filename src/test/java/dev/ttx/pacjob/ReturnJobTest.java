/*
 * Covers a driver's return jobs: returnList opens the return jobs screen from the driver's home
 * menu and is also used by ZoneTest. Each test first sets job 2's pac_job_status to 3 in the
 * server's database, and the return list then shows that job. The first test checks that the list
 * shows only that job and that its row opens the job. The second test signs, confirms, forwards
 * from the camera scanner to the check list, ticks all products and saves. It then checks the
 * product's customer receive time and the new text on the signature button.
 */
package dev.ttx.pacjob;

import android.app.Activity;
import android.content.Intent;
import android.Manifest;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dev.ttx.PacJobDetailActivity;
import dev.ttx.PacJobReturnActivity;
import dev.ttx.R;
import dev.ttx.common.util.DialogUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The return jobs of a driver. */
public class ReturnJobTest extends PacJobScreens {

    /** The driver's menu entry "return list" opens the return jobs screen. */
    static Activity returnList() throws Exception {
        Activity home = home("driver");
        ViewPager pager = home.findViewById(R.id.viewpagerPacJobTrip);
        // The menu lives on the pager's last page, and its ListView may appear only after the page
        // is shown, so the code waits for menuList before using it.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitFor(() -> home.findViewById(R.id.menuList) != null);
        ListView menu = home.findViewById(R.id.menuList);
        String entry = home.getString(R.string.title_pac_job_return_list);
        // Each adapter row's text is compared with the wanted entry, and every row that matches is
        // clicked through the ListView with a null view.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.menuText)).getText().toString())) {
                menu.performItemClick(null, i, i);
            }
        }
        Intent started = nextStarted(home);
        assertEquals(PacJobReturnActivity.class.getName(), started.getComponent().getClassName());
        return open(started);
    }

    @Test
    public void onlyTheJobsGoingBackToTheHubAreListed() throws Exception {
        // Status 3 is what puts job 2 on the return list, shown as waiting to return to the hub.
        job(2).addProperty("pac_job_status", 3);
        Activity returns = returnList();
        RecyclerView list = returns.findViewById(R.id.pac_job_list);
        // The code waits first for TO00002's row and then for the count to settle at one, so
        // TO00001 can't be missed by an early read.
        waitFor(() -> list.getAdapter() != null && row(list, "TO00002") != null);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(row(list, "TO00001"));
        View row = row(list, "TO00002");
        assertEquals(returns.getString(R.string.pacjob_status_wait_return_hub),
                ((TextView) row.findViewById(R.id.titlePacJobStatus)).getText().toString());
        assertNotNull(openJob(returns, "TO00002"));
    }

    /**
     * Back at the hub the driver checks the returned products on the check list (the camera
     * scanner forwards there); the job then asks for the hub's signature.
     */
    @Test
    public void returnedProductsAreCheckedAtTheHub() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        job(2).addProperty("pac_job_status", 3);
        Activity returns = returnList();
        PacJobDetailActivity detail = openJob(returns, "TO00002");
        Button signature = detail.findViewById(R.id.btnPacJobSignature);
        assertEquals(returns.getString(R.string.title_scan_return_hub), signature.getText().toString());
        tap(signature);
        // The signature button opens a dialog, and its btnConfirm leads on to the camera scanner.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
        Intent scannerIntent = nextStarted(detail);
        Activity scanner = open(scannerIntent);
        tap(scanner.findViewById(R.id.btnCheckList));
        returnResult(scanner, detail, scannerIntent);
        Intent checkListIntent = nextStarted(detail);
        Activity checkList = open(checkListIntent);
        // Select-all ticks every product, and the code waits until the progress dialog is gone
        // before saving.
        tap(checkList.findViewById(R.id.chkSelectAllProduct));
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        tap(checkList.findViewById(R.id.btnAction));
        ok(dialogShown());
        returnResult(checkList, detail, checkListIntent);

        assertTrue(product(2, "8850001000035").has("product_customer_receive_time"));
        // The same Button read earlier now shows the hub-receive-return signature text, so the
        // detail screen changes it in place after the result comes back.
        assertEquals(returns.getString(R.string.title_signature_hub_receive_return), signature.getText().toString());
    }
}
