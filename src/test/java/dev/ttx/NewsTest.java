/*
 * Tests for the news tab, the news detail screen and a news item opened from a push, all backed by
 * the stub server's "news" array. Logging in and reading dialogs use helpers imported from
 * WorkTimeTest. newsRow finds the row for a topic by polling: each failed poll scrolls the
 * RecyclerView one position further, because the list only creates views for rows near what is on
 * screen. Detail checks cover the text, the photo slider, and a file download compared byte for
 * byte with the server's copy.
 */
package dev.ttx;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import dev.ttx.fragment.PhotoSliderDialogFragment;
import dev.ttx.stubserver.StubServer;

import static dev.ttx.WorkTimeTest.alert;
import static dev.ttx.WorkTimeTest.dialogOf;
import static dev.ttx.WorkTimeTest.home;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** News. */
public class NewsTest extends AppTest {

    /** The news tab's row that shows the topic, scrolled to. */
    private static View newsRow(RecyclerView list, String topic) {
        // Single-element arrays let the polling lambda keep its result and its scroll cursor
        // between polls.
        final View[] found = new View[1];
        final int[] next = {0};
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.txtNewsTopic);
                if (text != null && topic.equals(text.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // Skipped while the adapter is empty, which also avoids a modulo by zero.
            if (list.getAdapter().getItemCount() > 0) {
                // The cursor wraps, so with 14 items the polls scroll to 0, 1 … 13 and then back
                // to 0, and a row is never missed for good.
                list.scrollToPosition(next[0]++ % list.getAdapter().getItemCount());
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void aDriverBrowsesTheNewsPageByPage() throws Exception {
        JsonArray news = StubServer.arr(server.db, "news");
        // Twelve extra items with ids 101 to 112 push the oldest ones past the first page.
        for (int i = 1; i <= 12; i++) {
            JsonObject old = new JsonObject();
            old.addProperty("id", 100 + i);
            old.addProperty("topic", "Older news " + i);
            old.addProperty("caption", "caption " + i);
            old.addProperty("detail", "<p>detail</p>");
            // %02d pads the day, so i = 3 gives "2020-01-03 09:00:00" and Older news 1 is the
            // oldest item.
            old.addProperty("created_date", String.format("2020-01-%02d 09:00:00", i));
            news.add(old);
        }
        Activity home = home("driver");
        RecyclerView list = home.findViewById(R.id.news_list);
        // "Safety first" is the newest item; its caption proves the row is bound to the right
        // data.
        View latest = newsRow(list, "Safety first");
        assertEquals("Rest every two hours", ((TextView) latest.findViewById(R.id.txtNewsCaption)).getText().toString());
        // The oldest item is on the second page, which scrolling to the end loads.
        newsRow(list, "Older news 1");
        // The stub's two own items plus the twelve added above give 14 once the second page has
        // been appended.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
    }

    @Test
    public void aDriverReadsAnItemViewsItsPhotoAndDownloadsItsFile() throws Exception {
        // Needed for the app to write the downloaded file into the public Downloads directory.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = home("driver");
        newsRow(home.findViewById(R.id.news_list), "Safety first").findViewById(R.id.btnNewsDetail).performClick();
        NewsDetailActivity detail = open(nextStarted(home));
        assertEquals("Safety first", ((TextView) detail.findViewById(R.id.txtNewsTopic)).getText().toString());
        assertEquals("Use the rest areas on your route.", ((TextView) detail.findViewById(R.id.txtNewsDetail)).getText().toString().trim());

        ViewGroup photos = detail.findViewById(R.id.photoContainer);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(0).performClick();
        // Tapping the first of the two photos opens the slider at position one of two.
        assertEquals("1 / 2", ((TextView) dialogOf(detail, PhotoSliderDialogFragment.class).findViewById(R.id.lbl_count)).getText().toString());

        ViewGroup files = detail.findViewById(R.id.fileContainer);
        // Child 1 is the second file button; its label is numbered "2. " in front of the file
        // name.
        Button pdf = (Button) files.getChildAt(1);
        assertEquals("2. rest-areas.pdf", pdf.getText().toString());
        pdf.performClick();
        // Where the app is expected to save the file; the toast must name this exact path.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "rest-areas.pdf");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.alert_file_save_to_location, saved.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(server.getFile("src/file/news/rest-areas.pdf"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aPushedNewsItemIsLoadedByItsIdAndAnUnknownOneShowsTheError() throws Exception {
        // Only logs in, without opening the home screen, as when a push opens the detail screen
        // directly.
        logIn("driver");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("FROM_NOTIFICATION", "Y").putExtra("NEWS_ID", "1");
        NewsDetailActivity detail = open(push);
        TextView topic = detail.findViewById(R.id.txtNewsTopic);
        waitFor(() -> "Welcome to the new season".equals(topic.getText().toString()));
        // The stub records the reader in "_read_by" once the app loads the item.
        assertTrue(StubServer.arr(StubServer.find(StubServer.arr(server.db, "news"), "id", 1), "_read_by").toString().contains("driver"));

        // putExtra changes the push intent in place, so the same intent now asks for an unknown
        // id.
        NewsDetailActivity unknown = open(push.putExtra("NEWS_ID", "99"));
        AlertDialog error = alert("ERROR_NEWS_NOT_FOUND");
        // The error alert carries the app's error title over the server's error code.
        assertEquals(unknown.getString(R.string.title_error), ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
