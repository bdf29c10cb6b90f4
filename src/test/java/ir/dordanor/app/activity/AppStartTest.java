/*
 * Starts the app from the launcher activity, follows it to MainActivity, and checks that the home
 * grid lists the category titles from the test server's backend.json. The titles must come in the
 * order given by each entry's order field. The expected list is read straight from the data file,
 * so the test keeps in step with any change to it.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherOpensMainActivityWhoseHomeTabShowsTheServersCategories() {
        ActivityController<handleIntentActivity> splash = Robolectric.buildActivity(handleIntentActivity.class).setup();
        // One second of main-looper time lets the launcher screen start its next activity.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        assertNotNull(grid.getAdapter());
        List<String> shown = new ArrayList<>();
        // Each adapter position is bound into a fresh holder, so items outside what is laid out on
        // screen count too.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
            grid.getAdapter().bindViewHolder(holder, i);
            shown.add(((TextView) holder.itemView.findViewById(R.id.txtTitelItemMasseg)).getText().toString());
        }
        assertEquals(serverCategoryTitles(), shown);
    }

    /** The home categories of the stub server's data file, in their order. */
    private static List<String> serverCategoryTitles() {
        List<String> titles = new ArrayList<>();
        // The path is relative to the working directory, so the test has to run from where
        // stubs/data exists.
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/data/backend.json"), StandardCharsets.UTF_8)) {
            JsonArray cats = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("categories");
            List<JsonObject> rows = new ArrayList<>();
            cats.forEach(c -> rows.add(c.getAsJsonObject()));
            // Sorting by order gives the grid's order; for example, entries with order 2, 1, 3
            // come out as 1, 2, 3.
            rows.sort(Comparator.comparingInt(c -> c.get("order").getAsInt()));
            rows.forEach(c -> titles.add(c.get("titel").getAsString()));
        } catch (IOException e) {
            // A missing or unreadable file fails the test instead of yielding an empty list.
            throw new AssertionError(e);
        }
        return titles;
    }
}
