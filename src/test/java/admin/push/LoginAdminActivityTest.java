/*
 * Tests admin login. A correct login stores the session and the admin, shows the menu, and logs
 * out from the options menu. A wrong password shows the server's message and leaves no session.
 * The admin home then sends anyone not logged in to the login screen.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoginAdminActivityTest extends AdminTestBase {

    @Test
    public void adminLogsInSessionIsCheckedMenuShowsAndLogoutEndsIt() {
        loginAdmin();
        ActivityController<MainAdminActivity> main = Robolectric.buildActivity(MainAdminActivity.class).setup();
        settle();
        assertTrue(G.getPrefManager().isLoggedInAdmin());
        assertEquals("admin-uid-1", G.getAdminDbHelper().getAdmin().getUnique_id());
        RecyclerView menu = main.get().findViewById(R.id.recycler);
        // The admin home menu lists twelve items.
        assertEquals(12, menu.getAdapter().getItemCount());
        // The exit menu item clears the admin flag and finishes the home screen.
        shadowOf(main.get()).clickMenuItem(R.id.action_exit_admin);
        assertFalse(G.getPrefManager().isLoggedInAdmin());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheCodesMessageAndTheAdminHomeSendsAStrangerToLogin() {
        // The admin email is correct and only the password is wrong, so the failure comes from the
        // server's answer.
        LoginAdminActivity login = Robolectric.buildActivity(LoginAdminActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_userName)).setText(ADMIN_EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong-password");
        login.findViewById(R.id.loginBtn).performClick();
        settle();
        assertEquals("اطلاعات  ورودی اشتباه است لطفا دوباره تلاش کنید", sweet().getContentText());
        assertFalse(G.getPrefManager().isLoggedInAdmin());

        MainAdminActivity main = Robolectric.buildActivity(MainAdminActivity.class).setup().get();
        // The home screen is already finishing after setup because it finds no admin session. The
        // start of the login screen is read after settle.
        assertTrue(main.isFinishing());
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAdminActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(G.getPrefManager().isLoggedInAdmin());
    }
}
