/*
 * Walks the people-talk screen from the home grid. It reads the listed talks, then, after logging
 * in, posts, replies, likes and reports, and opens a thread of replies. Each write is checked
 * against the stub server's tables by row index, so the steps must run in this order. Two other
 * tests start offline and reach the list through the retry button, once to see the loading row
 * under the last talk and once to see the error layout give way to the list. The popup helpers
 * find the menu's ListView through the window manager's own list of views.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** People talk from the home grid: read, post (behind the login), reply, like, report, open the replies. */
public class PeoplesTalkActivityTest extends JobsBase {

    /**
     * Acts on the most recently shown dialog, so it must be called right after the tap that opens
     * the comment dialog.
     */
    private static void write(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtCommentAddComments)).setText(text);
        tap(d.findViewById(R.id.txtAdd));
    }

    /** Picks an item of the popup menu on screen (an androidx PopupMenu, which Robolectric does not record). */
    @SuppressWarnings("unchecked")
    protected static void popupItem(int itemId) throws ReflectiveOperationException {
        // Reflection on the hidden WindowManagerGlobal singleton: its private mViews list holds
        // the root view of every window added, in the order they were added.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field f = global.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> windows = (List<View>) f.get(global.getMethod("getInstance").invoke(null));
        // The last root is taken as the popup's window, so no other window may be opened between
        // showing the menu and this call.
        ListView list = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // Calls the listener directly with a null view and the position also used as id,
                // which is how the item's click is delivered without a real touch.
                list.getOnItemClickListener().onItemClick(list, null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no popup item " + itemId);
    }

    /**
     * Depth-first search that returns the first ListView met, or null when the tree has none. The
     * loop condition stops at once on a view that is not a ViewGroup.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
    @Test
    public void readPostReplyLikeReport() throws Exception {
        MainActivity main = FromHome.main();
        Intent open = FromHome.gridTap(main, "PeoplesTalkActivity");
        PeoplesTalkActivity talk = Robolectric.buildActivity(PeoplesTalkActivity.class, open).setup().get();
        settle();
        RecyclerView list = talk.findViewById(R.id.recyclerView);
        // The first page lists two talks. The assertion below reads row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("The street lights on Main street are off.", ((TextView) row(list, 1).findViewById(R.id.txtText)).getText().toString());

        tap(talk.findViewById(R.id.fab));
        // The fab before login only shows the login prompt; no post dialog opens.
        assertEquals("برای ارسال پیام باید وارد حساب کاربری خود شوید.", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        loginUser();
        tap(talk.findViewById(R.id.fab));
        write("Please fix the bus stop roof.");
        assertEquals(talk.getString(R.string.success_comment), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // Index 3 means the peopleTalk table held three rows before this post, and the new row is
        // appended after them.
        assertTrue(server.rows("peopleTalk").get(3).contains("\"text\":\"Please fix the bus stop roof.\",\"date\""));

        tap(row(list, 1).findViewById(R.id.send_reply));
        write("Thank you.");
        // A reply to listed row 1 is stored as a level-1 talk whose parent is talk 1.
        assertTrue(server.rows("peopleTalk").get(4).contains("\"level_talk\":\"1\",\"comment_parent\":\"1\""));

        tap(row(list, 1).findViewById(R.id.imgLike));
        // The like is recorded against the device id, not the logged-in user.
        assertTrue(server.rows("votes").toString().contains("\"type\":\"peopleTalk\",\"target\":\"1\",\"device\":\"" + G.androidId + "\",\"state\":\"like\""));

        tap(row(list, 1).findViewById(R.id.more));
        popupItem(R.id.action_report);
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.edtReportNews)).setText("This message is not true");
        tap(report.findViewById(R.id.txtAdd));
        // The report lands as the first row of the reports table, tagged with the talk's id and
        // the type PeopleTalk.
        assertTrue(server.rows("reports").get(0).contains("\"IdNews\":\"1\",\"TypeReport\":\"PeopleTalk\""));

        tap(row(list, 1).findViewById(R.id.txtReply));
        ReplyPeoplesActivity replies = follow(ReplyPeoplesActivity.class);
        RecyclerView thread = replies.findViewById(R.id.recyclerView);
        // The replies screen lists two rows for talk 1: the talk and its reply.
        assertEquals(2, thread.getAdapter().getItemCount());
        tap(row(thread, 0).findViewById(R.id.send_reply));
        write("It is fixed now.");
        // Replying from row 0 of the thread also records parent 1, so the new reply is attached to
        // the same top-level talk.
        assertTrue(server.rows("peopleTalk").get(5).contains("\"level_talk\":\"1\",\"comment_parent\":\"1\""));
    }

    /** While the next page loads, the last talk stays on screen and the loading row follows it. */
    @Test
    public void lastTalkStaysAboveTheLoadingRow() throws Exception {
        MainActivity main = FromHome.main();
        // The screen is built offline, so the first page load comes from the retry click below and
        // not from setup, and the step loop can follow it.
        offline();
        PeoplesTalkActivity talk = Robolectric.buildActivity(PeoplesTalkActivity.class, FromHome.gridTap(main, "PeoplesTalkActivity")).setup().get();
        settle();
        online();
        talk.findViewById(R.id.btnRetry).performClick();
        RecyclerView list = talk.findViewById(R.id.recyclerView);
        // The first page, one main-thread task at a time, up to the list's first layout: that
        // layout asks for the next page, and the loading row shows until it comes.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(1)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("The street lights on Main street are off.", ((TextView) row(list, 1).findViewById(R.id.txtText)).getText().toString());
        // The position after the last talk holds the loading row while the next page is still
        // pending.
        assertNotNull(row(list, 2).findViewById(R.id.loadmore_progress));
        // Lets the pending page request finish before the test ends.
        settle();
    }

    @Test
    public void noConnectionShowsTheErrorViewAndRetryLoads() throws Exception {
        MainActivity main = FromHome.main();
        offline();
        PeoplesTalkActivity talk = Robolectric.buildActivity(PeoplesTalkActivity.class, FromHome.gridTap(main, "PeoplesTalkActivity")).setup().get();
        settle();
        // With no connection the first load fails and shows the error layout.
        assertEquals(View.VISIBLE, talk.findViewById(R.id.layout_network_error).getVisibility());
        online();
        tap(talk.findViewById(R.id.btnRetry));
        assertEquals(View.GONE, talk.findViewById(R.id.layout_network_error).getVisibility());
        assertEquals(2, ((RecyclerView) talk.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
