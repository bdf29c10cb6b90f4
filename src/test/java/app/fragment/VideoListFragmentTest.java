/*
 * Checks that the multimedia tab (index 2) routes each row by its kind. A video row starts
 * ShowItemVideos and a gallery row starts ShowItemGallery, and each screen shows the tapped row's
 * title.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemGallery;
import ir.dordanor.app.activity.ShowItemVideos;
import ir.dordanor.app.JobsBase;

import org.junit.Test;

/** The multimedia tab lists videos and galleries; each opens its own post screen. */
public class VideoListFragmentTest extends JobsBase {

    @Test
    public void videoAndGalleryRowsOpenTheirPosts() {
        RecyclerView list = fragment(startApp(2), VideoListFragment.class).getView().findViewById(R.id.recyclerViewListVideo);
        // rowTitled matches the title text exactly, and follow fails unless the started screen is
        // the expected class before it builds it.
        rowTitled(list, "Video: match highlights").performClick();
        ShowItemVideos video = follow(ShowItemVideos.class);
        assertEquals("Video: match highlights", ((TextView) video.findViewById(R.id.titelShowNews)).getText().toString());
        // The gallery row is matched on this exact string, so the stub data must hold it character
        // for character.
        rowTitled(list, "گالری: غروب ساحل").performClick();
        ShowItemGallery gallery = follow(ShowItemGallery.class);
        assertEquals("گالری: غروب ساحل", ((TextView) gallery.findViewById(R.id.titelShowNews)).getText().toString());
    }
}
