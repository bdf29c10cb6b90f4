/*
 * Checks the drawer's messages item for a guest and for a logged-in user, and that recreating the
 * messages screen keeps a single list. A guest gets no intent, only a dialog asking for a login.
 * After login the intent opens the screen, which lists the one message addressed to the user.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.PayamNotifyFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's messages item asks a guest to log in and shows a logged-in user the admin's messages to them. */
public class ManagerSendsActivityTest extends JobsBase {

    @Test
    public void drawerMessagesNeedTheLoginThenListTheUsersMessages() {
        MainActivity main = FromHome.main();
        // A null intent means the drawer started no screen for the guest.
        assertNull(FromHome.drawer(main, R.id.payam_notify));
        assertEquals("برای ورود به این بخش ابتدا باید  وارد حساب کاربری خود شوید.", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());

        loginUser();
        Intent open = FromHome.drawer(main, R.id.payam_notify);
        ManagerSendsActivity sends = Robolectric.buildActivity(ManagerSendsActivity.class, open).setup().get();
        settle();
        RecyclerView list = sends.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Welcome", ((TextView) row(list, 0).findViewById(R.id.txtTitelItemMasseg)).getText().toString());
        scrollToEnd(list);
        // Scrolling to the end must leave the count at one, so no further page adds rows.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** After the screen is restored (e.g. on rotation) it holds one messages list, not two stacked ones. */
    @Test
    public void restoredScreenHoldsOneMessagesList() {
        loginUser();
        Intent open = FromHome.drawer(FromHome.main(), R.id.payam_notify);
        ActivityController<ManagerSendsActivity> screen = Robolectric.buildActivity(ManagerSendsActivity.class, open).setup();
        settle();
        screen.recreate();
        settle();
        int lists = 0;
        // Counts the message-list fragments after recreation. A second one would mean the restored
        // fragment and a new fragment are both attached.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) if (f instanceof PayamNotifyFragment) lists++;
        assertEquals(1, lists);
    }
}
