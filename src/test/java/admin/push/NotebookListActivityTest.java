/*
 * Walks a pending notebook entry through the admin list's overflow menu. Publishing makes the
 * entry show in the public notebook search. The notification item sends a push carrying the
 * entry's id and the notebook action. The edit item opens an edit screen filled with the entry's
 * address. The same row view serves all three menu actions, so each step relies on the row staying
 * bound to this entry.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NotebookListActivityTest extends AdminTestBase {

    @Test
    public void publishedEntryShowsToUsersAndItsPushIsSent() {
        // This is the baseline: before publishing, the public search must not return the entry, so
        // the later contains check shows that publishing changed it.
        assertFalse(post("searchListNotebook", "Page", "0").contains("Pending electrician"));
        NotebookListActivity screen = openFromMenu(R.string.manager_notebook, NotebookListActivity.class);
        pick(screen, 2);
        RecyclerView list = screen.findViewById(R.id.recyclerManager);
        View row = row(list, 0);
        assertEquals("Pending electrician", ((TextView) row.findViewById(R.id.txtTitel)).getText().toString());
        row.findViewById(R.id.more).performClick();
        tapPopupItem(R.id.action_public);
        confirm();
        assertTrue(post("searchListNotebook", "Page", "0").contains("Pending electrician"));

        row.findViewById(R.id.more).performClick();
        tapPopupItem(R.id.action_notification);
        Dialog push = ShadowDialog.getLatestDialog();
        ((EditText) push.findViewById(R.id.edtTitel)).setText("New electrician in town");
        ((EditText) push.findViewById(R.id.edtContent)).setText("Open every day");
        idle(1100);
        push.findViewById(R.id.txtAddComment).performClick();
        settle();
        // The push must carry this entry's id, 3, under the IdNews key, the same key the news push
        // uses.
        assertTrue(lastPush().get("data").contains("\"IdNews\":\"3\""));
        assertTrue(lastPush().get("data").contains("\"action\":\"ShowItemNotebook\""));

        // The edit screen shows the entry's own address.
        row.findViewById(R.id.more).performClick();
        tapPopupItem(R.id.action_edit);
        // The edit screen is not created on its own under Robolectric. The intent the list started
        // is taken from the shadow and replayed into a newly built activity.
        NotebookEditActivity edit = Robolectric.buildActivity(NotebookEditActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("5 Park road", ((EditText) edit.findViewById(R.id.edtAddress)).getText().toString());
    }
}
