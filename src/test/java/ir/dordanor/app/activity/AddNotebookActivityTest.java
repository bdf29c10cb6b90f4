/*
 * Robolectric tests of the business directory, reached from the home grid. Its add button first
 * asks for login, then opens a menu whose entries lead to adding a business and to the user's own
 * list. The first test fills the form and checks each required-field error in turn. It then picks
 * a category and a city, saves, and reports and edits the new entry through its row's popup menu.
 * The second test opens the own list offline, retries online, and steps the main looper one task
 * at a time to catch the loading row.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import app.dialog2.ReportNewsDialog;
import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** From the notebook FAB menu a user adds a business, then edits it under "my businesses". */
public class AddNotebookActivityTest extends JobsBase {

    /** Picks the first entry of both levels of a category / city picker (the picker then closes). */
    private static void pickFirst(Class<? extends Activity> picker) {
        // The picker is taken from the last started intent, and two settled taps on row 0 go down
        // to the leaf entry.
        Activity p = follow(picker);
        for (int level = 0; level < 2; level++) {
            row((RecyclerView) p.findViewById(R.id.recyclerView), 0).findViewById(R.id.cardViewItem).performClick();
            settle();
        }
        assertTrue(p.isFinishing());
    }

    /** Taps the menu entry with that id in the popup menu the app shows last. */
    static void menu(int id) {
        // Robolectric records the latest popup window; its content view is the popup menu's
        // ListView, whose items are MenuItems.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == id) {
                // Position and id are both passed as i, and a missing id fails the test below.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + id);
    }

    @Test
    public void addThenEditBusiness() throws Exception {
        NotebookActivity dir = Robolectric.buildActivity(NotebookActivity.class,
                FromHome.gridTap(FromHome.main(), "NotebookActivity")).setup().get();
        settle();
        dir.findViewById(R.id.fab).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog); // the login dialog
        // After loginUser, the loop below empties the started-activity queue, so the next follow
        // picks up AddNotebookActivity and not a screen from the login flow.
        loginUser();
        while (nextStarted() != null) ; // what the login flow opened

        dir.findViewById(R.id.fab).performClick();
        // The fab opens a menu, and its lyt_add entry starts the add form.
        dir.findViewById(R.id.lyt_add).performClick();
        AddNotebookActivity add = follow(AddNotebookActivity.class);
        add.findViewById(R.id.txtAdd).performClick();
        assertEquals("طول متن باید حداقل 3 حرف باشد", ((TextInputLayout) add.findViewById(R.id.inputTitel)).getError().toString());
        ((EditText) add.findViewById(R.id.edtTitel)).setText("Karimi bakery");
        ((EditText) add.findViewById(R.id.edtText)).setText("Fresh bread every morning.");
        ((EditText) add.findViewById(R.id.edtAddress)).setText("7 Harbour road, Minab");
        add.findViewById(R.id.txtAdd).performClick(); // no category yet
        assertEquals("این مورد را وارد کنید.", ((TextInputLayout) add.findViewById(R.id.inputCat)).getError().toString());
        add.findViewById(R.id.txtCategory).performClick();
        pickFirst(CategoryNotebookActivity.class);
        add.findViewById(R.id.txtAdd).performClick(); // no city yet
        assertEquals("این مورد را وارد کنید.", ((TextInputLayout) add.findViewById(R.id.inputCity)).getError().toString());
        add.findViewById(R.id.txtCity).performClick();
        pickFirst(CityNotebookActivity.class);
        // With title, category and city all set the save goes through, and settle lets the request
        // reach the test server.
        add.findViewById(R.id.txtAdd).performClick();
        settle();
        // The new business is expected as the fourth notebook row (index 3). The same index is
        // checked after the edit, so editing must change that row rather than add a new one.
        String added = server.rows("notebook").get(3);
        // Category 11 and city 101 are what picking the first entry at both levels of each picker
        // yields.
        assertTrue(added, added.contains("\"user_id\":\"1\"") && added.contains("\"titel\":\"Karimi bakery\"")
                && added.contains("\"idSubCategory\":\"11\"") && added.contains("\"idCity\":\"101\""));

        dir.findViewById(R.id.fab).performClick();
        dir.findViewById(R.id.lyt_list).performClick();
        NotebookManagerActivity mine = follow(NotebookManagerActivity.class);
        View first = row((RecyclerView) mine.findViewById(R.id.recyclerView), 0);
        assertEquals("Karimi bakery", ((TextView) first.findViewById(R.id.txtTitel)).getText().toString());
        first.findViewById(R.id.more).performClick();
        // Report comes first and must open ReportNewsDialog, and the more button is tapped again
        // to show a menu for the edit entry.
        menu(R.id.action_report);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReportNewsDialog);
        first.findViewById(R.id.more).performClick();
        menu(R.id.action_edit);
        // The edit screen must open with the saved title already filled in.
        EditNotebookActivity edit = follow(EditNotebookActivity.class);
        EditText title = edit.findViewById(R.id.edtTitel);
        assertEquals("Karimi bakery", title.getText().toString());
        title.setText("Karimi bakery and cafe");
        edit.findViewById(R.id.txtAdd).performClick();
        settle();
        assertTrue(server.rows("notebook").get(3).contains("\"titel\":\"Karimi bakery and cafe\""));
    }

    /** While the next page of my businesses loads, the last one stays on screen and the loading row follows it. */
    @Test
    public void lastOwnBusinessStaysAboveTheLoadingRow() throws Exception {
        NotebookActivity dir = Robolectric.buildActivity(NotebookActivity.class,
                FromHome.gridTap(FromHome.main(), "NotebookActivity")).setup().get();
        settle();
        loginUser();
        while (nextStarted() != null) ; // what the login flow opened
        dir.findViewById(R.id.fab).performClick();
        dir.findViewById(R.id.lyt_list).performClick();
        // The connection is off while the list screen is built, so its first load fails and the
        // retry button has something to retry.
        offline();
        NotebookManagerActivity mine = Robolectric.buildActivity(NotebookManagerActivity.class, nextStarted()).setup().get();
        settle();
        online();
        mine.findViewById(R.id.btnRetry).performClick();
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // The first page, one main-thread task at a time, up to the list's first layout: that
        // layout asks for the next page, and the loading row shows until it comes.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(1)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Row 1 is the user's last business on the first page, and row 2 is the loading row after
        // it.
        assertEquals("Rahimi plumbing", ((TextView) row(list, 1).findViewById(R.id.txtTitel)).getText().toString());
        assertNotNull(row(list, 2).findViewById(R.id.loadmore_progress));
        // Settling at the end lets the pending next-page load finish.
        settle();
    }
}
