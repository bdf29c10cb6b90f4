/*
 * Works only through FromHome's main and drawer helpers. The dialog is taken as the latest one
 * shown, so nothing else may open a dialog between the drawer tap and the checks.
 */
package app.core.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's coding item shows the developer's contacts; call opens the dialer and closes the dialog. */
public class CodingDialogTest extends AppTestBase {

    @Test
    public void codingItemOffersTheDevelopersContacts() {
        MainActivity main = FromHome.main();
        FromHome.drawer(main, R.id.nav_coding);
        Dialog coding = ShadowDialog.getLatestDialog();
        assertTrue(coding instanceof CodingDialog && coding.isShowing());
        coding.findViewById(R.id.txtCallDev).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
        // place the call.
        assertEquals("tel:09000000001", dial.getDataString());
        assertFalse(coding.isShowing());
    }
}
