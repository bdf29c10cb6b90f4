/*
 * Checks the newspaper front pages read from the stub's press feed and the screen's handling of an
 * unreachable feed. The feed is fetched by the RSS parser's own request, outside what settle()
 * waits for, so settleFeed also polls the HTTP client's dispatcher. A row click opens the
 * full-screen viewer with that page's image URL. The unreachable case points the backend system
 * property at a loopback address where the request fails, then restores it before retrying.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import com.androidnetworking.internal.ANRequestQueue;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.custom.photoview.ListLTActivityTest;

import org.junit.Test;

/** Newspaper front pages from the press feed; a page opens full screen. */
public class PressActivityTest extends AppTestBase {

    /** settle(), also until the feed request (the RSS parser's own call, not counted by settle) is answered. */
    private static void settleFeed() throws InterruptedException {
        // The sleep comes first, so the parser has time to issue its call before the running count
        // is read.
        do {
            Thread.sleep(20);
            settle();
        } while (ANRequestQueue.client().dispatcher().runningCallsCount() > 0);
        // A last settle() handles what the final call posted back to the main thread.
        settle();
    }

    @Test
    public void frontPagesShowAndOpenFullScreen() throws Exception {
        PressActivity press = ListLTActivityTest.open(FromHome.gridTap(FromHome.main(), "PressActivity"), PressActivity.class);
        settleFeed();
        RecyclerView list = press.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount()); // every item of the stub's press feed (backend.json)
        // A holder is created and bound by hand, so row 0 is read without waiting for the list to
        // lay out its children.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Morning Daily - front page", ((TextView) row.itemView.findViewById(R.id.txtTitelItemMasseg)).getText().toString());
        row.itemView.findViewById(R.id.cardViewItemPeopleNews).performClick();
        Intent full = shadowOf(press).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), full.getComponent().getClassName());
        // The viewer gets a one-element list holding the page's image URL, built on the stub's
        // base URL.
        assertEquals(Collections.singletonList(server.baseUrl() + "/images/temp/press1.jpg"), full.getStringArrayListExtra("pic"));
    }

    /** The feed out of reach shows the error layout; retry loads the pages. */
    @Test
    public void unreachableFeedShowsTheErrorAndRetryLoads() throws Exception {
        Intent i = FromHome.gridTap(FromHome.main(), "PressActivity");
        // Set after the intent is built and before the screen opens, so the feed request goes to
        // this address and fails.
        System.setProperty("dordanor.backend", "http://127.0.0.1:9");
        PressActivity press = ListLTActivityTest.open(i, PressActivity.class);
        settleFeed();
        assertEquals(View.VISIBLE, press.findViewById(R.id.layout_network_error).getVisibility());
        // Restored before the retry, so the retried request reaches the stub server.
        System.setProperty("dordanor.backend", server.baseUrl());
        press.findViewById(R.id.btnRetry).performClick();
        settleFeed();
        assertEquals(View.GONE, press.findViewById(R.id.layout_network_error).getVisibility());
        assertTrue(((RecyclerView) press.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
    }
}
