package ir.dordanor.app.custom.photoview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.VSActivity;
import ir.dordanor.app.custom.textview.ShowLTActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home-grid lists posted to the server address in "Link"; an entry opens its page or its stream. */
public class ListLTActivityTest extends AppTestBase {

    public static <T extends Activity> T open(Intent i, Class<T> screen) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, i).setup().get();
        settle();
        return a;
    }

    /** Opens the screen with its first page loaded, then fails the next page, which the list's first layout asks for. */
    static <T extends Activity> T openWithFailedNextPage(Intent i, Class<T> screen) {
        T a = Robolectric.buildActivity(screen, i).create().start().resume().get();
        settle();
        System.setProperty("dordanor.backend", "http://127.0.0.1:9");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        settle();
        System.setProperty("dordanor.backend", server.baseUrl());
        return a;
    }

    /** Binds row pos of the screen's list and taps it; returns the intent it started. */
    public static Intent tapRow(Activity a, int pos, int clickId) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(pos));
        list.getAdapter().bindViewHolder(h, pos);
        (clickId == 0 ? h.itemView : h.itemView.findViewById(clickId)).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void textListShowsTheServerSitesAndAnEntryOpensItsPage() throws Exception {
        ListLTActivity list = open(FromHome.gridTap(FromHome.main(), "ListLTActivity"), ListLTActivity.class);
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ShowLTActivity page = open(tapRow(list, 0, R.id.lnrContainer), ShowLTActivity.class);
        assertEquals("City Herald", ((TextView) page.findViewById(R.id.txtTitel)).getText().toString());
        assertEquals("http://127.0.0.1/rss/site1.xml", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void videoListEntryPlaysItsStream() throws Exception {
        ListTActivity list = open(FromHome.gridTap(FromHome.main(), "ListTActivity"), ListTActivity.class);
        VSActivity player = open(tapRow(list, 0, R.id.lnrContainer), VSActivity.class);
        assertEquals("City Herald", ((TextView) player.findViewById(R.id.txtTitel)).getText().toString());
        assertEquals("http://127.0.0.1/rss/site1.xml", ((PlayerView) player.findViewById(R.id.player_view)).getPlayer()
                .getCurrentMediaItem().localConfiguration.uri.toString());
    }

    /** A search without a match shows the empty layout; a failed load shows the error layout and retry loads the list. */
    @Test
    public void searchWithoutMatchIsEmptyAndAFailedLoadRetries() throws Exception {
        Intent i = FromHome.gridTap(FromHome.main(), "ListLTActivity");
        System.setProperty("dordanor.backend", "http://127.0.0.1:9");
        ListLTActivity list = open(i, ListLTActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_network_error).getVisibility());
        System.setProperty("dordanor.backend", server.baseUrl());
        list.findViewById(R.id.btnRetry).performClick();
        settle();
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        ((EditText) list.findViewById(R.id.edtSearch)).setText("nothing like this");
        list.findViewById(R.id.imgSearch).performClick();
        settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.linerLayoutEmptyList).getVisibility());
    }

    /** After a failed first load, a search instead of the retry button shows its results, not a faded-out list. */
    @Test
    public void searchAfterAFailedLoadShowsItsResults() throws Exception {
        Intent i = FromHome.gridTap(FromHome.main(), "ListLTActivity");
        System.setProperty("dordanor.backend", "http://127.0.0.1:9");
        ListLTActivity list = open(i, ListLTActivity.class);
        System.setProperty("dordanor.backend", server.baseUrl());
        list.findViewById(R.id.imgSearch).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(1f, list.findViewById(R.id.swipeRefreshLayout).getAlpha(), 0f);
    }

    /** A failed next page keeps the last site in the text list, with the retry row after it. */
    @Test
    public void textListFailedNextPageKeepsTheLastSite() throws Exception {
        ListLTActivity list = openWithFailedNextPage(FromHome.gridTap(FromHome.main(), "ListLTActivity"), ListLTActivity.class);
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("ورزش امروز", tapRow(list, 2, R.id.lnrContainer).getStringExtra("Titel"));
    }

    /** A failed next page keeps the last stream in the video list, with the retry row after it. */
    @Test
    public void videoListFailedNextPageKeepsTheLastStream() throws Exception {
        ListTActivity list = openWithFailedNextPage(FromHome.gridTap(FromHome.main(), "ListTActivity"), ListTActivity.class);
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("ورزش امروز", tapRow(list, 2, R.id.lnrContainer).getStringExtra("Titel"));
    }
}
