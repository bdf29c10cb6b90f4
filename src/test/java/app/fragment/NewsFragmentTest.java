package app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemNews;
import ir.dordanor.app.JobsBase;

import org.junit.Test;

/** The news tab lists the server's news; a row opens the item with its comments. */
public class NewsFragmentTest extends JobsBase {

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtTitelItemMasseg)).getText().toString();
    }

    @Test
    public void newsRowOpensTheItemWithItsComments() {
        RecyclerView list = fragment(startApp(1), NewsFragment.class).getView().findViewById(R.id.recyclerView);
        // position 0 is the advertising banner, then the published news newest first
        assertEquals("Video: match highlights", title(list, 1));
        assertEquals("City council approves the new park", title(list, 5));
        row(list, 5).performClick();
        ShowItemNews item = follow(ShowItemNews.class);
        assertEquals("City council approves the new park", ((TextView) item.findViewById(R.id.titelShowNews)).getText().toString());
        assertEquals("120", ((TextView) item.findViewById(R.id.visitShowNews)).getText().toString());
        RecyclerView comments = item.findViewById(R.id.recyclerViewComment);
        assertEquals(2, comments.getAdapter().getItemCount()); // the comment and its reply
        assertEquals(View.GONE, item.findViewById(R.id.txtEmptyComments).getVisibility());
    }

    @Test
    public void noConnectionShowsTheRetryLayoutThenPagingStopsAtTheEndOfListFlag() {
        offline();
        View tab = fragment(startApp(1), NewsFragment.class).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_network_error).getVisibility());
        online();
        tab.findViewById(R.id.btnRetry).performClick();
        settle();
        assertEquals(View.GONE, tab.findViewById(R.id.layout_network_error).getVisibility());
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        assertEquals(1 + 5 + 1, list.getAdapter().getItemCount()); // banner, news, loading footer
        scrollToEnd(list);
        assertEquals(1 + 5, list.getAdapter().getItemCount()); // page 1 came back empty with the flag: footer gone
    }
}
