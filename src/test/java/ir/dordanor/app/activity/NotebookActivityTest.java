package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.AddRatingDialog;
import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The notebook directory from the home grid: browse and search, open, bookmark, rate. */
public class NotebookActivityTest extends JobsBase {

    private static NotebookActivity openDirectory() throws Exception {
        NotebookActivity dir = Robolectric.buildActivity(NotebookActivity.class,
                FromHome.gridTap(FromHome.main(), "NotebookActivity")).setup().get();
        settle();
        return dir;
    }

    private static View rowOf(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = row(list, i).findViewById(R.id.txtTitel);
            if (t != null && title.contentEquals(t.getText())) return row(list, i);
        }
        throw new AssertionError("no row titled " + title);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Published entries listed and searched; an entry opens with its contacts; bookmarks kept per device. */
    @Test
    public void browseSearchOpenAndBookmark() throws Exception {
        NotebookActivity dir = openDirectory();
        RecyclerView list = dir.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount()); // the pending entry is not listed
        EditText word = dir.findViewById(R.id.edtSearch);
        word.setText("plumb");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getItemDecorationCount()); // the search's list keeps one divider

        rowOf(list, "Rahimi plumbing").findViewById(R.id.imgBookMark).performClick();
        settle();
        assertTrue(server.rows("bookmarks").toString().contains("\"target\":\"1\""));
        assertEquals("1", ((TextView) rowOf(list, "Rahimi plumbing").findViewById(R.id.txtBookMark)).getText().toString());

        dir.findViewById(R.id.imgBookmark).performClick();
        FavNotebookActivity fav = follow(FavNotebookActivity.class);
        assertEquals(1, ((RecyclerView) fav.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        rowOf(list, "Rahimi plumbing").findViewById(R.id.cardView).performClick();
        ShowItemNotebookActivity item = follow(ShowItemNotebookActivity.class);
        assertEquals("Rahimi plumbing", text(item, R.id.titelShowNews));
        assertEquals("07633330001", text(item, R.id.txtPhone1));
        assertEquals("از مجموع 1 رای ثبت شده ", text(item, R.id.countRatingBar));
        assertTrue(server.rows("notebook").get(0).contains("\"views\":\"34\""));
        item.findViewById(R.id.fab).performClick(); // bookmarked: the heart takes it back
        settle();
        assertEquals("[]", server.rows("bookmarks").toString());
    }

    /** Rating is behind the login; a rating without stars shows the code's message; a rating is counted. */
    @Test
    public void rateBehindLoginIsCounted() throws Exception {
        RecyclerView list = openDirectory().findViewById(R.id.recyclerView);
        rowOf(list, "نان سنتی").findViewById(R.id.cardView).performClick();
        ShowItemNotebookActivity item = follow(ShowItemNotebookActivity.class);
        assertEquals("اولین امتیاز را شما ثبت کنید", text(item, R.id.countRatingBar));
        tap(item.findViewById(R.id.imgStarItemNews));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog); // the login dialog

        loginUser();
        while (nextStarted() != null) ; // what the login flow opened
        tap(item.findViewById(R.id.imgStarItemNews));
        AddRatingDialog rate = (AddRatingDialog) ShadowDialog.getLatestDialog();
        tap(rate.findViewById(R.id.txtAddRating));
        assertEquals("امتیاز خود را وارد کنید", toast());
        assertTrue(rate.isShowing());
        ((RatingBar) rate.findViewById(R.id.ratingBarAddRating)).setRating(5);
        tap(rate.findViewById(R.id.txtAddRating));
        assertEquals("امتیاز شما با موفقیت ثبت گردید", toast());
        assertTrue(server.rows("ratings").toString().contains("{\"target\":\"2\",\"user\":\"1\",\"stars\":5.0}"));

        rowOf(list, "نان سنتی").findViewById(R.id.cardView).performClick();
        assertEquals("از مجموع 1 رای ثبت شده ", text(follow(ShowItemNotebookActivity.class), R.id.countRatingBar));
    }

    /** The directory without a connection shows its retry layout, and retry loads it; an empty search shows the code's message. */
    @Test
    public void offlineRetryAndEmptySearch() throws Exception {
        android.content.Intent open = FromHome.gridTap(FromHome.main(), "NotebookActivity");
        offline();
        NotebookActivity dir = Robolectric.buildActivity(NotebookActivity.class, open).setup().get();
        settle();
        assertEquals(View.VISIBLE, dir.findViewById(R.id.layout_network_error).getVisibility());
        online();
        dir.findViewById(R.id.btnRetry).performClick();
        settle();
        assertEquals(2, ((RecyclerView) dir.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ((EditText) dir.findViewById(R.id.edtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("لطفااز عبارات معتبر برای جستجو استفاده نمایید", toast());
    }

    /** Bookmarks opened without a connection show the retry layout; retry brings the bookmarked entry back into view. */
    @Test
    public void bookmarksRetryShowsTheList() throws Exception {
        NotebookActivity dir = openDirectory();
        RecyclerView list = dir.findViewById(R.id.recyclerView);
        rowOf(list, "Rahimi plumbing").findViewById(R.id.imgBookMark).performClick();
        settle();
        offline();
        dir.findViewById(R.id.imgBookmark).performClick();
        FavNotebookActivity fav = follow(FavNotebookActivity.class);
        assertEquals(View.VISIBLE, fav.findViewById(R.id.layout_network_error).getVisibility());
        online();
        tap(fav.findViewById(R.id.btnRetry));
        assertEquals(View.VISIBLE, fav.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals(1, ((RecyclerView) fav.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** The directory's next page fails: the last entry stays in view and the retry row follows it. */
    @Test
    public void failedNextPageKeepsTheLastEntryAboveTheRetryRow() throws Exception {
        NotebookActivity dir = Robolectric.buildActivity(NotebookActivity.class,
                FromHome.gridTap(FromHome.main(), "NotebookActivity")).create().start().resume().get();
        settle(); // the first page, before the list is laid out
        offline();
        RecyclerView list = dir.findViewById(R.id.recyclerView);
        row(list, 0); // its first layout asks for the next page
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Rahimi plumbing", ((TextView) row(list, 1).findViewById(R.id.txtTitel)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.loadmore_retry).getVisibility());
    }

    /** The bookmarks' next page fails: the bookmarked entry stays in view and the retry row follows it. */
    @Test
    public void bookmarksFailedNextPageKeepsTheEntryAboveTheRetryRow() throws Exception {
        NotebookActivity dir = openDirectory();
        View heart = rowOf(dir.findViewById(R.id.recyclerView), "Rahimi plumbing").findViewById(R.id.imgBookMark);
        heart.performClick();
        settle();
        dir.findViewById(R.id.imgBookmark).performClick();
        FavNotebookActivity fav = Robolectric.buildActivity(FavNotebookActivity.class, nextStarted()).create().start().resume().get();
        settle(); // the first page, before the list is laid out
        offline();
        RecyclerView list = fav.findViewById(R.id.recyclerView);
        row(list, 0); // its first layout asks for the next page
        settle();
        online();
        heart.performClick(); // takes the bookmark back
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Rahimi plumbing", ((TextView) row(list, 0).findViewById(R.id.txtTitel)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.loadmore_retry).getVisibility());
    }
}
