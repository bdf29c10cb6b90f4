/*
 * Taps two server-provided link cards on the home grid. The inside card opens the in-app page
 * whose WebView loads its url. The outside card returns a chooser wrapping ACTION_VIEW on its url
 * and also finishes the main activity.
 */
package ir.dordanor.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.MainActivity;
import ir.dordanor.app.custom.photoview.ListLTActivityTest;
import ir.dordanor.app.custom.textview.ShowLTActivity;

import org.junit.Test;

/** A server-provided link card opens its url in the app, or in a browser of the user's choice. */
public class CategoryAdapter2LinkTest extends AppTestBase {

    @Test
    public void linkCardsOpenTheirUrlInsideOrOutside() throws Exception {
        // The card tagged urlBrowserIn starts ShowLTActivity, and open checks that before building
        // it.
        ShowLTActivity inside = ListLTActivityTest.open(FromHome.gridTap(FromHome.main(), "urlBrowserIn"), ShowLTActivity.class);
        assertEquals("http://127.0.0.1/page/home.html", shadowOf((WebView) inside.findViewById(R.id.webView)).getLastLoadedUrl());

        MainActivity main = FromHome.main();
        // The urlBrowserOut card returns a chooser instead of starting a screen of the app.
        Intent chooser = FromHome.gridTap(main, "urlBrowserOut");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/page/social.html", view.getDataString());
        // Leaving for an outside browser also finishes main.
        assertTrue(main.isFinishing());
    }
}
