/*
 * Opens the forgot-password dialog from the admin login screen through open, which types an email,
 * sends it and waits, then returns the dialog for checks. The admin's own email closes the dialog,
 * shows the success toast and starts the login screen again. A malformed email keeps the dialog
 * open and shows its own message. A well-formed but unknown email gets the error toast.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import admin.push.AdminTestBase;
import admin.push.LoginAdminActivity;

import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ForgotPasswordDialogTest extends AdminTestBase {

    private static Dialog open(LoginAdminActivity login, String email) {
        login.findViewById(R.id.forgot_password).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ForgotPasswordDialog);
        ((EditText) d.findViewById(R.id.registered_emailid)).setText(email);
        idle(1100);
        d.findViewById(R.id.forgot_button).performClick();
        settle();
        return d;
    }

    @Test
    public void recoveryRequestForTheAdminEmailIsAcceptedAndLeadsBackToLogin() {
        LoginAdminActivity login = Robolectric.buildActivity(LoginAdminActivity.class).setup().get();
        // ADMIN_EMAIL comes from AdminTestBase; it is the address this test expects the backend to
        // accept for recovery.
        Dialog d = open(login, ADMIN_EMAIL);
        assertFalse(d.isShowing());
        assertEquals(login.getString(R.string.success_recovery_pass), toastText());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAdminActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void invalidEmailShowsTheCodesMessageAndAnUnknownOneTheErrorToast() {
        LoginAdminActivity login = Robolectric.buildActivity(LoginAdminActivity.class).setup().get();
        Dialog d = open(login, "not-an-email");
        assertTrue(d.isShowing());
        assertEquals("ایمیل شما نامعتبر است.", toastText());

        // The second open taps forgot_password again on the same login screen, where the first
        // call left its dialog showing.
        open(login, "nobody@example.com");
        assertEquals(login.getString(R.string.error_recovery_pass), toastText());
    }
}
