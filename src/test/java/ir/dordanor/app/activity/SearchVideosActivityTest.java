package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.jobs11.JobsBase;

import org.junit.Test;

/** U7: the search box on the multimedia tab searches videos and galleries only. */
public class SearchVideosActivityTest extends JobsBase {

    @Test
    public void searchFindsVideosButNotPlainNews() {
        startApp(2).findViewById(R.id.frameLayoutSearch).performClick();
        SearchVideosActivity search = follow(SearchVideosActivity.class);
        EditText box = search.findViewById(R.id.edtSearch);
        box.setText("match");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        rowTitled((RecyclerView) search.findViewById(R.id.recyclerSearch), "Video: match highlights");
        box.setText("park");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.linerLayoutEmptyList).getVisibility());
    }
}
