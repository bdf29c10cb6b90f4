/*
 * Shows prayer times for a city picked from a spinner by fetching them over HTTP and filling a row
 * of text views from the JSON answer. Picking a city saves its position in the preferences, shows
 * the shimmer placeholder and calls loadPrayerTimesForCity. That method maps the position to an
 * API address and passes it to fetchPrayerTimes, whose listener either fills the views or swaps in
 * the network error layout. selectedCity is shared by the spinner listener and the retry button,
 * so retry reloads the last chosen city. findViews must run before anything else touches the view
 * fields, and the app bar offset listener recolours the toolbar as it collapses.
 */
package ir.dordanor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.PrayerTimes;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class PrayerTimesActivity extends AppCompatActivity implements View.OnClickListener,
        AppBarLayout.OnOffsetChangedListener {

    /**
     * Used both as the log tag and as the tag on every outgoing request.
     */
    private static final String TAG = PrayerTimesActivity.class.getSimpleName();

    /**
     * All view fields stay null until findViews assigns them from the inflated layout.
     */
    private TextView  toolbarTitle, todayText, fajrText, sunriseText, noonText, sunsetText,
            maghrebText, midnightText, errorText, retryButton;
    private TextView qamariDateText ;
    private ImageView headerImage,shareImage;
    private AppCompatImageView backButton;

    private ConstraintLayout networkErrorLayout;
    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ShimmerFrameLayout shimmerLayout;
    private Spinner citySpinner;
    private View toolbarColorView;

    /**
     * -1 means no city has been picked yet; the retry button checks it so it never requests
     * without a city.
     */
    private int selectedCity = -1;
    /**
     * Remembers the last colour state, so the white colours are set only on the change back from
     * collapsed and not on every offset callback.
     */
    private boolean isToolbarCollapsed;
    /**
     * Same object as this; onClick uses it to start the share chooser.
     */
    private Activity activity = this;

    /**
     * Binds every view field from activity_prayer_times, so it must run right after setContentView
     * and before any other method reads these fields.
     */
    private void findViews() {
        toolbarTitle = (TextView) findViewById(R.id.titelToolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        toolbarColorView = findViewById(R.id.viewToolbarColor);
        headerImage = (ImageView) findViewById(R.id.imgToolbarShow);
        todayText = (TextView) findViewById(R.id.txtToday);
        fajrText = (TextView) findViewById(R.id.txtSobh);
        sunriseText = (TextView) findViewById(R.id.txtToloh);
        noonText = (TextView) findViewById(R.id.txtZohr);
        sunsetText = (TextView) findViewById(R.id.txtgGhoroob);
        maghrebText = (TextView) findViewById(R.id.txtMaghrb);
        midnightText = (TextView) findViewById(R.id.txtShab);
        backButton = (AppCompatImageView) findViewById(R.id.imgBack);
        citySpinner = (Spinner) findViewById(R.id.spinner);
        networkErrorLayout = (ConstraintLayout) findViewById(R.id.layout_network_error);
        errorText = (TextView) findViewById(R.id.txtError);

        qamariDateText = (TextView) findViewById(R.id.txtTodayGhamari);
        retryButton = (TextView) findViewById(R.id.btnRetry);
        shareImage = (ImageView) findViewById(R.id.imgShare);

    }
    /**
     * Builds a GET request for url at medium priority, tags it with TAG and has the body delivered
     * as a string to responseListener.
     */
    private void sendRequest(String url, Map<String, String> headersParams, StringRequestListener responseListener) {
        ANRequest.GetRequestBuilder getRequestBuilder = AndroidNetworking.get(url);
        getRequestBuilder.setPriority(Priority.MEDIUM);
        getRequestBuilder.setTag(TAG);
        getRequestBuilder.build().getAsString(responseListener);
    }

    /**
     * Builds a one-entry map holding the app's package name under the Package key.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headersParams = new HashMap<>();
        headersParams.put("Package", G.getContext().getPackageName());
        return headersParams;
    }

    // Each spinner position maps to a city id of the prayer times API.
    private void loadPrayerTimesForCity(int selectedCity) {
        // Positions outside 0 to 18 match no case, so nothing is fetched and the shimmer started
        // by the spinner listener keeps running; for example, position 3 fetches city id 1785.
        switch (selectedCity) {
            case 0:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/936");
                break;
            case 1:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/937");
                break;
            case 2:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/946");
                break;
            case 3:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/1785");
                break;
            case 4:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/2017");
                break;
            case 5:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/2435");
                break;
            case 6:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/913");
                break;
            case 7:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/931");
                break;
            case 8:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/930");
                break;
            case 9:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/7");
                break;
            case 10:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/911");
                break;
            case 11:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/1942");
                break;
            case 12:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/923");
                break;
            case 13:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/919");
                break;
            case 14:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/949");
                break;
            case 15:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/968");
                break;
            case 16:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/939");
                break;
            case 17:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/957");
                break;
            case 18:
                fetchPrayerTimes("https://prayer.aviny.com/api/prayertimes/1733");
                break;
        }
    }

    /**
     * Returns a listener that ends the loading state on both paths: success fills the time texts
     * and failure shows the error layout.
     */
    private StringRequestListener createResponseListener(String url) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // A cancelled request, recognised by its error detail string, rebuilds the
                // activity with recreate instead of showing an error; the null check keeps equals
                // from being called on null.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        recreate();
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ",  e );
                    }
                } else {
                        // Any other failure hides both the placeholder and the content and fades
                        // in the error layout, from which btnRetry restarts the load.
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        networkErrorLayout.animate().alpha(1);
                        coordinatorLayout.setVisibility(View.GONE);
                        coordinatorLayout.animate().alpha(0);
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Skips every view update once the activity is destroyed, because the reply
                    // can arrive after the user has left.
                    if (!isDestroyed()) {
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);

                            coordinatorLayout.setVisibility(View.VISIBLE);
                            coordinatorLayout.animate().alpha(1);
                            // Gson maps the JSON body onto PrayerTimes; a body it cannot parse
                            // throws into the catch below.
                            PrayerTimes data = G.getGson().fromJson(response, PrayerTimes.class);
                            todayText.setText(data.getToday());
                            qamariDateText.setText(data.getTodayQamari());
                            // The first time view is filled from the imsaak field of the response.
                            fajrText.setText(data.getImsaak());
                            sunriseText.setText(data.getSunrise());
                            noonText.setText(data.getNoon());
                            sunsetText.setText(data.getSunset());
                            maghrebText.setText(data.getMaghreb());
                            midnightText.setText(data.getMidnight());
                        }


                } catch (Exception e) {

                    // Parse or view errors get the same error screen as a network failure, so the
                    // user can retry either way.
                    Log.e(TAG, "error onResponse : " + e);
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        networkErrorLayout.animate().alpha(1);
                        coordinatorLayout.setVisibility(View.GONE);
                        coordinatorLayout.animate().alpha(0);

                }
            }
        };
    }

    private void fetchPrayerTimes(String url) {
        sendRequest(url, buildHeaders(), createResponseListener(url));
    }


    /**
     * Fills the spinner from the listNameCity string array; the array order must match the case
     * numbers in loadPrayerTimesForCity, since positions are passed on unchanged.
     */
    private void setupCitySpinner() {
        String[] listNameCity = getResources().getStringArray(R.array.listNameCity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getApplicationContext(),
                R.layout.row_spinner,
                listNameCity);
        citySpinner.setAdapter(adapter);
        // Restore the last chosen city.
        if (G.getPrefManager().getPrayerTimes() != 0) {
            // A stored 0 skips this call, which still leaves the spinner on position 0.
            citySpinner.setSelection(G.getPrefManager().getPrayerTimes());
        }
        // The listener is set after the restored selection. onCreate makes no request itself, so
        // the first load comes from this listener when the spinner reports its selection.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each pick shows the shimmer and hides the content until the response listener
                // swaps them back.
                shimmerLayout.startShimmer();
                shimmerLayout.setVisibility(View.VISIBLE);
                coordinatorLayout.setVisibility(View.GONE);
                coordinatorLayout.animate().alpha(1);

                // Saves the position so setupCitySpinner restores it on the next launch.
                G.getPrefManager().setPrayerTimes(i);
                selectedCity = i;
                loadPrayerTimesForCity(selectedCity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        // Routes clicks from the back, retry and share views registered in onCreate.
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgShare:
                // Shares a plain-text summary built from the values currently shown, so sharing
                // before a load completes sends whatever the views hold.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "*\uD83D\uDD4B اوقات شرعی به افق " + citySpinner.getSelectedItem().toString() + "*\n\n" +
                                "*" + todayText.getText().toString() + " \uD83D\uDCC5*" + "\n\n" +
                                "*\uD83D\uDDD3 " + qamariDateText.getText().toString() + "*" + "\n\n" +
                                "\uD83D\uDD4C اذان صبح...............⌚    " + fajrText.getText().toString() + "\n\n" +
                                "\uD83D\uDD4C طلوع آفتاب...........⌚    " + sunriseText.getText().toString() + "\n\n" +
                                "\uD83D\uDD4C اذان ظهر.................⌚    " + noonText.getText().toString()+ "\n\n" +
                                "\uD83D\uDD4C غروب آفتاب...........⌚    " + sunsetText.getText().toString() + "\n\n" +
                                "\uD83D\uDD4C اذان مغرب..............⌚    " + maghrebText.getText().toString() + "\n\n" +
                                "\uD83D\uDD4C نیمه شب شرعی.....⌚    " + midnightText.getText().toString() + "\n\n" +
                                 "https://news-app.example/app-install/" );
                // Wrapping the intent in a chooser lets the user pick the target app each time.
                activity.startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری"));
                break;
           case R.id.btnRetry:

               // Resets to the loading state before refetching; if no city was ever selected, the
               // shimmer stays up and no request is sent.
               shimmerLayout.startShimmer();
               shimmerLayout.setVisibility(View.VISIBLE);
               networkErrorLayout.setVisibility(View.GONE);
               coordinatorLayout.setVisibility(View.GONE);
               networkErrorLayout.animate().alpha(0);
               coordinatorLayout.animate().alpha(1);
               if (selectedCity != -1) {
                   loadPrayerTimesForCity(selectedCity);
               }
               break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_times);
        findViews();
        // The error message is set in code rather than taken from the layout.
        errorText.setText("خطا در دریافت اطلاعات از سرور");

        // Must follow findViews, because the listener installed here touches shimmerLayout and
        // coordinatorLayout.
        setupCitySpinner();


        backButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
        // Glide loads the header image centre-cropped, keeps both the source and the transformed
        // image in its disk cache, and shows a colour placeholder until the image arrives.
        Glide.with(this).load("https://news-app.example/wp-content/uploads/2020/09/images.jpg").centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.color_7).into(headerImage);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Icons and title turn dark once the toolbar is collapsed.
        boolean isShow = Math.abs(verticalOffset) + collapsingToolbar.getScrimVisibleHeightTrigger() > collapsingToolbar.getHeight();
        // With a toolbar height of 600, a scrim trigger of 200 and an offset of -450, 450 + 200 =
        // 650 exceeds 600, so the icons and title turn grey.
        if (isShow) {
            isToolbarCollapsed = true;
            backButton.setColorFilter(Color.parseColor("#666666"));
            shareImage.setColorFilter(Color.parseColor("#666666"));
            toolbarTitle.setTextColor(Color.parseColor("#666666"));
        } else if (isToolbarCollapsed) {
            isToolbarCollapsed = false;
            backButton.setColorFilter(Color.parseColor("#ffffffff"));
            shareImage.setColorFilter(Color.parseColor("#ffffffff"));
            toolbarTitle.setTextColor(Color.parseColor("#ffffffff"));
        }
        // The offset is 0 at full expansion and grows more negative as the bar collapses: -300
        // gives alpha 0.7, while past -1000 the result is negative, so the method returns and the
        // view keeps its last alpha.
        float alpha = 1 + verticalOffset * 0.001F;
        if (alpha < 0) {
            return;
        }
        toolbarColorView.setAlpha(alpha);
    }

    @Override
    public void onPause() {
        // Stops the shimmer animation while the activity is paused; onResume restarts it even if
        // the shimmer view is hidden.
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerLayout.startShimmer();
        super.onResume();
    }

}
