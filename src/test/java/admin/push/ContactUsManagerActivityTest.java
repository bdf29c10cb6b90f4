/*
 * Checks that the admin contact-message list shows the two messages the stub server holds, with
 * the expected text in the second row.
 */
package admin.push;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;

import org.junit.Test;

public class ContactUsManagerActivityTest extends AdminTestBase {

    @Test
    public void contactMessagesOfTheServerShow() {
        ContactUsManagerActivity screen = openFromMenu(R.string.manager_reports, ContactUsManagerActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerManager);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 1);
        assertEquals("Please add a bus timetable.", ((TextView) row.findViewById(R.id.txtText)).getText().toString());
    }
}
