/*
 * Tests the admin ad screen. It sends a push about an ad from its list, with title validation, and
 * checks what reaches the stub server and the app's messaging service. It also refreshes the list
 * through pull to refresh.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;

import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BazaarAdminActivityTest extends AdminTestBase {

    @Test
    public void adPushIsRecordedAndReachesTheMessagingServiceAQuoteInTheTitleIsRefused() {
        BazaarAdminActivity screen = openFromMenu(R.string.push_bazaar, BazaarAdminActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerManager);
        row(list, 0).findViewById(R.id.cardViewItemPeopleNews).performClick();
        Dialog push = ShadowDialog.getLatestDialog();
        // Push count taken before the attempt, to show that the refused title sends nothing.
        int pushes = server.pushes().size();
        ((EditText) push.findViewById(R.id.edtTitel)).setText("Don't miss it");
        // Waits past the one-second click guard so the tap on the send button is not dropped.
        idle(1100);
        push.findViewById(R.id.txtAddComment).performClick();
        settle();
        assertEquals(screen.getString(R.string.error_edt_carocter),
                ((TextInputLayout) push.findViewById(R.id.inputLayoutNameAddComments)).getError().toString());
        assertEquals(pushes, server.pushes().size());

        ((EditText) push.findViewById(R.id.edtTitel)).setText("A fine ad");
        ((EditText) push.findViewById(R.id.edtContent)).setText("Have a look");
        idle(1100);
        push.findViewById(R.id.txtAddComment).performClick();
        settle();
        // The push's data field holds JSON; the checks match its text rather than parsing it.
        String data = lastPush().get("data");
        assertTrue(data.contains("\"action\":\"ShowItemBazaar\""));
        assertTrue(data.contains("\"title\":\"A fine ad\""));
        // Delivering the push should post a notification whose intent carries the action and the
        // same IdNews as the data.
        Intent open = deliver(lastPush());
        assertEquals("ShowItemBazaar", open.getStringExtra("action"));
        assertTrue(data.contains("\"IdNews\":\"" + open.getStringExtra("IdNews") + "\""));
    }

    @Test
    public void pullToRefreshReloadsTheListAndStopsTheIndicator() throws Exception {
        BazaarAdminActivity screen = openFromMenu(R.string.push_bazaar, BazaarAdminActivity.class);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called directly instead of through a swipe gesture.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Refreshing is turned on first, so the false value read after idle shows that the screen
        // turned the indicator off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        idle(100);
        assertFalse(swipe.isRefreshing());
        assertTrue(((RecyclerView) screen.findViewById(R.id.recyclerManager)).getAdapter().getItemCount() > 0);
    }
}
