/*
 * Drives the account screen's photo list end to end against the stub server. Starting from two
 * rows, it renames one photo through its bottom sheet and edit dialog, then deletes the other
 * through the sheet and a confirm alert. After each action it checks both the server's
 * imageUploads rows and the list on screen, so a change that reaches only one side fails.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ImageUploadSheet;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.ManagerAccountActivity;
import ir.dordanor.app.PostJobsBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The account's photos tab lists the user's photos; one is edited, one removed, on the server too. */
public class ImageUploadFragmentTest extends PostJobsBase {

    @Test
    public void myPhotosEditAndRemove() {
        ManagerAccountActivity account = account(1);
        RecyclerView list = fragment(account, ImageUploadFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        tap(rowWith(list, R.id.txtTitel, "Sunset").findViewById(R.id.cardView));
        tap(sheet(account, ImageUploadSheet.class).findViewById(R.id.linearLayoutEdit));
        // The edit form is taken as the most recent dialog, so it must be read right after the tap
        // that opened it.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtTitelNews)).setText("Sunset over the bay");
        tap(edit.findViewById(R.id.txtInter));
        assertTrue(server.rows("imageUploads").toString().contains("Sunset over the bay"));
        // rowWith throws when no row holds the text, so this line asserts that the same list now
        // shows the new title.
        rowWith(list, R.id.txtTitel, "Sunset over the bay");
        tap(rowWith(list, R.id.txtTitel, "Pending photo").findViewById(R.id.cardView));
        tap(sheet(account, ImageUploadSheet.class).findViewById(R.id.linearLayoutRemove));
        // confirm presses the alert's positive button and settles, so the delete request finishes
        // before the server check below.
        confirm();
        assertFalse(server.rows("imageUploads").toString().contains("Pending photo"));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
