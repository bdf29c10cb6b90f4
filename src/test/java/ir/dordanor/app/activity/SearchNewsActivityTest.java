/*
 * Drives the news search screen in Robolectric through two entry points. The first test opens it
 * from the search frame on the first home tab. There, an empty query only raises a toast, and a
 * text query lists matching news. The second test opens a news item and taps its first tag chip.
 * It checks that the search screen starts with that tag as its query and lists the tagged news in
 * the asserted order. The helpers startApp, follow, settle, toast and row come from JobsBase.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** News search from the main search box (text) and from an item's tag chip. */
public class SearchNewsActivityTest extends JobsBase {

    /**
     * Reads the title view of the row bound at position, using the row helper from the base class.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtTitelItemMasseg)).getText().toString();
    }

    @Test
    public void searchBoxFindsNewsAndAnEmptySearchShowsTheCodesMessage() {
        startApp(1).findViewById(R.id.frameLayoutSearch).performClick();
        SearchNewsActivity search = follow(SearchNewsActivity.class);
        EditText box = search.findViewById(R.id.edtSearch);
        // Searching while the box is still empty must not list anything; the only checked outcome
        // is the toast text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("لطفااز عبارات معتبر برای جستجو استفاده نمایید", toast());
        box.setText("park");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // settle lets the search request finish and the list bind before row 0 is read.
        settle();
        assertEquals("City council approves the new park", title(search.findViewById(R.id.recyclerSearch), 0));
    }

    @Test
    public void tagChipOfANewsItemListsTheNewsWithThatTag() {
        // IdNews 1 opens the park story, and its first chip carries the tag searched for below.
        ShowItemNews item = Robolectric.buildActivity(ShowItemNews.class, new Intent().putExtra("IdNews", "1")).setup().get();
        settle();
        ((ViewGroup) item.findViewById(R.id.chip_cloud)).getChildAt(0).performClick();
        // follow picks up the activity the chip click started, so the chip must start
        // SearchNewsActivity.
        SearchNewsActivity search = follow(SearchNewsActivity.class);
        assertEquals("شهر", ((EditText) search.findViewById(R.id.edtSearch)).getText().toString());
        RecyclerView list = search.findViewById(R.id.recyclerSearch);
        assertEquals("Book fair opens next week", title(list, 0));
        assertEquals("City council approves the new park", title(list, 1));
    }
}
