/*
 * Tests the admin photo list. Publishing a pending photo makes it public and updates its row and
 * edit dialog, and recreating the screen does not bring back the photo options sheet.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.admin.dialog.ImageUploadBottomSheet;
import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ImageUploadListActivityTest extends AdminTestBase {

    @Test
    public void publishedPhotoShowsToUsers() {
        // The pending photo must be absent from the public list before it is published.
        assertFalse(post("readListImageUploaedNew", "Page", "0").contains("Pending photo"));
        ImageUploadListActivity screen = openFromMenu(R.string.manager_image_upload, ImageUploadListActivity.class);
        pick(screen, 2);
        RecyclerView list = screen.findViewById(R.id.recyclerManager);
        View row = row(list, 0);
        assertEquals("Pending photo", ((TextView) row.findViewById(R.id.txtTitel)).getText().toString());
        row.findViewById(R.id.cardView).performClick();
        tapInSheet(screen, R.id.linearLayoutPublic);
        confirm();
        assertTrue(post("readListImageUploaedNew", "Page", "0").contains("Pending photo"));
        // On this row, txtDate2 carries the status text after publishing.
        assertEquals("منتشر شده", ((TextView) row(list, 0).findViewById(R.id.txtDate2)).getText().toString());
        row(list, 0).findViewById(R.id.cardView).performClick();
        tapInSheet(screen, R.id.linearLayoutEdit);
        CheckBox box = ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxNotPublic);
        assertTrue(box.isChecked()); // the published photo's box is ticked
        assertEquals("منتشر شود", box.getText().toString());
    }

    @Test
    public void photoOptionsCloseWhenTheScreenIsRecreated() {
        // Builds the screen with a controller instead of openFromMenu so that it can be recreated.
        loginAdmin();
        ActivityController<ImageUploadListActivity> c = Robolectric.buildActivity(ImageUploadListActivity.class).setup();
        idle(1100);
        pick(c.get(), 2);
        row(c.get().findViewById(R.id.recyclerManager), 0).findViewById(R.id.cardView).performClick();
        idle(100);
        // Recreation replaces the activity; c.get() then returns the new instance, whose fragment
        // manager is checked.
        c.recreate();
        idle(1100);
        assertTrue(c.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ImageUploadBottomSheet));
    }
}
