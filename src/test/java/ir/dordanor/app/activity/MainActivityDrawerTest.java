/*
 * Checks the drawer's share, Instagram and Telegram items by the intents they start, without
 * opening them. The share item starts a chooser, so its send intent is read from EXTRA_INTENT. The
 * social items are view intents whose data string is the page address.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;

import org.junit.Test;

/** The drawer shares the app's install link and opens the Instagram and Telegram pages. */
public class MainActivityDrawerTest extends AppTestBase {

    @Test
    public void shareAndSocialItems() {
        MainActivity main = FromHome.main();
        Intent share = FromHome.drawer(main, R.id.nav_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://news-portal.example/app-install/"));
        Intent insta = FromHome.drawer(main, R.id.nav_instagram);
        assertEquals(Intent.ACTION_VIEW, insta.getAction());
        assertEquals("https://www.instagram.com/news_portal_example/", insta.getDataString());
        assertEquals("https://T.me/news_portal_ch", FromHome.drawer(main, R.id.nav_telegram).getDataString());
    }
}
