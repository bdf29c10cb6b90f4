/*
 * Covers the account screen a logged-in user reaches from the drawer: logging out from that screen
 * and from the drawer header, editing the profile and its photo, and the my-comments and
 * my-public-messages tabs with their replies, edits and removals. Most tests go through
 * account(tab). It logs in, opens the screen from the drawer's intent and selects a tab, keeping
 * the home activity in main so its header can be checked afterwards. Results are confirmed both on
 * screen and in the test server's rows. Further tests cover paged reply lists, the retry after a
 * server error, refusal without a login, and the tab a notification intent selects.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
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
import app.fragment.EditProfileFragment;
import app.fragment.NewsCommentsFragment;
import app.fragment.PeopleTalkFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;
import ir.dordanor.app.app.G;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screen the drawer opens for a logged-in user: exit, profile, my comments, my public messages. */
public class ManagerAccountActivityTest extends JobsBase {

    /**
     * The home activity set by account(tab) or by a test itself. The exit tests read its drawer
     * header after the account screen has closed.
     */
    private MainActivity main;

    /** Logs in through the app, then opens the account screen from the drawer with the tab selected. */
    private ManagerAccountActivity account(int tab) {
        // Logs in first, so the drawer's account item leads to the account screen instead of the
        // login screen.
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
        // Each tab's fragment holds its list under the same recyclerView id.
        return f.getView().findViewById(R.id.recyclerView);
    }

    /** Opens the screen the app just started with no connection, then retries once online, and runs the main
     *  thread one task at a time up to the list's first layout, which asks for the next page. */
    private <T extends Activity> RecyclerView firstPageWhileTheNextLoads(Class<T> screen) throws InterruptedException {
        // Takes the intent the last tap started before going offline, so the tapped screen is
        // built from it and its first load fails.
        Intent open = nextStarted();
        offline();
        T a = Robolectric.buildActivity(screen, open).setup().get();
        settle();
        online();
        a.findViewById(R.id.btnRetry).performClick();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Runs one main-thread task at a time instead of settling, so it stops as soon as the list
        // has children while the next-page request is still pending. It gives up after ten seconds
        // of real time.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(1)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return list;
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
        // Checks the three option rows a sheet may hold and skips any id the sheet lacks. A row
        // matches when its first child shows the label, and no match fails the test.
        for (int id : new int[] {R.id.linearLayoutEdit, R.id.linearLayoutRemove, R.id.linearLayoutPublic}) {
            View row = sheet.findViewById(id);
            if (row != null && label.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) return row;
        }
        throw new AssertionError("no sheet row " + label);
    }

    @Test
    public void exitOnTheAccountScreenOrTheDrawerHeaderEndsTheSession() {
        ManagerAccountActivity account = account(0);
        tap(account.findViewById(R.id.imgExitManagerAccount));
        confirm();
        assertFalse(G.getPrefManager().isLoggedIn());
        assertEquals("از حساب کاربری خود خارج شدید.", ShadowToast.getTextOfLatestToast());
        // Logging out finishes the account screen, and the home drawer header goes back to its
        // login prompt.
        assertTrue(account.isFinishing());
        TextView name = ((NavigationView) main.findViewById(R.id.navigation_drawer)).getHeaderView(0).findViewById(R.id.name);
        assertEquals("ورود به حساب کاربری", name.getText().toString());

        // The drawer header's own exit icon, shown once logged in again.
        loginUser();
        // The header's exit icon ends the session with no confirmation step and then hides itself.
        View exit = ((NavigationView) main.findViewById(R.id.navigation_drawer)).getHeaderView(0).findViewById(R.id.exit_login);
        assertEquals(View.VISIBLE, exit.getVisibility());
        tap(exit);
        assertFalse(G.getPrefManager().isLoggedIn());
        assertEquals("ورود به حساب کاربری", name.getText().toString());
        assertEquals(View.GONE, exit.getVisibility());
    }

