/*
 * Checks the path from a new people-talk post to the admin home. Posting the message records a
 * push whose data names MainAdminActivity, and delivering that push builds an intent for that
 * activity. After an admin login, the same intent opens a home whose menu lists twelve entries and
 * which does not finish.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainAdminActivityTest extends AdminTestBase {

    @Test
    public void adminPushOfANewPostOpensTheAdminHome() {
        post("setPeopleTalk", "Text", "Is the library open on Friday?", "NameUser", "Reza", "Level", "0");
        Map<String, String> data = lastPush();
        assertTrue(data.get("data").contains("\"action\":\"MainActivityAdmin\""));
        Intent open = deliver(data);
        assertEquals(MainAdminActivity.class.getName(), open.getComponent().getClassName());

        // The login comes after the intent is built and before the activity is created from it, so
        // the home starts with an admin session in place.
        loginAdmin();
        MainAdminActivity home = Robolectric.buildActivity(MainAdminActivity.class, open).setup().get();
        settle();
        RecyclerView menu = home.findViewById(R.id.recycler);
        assertEquals(12, menu.getAdapter().getItemCount());
        assertTrue(!home.isFinishing());
    }
}
