/*
 * Shows a detail screen of weather figures read from a JSON WeatherResponse passed in the
 * launching intent. onCreate inflates the layout and binds the views through bindViews. When the
 * extra parses, it fills text fields from the first forecast day and from the current conditions.
 * It then maps the air quality index and the UV reading each to a label and a coloured progress
 * bar via setProgressColor. Every view field stays null until bindViews runs, so it must come
 * before any of them is used.
 */
package ir.dordanor.app.weather.ui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.weather.model.DaySummary;
import app.weather.model.ForecastDay;
import app.weather.model.WeatherResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

public class WeatherMoreActivity extends AppCompatActivity {

    private TextView chanceOfRainText;
    private TextView pressureText, humidityText, feelsLikeText, visibilityText, windText, airQualityText, uvText;
    private ProgressBar airQualityProgress, uvProgress;
    private FloatingActionButton closeButton;

    /**
     * Looks up every view field in the layout set by setContentView; it has to run after that
     * call, because findViewById returns null before a content view exists.
     */
    private void bindViews(){
        chanceOfRainText = findViewById(R.id.chance_of_rain);
        pressureText = findViewById(R.id.pressure);
        humidityText = findViewById(R.id.humidity);
        feelsLikeText = findViewById(R.id.feelslike);
        visibilityText = findViewById(R.id.visibility);
        windText = findViewById(R.id.wind);
        airQualityText = findViewById(R.id.txt_air);
        uvText = findViewById(R.id.txt_uv);
        airQualityProgress = findViewById(R.id.progress_air);
        uvProgress = findViewById(R.id.progressBar_uv);
        closeButton = findViewById(R.id.close_button);
    }



    /**
     * Sets the bar's progress, then tints its progress drawable with the given colour string.
     * mutate() gives this bar its own drawable state, so the tint does not spread to other bars
     * that share the same drawable. Color.parseColor throws IllegalArgumentException on a string
     * it cannot parse.
     */
    private void setProgressColor(ProgressBar progressBar , String color , int prog){
        progressBar.setProgress (prog);
        Drawable progressDrawable = progressBar.getProgressDrawable().mutate();
        progressDrawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(progressDrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weacher_fragment_multiple_days);
        bindViews();
        // The close button leaves the screen the same way the system back action does.
        closeButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Nothing is filled in when the activity starts without extras, so the views keep their
        // layout defaults.
        if (getIntent().getExtras ()!=null)
        {
            // Gson's fromJson returns null for a null string, so a missing "five-day-weather-item"
            // extra ends at the null check below rather than in a parse error.
            WeatherResponse weatherResponse = G.getGson ().fromJson(getIntent().getStringExtra("five-day-weather-item"),WeatherResponse.class);

            if (weatherResponse!=null)
            {

                // Only the first forecast day is read, and an empty forecast list makes get(0)
                // throw IndexOutOfBoundsException. Rain, humidity and visibility come from that
                // day, while feels-like, wind and pressure below come from the current conditions.
                ForecastDay item = weatherResponse.getForecast().getForecastDays().get(0);
                DaySummary day = item.getDay();
                chanceOfRainText.setText(day.getTotalPrecipMm()+" mm ");
                humidityText.setText(day.getAvgHumidity()+" %");
                visibilityText.setText(day.getAvgVisKm()+" Km");

                feelsLikeText.setText(weatherResponse.getCurrent().getFeelsLikeC()+" c");
                windText.setText(weatherResponse.getCurrent().getWindKph()+" Kph");
                pressureText.setText(weatherResponse.getCurrent().getPressureMb()+" Mb");


                // The index both chooses the label and colour and becomes the bar's progress, so
                // index 4 shows the fourth label and sets progress 4. An index outside 1 to 6
                // matches no case and leaves the air text and bar unchanged.
                int airQuality=weatherResponse.getCurrent ().getAirQuality ().getUsEpaIndex();
                switch (weatherResponse.getCurrent ().getAirQuality ().getUsEpaIndex()){
                    case 1:
                        airQualityText.setText ("خوب (Good)");
                        setProgressColor(airQualityProgress,"#4CAF50",weatherResponse.getCurrent().getAirQuality().getUsEpaIndex());
                        break;
                    case 2:
                        airQualityText.setText ("در حد متوسط (Moderate)");
                        airQualityProgress.setProgress (2);
                        setProgressColor(airQualityProgress,"#FFEB3B",airQuality);
                        break;
                    case 3:
                        airQualityText.setText ("ناسالم برای گروه حساس (Unhealthy)");
                        setProgressColor(airQualityProgress,"#FF9800",airQuality);
                        break;
                    case 4:
                        airQualityText.setText ("ناسالم (Unhealthy)");
                        setProgressColor(airQualityProgress,"#F44336",airQuality);
                        break;
                    case 5:
                        airQualityText.setText ("خیلی ناسالم (Very Unhealthy)");
                        setProgressColor(airQualityProgress,"#b71c1c",airQuality);
                        break;
                    case 6:
                        airQualityText.setText ("خطرناک (Hazardous)");
                        setProgressColor(airQualityProgress,"#b71c1c",airQuality);
                        break;
                }

                /*Acceptable values 1-12.*/
                String uvIndex=weatherResponse.getCurrent ().getUv().toString ();
                // The UV value is matched by its string form, so only readings whose text is
                // exactly "1.0" through "12.0" hit a case. A reading of 3.5 prints as "3.5",
                // matches nothing, and leaves uvText and uvProgress as they were.
                switch (uvIndex){
                    case "1.0":
                        uvText.setText ("بی خطر");
                        setProgressColor(uvProgress,"#4CAF50",1);
                        break;
                    case "2.0":
                        uvText.setText ("بی خطر");
                        setProgressColor(uvProgress,"#4CAF50",2);
                        break;
                    case "3.0":
                        uvText.setText ("کم خطر");
                        setProgressColor(uvProgress,"#FFEB3B",3);
                        break;
                    case "4.0":
                        uvText.setText ("کم خطر");
                        setProgressColor(uvProgress,"#FFEB3B",4);
                        break;
                    case "5.0":
                        uvText.setText ("کم خطر");
                        setProgressColor(uvProgress,"#FFEB3B",5);
                        break;
                    case "6.0":
                        uvText.setText ("خطر زیاد");
                        setProgressColor(uvProgress,"#F44336",6);
                        break;
                    case "7.0":
                        uvText.setText ("خطر زیاد");
                        setProgressColor(uvProgress,"#F44336",7);
                        break;
                    case "8.0":
                        uvText.setText ("خطر بسیار زیاد");
                        setProgressColor(uvProgress,"#b71c1c",8);
                        break;
                    case "9.0":
                        uvText.setText ("خطر بسیار زیاد");
                        setProgressColor(uvProgress,"#b71c1c",9);
                        break;
                    case "10.0":
                        uvText.setText ("خطر بسیار زیاد");
                        setProgressColor(uvProgress,"#b71c1c",10);
                        break;
                    case "11.0":
                        uvText.setText ("خطر بسیار شدید");
                        setProgressColor(uvProgress,"#b71c1c",11);
                        break;
                    case "12.0":
                        uvText.setText ("خطر بسیار شدید");
                        setProgressColor(uvProgress,"#b71c1c",12);
                        break;
                }
            }

        }

    }
}