    /** The header's name row, hidden for a user with no name, shows again on logout and once the name is set. */
    @Test
    public void headerNameRowShowsAfterLogoutAndOnceANameIsSet() {
        main = FromHome.main();
        // This number belongs to a user with no name, so the header hides the name row while that
        // user is logged in.
        loginUser("09120000777");
        View header = ((NavigationView) main.findViewById(R.id.navigation_drawer)).getHeaderView(0);
        TextView name = header.findViewById(R.id.name);
        assertEquals(View.GONE, name.getVisibility());
        tap(header.findViewById(R.id.exit_login));
        // After logout the row shows the login prompt, so it is visible again.
        assertEquals(View.VISIBLE, name.getVisibility());

        loginUser("09120000777");
        assertEquals(View.GONE, name.getVisibility());
        ManagerAccountActivity account = Robolectric.buildActivity(ManagerAccountActivity.class, FromHome.drawer(main, R.id.nav_account)).setup().get();
        settle();
        ((EditText) account.findViewById(R.id.fullName)).setText("Sara");
        tap(account.findViewById(R.id.BtnEditProfile));
        // Saving a name updates the open drawer header straight away and shows the row.
        assertEquals("Sara", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
    }

    @Test
    public void profileEditIsStoredAndAnEmptyNameIsRefused() {
        ManagerAccountActivity account = account(0);
        EditText name = account.findViewById(R.id.fullName);
        assertEquals("Ali", name.getText().toString());
        name.setText("");
        // An empty name is refused with the custom error toast before anything is sent.
        tap(account.findViewById(R.id.BtnEditProfile));
        assertEquals("لطفا نام و نام خانوادگی را وارد کنید.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_error)).getText().toString());

        name.setText("Ali Karimi");
        ((EditText) account.findViewById(R.id.txtShahr)).setText("Bandar Abbas");
        tap(account.findViewById(R.id.BtnEditProfile));
        assertEquals("ویرایش اطلاعات با موفقیت انجام شد", sweetTitle());
        // The new name and city must be kept both in the local user record and in the server's
        // users row.
        assertEquals("Ali Karimi", G.getPrefManager().getUser().getName());
        assertEquals("Bandar Abbas", G.getPrefManager().getUser().getShahr());
        assertTrue(server.rows("users").get(0).contains("\"name\":\"Ali Karimi\""));
    }

    @Test
    public void myCommentsLikeRepliesAndRemove() {
        ManagerAccountActivity account = account(2);
        RecyclerView list = list(fragment(account, NewsCommentsFragment.class));
        // Two of my comments are listed. Row 1 is the published one, which is liked, replied to
        // and later edited.
        assertEquals(2, list.getAdapter().getItemCount());
        View published = row(list, 1);
        assertEquals("منتشر شده", ((TextView) published.findViewById(R.id.txtStatus)).getText().toString());
        tap(published.findViewById(R.id.imgLike));
        // The vote must be stored against comment 1 for this device's androidId.
        assertTrue(server.rows("votes").toString().contains("\"type\":\"comment\",\"target\":\"1\",\"device\":\"" + G.androidId + "\",\"state\":\"like\""));

        tap(row(list, 1).findViewById(R.id.commet_more));
        ReplyCommentAccountActivity replies = follow(ReplyCommentAccountActivity.class);
        assertTrue(((RecyclerView) replies.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        tap(replies.findViewById(R.id.cardViewAddComment));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtCommentAddComments)).setText("Thanks for the answer");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtAdd));
        String reply = server.rows("comments").get(server.rows("comments").size() - 1);
        // The reply must be stored with comment 1 as its parent, the comment its replies screen
        // was opened from.
        assertTrue(reply, reply.contains("Thanks for the answer") && reply.contains("\"comment_parent\":\"1\""));

        tap(row(list, 0).findViewById(R.id.cardViewItemAccountComment));
        tap(labelled(fragment(account, CommentSheet.class).getView(), "حذف"));
        // Removing row 0 deletes comment 3 from the server and leaves one row. The former row 1
        // therefore moves to index 0 for the edit and view steps.
        confirm();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(server.rows("comments").toString().contains("\"comment_ID\":\"3\""));

        tap(row(list, 0).findViewById(R.id.cardViewItemAccountComment));
        tap(labelled(fragment(account, CommentSheet.class).getView(), "ویرایش"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtCommentAddComments)).setText("A good plan for the city");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtAdd));
        // The edit rewrites the content of the first comments row on the server rather than adding
        // a row.
        assertTrue(server.rows("comments").get(0).contains("\"comment_content\":\"A good plan for the city\""));
        tap(row(list, 0).findViewById(R.id.cardViewItemAccountComment));
        tap(labelled(fragment(account, CommentSheet.class).getView(), "مشاهده"));
        Intent post = nextStarted();
        assertEquals(ShowItemNews.class.getName(), post.getComponent().getClassName());
        // The view option opens the news post the comment belongs to, passing its id as the IdNews
        // string extra.
        assertEquals("1", post.getStringExtra("IdNews"));
    }

    @Test
    public void myPublicMessagesRepliesEditAndRemove() {
        ManagerAccountActivity account = account(3);
        RecyclerView list = list(fragment(account, PeopleTalkFragment.class));
        // One public message of mine is listed, and its replies screen must show more than one
        // row.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(row(list, 0).findViewById(R.id.reply));
        ReplyPeoplesAccountActivity replies = follow(ReplyPeoplesAccountActivity.class);
        assertTrue(((RecyclerView) replies.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);
        tap(replies.findViewById(R.id.cardViewAddComment));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtCommentAddComments)).setText("Still waiting for it.");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtAdd));
        String reply = server.rows("peopleTalk").get(server.rows("peopleTalk").size() - 1);
        // A reply to message 1 is stored at level 1 with that message as its parent.
        assertTrue(reply, reply.contains("Still waiting for it.") && reply.contains("\"level_talk\":\"1\",\"comment_parent\":\"1\""));

        tap(row(list, 0).findViewById(R.id.cardViewItemAccountComment));
        tap(labelled(fragment(account, PeopleTalkOptionsSheet.class).getView(), "ویرایش"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtCommentAddComments)).setText("The lights on Main street are still off.");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtAdd));
        assertTrue(server.rows("peopleTalk").get(0).contains("still off."));

        tap(row(list, 0).findViewById(R.id.cardViewItemAccountComment));
        tap(labelled(fragment(account, PeopleTalkOptionsSheet.class).getView(), "حذف"));
        confirm();
        // After the removal is confirmed, the list is empty and the server no longer holds the
        // message with id 1.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(server.rows("peopleTalk").toString().contains("\"id\":\"1\""));
    }

    /** While the next page of replies loads, the last reply stays on screen and the loading row follows it. */
    @Test
    public void repliesToMyCommentKeepTheLastReplyAboveTheLoadingRow() throws Exception {
        ManagerAccountActivity account = account(2);
        tap(row(list(fragment(account, NewsCommentsFragment.class)), 1).findViewById(R.id.commet_more));
        // The replies screen is built from the intent the more-link tap started, first offline and
        // then retried.
        RecyclerView replies = firstPageWhileTheNextLoads(ReplyCommentAccountActivity.class);
        // The last reply of the first page sits at index 1, with the loading row after it at index
        // 2.
        assertEquals("موافقم.", ((TextView) row(replies, 1).findViewById(R.id.txtText)).getText().toString());
        assertNotNull(row(replies, 2).findViewById(R.id.loadmore_progress));
        settle();
    }

    /** The same for a public message of mine, posted here so that it is the newest of my messages. */
    @Test
    public void myMessageStaysAboveTheLoadingRowOfItsReplies() throws Exception {
        loginUser();
        MainActivity home = FromHome.main();
        PeoplesTalkActivity talk = Robolectric.buildActivity(PeoplesTalkActivity.class, FromHome.gridTap(home, "PeoplesTalkActivity")).setup().get();
        settle();
        // Posts a fresh public message, so it becomes row 0 of the my-messages tab below.
        tap(talk.findViewById(R.id.fab));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtCommentAddComments)).setText("Is the market open on Friday?");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtAdd));
        ManagerAccountActivity account = Robolectric.buildActivity(ManagerAccountActivity.class, FromHome.drawer(home, R.id.nav_account)).setup().get();
        settle();
        ((TabLayout) account.findViewById(R.id.tabLayoutManagerAccount)).getTabAt(3).select();
        settle();
        tap(row(list(fragment(account, PeopleTalkFragment.class)), 0).findViewById(R.id.reply));
        RecyclerView replies = firstPageWhileTheNextLoads(ReplyPeoplesAccountActivity.class);
        // Here the message itself fills row 0 of its replies list, and the loading row follows it
        // directly.
        assertEquals("Is the market open on Friday?", ((TextView) row(replies, 0).findViewById(R.id.txtText)).getText().toString());
        assertNotNull(row(replies, 1).findViewById(R.id.loadmore_progress));
        settle();
    }

    @Test
    public void accountNeedsTheLoginAndMyCommentsOfferARetryOnAServerError() {
        // Without a login the account screen finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(ManagerAccountActivity.class).setup().get().isFinishing());

        loginUser();
        // With server errors switched on, the tabs' loads fail and show a retry dialog titled with
        // the server error.
        serverError();
        ManagerAccountActivity account = Robolectric.buildActivity(ManagerAccountActivity.class).setup().get();
        settle();
        ((TabLayout) account.findViewById(R.id.tabLayoutManagerAccount)).getTabAt(2).select();
        settle();
        assertEquals("خطا در سرور( خطا 500)", sweetTitle());
        online();
        // Tabs 1-3 each show their retry dialog; the user retries them all.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Finds the dialog's confirm button by resource name through getIdentifier, and taps
            // it only on dialogs still showing.
            if (d instanceof SweetAlertDialog && d.isShowing()) tap(d.findViewById(account.getResources().getIdentifier("confirm_button", "id", account.getPackageName())));
        }
        // Once the retries succeed, the my-comments tab holds its two comments.
        assertEquals(2, list(fragment(account, NewsCommentsFragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void profilePhotoIsUploadedWithTheEdit() throws Exception {
        ManagerAccountActivity account = account(0);
        grantAllFilesAccess();
        tap(account.findViewById(R.id.txtChooseImageUser));
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        // The choose-photo link must start the cropper for its request code, and the test answers
        // that request itself.
        assertEquals(com.canhub.cropper.legacy.CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        File photo = new File(account.getCacheDir(), "crop.png");
        // Writes a red 60 by 60 PNG into the cache, so the crop result points at a real file.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(photo);
        // The result uses the file's URI as both the original and the cropped image, with a crop
        // rectangle covering all 60 by 60 pixels.
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_RESULT,
                new com.canhub.cropper.CropImage.ActivityResult(uri, uri, null, new float[8], new Rect(0, 0, 60, 60), 0, new Rect(0, 0, 60, 60), 1)));
        EditProfileFragment profile = fragment(account, EditProfileFragment.class);
        // The cropped photo is not prepared at once, so the test keeps settling until imageChanged
        // turns true. It fails after twenty seconds of real time.
        for (long end = System.currentTimeMillis() + 20000; !profile.imageChanged; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the cropped photo was not prepared");
            settle();
        }
        tap(account.findViewById(R.id.BtnEditProfile));
        String pic = G.getPrefManager().getUser().getPic();
        // The stored picture name must differ from the default user1.jpg and appear in the
        // server's users row.
        assertTrue(pic, !pic.endsWith("user1.jpg") && server.rows("users").get(0).contains("\"pic\":\"" + pic + "\""));
    }

    @Test
    public void publicationNotificationsOpenMyCommentsAndMyMessagesTabs() {
        loginUser();
        // The intent MyFirebaseMessagingService's notification carries for a published comment / public message.
        for (String[] push : new String[][] {{"ManagerAccountActivityComment", "2"}, {"ManagerAccountActivityPeopleTalk", "3"}}) {
            ManagerAccountActivity account = Robolectric.buildActivity(ManagerAccountActivity.class,
                    new Intent().putExtra("action", push[0])).setup().get();
            settle();
            assertEquals(Integer.parseInt(push[1]), ((TabLayout) account.findViewById(R.id.tabLayoutManagerAccount)).getSelectedTabPosition());
        }
    }
}
