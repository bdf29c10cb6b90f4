/*
 * Opens the live and page cards of the home grid and checks the url each WebView last loaded. A
 * live-list entry is also checked, opening its stream page. A second test fires a load error and
 * finish on the screen's own WebViewClient by hand. It expects the error panel to show, and
 * expects retry to hide the panel, show the progress bar and load the same url again.
 */
package ir.dordanor.app.custom.textview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.custom.photoview.ListLHActivity;
import ir.dordanor.app.custom.photoview.ListLTActivityTest;

import org.junit.Test;

/** The live and page cards of the home grid open their server pages. */
public class LActivityTest extends AppTestBase {

    /**
     * Reads the url last loaded into the screen's WebView through its Robolectric shadow.
     */
    private static String loaded(android.app.Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void liveAndPageCardsOpenTheirPages() throws Exception {
        // Each card is found by its tag in the grid, and open checks the started class before
        // building it.
        LActivity radio = ListLTActivityTest.open(FromHome.gridTap(FromHome.main(), "LActivity"), LActivity.class);
        assertEquals("http://127.0.0.1/page/radio.html", loaded(radio));
        ShowLTActivity about = ListLTActivityTest.open(FromHome.gridTap(FromHome.main(), "ShowLActivity"), ShowLTActivity.class);
        assertEquals("http://127.0.0.1/page/about.html", loaded(about));

        ListLHActivity live = ListLTActivityTest.open(FromHome.gridTap(FromHome.main(), "ListLHActivity"), ListLHActivity.class);
        // Click id 0 makes tapRow click the whole of row 1, the second live entry, which leads to
        // the second site's feed.
        ShowLHActivity stream = ListLTActivityTest.open(ListLTActivityTest.tapRow(live, 1, 0), ShowLHActivity.class);
        assertEquals("http://127.0.0.1/rss/site2.xml", loaded(stream));
    }

    /** A page that fails to load swaps in the error panel; retry loads the page again. */
    @Test
    public void failedPageShowsTheErrorPanelAndRetryReloads() throws Exception {
        LActivity radio = ListLTActivityTest.open(FromHome.gridTap(FromHome.main(), "LActivity"), LActivity.class);
        WebView web = radio.findViewById(R.id.webView);
        // The shadow exposes the client the screen installed, so load events can be fired
        // directly.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://127.0.0.1/page/radio.html");
        // The finish callback follows the error as in a real failed load, and the panel must still
        // show afterwards.
        client.onPageFinished(web, "http://127.0.0.1/page/radio.html");
        assertEquals(View.VISIBLE, radio.findViewById(R.id.layout_network_error).getVisibility());
        // Retry hides the panel, shows progress and reloads the same url.
        radio.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, radio.findViewById(R.id.layout_network_error).getVisibility());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.progressBar).getVisibility());
        assertEquals("http://127.0.0.1/page/radio.html", loaded(radio));
    }
}
