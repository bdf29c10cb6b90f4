/*
 * Drives a news category screen opened from the first cell of the home category grid, checking
 * which titles each of its three tabs lists and that a page request made just before a reload
 * cannot replace the reloaded list with the error layout. Both tests visit the tabs in the same
 * order, selecting a tab and calling settle() before looking up that tab's fragment. The titles
 * helper reduces a tab to the first four characters of its first three rows, so each order check
 * compares one short string such as "Book|تیم |City|".
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.internal.ANRequestQueue;
import com.google.android.material.tabs.TabLayout;

import app.fragment.CategoryFragment;
import app.fragment.MostCommentNewsCategoryFragment;
import app.fragment.NewNewsCategoryFragment;
import app.fragment.NewsCategoryFragment;
import ir.dordanor.app.R;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.JobsBase;

import org.junit.Test;

/** A news category from the home grid, in its three orders (newest, most visited, most commented). */
public class PagerListAllNewsCategoryActivityTest extends JobsBase {

    /**
     * Reads rows 0 to 2 only, so a tab with fewer than three entries, or a title shorter than four
     * characters, makes this throw rather than return. The '|' after each prefix keeps the result
     * order-sensitive.
     */
    private static String titles(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recyclerViewShowAllNews);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 3; i++) b.append(((TextView) row(list, i).findViewById(R.id.txtTitelItemMasseg)).getText().toString().substring(0, 4)).append('|');
        return b.toString();
    }

    @Test
    public void categoryTabsListItsNewsInTheirOrder() {
        RecyclerView grid = fragment(startApp(0), CategoryFragment.class).getView().findViewById(R.id.recyclerView);
        row(grid, 0).performClick();
        PagerListAllNewsCategoryActivity screen = follow(PagerListAllNewsCategoryActivity.class);
        assertEquals("خبر های اخبار شهر", ((TextView) screen.findViewById(R.id.titelToolbarAllNews)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.tabLayoutAllNews);
        assertEquals("Book|تیم |City|", titles(fragment(screen, NewNewsCategoryFragment.class)));
        tabs.getTabAt(1).select();
        settle();
        assertEquals("Book|City|تیم |", titles(fragment(screen, NewsCategoryFragment.class)));
        tabs.getTabAt(2).select();
        settle();
        assertEquals("City|Book|تیم |", titles(fragment(screen, MostCommentNewsCategoryFragment.class)));
    }

    /** A page asked for before a reload fails after it: the reloaded list stays, not the error page. */
    private void stalePageFailureKeepsTheReloadedList(Fragment tab) throws InterruptedException {
        View v = tab.getView();
        offline();
        ((PaginationAdapterCallback) tab).retryPageLoad();
        // Polls every 10 ms, for at most ten seconds, until the queue has no request in flight.
        // Only then does the connection come back, so the page asked for while offline cannot
        // succeed.
        long end = System.currentTimeMillis() + 10000;
        while (ANRequestQueue.inFlight() > 0 && System.currentTimeMillis() < end) Thread.sleep(10);
        online();
        v.findViewById(R.id.btnRetry).performClick();
        settle();
        // Both checks together show the stale failure neither brought up the error layout nor hid
        // the list loaded by the retry.
        assertEquals(View.GONE, v.findViewById(R.id.layout_network_error).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_main).getVisibility());
    }

    @Test
    public void aPageAnswerFromBeforeAReloadIsIgnored() throws InterruptedException {
        RecyclerView grid = fragment(startApp(0), CategoryFragment.class).getView().findViewById(R.id.recyclerView);
        row(grid, 0).performClick();
        PagerListAllNewsCategoryActivity screen = follow(PagerListAllNewsCategoryActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tabLayoutAllNews);
        // Tabs are selected and settled one after another, so each fragment is checked only once
        // it has loaded its own list.
        stalePageFailureKeepsTheReloadedList(fragment(screen, NewNewsCategoryFragment.class));
        tabs.getTabAt(1).select();
        settle();
        stalePageFailureKeepsTheReloadedList(fragment(screen, NewsCategoryFragment.class));
        tabs.getTabAt(2).select();
        settle();
        stalePageFailureKeepsTheReloadedList(fragment(screen, MostCommentNewsCategoryFragment.class));
        // Same order as in the first test, so the reload on the most-commented tab put back the
        // same entries in the same order.
        assertEquals("City|Book|تیم |", titles(fragment(screen, MostCommentNewsCategoryFragment.class)));
    }
}
