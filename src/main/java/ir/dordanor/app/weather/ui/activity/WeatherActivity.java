/*
 * Shows the current weather and a multi-day forecast for the city stored in preferences, fetched
 * as JSON from the weatherapi.com forecast endpoint. onCreate binds the views and then calls
 * loadForecast. loadForecast shows the progress bar and sends a request tagged with TAG. The
 * answer is either parsed with G's Gson and passed to showWeather, or turned into a message by
 * showError. The raw JSON of the last parsed answer is kept for the details screen. A city chosen
 * in the search screen is saved and loaded again, and onDestroy cancels requests still pending
 * under TAG.
 */
package ir.dordanor.app.weather.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;

import app.weather.model.CurrentWeather;
import app.weather.model.DaySummary;
import app.weather.model.ForecastDay;
import app.weather.model.WeatherResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.WeatherDaysAdapter;
import ir.dordanor.app.app.G;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Forecast of the stored city (PrefManager "CityName"). The city is changed with SearchCityWeather,
 * which returns result code 2 with "CityName" as "name,region". A day card opens HourlyActivity
 * (WeatherDaysAdapter) and the details button opens WeatherMoreActivity with the whole response.
 */
public class WeatherActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used as the log tag and as the request tag, so onDestroy can cancel the requests sent under
     * it.
     */
    private static final String TAG = WeatherActivity.class.getSimpleName();
    /**
     * Request code for SearchCityWeather; onActivityResult only acts on results that carry it.
     */
    private static final int REQUEST_CITY = 1;
    /**
     * Card and shadow colors of the day cards, one pair per day in turn. WeatherDaysAdapter reads
     * the card color from getRainHours and the shadow color from getSnowHours.
     */
    private static final int[] CARD_COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFFE53935};
    /**
     * Same RGB values as CARD_COLORS with alpha 0x66, about 40% opacity. Each array is indexed by
     * its own length, so both must stay the same length for day i to get a matching pair.
     */
    private static final int[] SHADOW_COLORS = {0x661E88E5, 0x6643A047, 0x66FB8C00, 0x668E24AA, 0x66E53935};

    private TextView cityText, tempText, humidityText, windText, errorText;
    private ImageView weatherImage;
    private View currentLayout, errorLayout, moreButton;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * The last forecast as received; WeatherMoreActivity gets it unchanged.
     */
    private String weatherJson;

    /**
     * Must run before loadForecast, which writes to cityText, progressBar and errorLayout. The
     * forecast list scrolls horizontally, one card per day.
     */
    private void bindViews() {
        cityText = findViewById(R.id.txtCity);
        tempText = findViewById(R.id.txtTemp);
        humidityText = findViewById(R.id.txtHumidity);
        windText = findViewById(R.id.txtWind);
        weatherImage = findViewById(R.id.imgWeather);
        currentLayout = findViewById(R.id.layoutCurrent);
        moreButton = findViewById(R.id.btnMore);
        errorLayout = findViewById(R.id.layout_network_error);
        errorText = findViewById(R.id.txtError);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgSearch).setOnClickListener(this);
        findViewById(R.id.btnRetry).setOnClickListener(this);
        cityText.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        bindViews();
        loadForecast();
    }

    /**
     * Runs again on retry and after a new city is chosen. Each call hides the error layout and
     * shows the progress bar, but leaves the old current-weather views in place until the answer
     * arrives.
     */
    private void loadForecast() {
        String city = G.getPrefManager().getCityName();
        cityText.setText(city);
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_WEATHERAPI_KEY");
        params.put("q", city);
        // Asks for five forecast days; showWeather uses however many days the answer contains.
        params.put("days", "5");
        params.put("aqi", "yes");
        params.put("alerts", "no");
        AndroidNetworking.get("http://api.weatherapi.com/v1/forecast.json")
                .addQueryParameter(params)
                .setPriority(Priority.MEDIUM)
                .setTag(TAG)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        // The progress bar is hidden first, but nothing else is touched once the
                        // activity is destroyed, since a callback can still run after onDestroy.
                        if (isDestroyed()) return;
                        try {
                            WeatherResponse weather = G.getGson().fromJson(response, WeatherResponse.class);
                            showWeather(weather);
                            // Stored only after showWeather returns. A parse or display failure
                            // therefore leaves weatherJson at the last answer that displayed, or
                            // null, and the details button keeps working from that.
                            weatherJson = response;
                        } catch (Exception e) {
                            // Any exception ends here, whether from Gson or from a missing field
                            // in showWeather, and the current weather is replaced by an error
                            // message.
                            Log.e(TAG, "error onResponse : " + e);
                            showError("خطا در دریافت اطلاعات آب و هوا");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressBar.setVisibility(View.GONE);
                        // Same destroyed check as in onResponse. Below, a non-zero code is shown
                        // in the message, and a code of 0 shows the connection error string
                        // instead.
                        if (isDestroyed()) return;
                        // The weather service answers an unknown city with an HTTP error.
                        if (anError.getErrorCode() != 0)
                            showError("شهر پیدا نشد ( خطا " + anError.getErrorCode() + ")");
                        else
                            showError(getString(R.string.error_conction_internet));
                    }
                });
    }

    /**
     * Hides the current-weather block but leaves the day list as it was, so after a failed reload
     * the previous days can still show.
     */
    private void showError(String message) {
        currentLayout.setVisibility(View.GONE);
        errorText.setText(message);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Expects current, its condition and the forecast to be present; a null among them throws and
     * the caller turns it into showError. A missing location only keeps the city name taken from
     * preferences.
     */
    private void showWeather(WeatherResponse weather) {
        if (weather.getLocation() != null)
            cityText.setText(weather.getLocation().getName());

        CurrentWeather current = weather.getCurrent();
        // Rounds to whole degrees, e.g. 23.6 becomes "24°".
        tempText.setText(String.format(Locale.getDefault(), "%.0f°", current.getTempC()));
        humidityText.setText("رطوبت : " + current.getHumidity() + " %");
        windText.setText("باد : " + current.getWindKph() + " Kph");
        String icon = current.getCondition().getIcon();
        // The service gives icons as "//cdn…", without a scheme.
        if (icon.startsWith("//")) icon = "https:" + icon;
        Glide.with(this).load(icon).into(weatherImage);
        currentLayout.setVisibility(View.VISIBLE);

        List<DaySummary> days = new ArrayList<>();
        List<ForecastDay> forecastDays = weather.getForecast().getForecastDays();
        // Colors cycle by index: with seven days, day 5 reuses pair 0 (5 % 5) and day 6 reuses
        // pair 1.
        for (int i = 0; i < forecastDays.size(); i++) {
            ForecastDay forecastDay = forecastDays.get(i);
            DaySummary day = forecastDay.getDay();
            // HourlyActivity shows these hours; the adapter names the day from getHourlyCount
            // (epoch seconds) and colors the card from getRainHours and getSnowHours.
            day.setHours(forecastDay.getHours());
            day.setHourlyCount(forecastDay.getDateEpoch());
            day.setRainHours(CARD_COLORS[i % CARD_COLORS.length]);
            day.setSnowHours(SHADOW_COLORS[i % SHADOW_COLORS.length]);
            days.add(day);
        }
        // A new adapter is built for each answer, so the list is replaced rather than appended to.
        WeatherDaysAdapter adapter = new WeatherDaysAdapter(this);
        adapter.addItems(days);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgSearch:
            case R.id.txtCity:
                // Both the search icon and the city name open the city search; its result comes
                // back to onActivityResult under REQUEST_CITY.
                startActivityForResult(new Intent(this, SearchCityWeather.class), REQUEST_CITY);
                break;
            case R.id.btnRetry:
                loadForecast();
                break;
            case R.id.btnMore:
                // weatherJson stays null until the first forecast has been parsed and shown, so
                // before that the button only shows a wait toast.
                if (weatherJson != null) {
                    Intent intent = new Intent(this, WeatherMoreActivity.class);
                    intent.putExtra("five-day-weather-item", weatherJson);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "کمی صبر کنید", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * SearchCityWeather answers with result code 2 and "CityName" = name + "," + region.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every condition must hold. A cancelled search, another result code or a missing extra
        // leaves the city and the shown forecast unchanged.
        if (requestCode == REQUEST_CITY && resultCode == 2 && data != null && data.getStringExtra("CityName") != null) {
            // A limit of 2 splits at the first comma only: "A,B,C" gives name "A" and region
            // "B,C", and "A" alone gives an empty region.
            String[] cityName = data.getStringExtra("CityName").split(",", 2);
            G.getPrefManager().saveCityAndRegion(cityName[0], cityName.length > 1 ? cityName[1] : "");
            // Reloads with the saved city, because loadForecast reads the city from preferences.
            loadForecast();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged TAG before teardown. A callback that still runs is
        // stopped by the isDestroyed checks.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }
}
