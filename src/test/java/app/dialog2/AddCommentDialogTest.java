/*
 * Works on the news item screen through openNews, which builds ShowItemNews with the news id as an
 * extra and waits for it to settle. The comment test first taps add with the fields empty to get
 * the error. It then fills the name and text, and checks both the success alert and the newest
 * stored comment row. The like test reads the first comment's count, taps like, and opens the item
 * afresh, so the count it reads back comes from a new load.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemNews;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Commenting on a news item (an empty comment is refused with the code's message) and liking a comment. */
public class AddCommentDialogTest extends JobsBase {

    private static ShowItemNews openNews(String id) {
        ShowItemNews item = Robolectric.buildActivity(ShowItemNews.class, new Intent().putExtra("IdNews", id)).setup().get();
        settle();
        return item;
    }

    @Test
    public void commentIsSentForReviewAndAnEmptyOneIsRefused() {
        ShowItemNews item = openNews("1");
        tap(item.findViewById(R.id.fabAddCommentItemNews));
        AddCommentDialog dialog = (AddCommentDialog) ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.txtAdd));
        assertEquals(item.getString(R.string.error_edt_caomment),
                ((TextInputLayout) dialog.findViewById(R.id.inputLayoutCommentAddComments)).getError().toString());

        ((EditText) dialog.findViewById(R.id.edtTitel)).setText("Sara");
        ((EditText) dialog.findViewById(R.id.edtCommentAddComments)).setText("The park is a good idea");
        tap(dialog.findViewById(R.id.txtAdd));
        assertEquals(item.getString(R.string.success_comment), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // The newest row is the last one, so size() - 1 picks the comment just added, not one that
        // was already there.
        String stored = server.rows("comments").get(server.rows("comments").size() - 1);
        // stored is passed as the assertion message, so a failure prints the row that did not
        // match.
        assertTrue(stored, stored.contains("\"news_id\":\"1\"") && stored.contains("The park is a good idea") && stored.contains("\"comment_author\":\"Sara\""));
    }

    @Test
    public void likeOfACommentIsCounted() {
        RecyclerView comments = openNews("1").findViewById(R.id.recyclerViewComment);
        assertEquals("1", ((TextView) row(comments, 0).findViewById(R.id.txtLik)).getText().toString());
        tap(row(comments, 0).findViewById(R.id.imgLike));
        // A fresh openNews builds a new screen and list; the first comment's count must move from
        // 1 to 2 after the single tap.
        comments = openNews("1").findViewById(R.id.recyclerViewComment);
        assertEquals("2", ((TextView) row(comments, 0).findViewById(R.id.txtLik)).getText().toString());
    }
}
