/*
 * Checks the link push with and without an admin session. In the logged-in case, confirming the
 * send must show success, record a push with the URL action, and deliver an intent carrying the
 * link. Without a login, the confirm button leads to the admin login screen, and the number of
 * recorded pushes must not change.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SendPushLinkActivityTest extends AdminTestBase {

    /**
     * Shared by both tests. It stops right after the send tap, so each caller decides how to
     * answer whatever that tap brings up.
     */
    private static void fill(SendPushLinkActivity screen) {
        ((EditText) screen.findViewById(R.id.edtTitel)).setText("Election results");
        ((EditText) screen.findViewById(R.id.edtText)).setText("See the full table of results");
        ((EditText) screen.findViewById(R.id.edtLink)).setText("https://example.org/results");
        idle(1100);
        screen.findViewById(R.id.txtSend).performClick();
    }

    @Test
    public void linkPushIsRecordedAndReachesTheMessagingService() {
        SendPushLinkActivity screen = openFromMenu(R.string.push_link, SendPushLinkActivity.class);
        fill(screen);
        confirm();
        assertEquals(screen.getString(R.string.success), sweet().getTitleText());
        String data = lastPush().get("data");
        assertTrue(data.contains("\"action\":\"ActionUrl\""));
        Intent open = deliver(lastPush());
        assertEquals("ActionUrl", open.getStringExtra("action"));
        assertEquals("https://example.org/results", open.getStringExtra("url"));
    }

    @Test
    public void withoutAnAdminLoginSendingLeadsToTheAdminLogin() {
        // The screen is built directly instead of through openFromMenu, so the send runs with no
        // admin login.
        SendPushLinkActivity screen = Robolectric.buildActivity(SendPushLinkActivity.class).setup().get();
        // The push count before sending is the baseline for the final check that nothing was sent.
        int pushes = server.pushes().size();
        fill(screen);
        idle(400);
        sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAdminActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pushes, server.pushes().size());
    }
}
