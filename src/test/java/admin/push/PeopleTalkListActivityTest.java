/*
 * Posts a people-talk message and checks that the public list leaves it out. It then publishes the
 * message from the admin list through the row's sheet and the confirmation. Afterwards the public
 * list must contain the message, and the first row, fetched again, must show the published status.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;

import org.junit.Test;

public class PeopleTalkListActivityTest extends AdminTestBase {

    @Test
    public void publishedPublicMessageShowsToUsers() {
        post("setPeopleTalk", "Text", "The bus stop needs a roof.", "NameUser", "Mina", "Level", "0");
        // New messages are held back from the public list until an admin publishes them; this
        // check before any admin action proves it.
        assertFalse(post("readListPeopleTalk", "Page", "0").contains("The bus stop needs a roof."));
        PeopleTalkListActivity screen = openFromMenu(R.string.manager_people_talk, PeopleTalkListActivity.class);
        pick(screen, 2);
        RecyclerView list = screen.findViewById(R.id.recyclerManager);
        View row = row(list, 0);
        assertEquals("The bus stop needs a roof.", ((TextView) row.findViewById(R.id.txtTitelItem)).getText().toString());
        row.findViewById(R.id.cardViewItemAccountComment).performClick();
        tapInSheet(screen, R.id.linearLayoutPublic);
        confirm();
        assertTrue(post("readListPeopleTalk", "Page", "0").contains("The bus stop needs a roof."));
        assertEquals("منتشر شده", ((TextView) row(list, 0).findViewById(R.id.txtStatus)).getText().toString());
    }
}
