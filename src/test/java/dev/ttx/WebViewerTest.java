/*
 * Opens the web viewer activity with and without a URL extra, and reads what its WebView loaded
 * through Robolectric's ShadowWebView, which records the last URL given to loadUrl. The first run
 * checks the initial load, that JavaScript is enabled, and that refresh goes back to the given
 * page after another page was loaded. The second run checks that the viewer shows an error alert
 * and finishes.
 */
package dev.ttx;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static dev.ttx.WorkTimeTest.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The web viewer shows the page of the URL it is given. */
public class WebViewerTest extends AppTest {

    @Test
    public void theViewerLoadsAndReloadsTheGivenPageAndClosesWithoutOne() throws Exception {
        String url = "http://localhost:8808/src/file/news/rest-areas.pdf";
        WebViewerActivity viewer = open(new Intent(RuntimeEnvironment.getApplication(), WebViewerActivity.class)
                .putExtra(WebViewerActivity.BUNDLE_KEY_URL, url));
        WebView web = viewer.findViewById(R.id.webViewer);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The user follows a link; refresh brings the given page back.
        web.loadUrl("http://localhost:8808/src/images/news/cover1.png");
        // Loading another page first makes the last loaded URL differ, so the check after refresh
        // shows that refresh reloads the URL from the intent, not the current page.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        viewer.findViewById(R.id.btnToolbarRefresh).performClick();
        assertEquals(url, shadow.getLastLoadedUrl());

        // No URL extra is put here, which leads to the error alert that the next line waits for.
        WebViewerActivity empty = open(new Intent(RuntimeEnvironment.getApplication(), WebViewerActivity.class));
        alert(empty.getString(R.string.error_url_not_found)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> empty.isFinishing());
    }
}
