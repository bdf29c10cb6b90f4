/*
 * Binds hourly forecast entries to list rows that show local time, whole-degree temperature and a
 * condition icon loaded by Glide. addItems appends entries and redraws the whole list. Tapping a
 * row builds an f.b.a.a.d object from the chance of rain, the row view and Gravity.TOP, and keeps
 * it in balloon so dismissBalloon can call b() on it.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.weather.model.HourWeather;
import app.ui.util2.DateUtils;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class HourlyWeatherAdapter extends RecyclerView.Adapter<HourlyWeatherAdapter.HourlyViewHolder> {

    private List<HourWeather> weatherItems = new ArrayList<>();
    private Activity activity;
    /**
     * Holds only the object built by the most recent row tap; this adapter keeps no reference to
     * earlier ones.
     */
    private f.b.a.a.d balloon;

    public HourlyWeatherAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends without clearing, so calling it twice with the same list shows each hour twice.
     */
    public void addItems(List<HourWeather> datas) {
        weatherItems.addAll(datas);
        notifyDataSetChanged();
    }

    public void dismissBalloon(){

        if (balloon != null) balloon.b();
    }

    @Override
    public HourlyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = G.getLayoutInflater().inflate(R.layout.weather_hourly_item, parent, false);

        return new HourlyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HourlyViewHolder h, int position) {

        HourWeather hourWeather = weatherItems.get(position);

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        // The epoch value is in seconds and is multiplied by 1000 for Calendar, which reads it in
        // the device's default time zone.
        long timeStamp = hourWeather.getTimeEpoch().intValue();
        calendar.setTimeInMillis(timeStamp * 1000L);

        // %.0f would print a value such as -0.3 as -0°, so temperatures between -0.5 and 0 are set
        // to 0 first. This writes back into the model item.
        if ((hourWeather.getTempC() < 0) && (hourWeather.getTempC() > -0.5)) {
            hourWeather.setTempC(0);
        }

        h.timeText.setText(DateUtils.formatTime(calendar, activity));
        h.tempText.setText(String.format(Locale.getDefault(), "%.0f\u00B0", hourWeather.getTempC()));

        String imgStr;
        String icon = hourWeather.getCondition().getIcon();

        if (!icon.startsWith("http://") && !icon.startsWith("https://")) {


            imgStr = "http://" + hourWeather.getCondition().getIcon();
        } else {

            imgStr = hourWeather.getCondition().getIcon();
        }

        Glide.with(activity).load(imgStr).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(h.weatherIcon);


        h.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // chanceOfRain is parsed as an integer, so "40" becomes " 40% ". Text that is not
                // a whole number throws NumberFormatException inside the click.
                String chOfRain = String.format(Locale.getDefault(), " %d%% ", Integer.parseInt(hourWeather.getChanceOfRain()));

                String fontsTypeFace = "fonts/is_mobile.ttf".toLowerCase();
                // The font is loaded from assets again on every tap.
                Typeface typeface = Typeface.createFromAsset(activity.getAssets(), fontsTypeFace);

                f.b.a.a.b.b_2 builder = new f.b.a.a.b.b_2();

                builder.e("احتمال بارندگی : " + chOfRain);
                builder.f(30f);
                builder.c(20f);
                builder.g(typeface);
                builder.d(15, 15, 15, 15);
                builder.b(Color.parseColor("#0038B8"));

                f.b.a.a.b builder1 = builder.a();

                f.b.a.a.d.b adapterBuilder = new f.b.a.a.d.b(activity);

                adapterBuilder.b(view);
                adapterBuilder.d(builder1);
                adapterBuilder.c(Gravity.TOP);
                // Replaced on every tap, so dismissBalloon reaches only the newest object.
                balloon = adapterBuilder.a();
                balloon.c();

            }
        });
    }

    @Override
    public int getItemCount() {
        return weatherItems.size();
    }

    public class HourlyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView timeText;
        private TextView tempText;
        private ImageView weatherIcon;

        public HourlyViewHolder(View v) {

            super(v);
            container = v.findViewById(R.id.layout);
            timeText = v.findViewById(R.id.time_text_view);
            weatherIcon = v.findViewById(R.id.weather_image_view);
            tempText = v.findViewById(R.id.temp_text_view);
        }
    }
}
