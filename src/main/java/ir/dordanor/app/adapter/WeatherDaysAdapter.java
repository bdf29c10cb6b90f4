/*
 * Fills a RecyclerView with one card per DaySummary, showing its icon, weekday name, average,
 * minimum and maximum temperatures and an oval gradient shadow. Days are only appended through
 * addItems. Tapping a card passes the day as Gson JSON to HourlyActivity, with a shared-element
 * transition on API 21 and up.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.weather.model.DaySummary;
import app.weather.core.data.util.Constants;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.weather.ui.activity.HourlyActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import androidx.core.util.Pair;

public class WeatherDaysAdapter extends RecyclerView.Adapter<WeatherDaysAdapter.DayViewHolder> {

    private List<DaySummary> dayItems = new ArrayList<>();
    private Activity activity;

    public WeatherDaysAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends without clearing, so adding the same list twice shows each day twice.
     * notifyDataSetChanged then rebinds every row.
     */
    public void addItems(List<DaySummary> items) {
        dayItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final DayViewHolder holder, int position) {

        final DaySummary day = dayItems.get(position);

        final String iconUrl;
        if (day.getCondition().getIcon().startsWith("http://") || day.getCondition().getIcon().startsWith("https://")) {
            iconUrl = day.getCondition().getIcon();
        } else {
            iconUrl = "http://" + day.getCondition().getIcon();
        }

        // The 0.1 thumbnail shows a request at 10% of the target size while the full icon loads.
        Glide.with(activity).load(iconUrl).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.weatherImageView);

        // Setting the card background color.
        holder.cardView.setCardBackgroundColor(day.getRainHours());

        // Setting the colors of the shadow.
        final int[] colors = {0, day.getSnowHours(), 0};

        // Generating the name of the day from the given date.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // The value is read as seconds and multiplied by 1000L in long arithmetic. DAY_OF_WEEK
        // runs from 1 (Sunday) to 7, so the index is 0 to 6; for example, Monday (2) reads
        // DAYS_OF_WEEK[1].
        calendar.setTimeInMillis(day.getHourlyCount() * 1000L);
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        holder.dayNameView.setText(Constants.DAYS_OF_WEEK[dayOfWeek - 1]);

        // With %.0f, a value such as -0.3 would print as "-0°", so values between -0.5 and 0 are
        // set to 0 to print "0°". This changes the DaySummary itself, so the cleaned values are
        // also what gets serialized on click.
        if (day.getMaxTempC() < 0 && day.getMaxTempC() > -0.5) {
            day.setMaxTempC(0);
        }

        if (day.getMinTempC() < 0 && day.getMinTempC() > -0.5) {
            day.setMinTempC(0);
        }

        if (day.getAvgTempC() < 0 && day.getAvgTempC() > -0.5) {
            day.setAvgTempC(0);
        }
        // Setting the temperature summery.
        holder.tempView.setText(String.format(Locale.getDefault(), "%.0f°", day.getAvgTempC()));
        holder.minTempView.setText(String.format(Locale.getDefault(), "%.0f°", day.getMinTempC()));
        holder.maxTempView.setText(String.format(Locale.getDefault(), "%.0f°", day.getMaxTempC()));

        // Creating a custom oval gradient for the shadow.
        GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                colors);
        shadowDrawable.setShape(GradientDrawable.OVAL);
        holder.shadowView.setBackground(shadowDrawable);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, HourlyActivity.class);
                // The day is sent as JSON under the key "five-day-weather-item".
                String json = G.getGson().toJson(day);
                intent.putExtra("five-day-weather-item",json);
                intent.putExtra("five-day-weather-item", json);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Each Pair uses the transition name already set on the card or icon view.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                            Pair.create(holder.cardView, holder.cardView.getTransitionName()),
                            Pair.create(holder.weatherImageView, holder.weatherImageView.getTransitionName()));

                    activity.startActivity(intent, options.toBundle());
                } else {
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = G.getLayoutInflater().inflate(R.layout.weather_day_item, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dayItems.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    public class DayViewHolder extends RecyclerView.ViewHolder {

        private TextView dayNameView, tempView, minTempView, maxTempView;
        private ImageView weatherImageView;
        private View shadowView;
        private CardView cardView;

        public DayViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            weatherImageView = itemView.findViewById(R.id.weather_image_view);
            dayNameView = itemView.findViewById(R.id.day_name_text_view);
            tempView = itemView.findViewById(R.id.temp_text_view);
            minTempView = itemView.findViewById(R.id.min_temp_text_view);
            maxTempView = itemView.findViewById(R.id.max_temp_text_view);
            shadowView = itemView.findViewById(R.id.shadow_view);
        }
    }

}
