/*
 * Starts the stub server, then uses JUnitCore to run the single Robolectric test in Run, which
 * walks the app from the launcher activity to MainActivity and prints each screen as indented
 * text. main owns the server's life and the process exit code. Run only depends on the
 * dordanor.backend property that main sets before it starts. The printer walks view trees
 * recursively, turns lists into one line per row and drops views not marked VISIBLE.
 */
package ir.dordanor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import ir.dordanor.app.activity.MainActivity;
import ir.dordanor.app.activity.handleIntentActivity;
import ir.dordanor.app.adapter.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The app's start: starts the stub server, then runs the app under Robolectric from the launcher
 * (handleIntentActivity) to MainActivity and prints what its four tabs and its drawer show.
 * Run with {@code mvn -q -Pstart test-compile exec:exec} (see README).
 */
public class StartApp {

    public static void main(String[] args) {
        System.setErr(System.out); // one stream, in order
        // Integer.getInteger gives 0 when stub.port is unset or not a number; the address actually
        // used is read back from baseUrl.
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 0));
        System.setProperty("dordanor.backend", server.baseUrl());
        System.out.println("Stub server: " + server.baseUrl());
        // JUnitCore collects failures in the Result instead of throwing them, so the server is
        // stopped even when the walk fails.
        Result result = new JUnitCore().run(Run.class);
        server.stop();
        for (Failure f : result.getFailures()) {
            System.out.println("FAILED: " + f.getTrace());
        }
        // Exit status 1 on any failure lets the calling build see the walk broke; System.exit also
        // ends threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs inside Robolectric's sandbox, with the application of robolectric.properties. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void start() {
            handleIntentActivity splash = Robolectric.buildActivity(handleIntentActivity.class).setup().get();
            // Advancing the main looper by one second lets work the launcher posted with up to
            // that delay run, such as starting the next screen.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("\n== Launcher: " + splash.getClass().getSimpleName() + " -> "
                    + (next == null ? "nothing" : next.getComponent().getShortClassName()));
            print(splash.getWindow().getDecorView(), "   ");
            // With no screen started there is nothing more to walk; the launcher's texts are
            // already printed.
            if (next == null) {
                return;
            }
            // MainActivity is built from the intent the launcher started, then settle waits for
            // its start requests.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            AppTestBase.settle();
            ViewPager pager = main.findViewById(R.id.viewPagerAllNews);
            TabLayout tabs = main.findViewById(R.id.tabLayoutAllNews);
            TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
            NavigationView nav = main.findViewById(R.id.navigation_drawer);
            System.out.println("\n== MainActivity (outside the tabs)");
            // The pager and drawer are skipped here because each is printed on its own below.
            print(main.getWindow().getDecorView(), "   ", pager, nav);
            for (int i = 0; i < pages.getCount(); i++) {
                // Each page is made current without animation and the looper is settled, so its
                // data is loaded before printing; print returns at once on a null view.
                pager.setCurrentItem(i, false);
                AppTestBase.settle();
                System.out.println("\n== Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText()
                        + " (" + pages.getItem(i).getClass().getSimpleName() + ")");
                print(pages.getItem(i).getView(), "   ");
            }
            DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
            // The drawer is opened before printing; its header at index 0 and its menu are printed
            // separately.
            drawer.openDrawer(Gravity.START);
            AppTestBase.settle();
            System.out.println("\n== Drawer");
            print(nav.getHeaderView(0), "   ");
            printMenu(nav.getMenu(), "   ");
        }

        /** Prints the visible texts under v, one a line; a list prints one line a row. */
        private static void print(View v, String indent, View... skip) {
            // A null, skipped or non-VISIBLE view ends that branch, so a GONE parent hides all its
            // children.
            if (v == null || Arrays.asList(skip).contains(v) || v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                RecyclerView.Adapter<RecyclerView.ViewHolder> a = ((RecyclerView) v).getAdapter();
                System.out.println(indent + "[list, " + a.getItemCount() + " rows]");
                for (int i = 0; i < Math.min(a.getItemCount(), 20); i++) {
                    // Rows are built fresh through the adapter with each position's view type
                    // rather than read from the laid-out list, so rows off screen print too. The
                    // header line gives the full count but at most 20 rows follow: 35 items print
                    // "[list, 35 rows]" and then 20 lines.
                    RecyclerView.ViewHolder h = a.createViewHolder((RecyclerView) v, a.getItemViewType(i));
                    a.bindViewHolder(h, i);
                    printRow(h.itemView, indent + "   ");
                }
            } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
                Adapter a = ((AdapterView<?>) v).getAdapter();
                System.out.println(indent + "[list, " + a.getCount() + " rows]");
                for (int i = 0; i < Math.min(a.getCount(), 20); i++) {
                    // A null convertView makes the adapter build a new row view for every
                    // position.
                    printRow(a.getView(i, null, (ViewGroup) v), indent + "   ");
                }
            } else if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                // An empty EditText prints its hint in angle brackets; an empty field hinted Name
                // prints <Name>.
                if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                    t = "<" + ((EditText) v).getHint() + ">";
                }
                // Text is trimmed and whitespace-only text is dropped; newlines become spaces so
                // each text stays on one line.
                if (t.toString().trim().length() > 0) {
                    System.out.println(indent + t.toString().trim().replace('\n', ' '));
                }
            } else if (v instanceof ViewGroup) {
                // Only groups that are neither lists nor TextViews reach here, and the same skip
                // list is passed down.
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    print(((ViewGroup) v).getChildAt(i), indent, skip);
                }
            }
        }

        /** One list row: its texts joined on one line. */
        private static void printRow(View row, String indent) {
            // All visible texts of the row are gathered depth first and joined with " | "; a row
            // without any prints "(no text)".
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            System.out.println(indent + "- " + (texts.isEmpty() ? "(no text)" : String.join(" | ", texts)));
        }

        private static void collect(View v, List<String> texts) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            // Unlike print, rows show no hints, and a TextView with blank text adds nothing.
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
                texts.add(((TextView) v).getText().toString().trim().replace('\n', ' '));
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), texts);
                }
            }
        }

        private static void printMenu(Menu menu, String indent) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // A hidden item is left out together with its submenu; a visible submenu is
                // indented three more spaces.
                if (item.isVisible()) {
                    System.out.println(indent + "* " + item.getTitle());
                    if (item.hasSubMenu()) {
                        printMenu(item.getSubMenu(), indent + "   ");
                    }
                }
            }
        }
    }
}
