/*
 * Drives the home grid's user-photos screen through Robolectric against the test server from
 * JobsBase. It checks the photo list, the detail screen with its comments, the visit count and a
 * posted comment, then the retry after a failed first load and the retry row after a failed next
 * page. Each test builds the screen from the intent the grid tap starts, so it opens as the app
 * would open it. What the app stored is confirmed by reading the server's rows back.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The home grid's user photos: the published ones are listed, one opens with its comments, counts a visit and takes a comment. */
public class ImagesUploadedActivityTest extends JobsBase {

    @Test
    public void gridPhotosListAndOpenOne() throws Exception {
        MainActivity main = FromHome.main();
        Intent open = FromHome.gridTap(main, "ImagesUploadedActivity");
        ImagesUploadedActivity photos = Robolectric.buildActivity(ImagesUploadedActivity.class, open).setup().get();
        settle();
        RecyclerView list = photos.findViewById(R.id.recyclerView);
        // Two published photos are expected, and the row at index 1 is the one whose detail screen
        // is checked below.
        assertEquals(2, list.getAdapter().getItemCount());

        tap(row(list, 1).findViewById(R.id.cardView));
        ShowItemImageUploadActivity item = follow(ShowItemImageUploadActivity.class);
        assertEquals("Sunset", ((TextView) item.findViewById(R.id.txtTitel)).getText().toString());
        assertEquals(1, ((RecyclerView) item.findViewById(R.id.recyclerViewComment)).getAdapter().getItemCount());
        assertEquals(View.GONE, item.findViewById(R.id.txtEmptyComments).getVisibility());
        // Opening the photo must raise its stored visit count, so the first imageUploads row must
        // now hold 13.
        assertTrue(server.rows("imageUploads").get(0).contains("\"visit_post\":\"13\""));

        tap(item.findViewById(R.id.fabAddCommentItemNews));
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.edtTitel)).setText("Sara");
        ((EditText) comment.findViewById(R.id.edtCommentAddComments)).setText("What a sky!");
        tap(comment.findViewById(R.id.txtAdd));
        // The newest comments row is the one just posted. It must point at photo 1 with the
        // imgUpload type and carry the typed text.
        String stored = server.rows("comments").get(server.rows("comments").size() - 1);
        assertTrue(stored, stored.contains("\"news_id\":\"1\",\"typeComment\":\"imgUpload\"") && stored.contains("What a sky!"));
    }

    @Test
    public void retryAfterAnErrorShowsTheList() throws Exception {
        Intent open = FromHome.gridTap(FromHome.main(), "ImagesUploadedActivity");
        // Going offline before the screen is built makes its first load fail, so only the retry
        // button can bring the list in.
        offline();
        ImagesUploadedActivity photos = Robolectric.buildActivity(ImagesUploadedActivity.class, open).setup().get();
        settle();
        // Advances the main looper one second of virtual time, so delayed UI work can run both
        // before and after the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        online();
        tap(photos.findViewById(R.id.btnRetry));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, photos.findViewById(R.id.swipeRefreshLayout).getVisibility());
        // An alpha of 1 shows the list has fully appeared after the retry, not just been set
        // visible.
        assertEquals(1f, photos.findViewById(R.id.swipeRefreshLayout).getAlpha(), 0f);
    }

    /** The next page fails: the last photo stays in view and the retry row follows it. */
    @Test
    public void failedNextPageKeepsTheLastPhotoAboveTheRetryRow() throws Exception {
        Intent open = FromHome.gridTap(FromHome.main(), "ImagesUploadedActivity");
        // Stops at resume instead of setup, so the first page can load before the list's first
        // layout asks for the next one.
        ImagesUploadedActivity photos = Robolectric.buildActivity(ImagesUploadedActivity.class, open).create().start().resume().get();
        settle(); // the first page, before the list is laid out
        offline();
        RecyclerView list = photos.findViewById(R.id.recyclerView);
        row(list, 0); // its first layout asks for the next page
        settle();
        // Three items are expected: the two photos and the retry row added after the failed next
        // page.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Sunset from my balcony.", ((TextView) row(list, 1).findViewById(R.id.txtText)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.loadmore_retry).getVisibility());
    }
}
