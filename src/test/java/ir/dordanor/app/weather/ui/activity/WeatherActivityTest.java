/*
 * Drives the weather screen end to end under Robolectric. It opens the screen from the home
 * drawer, checks the kept city and its five daily rows, and checks that tapping a day starts
 * HourlyActivity. It then opens the city search from the city label, types a name with no match
 * and then one that does match, and hands the search's result back to the weather screen by hand.
 * Last, it feeds back a result naming a city the forecast service does not know, and checks the
 * error panel.
 */
package ir.dordanor.app.weather.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Weather of the kept city from the drawer; another city found by search; an unknown city. */
public class WeatherActivityTest extends JobsBase {

    /**
     * The 400 ms advance has to exceed the search's wait, or settle would run before the query
     * fires and the list would still show the previous results.
     */
    private static void type(EditText box, String text) {
        box.setText(text);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the search waits 300 ms for more typing
        settle();
    }

    @Test
    public void forecastSearchAndUnknownCity() throws Exception {
        Intent i = FromHome.drawer(FromHome.main(), R.id.prayer_weacher_nav);
        // settle follows each step that starts background work, so the views are read only after
        // the forecast has come back.
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, i).setup().get();
        settle();
        assertEquals("Minab", ((TextView) weather.findViewById(R.id.txtCity)).getText().toString());
        assertEquals(5, ((RecyclerView) weather.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        row(weather.findViewById(R.id.recyclerView), 0).performClick(); // a day opens its hours
        assertEquals(HourlyActivity.class.getName(), nextStarted().getComponent().getClassName());

        weather.findViewById(R.id.txtCity).performClick();
        // The intent is kept because receiveResult finds the pending request by this same intent;
        // a different instance would not match it.
        Intent ask = nextStarted();
        SearchCityWeather search = Robolectric.buildActivity(SearchCityWeather.class, ask).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        RecyclerView found = search.findViewById(R.id.recyclerSuggestion);
        type(box, "Atlantis");
        // No city matches "Atlantis", so the suggestion list stays empty.
        assertEquals(0, found.getAdapter().getItemCount());
        type(box, "Shir");
        // Choosing a suggestion makes the search set its result and finish, as the next assertion
        // checks.
        row(found, 0).findViewById(R.id.lyt_parent).performClick();
        assertTrue(search.isFinishing());
        // Robolectric does not pass results between activities on its own, so the search's result
        // code and intent are delivered to the weather screen here.
        shadowOf(weather).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        settle();
        assertEquals("Shiraz", ((TextView) weather.findViewById(R.id.txtCity)).getText().toString());

        // a city the forecast service does not know
        shadowOf(weather).receiveResult(ask, 2, new Intent().putExtra("CityName", "Atlantis,"));
        // Result code 2 and a name the service rejects lead the screen to its network error panel
        // instead of a forecast.
        settle();
        assertEquals(View.VISIBLE, weather.findViewById(R.id.layout_network_error).getVisibility());
        // The message shown includes the 400 status that came back for the unknown city.
        assertEquals("شهر پیدا نشد ( خطا 400)", ((TextView) weather.findViewById(R.id.txtError)).getText().toString());
    }
}
