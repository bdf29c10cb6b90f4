/*
 * Shows one notebook entry fetched from a server by the id in the launching intent's extras, and
 * lets the user rate, bookmark, report and contact it. onCreate binds the views, starts the map
 * fragment and calls loadItem. The POST response goes to a listener keyed on an action string,
 * which fills the slider, the texts, the contact rows, the rating stars and the map. The same
 * listener type handles the visit post fired from bindNotebook and the bookmark post fired by the
 * favorite button. Contact values and map coordinates are stored in fields during binding, and
 * onClick and updateMap read them later. App bar scrolling drives the icon tint, an overlay's
 * alpha and the collapsed title.
 */
package ir.dordanor.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.androidnetworking.error.ANError;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.potyvideo.slider.library.Indicators.PagerIndicator;
import com.potyvideo.slider.library.SliderLayout;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import app.dialog2.AddRatingDialog;
import app.dialog2.ReportNewsDialog;
import app.network.InsertResultResponse;
import app.network.NotebookResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.SliderAnimation;
import ir.dordanor.app.helper.BannerSliderTask;
import ir.dordanor.app.helper.FixAppBarLayoutBehavior;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.model.notebook.Notebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

/**
 * Acts as its own click, app-bar offset, map-ready and location listener. Clicks on the registered
 * views all reach the single onClick switch, and both the map callback and the server response can
 * call updateMap.
 */
