/*
 * Robolectric tests of the bazaar ad form, reached from the bazaar tab's add button, run for a
 * logged-in user against the test server of PostJobsBase. They check that recreating the screen
 * keeps exactly one form and closes an open photo sheet. They check that a photo which cannot be
 * written to the temp folder ends in an error toast. The last test walks the full post (title,
 * photo, category, custom fields, price, city), then checks the stored row and that the ad shows
 * under the user's account.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import app.dialog.AddImageBottomSheet;
import app.dialog.CategoryPickerSheet;
import app.dialog.LocationPickerDialog2;
import app.fragment.AccountBazaarFragment;
import app.fragment.AddAdFragment;
import app.fragment.AddDivarFragment;
import app.fragment.CustomFieldFragment;
import app.fragment.DivarListFragment;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.PostJobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A logged-in user posts an ad from the bazaar tab with a photo, custom fields, a price and a city. */
public class AddDivarActivityTest extends PostJobsBase {

    /**
     * Finds the picker row whose message text equals name and returns its card, which is the view
     * that takes the click.
     */
    private static View pick(RecyclerView list, String name) {
        return rowWith(list, R.id.txtDateItemMasseg, name).findViewById(R.id.cardViewItem);
    }

    @Test
    public void recreatedScreenKeepsOneForm() {
        login();
        tap(fragment(startApp(3), DivarListFragment.class).getView().findViewById(R.id.fabAddBaazar));
        ActivityController<AddDivarActivity> c = Robolectric.buildActivity(AddDivarActivity.class, nextStarted()).setup();
        settle();
        // Recreation rebuilds the activity, so a count above one would mean the form was added
        // again on top of the restored one.
        c.recreate();
        settle();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AddDivarFragment).count());
    }

    @Test
    public void photoSheetClosesWhenTheScreenIsRecreated() throws Exception {
        login();
        grantAllFilesAccess();
        tap(fragment(startApp(3), DivarListFragment.class).getView().findViewById(R.id.fabAddBaazar));
        ActivityController<AddDivarActivity> c = Robolectric.buildActivity(AddDivarActivity.class, nextStarted()).setup();
        settle();
        View form = fragment(c.get(), AddDivarFragment.class).getView();
        tap(form.findViewById(R.id.image1));
        pickPhoto(c.get(), Color.GREEN);
        // An empty tag on the check mark is what these tests take as a finished upload.
        waitFor(() -> "".equals(form.findViewById(R.id.imgCheckUpload1).getTag()));
        tap(form.findViewById(R.id.image1));
        // Tapping the slot that now holds a photo brings up the photo sheet, which is fetched here
        // before the screen is rebuilt.
        fragment(c.get(), AddImageBottomSheet.class);
        c.recreate();
        settle();
        assertTrue(c.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof AddImageBottomSheet));
    }

    @Test
    public void aPhotoThatCannotBeSavedIsNotUploaded() throws Exception {
        login();
        grantAllFilesAccess();
        tap(fragment(startApp(3), DivarListFragment.class).getView().findViewById(R.id.fabAddBaazar));
        AddDivarActivity add = follow(AddDivarActivity.class);
        View form = fragment(add, AddDivarFragment.class).getView();
        tap(form.findViewById(R.id.image1));
        File blocked = new File(G.tempDir, "temp1.jpg"); // a folder where the photo of slot 1 is to be written
        blocked.delete(); // an earlier photo
        // The child entry keeps the folder non-empty, so deleting that path fails and no photo
        // file can be written there.
        assertTrue(new File(blocked, "keep").mkdirs());
        try {
            pickPhoto(add, Color.GREEN);
            // Waits for either sign of failure, the error toast or the ErrorUpload tag, since
            // either may come first.
            waitFor(() -> add.getString(R.string.error).equals(toast()) || "ErrorUpload".equals(form.findViewById(R.id.imgCheckUpload1).getTag()));
            assertEquals(View.GONE, form.findViewById(R.id.prograss1).getVisibility());
            assertEquals(add.getString(R.string.error), toast());
        } finally {
            // The child goes first, because a folder that still holds a file cannot be deleted.
            new File(blocked, "keep").delete();
            blocked.delete();
        }
    }

    @Test
    public void adIsPostedAndListedUnderMyAds() throws Exception {
        login();
        grantAllFilesAccess();
        tap(fragment(startApp(3), DivarListFragment.class).getView().findViewById(R.id.fabAddBaazar));
        AddDivarActivity add = follow(AddDivarActivity.class);
        View form = fragment(add, AddDivarFragment.class).getView();
        tap(form.findViewById(R.id.txtNext));
        // Next on an empty form stops at the title, which needs at least three letters.
        assertEquals("طول متن باید حداقل 3 حرف باشد", ((TextInputLayout) form.findViewById(R.id.inputTitel)).getError().toString());
        ((EditText) form.findViewById(R.id.edtTitel)).setText("Flat by the harbour");
        ((EditText) form.findViewById(R.id.edtText)).setText("Two rooms, balcony facing the sea.");
        tap(form.findViewById(R.id.image1));
        pickPhoto(add, Color.GREEN);
        View check = form.findViewById(R.id.imgCheckUpload1);
        waitFor(() -> "".equals(check.getTag()));
        tap(form.findViewById(R.id.txtCategory));
        RecyclerView cats = fragment(add, CategoryPickerSheet.class).getView().findViewById(R.id.recyclerView);
        // Each tap goes one level down the category picker, from the top category to the leaf
        // category.
        tap(pick(cats, "املاک"));
        tap(pick(cats, "Apartment"));
        tap(pick(cats, "Apartment for rent"));
        tap(form.findViewById(R.id.txtNext));

        View fields = fragment(add, CustomFieldFragment.class).getView();
        ViewGroup box = fields.findViewById(R.id.customOptionLL);
        View area = null, rent = null;
        // Custom fields are told apart by widget type: the text box takes the area, the
        // DroidNaskhTextView is the rent field that opens the price dialog, and every checkbox is
        // ticked.
        for (int i = 0; i < box.getChildCount(); i++) {
            View c = box.getChildAt(i);
            if (c instanceof EditText) area = c;
            else if (c instanceof ir.dordanor.app.custom.textview.DroidNaskhTextView) rent = c;
            else if (c instanceof android.widget.CheckBox) tap(c); // both facilities
        }
        ((EditText) area).setText("70");
        tap(rent);
        Dialog price = ShadowDialog.getLatestDialog();
        tap(price.findViewById(R.id.chkMony));
        ((EditText) price.findViewById(R.id.edtMony)).setText("15000000");
        tap(price.findViewById(R.id.txtAdd));
        tap(fields.findViewById(R.id.txtLocation));
        RecyclerView places = fragment(add, LocationPickerDialog2.class).getView().findViewById(R.id.recyclerView);
        tap(pick(places, "هرمزگان"));
        tap(pick(places, "Minab"));
        tap(fields.findViewById(R.id.txtNext));

        View last = fragment(add, AddAdFragment.class).getView();
        ((EditText) last.findViewById(R.id.edtPhone)).setText(USER_MOBILE);
        tap(last.findViewById(R.id.txtAdd));
        confirm();
        // The newest bazaar row on the test server is the ad just posted, and its JSON text is
        // matched piece by piece.
        String row = server.rows("bazaar").get(server.rows("bazaar").size() - 1);
        // Custom field values are keyed by field id, and the two ticked facilities come back
        // joined by a comma, as parking,lift.
        assertTrue(row.contains("\"ADS_TITLE\":\"Flat by the harbour\"") && row.contains("\"CITY_ID\":\"4\"")
                && row.contains("\"ADS_PRICE\":\"15000000\"") && row.contains("\"1\":\"70\"")
                && row.contains("\"5\":\"parking,lift\""));
        // The slug is the title with its spaces turned into hyphens, so "Flat by the harbour"
        // becomes Flat-by-the-harbour.
        assertTrue(row, row.contains("\"CATEGORY_ID\":\"6\"") && row.contains("\"ADS_SLUG\":\"Flat-by-the-harbour\""));
        // The regex keeps only the first string of the image array, which is the address the photo
        // was stored under.
        String pic = row.replaceAll(".*\"image\":\\[\"([^\"]+)\".*", "$1");
        try (InputStream in = new URL(pic).openStream()) {
            // A JPEG file begins with the byte 0xFF, so this checks that the served file begins
            // like one.
            assertEquals(0xFF, in.read());
        }
        // Closing the success dialog opens the account screen, and its bazaar list must hold the
        // new ad.
        sweetConfirm();
        ManagerAccountActivity account = follow(ManagerAccountActivity.class);
        RecyclerView mine = fragment(account, AccountBazaarFragment.class).getView().findViewById(R.id.recyclerView);
        rowTitled(mine, "Flat by the harbour");
    }
}
