package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.CategoryFragment;
import app.fragment.VideoNewsFragment;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A home-grid list whose server URL (Link) lists media posts, each opening its post. */
public class ListGalleryActivityTest extends JobsBase {

    @Test
    public void serverUrlListShowsMediaPostsThatOpen() {
        RecyclerView grid = fragment(startApp(0), CategoryFragment.class).getView().findViewById(R.id.recyclerView);
        row(grid, 2).performClick();
        ListGalleryActivity screen = follow(ListGalleryActivity.class);
        RecyclerView list = fragment(screen, VideoNewsFragment.class).getView().findViewById(R.id.recyclerViewListVideo);
        rowTitled(list, "گالری: غروب ساحل").findViewById(R.id.rltvContainer).performClick();
        ShowItemGallery gallery = follow(ShowItemGallery.class);
        assertEquals("گالری: غروب ساحل", ((TextView) gallery.findViewById(R.id.titelShowNews)).getText().toString());
    }

    /** The next page fails: the last post stays in view and the retry row follows it. */
    @Test
    public void failedNextPageKeepsTheLastPostAboveTheRetryRow() {
        RecyclerView grid = fragment(startApp(0), CategoryFragment.class).getView().findViewById(R.id.recyclerView);
        row(grid, 2).performClick();
        ListGalleryActivity screen = Robolectric.buildActivity(ListGalleryActivity.class, nextStarted()).create().start().resume().get();
        settle(); // the first page, before the list is laid out
        offline();
        RecyclerView list = fragment(screen, VideoNewsFragment.class).getView().findViewById(R.id.recyclerViewListVideo);
        row(list, 0); // its first layout asks for the next page
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("گالری: غروب ساحل", ((TextView) row(list, 1).findViewById(R.id.txtTitelItemMasseg)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.loadmore_retry).getVisibility());
    }
}
