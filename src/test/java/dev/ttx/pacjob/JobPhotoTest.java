/*
 * Drives a job's detail screen through adding one camera photo and one gallery return document,
 * saving the document to the gallery folder, then deleting both. After each step it checks the
 * thumbnail containers and the job's attachment array on the stub server. The steps depend on each
 * other: the attachment indexes 0 and 1, and the container counts, assume every earlier step ran
 * in this order. Reordering or dropping a step changes what the later asserts see.
 */
package dev.ttx.pacjob;


import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dev.ttx.PacJobDetailActivity;
import dev.ttx.R;
import dev.ttx.common.AppConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A job's photos and return documents. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobPhotoTest extends PacJobScreens {

    @Test
    public void aDriverAddsAPhotoAndAReturnDocument() throws Exception {
        installCamera();
        // The status is set before the job is opened, so the detail screen loads the job with
        // status value 3.
        job(2).addProperty("pac_job_status", 3);
        PacJobDetailActivity detail = openJob(ReturnJobTest.returnList(), "TO00002");
        FlexboxLayout photos = detail.findViewById(R.id.photoContainer);
        FlexboxLayout returnDocs = detail.findViewById(R.id.photoReturnDocContainer);

        tap(detail.findViewById(R.id.btnAddPhoto));
        choose(detail.getString(R.string.title_take_photo));
        answerCamera(detail, nextStarted(detail));
        // Each container starts with one child and drops back to one after a delete, so a count of
        // 2 means the new picture's thumbnail was added.
        waitFor(() -> photos.getChildCount() == 2);

        tap(detail.findViewById(R.id.btnAddPhotoReturnDoc));
        choose(detail.getString(R.string.title_pick_photo_from_gallery));
        answerGallery(detail, nextStarted(detail));
        waitFor(() -> returnDocs.getChildCount() == 2);
        // Both pictures go into one array in the order they were added: the photo at index 0 and
        // the return document at index 1, told apart by their type values 0 and 6.
        JsonArray attached = job(2).getAsJsonArray("pac_job_attachment");
        assertEquals(2, attached.size());
        JsonObject photo = attached.get(0).getAsJsonObject();
        JsonObject returnDoc = attached.get(1).getAsJsonObject();
        assertEquals(0, photo.get("type").getAsInt());
        assertEquals(6, returnDoc.get("type").getAsInt());
        assertPicture(38, 28, "src/images/pacjob/" + photo.get("name").getAsString());
        assertPicture(64, 48, "src/images/pacjob/" + returnDoc.get("name").getAsString());

        // the return document, shown from the server, saved to the gallery folder
        ImageView shown = (ImageView) returnDocs.getChildAt(1);
        // The long press waits until the view holds a bitmap, that is, until the picture from the
        // server has loaded.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        File gallery = new File(AppConstant.DIR_DCIM_THGPS);
        // The folder may not exist before the first save, so the earlier count is taken as zero
        // then; after the save it must hold exactly one more file.
        int saved = gallery.exists() ? gallery.list().length : 0;
        shown.performLongClick();
        choose(detail.getString(R.string.title_save_picture));
        waitFor(() -> detail.getString(R.string.info_picture_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved + 1, gallery.list().length);

        // the photo in the slider (which pages through the photos and then the documents), deleted there
        tap(photos.getChildAt(1));
        DialogFragment slider = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("PACJOB_ATTACH_SLIDER");
        // The label reads 1 of 2 because the slider counts the photo and the return document
        // together, starting from the tapped photo.
        assertEquals("1 / 2", ((TextView) slider.getView().findViewById(R.id.lbl_count)).getText().toString());
        tap(slider.getView().findViewById(R.id.btnSliderPhotoDelete));
        ok(dialogShown());
        // Both conditions are required: the thumbnail must be gone and the slider must be
        // dismissed.
        waitFor(() -> photos.getChildCount() == 1 && !slider.isAdded());
        assertEquals(1, job(2).getAsJsonArray("pac_job_attachment").size());
        // Deleting also removes the photo's file from the stub server, under the name its
        // attachment recorded.
        assertNull(server.getFile("src/images/pacjob/" + photo.get("name").getAsString()));

        // the return document, deleted from its menu
        returnDocs.getChildAt(1).performLongClick();
        choose(detail.getString(R.string.delete));
        ok(dialogShown());
        waitFor(() -> returnDocs.getChildCount() == 1);
        // After both deletes the attachment array is empty.
        assertEquals(0, job(2).getAsJsonArray("pac_job_attachment").size());
    }
}
