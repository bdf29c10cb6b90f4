/*
 * Checks the admin statistics screen. Its counts are what the stub server holds after one extra
 * comment is posted, and without an admin login the screen finishes itself.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AmarActivityTest extends AdminTestBase {

    @Test
    public void statisticsShowTheServersCounts() {
        post("addComment", "IdNews", "1", "Text", "One more comment", "NameUser", "Sara");
        AmarActivity screen = openFromMenu(R.string.amar, AmarActivity.class);
        assertEquals("کل خبر ها : 6", ((TextView) screen.findViewById(R.id.txtAllNews)).getText().toString());
        assertEquals("تعداد کل نظر ها : 5", ((TextView) screen.findViewById(R.id.txtAllComments)).getText().toString());
        assertEquals("نظر های منتظر تایید : 2", ((TextView) screen.findViewById(R.id.txtInVisibelComments)).getText().toString());
    }

    @Test
    public void withoutAnAdminLoginTheScreenCloses() {
        // There is no loginAdmin call here, so the screen finds no admin session and finishes.
        AmarActivity screen = Robolectric.buildActivity(AmarActivity.class).setup().get();
        settle();
        assertTrue(screen.isFinishing());
    }
}
