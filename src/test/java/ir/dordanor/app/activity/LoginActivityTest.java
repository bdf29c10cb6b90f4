/*
 * Walks the login screen as a guest meets it. A phone number makes the test server send an SMS
 * code, a code is typed, and the login state is read from G's pref manager. One test opens the
 * screen from the drawer, checks that a code differing only in its first digit is refused and that
 * the sent code logs in, then checks the next screen and the drawer header name. The other checks
 * that a short number and a short code are refused on the screen and that going offline shows a
 * dialog. It also checks that the resend link stays locked until a two-minute countdown ends.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;
import ir.dordanor.app.app.G;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The drawer's account item opens the login; a wrong code is refused, the code the server sent logs the user in. */
public class LoginActivityTest extends JobsBase {

    @Test
    public void drawerLoginRefusesAWrongCodeAndAcceptsTheSentOne() {
        MainActivity main = FromHome.main();
        Intent open = FromHome.drawer(main, R.id.nav_account);
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        ((EditText) login.findViewById(R.id.edtPhone)).setText(USER_MOBILE);
        tap(login.findViewById(R.id.loginBtn));
        String code = server.lastSmsCode(USER_MOBILE);
        // Changes only the first digit, so the wrong code keeps the right length and can never
        // equal the sent one. A code starting with 9 gets a leading 0, and any other code gets a
        // leading 9.
        String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
        ((EditText) login.findViewById(R.id.login_code)).setText(wrong);
        tap(login.findViewById(R.id.loginBtn));
        assertEquals("کد فعال سازی نامعتبر است", ShadowToast.getTextOfLatestToast());
        assertFalse(G.getPrefManager().isLoggedIn());

        ((EditText) login.findViewById(R.id.login_code)).setText(code);
        tap(login.findViewById(R.id.loginBtn));
        assertTrue(G.getPrefManager().isLoggedIn());
        assertEquals(ManagerAccountActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("Ali", ((TextView) ((NavigationView) main.findViewById(R.id.navigation_drawer)).getHeaderView(0).findViewById(R.id.name)).getText().toString());
    }

    /**
     * Reads the app's custom toast, whose message sits in the toast_error view of the toast's own
     * layout.
     */
    private static String customToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_error)).getText().toString();
    }

    @Test
    public void badInputIsRefusedBeforeARequestNoConnectionIsToldAndResendWaitsForTheCountdown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.edtPhone);
        phone.setText("0912345678");
        tap(login.findViewById(R.id.loginBtn));
        assertEquals(" شماره موبایل شما نامعتبر است.", customToast());
        // A null code shows the short number was refused before any SMS request reached the
        // server.
        assertNull(server.lastSmsCode("0912345678"));

        phone.setText(USER_MOBILE);
        offline();
        tap(login.findViewById(R.id.loginBtn));
        assertEquals("خطا در اتصال اینترنت", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        online();
        tap(login.findViewById(R.id.loginBtn));
        ((EditText) login.findViewById(R.id.login_code)).setText("123");
        tap(login.findViewById(R.id.loginBtn));
        // A three-digit code is refused by the screen itself with the custom toast, not by the
        // server.
        assertEquals(" کد فعال سازی  نامعتبر است.", customToast());

        TextView resend = login.findViewById(R.id.createAccount);
        assertFalse(resend.isClickable());
        // Advances the main looper 120 seconds of virtual time, so the resend countdown finishes
        // without real waiting.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertTrue(resend.isClickable());
        tap(resend);
        // Tapping resend restarts the countdown, so the link locks again at once. The code it
        // sends is then the latest one stored for the number.
        assertFalse(resend.isClickable());
        ((EditText) login.findViewById(R.id.login_code)).setText(server.lastSmsCode(USER_MOBILE));
        tap(login.findViewById(R.id.loginBtn));
        assertTrue(G.getPrefManager().isLoggedIn());
    }
}
