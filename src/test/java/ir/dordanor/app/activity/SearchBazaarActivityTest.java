package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;

/** The search box on the bazaar tab searches the shown ads by title and text. */
public class SearchBazaarActivityTest extends JobsBase {

    @Test
    public void searchFindsShownAdsOnly() {
        startApp(3).findViewById(R.id.frameLayoutSearch).performClick();
        SearchBazaarActivity search = follow(SearchBazaarActivity.class);
        EditText box = search.findViewById(R.id.edtSearch);
        box.setText("helmet");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        RecyclerView list = search.findViewById(R.id.recyclerSearch);
        rowTitled(list, "Motorcycle helmet");
        box.setText("flat for sale");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.linerLayoutEmptyList).getVisibility());
    }

    /** While the next page loads, the only ad found stays on screen and the loading row follows it. */
    @Test
    public void onlyResultStaysAboveTheLoadingRow() throws Exception {
        startApp(3).findViewById(R.id.frameLayoutSearch).performClick();
        SearchBazaarActivity search = follow(SearchBazaarActivity.class);
        EditText box = search.findViewById(R.id.edtSearch);
        box.setText("helmet");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recyclerSearch);
        // The first page, one main-thread task at a time, up to the list's first layout: that
        // layout asks for the next page, and the loading row shows until it comes.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(1)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("Motorcycle helmet", ((TextView) row(list, 0).findViewById(R.id.txtTitelItemMasseg)).getText().toString());
        assertNotNull(row(list, 1).findViewById(R.id.loadmore_progress));
        settle();
    }
}
