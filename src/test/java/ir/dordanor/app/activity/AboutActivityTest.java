/*
 * Drives the About screen, opened through the home drawer's about entry, and checks where its two
 * contact rows lead. The mobile row must start a dial intent for the listed number, and the email
 * row must start a chooser whose wrapped send intent addresses the listed mail. Before each click
 * the main looper runs 1.1 seconds of posted work.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** About from the drawer; its contacts open the dialer and a mail chooser. */
public class AboutActivityTest extends AppTestBase {

    @Test
    public void contactsOpenTheDialerAndMail() {
        MainActivity main = FromHome.main();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, FromHome.drawer(main, R.id.nav_about)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        about.findViewById(R.id.mobile).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09000000001", dial.getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        about.findViewById(R.id.email).performClick();
        // The email click starts a chooser, so the send intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
