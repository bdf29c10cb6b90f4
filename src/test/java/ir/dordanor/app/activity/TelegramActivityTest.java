/*
 * Opens the channel posts screen from its home-grid entry, then covers the life of the first post.
 * The steps are liking it, sharing its text and reporting it, with the test server's votes and
 * reports tables checked after each write. A second test cuts the connection before a like and
 * expects the shown count to stay unchanged.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Channel posts from the home grid: newest first, a like counted by the server, share, report. */
public class TelegramActivityTest extends JobsBase {

    /**
     * Reaches the screen through the grid entry tagged TelegramActivity and returns its list once
     * loading has settled.
     */
    private static RecyclerView open() throws Exception {
        TelegramActivity a = Robolectric.buildActivity(TelegramActivity.class,
                FromHome.gridTap(FromHome.main(), "TelegramActivity")).setup().get();
        settle();
        return a.findViewById(R.id.recyclerView);
    }

    @Test
    public void readLikeShareReport() throws Exception {
        RecyclerView posts = open();
        // The server holds three posts; the weather alert, post 3, at row 0 is the newest-first
        // order.
        assertEquals(3, posts.getAdapter().getItemCount());
        View post = row(posts, 0);
        assertEquals("Weather alert", ((TextView) post.findViewById(R.id.txtTietlComment)).getText().toString());
        tap(post.findViewById(R.id.imgLike));
        assertEquals("1", ((TextView) post.findViewById(R.id.txtLik)).getText().toString());
        // The votes table must hold the like as type telegram with target 3.
        assertTrue(server.rows("votes").toString().contains("\"type\":\"telegram\",\"target\":\"3\""));

        post.findViewById(R.id.imgShareTelegram).performClick();
        // nextStarted is the chooser, and its EXTRA_INTENT carries the post body.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Strong winds expected tonight."));

        // This view opens the report dialog, which ShadowDialog returns as the latest shown.
        post.findViewById(R.id.appCompatImageView).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.edtReportNews)).setText("Not a real alert");
        tap(report.findViewById(R.id.txtAdd));
        // The stored report joins the post id, the type Telegram and the typed text.
        assertTrue(server.rows("reports").toString().contains("\"IdNews\":\"3\",\"TypeReport\":\"Telegram\",\"Reports\":\"Not a real alert\""));

        // Reopening the screen reloads from the server, so a count of 1 shows the like was saved,
        // not only drawn.
        assertEquals("1", ((TextView) row(open(), 0).findViewById(R.id.txtLik)).getText().toString());
    }

    /** A like that never reaches the server is taken back: the count stays as it was. */
    @Test
    public void likeWithoutConnectionIsTakenBack() throws Exception {
        RecyclerView posts = open();
        String likes = ((TextView) row(posts, 0).findViewById(R.id.txtLik)).getText().toString();
        // offline comes from the base class and cuts the connection before the tap.
        offline();
        tap(row(posts, 0).findViewById(R.id.imgLike));
        // The count text equal to its value before the tap means any increment shown on tap was
        // reverted.
        assertEquals(likes, ((TextView) row(posts, 0).findViewById(R.id.txtLik)).getText().toString());
    }
}
