/*
 * Tests the admin comment manager. Approving a pending comment publishes it to users and updates
 * its row and edit dialog. A filter with no rows shows the empty text, and loading a page past the
 * end adds nothing. A failed load offers a retry that reloads the list.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CommentsManagerActivityTest extends AdminTestBase {

    @Test
    public void approvedCommentShowsToUsers() {
        post("addComment", "IdNews", "1", "Text", "Please fix the bridge.", "NameUser", "Sara");
        // A newly posted comment is held back from the public list until it is approved.
        assertFalse(post("readListComments", "IdNews", "1", "Page", "0").contains("Please fix the bridge."));
        CommentsManagerActivity screen = openFromMenu(R.string.manager_comments, CommentsManagerActivity.class);
        pick(screen, 2);
        RecyclerView list = screen.findViewById(R.id.recyclerManager);
        View row = row(list, 0);
        assertEquals("Please fix the bridge.", ((TextView) row.findViewById(R.id.txtTitelItem3)).getText().toString());
        row.findViewById(R.id.cardViewItemAccountComment).performClick();
        tapInSheet(screen, R.id.linearLayoutPublic);
        confirm();
        assertTrue(post("readListComments", "IdNews", "1", "Page", "0").contains("Please fix the bridge."));
        // row rebinds position 0 from the adapter, so the status shown is the one after approval.
        assertEquals("منتشر شده", ((TextView) row(list, 0).findViewById(R.id.txtStatus)).getText().toString());
        row(list, 0).findViewById(R.id.cardViewItemAccountComment).performClick();
        tapInSheet(screen, R.id.linearLayoutEdit);
        CheckBox box = ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxNotPublic);
        assertTrue(box.isChecked()); // the published comment's box is ticked
        assertEquals("منتشر شود", box.getText().toString());
    }

    @Test
    public void emptyFilterShowsNoDataLoadMoreStopsAtTheEndAndNoConnectionOffersRetry() {
        CommentsManagerActivity screen = openFromMenu(R.string.manager_comments, CommentsManagerActivity.class);
        pick(screen, 4);
        // emptyText, commentsAdapter, commentsList and page are read and set directly, since the
        // test sits in the activity's package.
        assertEquals(View.VISIBLE, screen.emptyText.getVisibility());
        assertEquals("اطلاعاتی موجود نیست.", screen.emptyText.getText().toString());

        pick(screen, 1);
        int shown = screen.commentsAdapter.getItemCount();
        assertTrue(shown > 0);
        // Asks for page 1 of filter 1. The count stays the same, which shows that a page past the
        // end adds no rows and keeps the list visible.
        screen.page = 1;
        screen.loadComments("CommentsNews", false);
        settle();
        assertEquals(shown, screen.commentsAdapter.getItemCount());
        assertEquals(View.VISIBLE, screen.commentsList.getVisibility());

        // Points the backend at an unreachable local address so the load fails. The real address
        // is restored before the retry tap so that the retry succeeds.
        System.setProperty("dordanor.backend", "http://127.0.0.1:9");
        screen.page = 0;
        screen.loadComments("CommentsNews", true);
        idle(100);
        System.setProperty("dordanor.backend", server.baseUrl());
        SweetAlertDialog retry = sweet();
        assertEquals(screen.getString(R.string.error_conction_internet), retry.getTitleText());
        idle(400);
        retry.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        settle();
        // The retry reloads page 0 with the same rows as before.
        assertEquals(shown, screen.commentsAdapter.getItemCount());
    }
}