public class ShowItemNotebookActivity extends AppCompatActivity
        implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, OnMapReadyCallback, LocationListener {

    /**
     * Used both as the log tag and as the tag attached to each network request built in
     * sendRequest.
     */
    private static final String TAG = ShowItemNotebookActivity.class.getSimpleName();

    private SliderLayout sliderLayout;
    private TextView visitText;
    private AppCompatImageView backButton;
    private FloatingActionButton favoriteButton;
    private AppCompatRatingBar ratingBar;
    private TextView commentText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView locationText;
    private TextView addressText;
    private AppCompatImageView reportButton;
    private AppCompatImageView starButton;
    /**
     * Kept as the inverse of the bookmark state that the favorite icon shows. updateBookmarkIcon
     * sets it, and a fab click sends it and then flips it.
     */
    private boolean isBookMarked;
    /**
     * Filled during binding and empty until the first successful load. onOffsetChanged puts it
     * into the collapsing toolbar only when the bar is fully collapsed.
     */
    private String titleString = "";
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    /**
     * Remembers that the icons were last tinted gray, so the white tint is applied again only on
     * the change back to expanded, not on every offset callback.
     */
    private boolean appBarCollapsed;

    /**
     * Overlay whose alpha fades as the app bar scrolls up.
     */
    private View toolbarColorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_item_notebook);

        // initViews must run right after setContentView, because every later step in onCreate
        // dereferences the view fields it assigns.
        initViews();

        // google map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously, so onMapReady may fire before or after the item response.
        // Both sides call updateMap, so whichever arrives second places the marker on the real
        // coordinates.
        mapFragment.getMapAsync(this);

        // Extras must be read before loadItem, because the request params and the report and
        // rating dialogs take the item id from this bundle. A null bundle leads to an empty
        // IdNews.
        extras = getIntent().getExtras();

        progressBar.setVisibility(View.VISIBLE);

        setupToolbar();

        // listener
        backButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        starButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        ratingBarView.setOnClickListener(this);
        sliderLayout.setOnClickListener(this);

        phone1Text.setOnClickListener(this);
        phone2Text.setOnClickListener(this);
        whatsappText.setOnClickListener(this);
        telegramText.setOnClickListener(this);
        instaText.setOnClickListener(this);
        twitterText.setOnClickListener(this);
        emailText.setOnClickListener(this);
        webText.setOnClickListener(this);

        tintRatingBar();
        // Starts the first fetch. loadItem shows the spinner and hides both the content and the
        // error layout until the listener decides which one to show.
        loadItem();
        errorText.setText("مشکلی در دریافت پیش آمد لطفا دوباره تلاش کنید.");
        //appBarLayout listener
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
        View btnRetry = findViewById(R.id.btnRetry);
        // Retry reruns loadItem, which logs another analytics event in createItemParams. On
        // success it also rebinds the page and posts another visit through bindNotebook.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadItem();
            }
        });

    }

    /**
     * Looks up each view field by id. An id that is not in the layout gives null and a later
     * NullPointerException, and a view of another type fails its implicit cast at runtime.
     */
    private void initViews() {
        mapLayout = findViewById(R.id.map_layout);
        ratingCountText = findViewById(R.id.countRatingBar);

        // Each row wraps one contact text, and bindNotebook shows or hides the row and the text
        // together.
        phone1Row = findViewById(R.id.details_phone1);
        phone2Row = findViewById(R.id.details_phone2);
        whatsappRow = findViewById(R.id.details_whatsapp);
        telegramRow = findViewById(R.id.details_telegram);
        instaRow = findViewById(R.id.details_insta);
        twitterRow = findViewById(R.id.details_twitter);
        emailRow = findViewById(R.id.details_email);
        webRow = findViewById(R.id.details_web);

        sliderLayout = findViewById(R.id.slider);
        errorText = findViewById(R.id.txtError);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.spinKitView);
        locationText = findViewById(R.id.txtLocation);
        phone1Text = findViewById(R.id.txtPhone1);
        phone2Text = findViewById(R.id.txtPhone2);
        whatsappText = findViewById(R.id.txtWhatsapp);
        telegramText = findViewById(R.id.txtTelegram);
        instaText = findViewById(R.id.txtInsta);
        twitterText = findViewById(R.id.txtTwitter);
        emailText = findViewById(R.id.txtEmail);
        webText = findViewById(R.id.txtWeb);
        ratingBar = findViewById(R.id.ratingBar);
        visitText = findViewById(R.id.visitShowNews);
        commentText = findViewById(R.id.commentShownews);
        titleText = findViewById(R.id.titelShowNews);
        backButton = findViewById(R.id.imgBtnBackShowNews);
        favoriteButton = findViewById(R.id.fab);
        starButton = findViewById(R.id.imgStarItemNews);
        subtitleText = findViewById(R.id.txt_subtitle);
        addressText = findViewById(R.id.txt_address);
        reportButton = findViewById(R.id.imgReportItemNews);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbarColorView = findViewById(R.id.viewToolbarColor);
        toolbar = findViewById(R.id.toolbar);

        ratingBarView = findViewById(R.id.viewRatingBar);
    }

    @Override
    protected void onDestroy() {
        // The slider's auto cycle is stopped in onPause, onStop and onDestroy and restarted only
        // in onResume, so it cycles only while the activity is in the foreground.
        if (sliderLayout != null)
            sliderLayout.stopAutoCycle();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (sliderLayout != null)
            sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onPause() {
        if (sliderLayout != null)
            sliderLayout.stopAutoCycle();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sliderLayout != null)
            sliderLayout.startAutoCycle();
    }



    /**
     * Places a single marker at the stored coordinates, zoomed to level 10 with a fixed view. It
     * does nothing until onMapReady has stored the map. If the map is ready before any response,
     * latitude and longitude are still 0.0 and the marker goes there until the response calls this
     * again.
     */
    private void updateMap() {
        if (googleMap != null) {   // Check if we were successful in obtaining the map.

            LatLng location = new LatLng(latitude, longitude);
            // Remove any existing markers
            if (mapMarker != null)
                mapMarker.remove();

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // The returned marker is kept so the next call can remove it first, so a reload or a
            // late map callback leaves only one pin.
            mapMarker = googleMap.addMarker(new MarkerOptions().position(location).title(""));

            CameraUpdate CameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 10);
            googleMap.animateCamera(CameraUpdate);

            // With scroll, rotate and zoom gestures off, the user can change the view only through
            // the zoom buttons enabled below.
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
        }
    }

    /**
     * Fills the page from a notebook the response listener has already parsed, and stores the
     * contact values in fields for onClick. The caller clears the old slides before calling this.
     */
    private void bindNotebook(Notebook notebook) {

        // When the notebook has no images, one default image URL is used, so the slider always
        // gets at least one entry.
        List<String> imageList = new ArrayList<>();
        if (notebook.getImage() != null && notebook.getImage().size() > 0) {
            imageList.addAll(notebook.getImage());
        } else {
            imageList.add("https://news-portal.example/divar/images/estate_images/default.jpg");
        }

        // slider
        new BannerSliderTask(this, sliderLayout, imageList, "" + notebook.getTitel()).start();
        sliderLayout.setCustomAnimation(new SliderAnimation());
        sliderLayout.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
        sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);

        // Each successful bind sends one visit request, so every load or retry that succeeds posts
        // a visit.
        sendVisit();
        // The count shown comes from this response, so it does not include the visit just sent.
        visitText.setText(notebook.getViews() + " بازدید" );

        // commentText shows the notebook's bookmark value, not a comment count.
        commentText.setText("" + notebook.getBookMark());

        titleText.setText("" + notebook.getTitel());
        titleString = "" + notebook.getTitel();

        addressText.setText("" + notebook.getAddress());
        subtitleText.setText("" + notebook.getDesc());

        // When the state equals the city, the state is shown; otherwise the city is, so a null
        // state also falls back to the city. For example, state X with city X gives "sub , X", and
        // state X with city Y gives "sub , Y".
        if (notebook.getState() != null && notebook.getState().equals(notebook.getCity())) {
            locationText.setText(notebook.getSubCategory() + " , " + notebook.getState());
        } else {
            locationText.setText(notebook.getSubCategory() + " , " + notebook.getCity());
        }


        // Each contact block below follows one pattern. A non-null, non-empty value shows its row
        // and text and stores the raw value for onClick; otherwise both are hidden. A hidden text
        // cannot be tapped, so onClick never reads that field.
        if (notebook.getPhone() != null && !notebook.getPhone().equals("")) {
            phone1Row.setVisibility(View.VISIBLE);
            phone1Text.setVisibility(View.VISIBLE);
            phone1Text.setText("" + notebook.getPhone());
            phone1 = "" + notebook.getPhone();
        } else {
            phone1Text.setVisibility(View.GONE);
            phone1Row.setVisibility(View.GONE);
        }

        if (notebook.getPhone2() != null && !notebook.getPhone2().equals("")) {
            phone2Row.setVisibility(View.VISIBLE);
            phone2Text.setVisibility(View.VISIBLE);
            phone2Text.setText("" + notebook.getPhone2());
            phone2 = "" + notebook.getPhone2();
        } else {
            phone2Text.setVisibility(View.GONE);
            phone2Row.setVisibility(View.GONE);
        }

        if (notebook.getWhatsapp() != null && !notebook.getWhatsapp().equals("")) {
            whatsappRow.setVisibility(View.VISIBLE);
            whatsappText.setVisibility(View.VISIBLE);
            // The displayed link converts Persian digits first, while the stored whatsapp value
            // stays raw and is converted again in onClick. For example, ۱۲۳ is shown as
            // wa.me/+98123.
            whatsappText.setText("wa.me/+98" + toEnglishDigits(notebook.getWhatsapp()));
            whatsapp = "" + notebook.getWhatsapp();
        } else {
            whatsappText.setVisibility(View.GONE);
            whatsappRow.setVisibility(View.GONE);
        }

        if (notebook.getTelegram() != null && !notebook.getTelegram().equals("")) {
            telegramRow.setVisibility(View.VISIBLE);
            telegramText.setVisibility(View.VISIBLE);
            telegramText.setText("t.me/" + notebook.getTelegram());
            telegram = "" + notebook.getTelegram();
        } else {
            telegramText.setVisibility(View.GONE);
            telegramRow.setVisibility(View.GONE);
        }

        if (notebook.getInstagram() != null && !notebook.getInstagram().equals("")) {
            instaRow.setVisibility(View.VISIBLE);
            instaText.setVisibility(View.VISIBLE);
            instaText.setText("instagram.com/" + notebook.getInstagram());
            instagram = "" + notebook.getInstagram();
        } else {
            instaText.setVisibility(View.GONE);
            instaRow.setVisibility(View.GONE);
        }

        if (notebook.getEmail() != null && !notebook.getEmail().equals("")) {
            emailRow.setVisibility(View.VISIBLE);
            emailText.setVisibility(View.VISIBLE);
            emailText.setText("" + notebook.getEmail());
            email = "" + notebook.getEmail();
        } else {
            emailText.setVisibility(View.GONE);
            emailRow.setVisibility(View.GONE);
        }

        if (notebook.getTwitter() != null && !notebook.getTwitter().equals("")) {
            twitterRow.setVisibility(View.VISIBLE);
            twitterText.setVisibility(View.VISIBLE);
            twitterText.setText("twitter.com/" + notebook.getTwitter());
            twitter = "" + notebook.getTwitter();
        } else {
            twitterText.setVisibility(View.GONE);
            twitterRow.setVisibility(View.GONE);
        }

        if (notebook.getSite() != null && !notebook.getSite().equals("")) {
            webRow.setVisibility(View.VISIBLE);
            webText.setVisibility(View.VISIBLE);
            webText.setText("www." + notebook.getSite());
            website = "" + notebook.getSite();
        } else {
            webText.setVisibility(View.GONE);
            webRow.setVisibility(View.GONE);
        }
    }

    /**
     * The collapsing title is turned off here and turned on by onOffsetChanged at full collapse.
     * The app bar's layout params are cast to CoordinatorLayout.LayoutParams, so the app bar must
     * be a direct child of a CoordinatorLayout.
     */
    private void setupToolbar() {
        collapsingToolbar.setTitleEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // add a behavior to account for we're using a CoordinatorLayout
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new FixAppBarLayoutBehavior());
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stores the map and draws at once. If the response has already set the coordinates the
        // marker lands on them; otherwise a later response moves it.
        googleMap = map;
        updateMap();
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the view id. Ids without a case, such as the slider, do nothing.
        switch (v.getId()) {
            case R.id.imgBtnBackShowNews:
                finish();

                break;
            case R.id.imgReportItemNews:

                // Uses an empty id when the activity was started without extras. The dialog is
                // made non-cancelable after it is shown.
                String idNews = (extras != null) ? extras.getString("IdNews") : "";
                Dialog reportNewsDialog = new ReportNewsDialog(this, "Notebook", idNews);
                reportNewsDialog.show();
                reportNewsDialog.setCancelable(false);
                Toast.makeText(G.getContext(), "در حال ورود...", Toast.LENGTH_LONG).show();
                break;

            case R.id.viewRatingBar:
                // Rating needs a logged-in user. Otherwise a login dialog is shown and the click
                // ends with return. The rating dialog receives the whole extras bundle, not just
                // the id.
                if (!G.getPrefManager().isLoggedIn()) {
                    G.showLoginDialog(ShowItemNotebookActivity.this, "برای امتیاز دادن به این کسب و کار باید وارد حساب کاربری خود شوید.");
                    return;
                }

                AddRatingDialog addNewsRatingDialog = new AddRatingDialog(this, extras);
                addNewsRatingDialog.show();

                break;
            // Same flow as the rating bar; the star icon is a second way into the rating dialog.
            case R.id.imgStarItemNews:
                if (!G.getPrefManager().isLoggedIn()) {
                    G.showLoginDialog(ShowItemNotebookActivity.this, "برای امتیاز دادن به این کسب و کار باید وارد حساب کاربری خود شوید.");
                    return;
                }

                AddRatingDialog addNewsRatingDialog2 = new AddRatingDialog(this, extras);
                addNewsRatingDialog2.show();
                break;

            case R.id.fab:
                // isBookMarked is sent as the new bookmark value and is then flipped, so it always
                // stays the inverse of what the icon shows. The icon changes before the server
                // replies, and a failed reply reverts it.
                if (isBookMarked) {
                    // For example, with isBookMarked true the icon becomes ic_favorite, true is
                    // sent, and the flag turns false.
                    favoriteButton.setImageResource(R.drawable.ic_favorite);
                    sendBookmark(isBookMarked);
                    isBookMarked = !isBookMarked;
                } else {
                    favoriteButton.setImageResource(R.drawable.ic_favorites);
                    sendBookmark(isBookMarked);
                    isBookMarked = !isBookMarked;
                }
                break;
            case R.id.txtWeb:

                if (!website.startsWith("https://") && !website.startsWith("http://")) {
                    website = "http://" + website;
                }
                Intent openWebpageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                startActivity(openWebpageIntent);
                Toast.makeText(G.getContext(), "در حال ورود...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.txtEmail:
                try {
                    String[] TO = {email};
                    // Builds an ACTION_SEND intent with the stored address in EXTRA_EMAIL and an
                    // empty subject and body, shown through a chooser. The catch covers any
                    // failure to start it.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (Exception e) {
                    Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }

                Toast.makeText(G.getContext(), "در حال ورود...", Toast.LENGTH_SHORT).show();
                break;

            case R.id.txtTwitter:

                try {
                    Intent twitterApp = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitter));
                    startActivity(twitterApp);
                } catch (Exception e) {
                    Intent twitterBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + twitter));
                    startActivity(twitterBrowser);
                }

                break;
            case R.id.txtPhone1:
                try {
                    String uri = "tel:" + phone1;
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed. Starting it from the base context instead of the
                    // activity requires FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e);
                }

                Toast.makeText(G.getContext(), "در حال ورود...", Toast.LENGTH_LONG).show();
                break;
            case R.id.txtPhone2:
                try {
                    String uri = "tel:" + phone2;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e);
                }
                Toast.makeText(G.getContext(), "در حال ورود...", Toast.LENGTH_LONG).show();
                break;
            case R.id.txtInsta:
                Uri uri = Uri.parse("http://instagram.com/_u/" + instagram);
                Intent insta = new Intent(Intent.ACTION_VIEW, uri);
                // setPackage limits the intent to the Instagram app. If that app is not installed,
                // ActivityNotFoundException sends the user to the web profile with the same
                // handle.
                insta.setPackage("com.instagram.android");

                try {
                    startActivity(insta);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + instagram)));
                }
                Toast.makeText(G.getContext(), "در حال ورود...", Toast.LENGTH_LONG).show();
                break;

            case R.id.txtTelegram:

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/" + telegram));
                    // Limited to the Telegram app package. If that app is not installed, the
                    // thrown exception leads to a toast instead of a browser.
                    intent.setPackage("org.telegram.messenger");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(G.getContext(), "لطفا ابتدا برنامه تلگرام را نصب کنید", Toast.LENGTH_SHORT).show();
                }
                Toast.makeText(G.getContext(), "در حال ورود...", Toast.LENGTH_LONG).show();
                break;

            case R.id.txtWhatsapp:

                try {
                    PackageManager packageManager = this.getPackageManager();
                    // getPackageInfo serves only as an installed check: it throws
                    // NameNotFoundException when the WhatsApp package is absent, which skips the
                    // launch and shows a toast. The link itself is not bound to that package.
                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    String url = "https://wa.me/+98" + toEnglishDigits(whatsapp);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(G.getContext(), "لطفا ابتدا برنامه واتساپ را نصب کنید", Toast.LENGTH_SHORT).show();

                }
                Toast.makeText(G.getContext(), "در حال ورود...", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Parsed from the response; both stay 0.0 until a response with a visible map sets them.
     */
    private double latitude;
    private double longitude;
    /**
     * Set only in onMapReady; updateMap does nothing while it is null.
     */
    private GoogleMap googleMap;
    private Marker mapMarker;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The bar counts as collapsed when the scrim trigger height plus the scrolled distance
        // exceeds the layout's height. For example, trigger 200, height 600 and offset -450 give
        // 650 > 600, so the icons turn gray.
        boolean isCollapsed = collapsingToolbar.getScrimVisibleHeightTrigger() + Math.abs(verticalOffset) > collapsingToolbar.getHeight();
        if (isCollapsed) {
            appBarCollapsed = true;
            backButton.setColorFilter(Color.parseColor("#666666"));
            starButton.setColorFilter(Color.parseColor("#666666"));
            reportButton.setColorFilter(Color.parseColor("#666666"));
            reportButton.setColorFilter(Color.parseColor("#666666"));
        } else if (appBarCollapsed) {
            appBarCollapsed = false;
            backButton.setColorFilter(Color.WHITE);
            starButton.setColorFilter(Color.WHITE);
            reportButton.setColorFilter(Color.WHITE);
            reportButton.setColorFilter(Color.WHITE);
        }


        // toolbar



        float alpha = 1 + (verticalOffset * 0.001f);
        // The overlay fades by 0.001 per pixel. An offset of -300 gives alpha 0.7; past -1000 the
        // value would be negative, and the last alpha set is kept.
        if (alpha < 0) {

        } else {
            toolbarColorView.setAlpha(alpha);
        }




        // The title appears only when the offset equals exactly the negative difference between
        // the collapsing layout's height and the toolbar's height. For example, heights 600 and
        // 150 need an offset of -450. Any other offset clears a non-empty title, so the title goes
        // away as soon as the bar starts to expand.
        if (verticalOffset == -collapsingToolbar.getHeight() + toolbar.getHeight()) {
            collapsingToolbar.setTitleEnabled(true);

            collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
            collapsingToolbar.setCollapsedTitleTypeface(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-UltraLight.ttf").getTypeface());
            collapsingToolbar.setTitle(titleString);
            collapsingToolbar.setCollapsedTitleGravity(Gravity.RIGHT);
        } else if (collapsingToolbar.getTitle() != null && !collapsingToolbar.getTitle().toString().equals("")) {
            collapsingToolbar.setTitle("");
        }
    }

    /**
     * Intent extras captured in onCreate. The value under IdNews identifies the item in every
     * request body.
     */
    private Bundle extras;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private ConstraintLayout networkErrorLayout;
    private RelativeLayout mapLayout;
    /**
     * Action keys passed to createResponseListener to pick the branch in onResponse and onError.
     * Being compile-time constants lets them serve as case labels.
     */
    private static final String INSERT_NOTEBOOK = "getItem";
    private static final String INSERT_VISIT = "addVisit";
    private static final String INSERT_BOOKMARK = "addBookMark";
    /**
     * Raw contact values that bindNotebook stores and onClick reads to build intents. Each stays
     * null until a response supplies that field.
     */
    private String phone1;
    private String phone2;
    private String whatsapp;
    private String telegram;
    private String instagram;
    private String twitter;
    private String email;
    private String website;
    private AppCompatTextView twitterText, instaText, telegramText, emailText, webText, phone2Text, phone1Text, whatsappText;
    private TextView errorText, ratingCountText;
    private View ratingBarView, phone1Row, phone2Row, whatsappRow, telegramRow, instaRow, twitterRow, emailRow, webRow;

    /**
     * Replaces the ten Persian digits and the Persian decimal separator with ASCII ones and leaves
     * other characters as they are; for example, ۱۲٫۵ becomes 12.5. The input must not be null.
     */
    private String toEnglishDigits(String digit) {
        String[] persian = {"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹", "٫"};
        String[] english = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "."};

        // The loop bound 11 matches the length of both arrays, so adding a pair means raising it
        // too.
        for (int i = 0; i < 11; i++)
            digit = digit.replace(persian[i], english[i]);
        return digit;
    }

    /**
     * Builds the POST body for the item fetch. Each call also logs an analytics SELECT_CONTENT
     * event for the item, so every load and retry is logged.
     */
    private Map<String, String> createItemParams() {
        Map<String, String> params = new HashMap<>();

        params.put("Package", G.getContext().getPackageName());
        // Logged-out users send an empty IdUser; AndroidId is sent in both cases.
        params.put("IdUser", G.getPrefManager().isLoggedIn() ? G.getPrefManager().getId() : "");
        params.put("AndroidId", G.getAndroidId());
        params.put("Page", String.valueOf(0));
        params.put("PageComment", String.valueOf(0));

        // Without a bundle an empty IdNews is sent; the key is still included.
        if (extras != null) {
            Log.d(TAG, "getParamsNews: " + extras.getString("IdNews"));
            params.put("IdNews", extras.getString("IdNews"));
        } else {
            params.put("IdNews", "");
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, extras != null ? extras.getString("IdNews") : null);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NoteBook");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        return params;
    }

    /**
     * The visit body carries no user id, only the package, the device id and the item id.
     */
    private Map<String, String> createVisitParams() {
        Map<String, String> params = new HashMap<>();

        params.put("Package", G.getContext().getPackageName());
        params.put("AndroidId", G.getAndroidId());

        if (extras != null) {
            Log.d(TAG, "getParamsNews: " + extras.getString("IdNews"));
            params.put("IdNews", extras.getString("IdNews"));
        } else {
            params.put("IdNews", "");
        }

        return params;
    }


    private Map<String, String> createBookmarkParams(boolean isBookMark) {
        Map<String, String> params = new HashMap<>();

        params.put("Package", G.getContext().getPackageName());
        // Sent as the string true or false. The caller passes the flag before flipping it.
        params.put("BookMark", String.valueOf(isBookMark));
        params.put("AndroidId", G.getAndroidId());
        Log.d(TAG, "isBookMark: " + isBookMark);
        params.put("IdUser", G.getPrefManager().isLoggedIn() ? G.getPrefManager().getId() : "");
        if (extras != null) {
            Log.d(TAG, "getParamsNews: " + extras.getString("IdNews"));
            params.put("IdNews", extras.getString("IdNews"));
        } else {
            params.put("IdNews", "");
        }

        return params;
    }

    /**
     * Each request gets its own listener, which captures its action, so load, visit and bookmark
     * responses are told apart without shared state. onError shows the error screen only for the
     * item load. An exception while handling any response shows it as well.
     */
    private StringRequestListener createResponseListener(String action) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // A failed bookmark request restores the icon. Passing the current, already
                // flipped flag to updateBookmarkIcon shows the state from before the tap and
                // restores the inverse rule. Visit failures are ignored.
                if (INSERT_BOOKMARK.equals(action))
                    updateBookmarkIcon(isBookMarked);
                if (!INSERT_NOTEBOOK.equals(action))
                    return;

                progressBar.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.VISIBLE);
            }

            @SuppressLint("ShowToast")
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    // These run for every action, including visit and bookmark responses, and
                    // before the destroyed check. The check then stops binding into a finished
                    // activity.
                    progressBar.setVisibility(View.GONE);
                    coordinatorLayout.setVisibility(View.VISIBLE);

                    if (isDestroyed())
                        return;

                    switch (action) {

                        case INSERT_NOTEBOOK:
                            // Gson maps the JSON body onto NotebookResponse; a malformed body
                            // throws and lands in the catch below.
                            NotebookResponse notebookResponse = G.getGson().fromJson(response, NotebookResponse.class);

                            // An error flag from the server shows the same error screen as a
                            // network failure, from which retry can reload.
                            if (notebookResponse.getErrorNotebook()) {
                                progressBar.setVisibility(View.GONE);
                                coordinatorLayout.setVisibility(View.GONE);
                                networkErrorLayout.setVisibility(View.VISIBLE);
                            } else {

                                // Old slides are removed before binding, so a retry does not add
                                // images to the previous set.
                                if (sliderLayout != null)
                                    sliderLayout.removeAllSliders();

                                bindNotebook(notebookResponse.getData());
                                Log.d(TAG, "BookMark " + notebookResponse.getData().getBookMark());

                                // Sets both the icon and the inverted isBookMarked flag from the
                                // server's isMyBookMark value.
                                updateBookmarkIcon(notebookResponse.getData().isMyBookMark());
                                int point = notebookResponse.getData().getCountPoints();
                                int total = notebookResponse.getData().getTotalPoints();

                                // Both counts at zero means no votes yet, so the bar is reset and
                                // a prompt text is shown.
                                if (point == 0 && total == 0) {
                                    Log.d(TAG, "point=0");
                                    ratingBar.setRating(0);
                                    ratingCountText.setText("اولین امتیاز را شما ثبت کنید");
                                } else {

                                    ratingCountText.setText("از مجموع " + point + " رای ثبت شده ");

                                    // Average on a 0 to 5 scale. total*100/(5*point) gives a whole
                                    // percentage by integer division, and percent/100*5 converts
                                    // it back. Total 14 and point 4 give 1400/20 = 70, then 3.5
                                    // stars. Total 13 and point 3 give 1300/15 = 86 after
                                    // truncation, so 4.3 instead of 4.33.
                                    int a = (total * 100 / (5 * point));
                                    Log.d(TAG, "a= " + a);
                                    double d = a;
                                    double b = (d / 100) * 5;


                                    Log.d(TAG, "total= " + b);
                                    Log.d(TAG, "getCountPoints= " + point);
                                    Log.d(TAG, "getTotalPoints= " + total);
                                    ratingBar.setRating((float) b);
                                }

                                Log.d(TAG, "getShowMap: " + notebookResponse.getData().getShowMap());

                                // The map section shows only when ShowMap is the string 1.
                                // Coordinates are parsed only when both are present, and a
                                // non-numeric value throws NumberFormatException into the catch.
                                if (notebookResponse.getData().getShowMap() != null && notebookResponse.getData().getShowMap().equals("1")) {
                                    mapLayout.setVisibility(View.VISIBLE);

                                    if (notebookResponse.getData().getLatitude() != null && notebookResponse.getData().getLongitude() != null) {
                                        Log.d(TAG, "getLatitude: " + notebookResponse.getData().getLatitude());
                                        Log.d(TAG, "getLongitude: " + notebookResponse.getData().getLongitude());
                                        latitude = Double.parseDouble(notebookResponse.getData().getLatitude());
                                        longitude = Double.parseDouble(notebookResponse.getData().getLongitude());
                                        updateMap();
                                    }
                                } else {
                                    mapLayout.setVisibility(View.GONE);
                                }
                            }
                            break;

                        case INSERT_VISIT:
                            // The visit result is only logged; its error flag and message have no
                            // effect on the page.
                            InsertResultResponse ResponseVisit = G.getGson().fromJson(response, InsertResultResponse.class);
                            boolean error2 = ResponseVisit.isError();
                            String message2 = ResponseVisit.getErrorMsg();
                            if (!error2) {
                                Log.d(TAG, "INSERT_VISIT_NEWS: " + ResponseVisit.getInsert());

                            }
                            break;


                        case INSERT_BOOKMARK:
                            InsertResultResponse insertResultResponse = G.getGson().fromJson(response, InsertResultResponse.class);
                            boolean error = insertResultResponse.isError();
                            if (!error) {
                                Log.d(TAG, "INSERT_BOOKMARK_NEWS: " + insertResultResponse.getInsert());
                                // getIsSet reports the resulting state and picks a success or an
                                // info toast. The icon already changed at tap time, so it is left
                                // alone here.
                                if (insertResultResponse.getIsSet()) {
                                    CustomToast.makeToast(G.getContext(), " به لیست علاقه مندی های شما افزوده شد. ", Toast.LENGTH_SHORT, CustomToast.TYPE_SUCCESS, false).show();
                                } else {
                                    CustomToast.makeToast(G.getContext(), " از لیست علاقه مندی ها حذف شد. ", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO, false).show();

                                }

                            } else {
                                // An error from the server restores the icon the same way onError
                                // does.
                                updateBookmarkIcon(isBookMarked);
                                CustomToast.makeToast(G.getContext(), " خطا در افزودن این کسب و کار به علاقمندی ها ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                            }
                            break;
                    }


                } catch (final Exception e) {

                    // Any exception while handling a response, for any action, replaces the page
                    // with the error screen and shows the exception text in a toast.
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    coordinatorLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    networkErrorLayout.animate().alpha(1.0f);

                }


            }

        };
    }

    private void loadItem() {

        // Resets to the loading state before posting; the listener later shows either the content
        // or the error layout.
        progressBar.setVisibility(View.VISIBLE);
        coordinatorLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);

        String urlAddress = "https://news-portal.example/api/app-server/news/readItemNotebook";
        Map<String, String> params = createItemParams();
        StringRequestListener responseListener = createResponseListener(INSERT_NOTEBOOK);
        sendRequest(urlAddress, params, responseListener);

    }

    /**
     * Posts the value chosen by the fab click; the INSERT_BOOKMARK branch handles the response.
     */
    private void sendBookmark(boolean isBookmark) {

        String urlAddress = "https://news-portal.example/api/app-server/news/addBookMarkNotebook";
        Map<String, String> params = createBookmarkParams(isBookmark);
        StringRequestListener responseListener = createResponseListener(INSERT_BOOKMARK);
        sendRequest(urlAddress, params, responseListener);

    }

    /**
     * Called from bindNotebook after each successful load; only the log uses its response.
     */
    private void sendVisit() {

        String urlAddress = "https://news-portal.example/api/app-server/news/setVisitNotebook";
        Map<String, String> params = createVisitParams();
        StringRequestListener responseListener = createResponseListener(INSERT_VISIT);
        sendRequest(urlAddress, params, responseListener);

    }


    /**
     * Sends the params as form body fields of an asynchronous AndroidNetworking POST, and the
     * listener runs when it completes. All of this activity's requests share the TAG tag.
     */
    private void sendRequest(String urlAddress, Map<String, String> params, StringRequestListener responseListener) {

        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(urlAddress);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);

        ANRequest networkRequest = requestBuilder.build();
        networkRequest.getAsString(responseListener);
    }

    /**
     * Colors layer 2 of the rating bar's layer-list drawable with SRC_ATOP, so only that layer's
     * star shapes take the color. In the standard three-layer rating drawable this is the
     * filled-star layer. The drawable must be a LayerDrawable with at least three layers, or the
     * cast or the index fails.
     */
    private void tintRatingBar() {
        LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        Drawable drawable = layerDrawable.getDrawable(2);
        int color = ContextCompat.getColor(G.getContext(), R.color.ratingbar);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Shows ic_favorite for true and ic_favorites for false, then stores the inverse in
     * isBookMarked so the next fab tap sends the opposite value. The argument must be non-null,
     * since it is unboxed.
     */
    private void updateBookmarkIcon(Boolean bookmark) {
        if (bookmark)
            favoriteButton.setImageResource(R.drawable.ic_favorite);
        else favoriteButton.setImageResource(R.drawable.ic_favorites);

        isBookMarked = !bookmark;
    }


    @Override

    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
