/*
 * Opens the account screen on its ads tab and finds rows by title. In the first test, the sheet's
 * remove slot leads to the edit screen, where a new title is saved. The bazaar rows must then hold
 * the new title with the price unchanged, and the public slot on a pending ad then takes that ad
 * out of those rows. The second test opens the photo sheet on the edit screen, recreates the
 * activity, and expects no AddImageSheet left among its fragments.
 */
package app.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AddImageSheet;
import app.dialog.BazaarItemSheet;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.EditDivarActivity;
import ir.dordanor.app.activity.ManagerAccountActivity;
import ir.dordanor.app.PostJobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The account's ads tab lists the user's ads; one is edited, one removed, on the server too. */
public class AccountBazaarFragmentTest extends PostJobsBase {

    @Test
    public void myAdsEditAndRemove() {
        ManagerAccountActivity account = account(4);
        RecyclerView list = fragment(account, AccountBazaarFragment.class).getView().findViewById(R.id.recyclerView);
        tap(rowTitled(list, "Two-bedroom apartment for rent").findViewById(R.id.cardViewItemPeopleNews));
        // On this sheet, the linearLayoutRemove slot opens the edit screen, as the follow call
        // below shows.
        tap(sheet(account, BazaarItemSheet.class).findViewById(R.id.linearLayoutRemove));
        EditDivarActivity edit = follow(EditDivarActivity.class);
        ((EditText) edit.findViewById(R.id.edtTitel)).setText("Two-bedroom flat for rent");
        tap(edit.findViewById(R.id.txtAdd));
        confirm();
        assertTrue(server.rows("bazaar").toString().contains("Two-bedroom flat for rent"));
        // Only the title was changed, so the price in the first bazaar row must still read
        // 15000000.
        assertTrue(server.rows("bazaar").get(0).contains("\"ADS_PRICE\":\"15000000\""));
        tap(rowTitled(list, "Pending: flat for sale").findViewById(R.id.cardViewItemPeopleNews));
        // Here the linearLayoutPublic slot takes the pending ad away, so after confirming, its
        // title must be gone from the server rows.
        tap(sheet(account, BazaarItemSheet.class).findViewById(R.id.linearLayoutPublic));
        confirm();
        assertFalse(server.rows("bazaar").toString().contains("Pending: flat for sale"));
    }

    @Test
    public void photoSheetClosesWhenTheEditScreenIsRecreated() {
        ManagerAccountActivity account = account(4);
        RecyclerView list = fragment(account, AccountBazaarFragment.class).getView().findViewById(R.id.recyclerView);
        tap(rowTitled(list, "Two-bedroom apartment for rent").findViewById(R.id.cardViewItemPeopleNews));
        tap(sheet(account, BazaarItemSheet.class).findViewById(R.id.linearLayoutRemove));
        // The screen is built from nextStarted() rather than through follow, so the test keeps the
        // controller and can recreate the activity.
        ActivityController<EditDivarActivity> c = Robolectric.buildActivity(EditDivarActivity.class, nextStarted()).setup();
        settle();
        tap(c.get().findViewById(R.id.image1)); // the ad's photo
        fragment(c.get(), AddImageSheet.class);
        c.recreate();
        settle();
        // After recreation, the fragment manager must hold no AddImageSheet of any kind.
        assertTrue(c.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof AddImageSheet));
    }
}
