package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.CategoryFragment;
import app.fragment.VideoNewsFragment;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;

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
}
