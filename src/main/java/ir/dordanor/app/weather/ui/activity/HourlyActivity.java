/*
 * Shows one forecast day: it reads the day from the intent as DaySummary JSON through G.getGson(),
 * fills the header card and hands the day's hours to a horizontal HourlyWeatherAdapter. The
 * adapter is created before the JSON is read, so when the extra is missing or parses to null the
 * early return leaves the header unfilled and the list empty, yet back and destroy still work.
 * Both onBackPressed and onDestroy close the adapter's popup before the default handling runs.
 */
package ir.dordanor.app.weather.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.core.data.util.Constants;
import app.weather.model.DaySummary;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.HourlyWeatherAdapter;
import ir.dordanor.app.app.G;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Hours of one forecast day, passed by WeatherDaysAdapter as DaySummary JSON in the
 * "five-day-weather-item" extra, with the card color (getRainHours) and the day's epoch seconds
 * (getHourlyCount) that WeatherActivity set.
 */
public class HourlyActivity extends AppCompatActivity {

    /**
     * A field rather than a local so onBackPressed and onDestroy can reach it; onCreate sets it
     * before any early return, so both can use it without a null check.
     */
    private HourlyWeatherAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourly);

        View cardView = findViewById(R.id.card_view);
        TextView dayNameText = findViewById(R.id.day_name_text_view);
        TextView tempText = findViewById(R.id.temp_text_view);
        TextView minMaxText = findViewById(R.id.min_max_text_view);
        TextView rainText = findViewById(R.id.txtChanceOfRain);
        TextView humidityText = findViewById(R.id.txtHumidity);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the arrow through onBackPressed so the popup is closed the same way as
                // with the system back key.
                onBackPressed();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new HourlyWeatherAdapter(this);
        recyclerView.setAdapter(adapter);

        DaySummary day = G.getGson().fromJson(getIntent().getStringExtra("five-day-weather-item"), DaySummary.class);
        if (day == null) return;

        cardView.setBackgroundColor(day.getRainHours());
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // The long literal keeps the millisecond value from wrapping past the int limit; for
        // example 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
        calendar.setTimeInMillis(day.getHourlyCount() * 1000L);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes
        // DAYS_OF_WEEK from 0; a Monday (2) reads entry 1.
        dayNameText.setText(Constants.DAYS_OF_WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        // %.0f rounds to a whole degree in the device locale, so 21.6 shows as 22°.
        tempText.setText(String.format(Locale.getDefault(), "%.0f°", day.getAvgTempC()));
        minMaxText.setText(String.format(Locale.getDefault(), "%.0f° / %.0f°", day.getMinTempC(), day.getMaxTempC()));
        rainText.setText("احتمال بارندگی : " + day.getDailyChanceOfRain() + " %");
        humidityText.setText("رطوبت : " + String.format(Locale.getDefault(), "%.0f", day.getAvgHumidity()) + " %");

        // Hours are added only when present, so a day without them leaves the list empty.
        if (day.getHours() != null) adapter.addItems(day.getHours());
    }

    /**
     * A chance-of-rain popup still showing would leak the window, so it is closed first.
     */
    @Override
    public void onBackPressed() {
        adapter.dismissBalloon();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Also closes the popup when the activity ends without a back press, such as when the
        // system finishes it.
        adapter.dismissBalloon();
        super.onDestroy();
    }
}
