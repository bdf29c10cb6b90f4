package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import app.dialog.CommentSheet;
import app.dialog.PeopleTalkOptionsSheet;
import app.fragment.NewsCommentsFragment;
import app.fragment.PeopleTalkFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.jobs11.JobsBase;
import ir.dordanor.app.app.G;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** U16-U18, U21: the account screen the drawer opens for a logged-in user: exit, profile, my comments, my public messages. */
public class ManagerAccountActivityTest extends JobsBase {

    private MainActivity main;

    /** Logs in through the app, then opens the account screen from the drawer with the tab selected. */
    private ManagerAccountActivity account(int tab) {
        loginUser();
        main = FromHome.main();
        Intent open = FromHome.drawer(main, R.id.nav_account);
        assertEquals(ManagerAccountActivity.class.getName(), open.getComponent().getClassName());
        ManagerAccountActivity account = Robolectric.buildActivity(ManagerAccountActivity.class, open).setup().get();
        settle();
        ((TabLayout) account.findViewById(R.id.tabLayoutManagerAccount)).getTabAt(tab).select();
        settle();
        return account;
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String sweetTitle() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText();
    }

    /** The sheet row the user taps: the one showing this label. */
    private static View labelled(View sheet, String label) {
        for (int id : new int[] {R.id.linearLayoutEdit, R.id.linearLayoutRemove, R.id.linearLayoutPublic}) {
            View row = sheet.findViewById(id);
            if (row != null && label.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) return row;
        }
        throw new AssertionError("no sheet row " + label);
    }

    @Test
    public void exitAfterConfirmEndsTheSession() {
        ManagerAccountActivity account = account(0);
        tap(account.findViewById(R.id.imgExitManagerAccount));
        confirm();
        assertFalse(G.getPrefManager().isLoggedIn());
        assertEquals("از حساب کاربری خود خارج شدید.", ShadowToast.getTextOfLatestToast());
        assertTrue(account.isFinishing());
        assertEquals("ورود به حساب کاربری", ((TextView) ((NavigationView) main.findViewById(R.id.navigation_drawer))
                .getHeaderView(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void profileEditIsStoredAndAnEmptyNameIsRefused() {
        ManagerAccountActivity account = account(0);
        EditText name = account.findViewById(R.id.fullName);
        assertEquals("Ali", name.getText().toString());
        name.setText("");
        tap(account.findViewById(R.id.BtnEditProfile));
        assertEquals("لطفا نام و نام خانوادگی را وارد کنید.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_error)).getText().toString());

        name.setText("Ali Karimi");
        ((EditText) account.findViewById(R.id.txtShahr)).setText("Bandar Abbas");
        tap(account.findViewById(R.id.BtnEditProfile));
        assertEquals("ویرایش اطلاعات با موفقیت انجام شد", sweetTitle());
        assertEquals("Ali Karimi", G.getPrefManager().getUser().getName());
        assertEquals("Bandar Abbas", G.getPrefManager().getUser().getShahr());
        assertTrue(server.rows("users").get(0).contains("\"name\":\"Ali Karimi\""));
    }

    @Test
    public void myCommentsLikeRepliesAndRemove() {
        ManagerAccountActivity account = account(2);
        RecyclerView list = list(fragment(account, NewsCommentsFragment.class));
        assertEquals(2, list.getAdapter().getItemCount());
        View published = row(list, 1);
        assertEquals("منتشر شده", ((TextView) published.findViewById(R.id.txtStatus)).getText().toString());
        tap(published.findViewById(R.id.imgLike));
        assertTrue(server.rows("votes").toString().contains("\"type\":\"comment\",\"target\":\"1\",\"device\":\"" + G.androidId + "\",\"state\":\"like\""));

        tap(row(list, 1).findViewById(R.id.commet_more));
        ReplyCommentAccountActivity replies = follow(ReplyCommentAccountActivity.class);
        assertTrue(((RecyclerView) replies.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);

        tap(row(list, 0).findViewById(R.id.cardViewItemAccountComment));
        CommentSheet sheet = fragment(account, CommentSheet.class);
        tap(labelled(sheet.getView(), "حذف"));
        confirm();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(server.rows("comments").toString().contains("\"comment_ID\":\"3\""));
    }

    @Test
    public void myPublicMessagesRepliesEditAndRemove() {
        ManagerAccountActivity account = account(3);
        RecyclerView list = list(fragment(account, PeopleTalkFragment.class));
        assertEquals(1, list.getAdapter().getItemCount());
        tap(row(list, 0).findViewById(R.id.reply));
        ReplyPeoplesAccountActivity replies = follow(ReplyPeoplesAccountActivity.class);
        assertTrue(((RecyclerView) replies.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);

        tap(row(list, 0).findViewById(R.id.cardViewItemAccountComment));
        tap(labelled(fragment(account, PeopleTalkOptionsSheet.class).getView(), "ویرایش"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtCommentAddComments)).setText("The lights on Main street are still off.");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtAdd));
        assertTrue(server.rows("peopleTalk").get(0).contains("still off."));

        tap(row(list, 0).findViewById(R.id.cardViewItemAccountComment));
        tap(labelled(fragment(account, PeopleTalkOptionsSheet.class).getView(), "حذف"));
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(server.rows("peopleTalk").toString().contains("\"id\":\"1\""));
    }
}
