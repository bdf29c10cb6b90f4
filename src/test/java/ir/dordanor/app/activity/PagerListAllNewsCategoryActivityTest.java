package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.fragment.CategoryFragment;
import app.fragment.MostCommentNewsCategoryFragment;
import app.fragment.NewNewsCategoryFragment;
import app.fragment.NewsCategoryFragment;
import ir.dordanor.app.R;
import ir.dordanor.app.jobs11.JobsBase;

import org.junit.Test;

/** U4: a news category from the home grid, in its three orders (newest, most visited, most commented). */
public class PagerListAllNewsCategoryActivityTest extends JobsBase {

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
}
