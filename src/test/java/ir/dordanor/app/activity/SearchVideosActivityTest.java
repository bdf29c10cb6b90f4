/*
 * Checks that the video search on the second home tab lists videos and never plain news. It also
 * checks that a search after a network failure recovers. The backend address is taken from the
 * dordanor.backend system property, so switching that property between two searches makes the
 * first fail and the second reach the test server. The second test advances the main looper one
 * second after each search, so delayed view changes have run before visibility and alpha are read.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import java.time.Duration;

import org.junit.Test;

/** The search box on the multimedia tab searches videos and galleries only. */
public class SearchVideosActivityTest extends JobsBase {

    @Test
    public void searchFindsVideosButNotPlainNews() {
        // Tab 2 hosts the search frame that leads to the video search rather than the news search.
        startApp(2).findViewById(R.id.frameLayoutSearch).performClick();
        SearchVideosActivity search = follow(SearchVideosActivity.class);
        EditText box = search.findViewById(R.id.edtSearch);
        box.setText("match");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // rowTitled looks the row up by title, so no position in the results is assumed.
        rowTitled((RecyclerView) search.findViewById(R.id.recyclerSearch), "Video: match highlights");
        box.setText("park");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // park matches only a plain news story, so this screen shows its empty layout instead of a
        // row.
        assertEquals(View.VISIBLE, search.findViewById(R.id.linerLayoutEmptyList).getVisibility());
    }

    /** A search that fails shows the error layout; the next search's results are shown, not left faded out. */
    @Test
    public void searchAfterAnErrorShowsItsResults() {
        startApp(2).findViewById(R.id.frameLayoutSearch).performClick();
        SearchVideosActivity search = follow(SearchVideosActivity.class);
        EditText box = search.findViewById(R.id.edtSearch);
        box.setText("match");
        // Nothing is expected to answer on loopback port 9, so the search below fails.
        System.setProperty("dordanor.backend", "http://127.0.0.1:9");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // Advancing the clock one second lets delayed UI work run before the error layout is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_network_error).getVisibility());
        // Restores the test server's address so the repeated search reaches it.
        System.setProperty("dordanor.backend", server.baseUrl());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = search.findViewById(R.id.recyclerSearch);
        rowTitled(list, "Video: match highlights");
        View swipe = search.findViewById(R.id.swipeRefreshLayout);
        assertEquals(View.VISIBLE, swipe.getVisibility());
        // Alpha exactly 1 shows the list is fully visible after the error, not left faded out.
        assertEquals(1f, swipe.getAlpha(), 0f);
    }
}
