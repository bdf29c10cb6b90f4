package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
}
