/*
 * Sends an advertising push from its form in two passes. With only the text filled, the send is
 * refused and the title field shows the empty-title error. With a title added and the send
 * confirmed, the success alert shows and the recorded push carries the advertising action and the
 * title. Delivering that push yields an intent whose extras hold the action, a date and the text
 * as the message.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import ir.dordanor.app.R;

import org.junit.Test;

public class SendPushAdvertisingActivityTest extends AdminTestBase {

    @Test
    public void advertisingPushIsRecordedAndReachesTheMessagingServiceAnEmptyTitleIsRefused() {
        SendPushAdvertisingActivity screen = openFromMenu(R.string.push_advertising, SendPushAdvertisingActivity.class);
        ((EditText) screen.findViewById(R.id.edtText)).setText("Half price this week");
        idle(1100);
        screen.findViewById(R.id.txtSend).performClick();
        // No confirm() comes between the send tap and this check: an empty title is stopped at the
        // form, before any confirmation.
        assertEquals(screen.getString(R.string.error_edt_titel),
                ((TextInputLayout) screen.findViewById(R.id.inputLayoutTitel)).getError().toString());

        ((EditText) screen.findViewById(R.id.edtTitel)).setText("Shop sale");
        idle(1100);
        screen.findViewById(R.id.txtSend).performClick();
        confirm();
        assertEquals(screen.getString(R.string.success), sweet().getTitleText());
        String data = lastPush().get("data");
        assertTrue(data.contains("\"action\":\"AdvertisingActivity\""));
        assertTrue(data.contains("\"title\":\"Shop sale\""));
        Intent open = deliver(lastPush());
        assertEquals("AdvertisingActivity", open.getStringExtra("action"));
        assertNotNull(open.getStringExtra("advertisingDate"));
        assertEquals("Half price this week", open.getStringExtra("message"));
    }
}
