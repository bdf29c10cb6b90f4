/*
 * Walks the three RSS levels from the home grid: categories, a category's sites, then a site's
 * feed items. Rows are found by title through rowTitled, so the tests do not depend on list order.
 * Feed items are read on the parser's own thread, so the last level is polled until the adapter
 * has entries. Sharing the first item is checked to carry both its title and its site.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** RSS categories from the home grid, then a category's sites, then a site's feed items. */
public class RssCategoryActivityTest extends JobsBase {

    /**
     * Searches every position for a row whose title view, by the given id, holds exactly the given
     * text. It throws instead of returning null, so a missing entry fails at the lookup.
     */
    private static View rowTitled(RecyclerView list, int titleId, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = row(list, i).findViewById(titleId);
            if (t != null && title.contentEquals(t.getText())) return row(list, i);
        }
        throw new AssertionError("no row titled " + title);
    }

    @Test
    public void categoriesSitesFeed() throws Exception {
        RssCategoryActivity cats = Robolectric.buildActivity(RssCategoryActivity.class,
                FromHome.gridTap(FromHome.main(), "RssCategoryActivity")).setup().get();
        settle();
        RecyclerView list = cats.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        rowTitled(list, R.id.txtTitel, "News agencies").findViewById(R.id.cardView).performClick();
        RssListSiteActivity sites = follow(RssListSiteActivity.class);
        RecyclerView siteList = sites.findViewById(R.id.recyclerView);
        assertEquals(2, siteList.getAdapter().getItemCount());
        rowTitled(siteList, R.id.txtTitel, "City Herald").findViewById(R.id.cardView).performClick();
        RssListNewsActivity feed = follow(RssListNewsActivity.class);
        RecyclerView items = feed.findViewById(R.id.recyclerView);
        // At most 100 rounds of 50 ms, about five seconds. The adapter may still be null until the
        // feed arrives.
        for (int i = 0; i < 100 && (items.getAdapter() == null || items.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50); // the feed is read on the parser's own thread
            settle();
        }
        assertEquals(3, items.getAdapter().getItemCount()); // every item of the stub's site1 feed (backend.json)
        View first = rowTitled(items, R.id.txtTitelItemMasseg, "Herald: bus lines extended");
        first.findViewById(R.id.more).performClick();
        // The row's overflow menu is picked through another test's menu helper.
        AddNotebookActivityTest.menu(R.id.action_share);
        String shared = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text holds both the item title and the site name.
        assertTrue(shared, shared.contains("Herald: bus lines extended") && shared.contains("site1"));
    }
}
