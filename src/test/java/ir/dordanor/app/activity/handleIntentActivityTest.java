/*
 * Feeds VIEW intents with web links to handleIntentActivity and checks which screen it starts and
 * with which extras. Item links carry their id in idPost. A site link with no item falls back to
 * the in-app page. One test also follows the started news screen and checks that it loads its
 * title from the server.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import ir.dordanor.app.R;
import ir.dordanor.app.custom.textview.ShowLTActivity;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher's deep links open the item screens, which load the linked item. */
public class handleIntentActivityTest extends JobsBase {

    /**
     * Starts the handler with url and returns the intent it launched next, without starting that
     * screen.
     */
    private static Intent link(String url) {
        Robolectric.buildActivity(handleIntentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        return nextStarted();
    }

    @Test
    public void deepLinksOpenTheirItemScreens() {
        // Each row gives the link, the screen it must open and the idPost it must carry. The path
        // or host picks the screen: media, gallery, none, or the ads host.
        Object[][] cases = {
                {"https://newsportal.example/media/?p=5", ShowItemVideos.class, "5"},
                {"https://newsportal.example/gallery/?p=4", ShowItemGallery.class, "4"},
                {"https://newsportal.example/?p=3", ShowItemNews.class, "3"},
                {"https://ads.newsportal.example/ads/5001/bike", ShowItemBazaar.class, "5001"},
        };
        for (Object[] c : cases) {
            Intent next = link((String) c[0]);
            assertEquals(((Class<?>) c[1]).getName(), next.getComponent().getClassName());
            assertEquals(c[2], next.getStringExtra("idPost"));
        }
        Intent site = link("https://newsportal.example/about/team");
        assertEquals(ShowLTActivity.class.getName(), site.getComponent().getClassName());
        // The fallback passes the link cut to its first path segment, with the scheme given as
        // http.
        assertEquals("http://newsportal.example/about", site.getStringExtra("Link"));
    }

    @Test
    public void galleryShareLinkOpensTheGalleryOfItsPostId() {
        // The link keeps an HTML-escaped ampersand before p, and the handler must still read
        // post_type gallery and id 4.
        Intent next = link("https://newsportal.example/?post_type=gallery&#038;p=4");
        assertEquals(ShowItemGallery.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("idPost"));
    }

    @Test
    public void postLinkShowsTheServersNews() {
        Robolectric.buildActivity(handleIntentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://newsportal.example/post/?p=1"))).setup();
        // Unlike link, this follows the started screen and lets it load, so the title comes from
        // the server.
        ShowItemNews news = follow(ShowItemNews.class);
        assertEquals("City council approves the new park", ((TextView) news.findViewById(R.id.titelShowNews)).getText().toString());
    }
}
