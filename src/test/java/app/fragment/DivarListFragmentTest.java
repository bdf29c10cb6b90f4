/*
 * Tests the bazaar tab, which is tab 3, through four flows. Picking a province and then a city in
 * the location sheet narrows the list, labels the filter with the city, and keeps a single item
 * decoration. A row then opens its ad, and a report on that ad is stored. A first page loaded
 * after a retry must keep the last ad above the loading row. Offline, the tab shows the network
 * error, recovers on retry, and refuses posting without a login.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LocationPickerSheet;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.MainActivity;
import ir.dordanor.app.activity.ShowItemBazaar;
import ir.dordanor.app.PostJobsBase;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The bazaar tab lists the shown ads, the location filter narrows them, a row opens its ad, which can be reported. */
public class DivarListFragmentTest extends PostJobsBase {

    @Test
    public void filterByCityThenOpenAnAd() {
        MainActivity main = startApp(3);
        DivarListFragment divar = fragment(main, DivarListFragment.class);
        RecyclerView list = divar.getView().findViewById(R.id.recyclerViewListBaazae);
        // This call is made for its check alone: the unfiltered list must hold this ad before any
        // filter is applied.
        rowTitled(list, "Motorcycle helmet");
        tap(divar.getView().findViewById(R.id.constraintLayoutState));
        DialogFragment picker = fragment(main, LocationPickerSheet.class);
        RecyclerView places = picker.getDialog().findViewById(R.id.recyclerView);
        // The province is chosen first; the city rows it brings up are then found in the same
        // places list.
        tap(rowWith(places, R.id.txtDateItemMasseg, "هرمزگان").findViewById(R.id.cardViewItem));
        tap(rowWith(places, R.id.txtDateItemMasseg, "Minab").findViewById(R.id.cardViewItem));
        list = divar.getView().findViewById(R.id.recyclerViewListBaazae);
        assertEquals("Minab", ((TextView) divar.getView().findViewById(R.id.myTextViewLight3)).getText().toString());
        tap(rowTitled(list, "پژو ۲۰۶ مدل ۹۸"));
        ShowItemBazaar ad = follow(ShowItemBazaar.class);
        assertEquals("پژو ۲۰۶ مدل ۹۸", ((TextView) ad.findViewById(R.id.txtTitelAds)).getText().toString());
        assertEquals("deal", ((TextView) ad.findViewById(R.id.txtDateAds2)).getText().toString());
        assertEquals("تماس تلفنی   09130000002", ((TextView) ad.findViewById(R.id.txtCall)).getText().toString());
        tap(ad.findViewById(R.id.imgReport));
        android.app.Dialog report = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) report.findViewById(R.id.edtReportNews)).setText("The phone number does not answer.");
        tap(report.findViewById(R.id.txtAdd));
        assertTrue(server.rows("reports").toString().contains("The phone number does not answer."));
    }

    @Test
    public void filteringKeepsOneDivider() {
        MainActivity main = startApp(3);
        DivarListFragment divar = fragment(main, DivarListFragment.class);
        tap(divar.getView().findViewById(R.id.constraintLayoutState));
        RecyclerView places = fragment(main, LocationPickerSheet.class).getDialog().findViewById(R.id.recyclerView);
        tap(rowWith(places, R.id.txtDateItemMasseg, "هرمزگان").findViewById(R.id.cardViewItem));
        tap(rowWith(places, R.id.txtDateItemMasseg, "Minab").findViewById(R.id.cardViewItem));
        // A count above 1 would show that filtering added one more decoration on top of the one
        // already there.
        assertEquals(1, ((RecyclerView) divar.getView().findViewById(R.id.recyclerViewListBaazae)).getItemDecorationCount());
    }

    /** While the next page loads, the last ad stays on screen below the banner row and the loading row follows it. */
    @Test
    public void lastAdStaysAboveTheLoadingRow() throws Exception {
        // Starting offline leaves the tab on its retry view. The first page then loads only when
        // btnRetry is pressed, and the test steps the main looper by hand.
        offline();
        View tab = fragment(startApp(3), DivarListFragment.class).getView();
        online();
        tab.findViewById(R.id.btnRetry).performClick();
        RecyclerView list = tab.findViewById(R.id.recyclerViewListBaazae);
        // The first page, one main-thread task at a time, up to the list's first layout: that
        // layout asks for the next page, and the loading row shows until it comes.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(1)) {
            // runOneTask runs one queued main-looper task. The loop ends at the list's first
            // layout or after ten seconds. The 1 ms sleep gives background work time to post its
            // result.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Index 2 must still be the last ad, and index 3 the loading row holding
        // loadmore_progress.
        assertEquals("Two-bedroom apartment for rent", ((TextView) row(list, 2).findViewById(R.id.txtTitelItemMasseg)).getText().toString());
        assertNotNull(row(list, 3).findViewById(R.id.loadmore_progress));
        // settle lets the requested next page finish, so no work is left queued when the test
        // ends.
        settle();
    }

    @Test
    public void offlineShowsRetryAndPostingNeedsLogin() {
        offline();
        MainActivity main = startApp(3);
        View tab = fragment(main, DivarListFragment.class).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_network_error).getVisibility());
        online();
        tap(tab.findViewById(R.id.btnRetry));
        rowTitled((RecyclerView) tab.findViewById(R.id.recyclerViewListBaazae), "Motorcycle helmet");
        tap(tab.findViewById(R.id.fabAddBaazar));
        // Logged out, the post button starts no screen; the alert with this title is shown
        // instead.
        assertNull(nextStarted());
        assertEquals("برای ارسال آگهی باید وارد حساب کاربری خود شوید.", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
    }
}
