/*
 * Drives the users screen from the admin menu. It opens the first user's sheet and checks two of
 * its labels. It then writes a message in the message dialog with the notification box ticked and
 * sends it. The send must close the dialog, make the text appear in that user's message list read
 * back through post, and record a push that targets the sends screen.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ManageUsersActivityTest extends AdminTestBase {

    @Test
    public void messageToAUserAppearsInThatUsersMessages() {
        ManageUsersActivity screen = openFromMenu(R.string.users, ManageUsersActivity.class);
        pick(screen, 1);
        RecyclerView list = screen.findViewById(R.id.recyclerManagerStudent);
        View row = row(list, 0);
        assertEquals("Ali", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        row.findViewById(R.id.MyCardView).performClick();
        idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's edit and remove slots carry this screen's own labels, so each check reads
        // the text of the slot's first child, not a fixed id.
        assertEquals("تماس", ((TextView) ((ViewGroup) sheet.findViewById(R.id.linearLayoutEdit)).getChildAt(0)).getText().toString());
        assertEquals("ارسال پیامک", ((TextView) ((ViewGroup) sheet.findViewById(R.id.linearLayoutRemove)).getChildAt(0)).getText().toString());
        tapInSheet(screen, R.id.linearLayoutPush);
        Dialog message = ShadowDialog.getLatestDialog();
        ((EditText) message.findViewById(R.id.edtTitel)).setText("Your ad");
        ((EditText) message.findViewById(R.id.edtMassage)).setText("Please add a photo to your ad.");
        ((CheckBox) message.findViewById(R.id.checkBoxNotofycion)).setChecked(true);
        idle(1100);
        message.findViewById(R.id.txtAddComment).performClick();
        // confirm() answers the prompt raised by the add tap; the message dialog must already be
        // closed once it returns.
        confirm();
        assertFalse(message.isShowing());
        // IdUser 1 is the user from the first row, Ali, so the message is looked up for the user
        // it was sent to. Page 0 is the first page of that list.
        assertTrue(post("readListPayamNotiy", "IdUser", "1", "Page", "0").contains("Please add a photo to your ad."));
        assertTrue(lastPush().get("data").contains("\"action\":\"ManagerSendsActivity\""));
    }
}
