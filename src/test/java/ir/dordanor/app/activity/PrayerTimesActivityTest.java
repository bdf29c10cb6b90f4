/*
 * Opens prayer times from the drawer and compares the shown times with what the stub server serves
 * for each city id. Picking the spinner's second entry switches to city 937's times, and those
 * times are what the share intent carries. Reopening the screen shows the choice was kept.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.JobsBase;
import ir.dordanor.app.model.PrayerTimes;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Prayer times of the chosen city from the drawer; the city is kept; the times are shared. */
public class PrayerTimesActivityTest extends JobsBase {

    /** What the prayer-times service holds for that city (read directly from the stub server). */
    private static PrayerTimes served(String cityId) throws Exception {
        // Reads the whole response body as one token (the \A delimiter) and parses it with the
        // app's own Gson, so the expected values match the app's model. The try block closes the
        // stream.
        try (InputStream in = new URL(server.baseUrl() + "/api/prayertimes/" + cityId).openStream()) {
            return G.getGson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), PrayerTimes.class);
        }
    }

    private static PrayerTimesActivity open() {
        Intent i = FromHome.drawer(FromHome.main(), R.id.prayer_time_nav);
        PrayerTimesActivity a = Robolectric.buildActivity(PrayerTimesActivity.class, i).setup().get();
        settle();
        return a;
    }

    @Test
    public void timesOfChosenCityKeptAndShared() throws Exception {
        PrayerTimesActivity times = open();
        // Before any choice the screen shows city 936.
        assertEquals(served("936").getNoon(), ((TextView) times.findViewById(R.id.txtZohr)).getText().toString());
        Spinner city = times.findViewById(R.id.spinner);
        city.setSelection(1);
        settle();
        PrayerTimes second = served("937");
        assertEquals(second.getNoon(), ((TextView) times.findViewById(R.id.txtZohr)).getText().toString());
        assertEquals(second.getMaghreb(), ((TextView) times.findViewById(R.id.txtMaghrb)).getText().toString());
        times.findViewById(R.id.imgShare).performClick();
        // The share goes through a chooser, which wraps the actual share intent under
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(second.getNoon()));

        // A fresh screen starting at position 1 shows the city choice outlives the activity.
        assertEquals(1, ((Spinner) open().findViewById(R.id.spinner)).getSelectedItemPosition());
    }
}
