/*
 * Shows one marketplace listing. It reads the listing id from the launching intent and POSTs it,
 * with the app package name, to the listing service. On the first reply it inflates the content
 * layout from a view stub and binds its views, then fills the image slider, text fields, contact
 * bottom sheet, map and details list. Views inside the stub exist only after showContent has run
 * once, so every callback that touches them calls showContent first. The map marker is placed by
 * updateMapMarker, which runs both when coordinates arrive and when the map becomes ready.
 */
package ir.dordanor.app.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.ReportBazaarDialog;
import app.network.BazaarResponse;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.potyvideo.slider.library.Indicators.PagerIndicator;
import com.potyvideo.slider.library.SliderLayout;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.InfoAdsAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.custom.SliderAnimation;
import ir.dordanor.app.helper.BannerSliderTask;
import ir.dordanor.app.helper.ViewHeightAnimator;
import ir.dordanor.app.helper.font.TypefaceCacheC;
import ir.dordanor.app.model.modelBazaar.Bazaar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.appcompat.content.res.AppCompatResources;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

public class ShowItemBazaar extends AppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, OnMapReadyCallback, LocationListener {

    /**
     * Used both as the log tag and as the request tag passed to the networking library in
     * sendRequest.
     */
    private static final String TAG = ShowItemBazaar.class.getSimpleName();
    /**
     * Stays "-1" when the intent has no extras; otherwise replaced from "idPost" or "IdNews". It
     * feeds the request body, the analytics event, the share text and the report dialog.
     */
    private String itemId = "-1";
    /**
     * Slider image URLs. The response list replaces it when the listing has images; otherwise the
     * default image URL is appended to it. The retry button clears it.
     */
    private ArrayList<String> images = new ArrayList<>();
    private String itemTitle = "";
    /**
     * Kept so onResponse can read an optional "Price" extra, which the response itself does not
     * supply.
     */
    private Bundle extras;

    private ShimmerFrameLayout shimmerContainer;
    private ConstraintLayout networkErrorLayout;
    private TextView errorText;
    private RelativeLayout sliderContainer;
    private NestedScrollView nestedScrollView;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private View toolbarColorView;

    private RecyclerView adsInfoRecycler;
    private TextView visitsText;
    private TextView dateText;
    private TextView titleText;
    private TextView descriptionText;
    private TextView priceText;
    private TextView imageCountText;
    private TextView moreText;
    private TextView smsText;
    private TextView callText;
    private TextView emailText;
    private TextView linkText;
    private TextView idText;

    private AppCompatImageView backButton;
    private AppCompatImageView shareButton;
    private AppCompatImageView searchButton;
    AppBarLayout appBarLayout;
    private LinearLayout imageCountLayout;
    private LinearLayout emailLayout;
    private LinearLayout callLayout;
    private LinearLayout smsLayout;
    private LinearLayoutCompat infoLayout;
    private LinearLayout moreLayout;

    private ImageView moreIcon;
    private ImageView reportButton;
    /**
     * Placeholder for the full listing layout. Once inflated it has no parent, which is how
     * showContent and onError tell a first call from a later one.
     */
    private ViewStub viewStub;
    private SliderLayout sliderLayout;
    private BannerSliderTask sliderHelper;
    /**
     * Root of the inflated stub. Every lookup in bindViews goes through it, so it stays null until
     * showContent first inflates the stub.
     */
    private View inflatedView;
    private BottomSheetBehavior bottomSheetBehavior;
    private RelativeLayout mapLayout;
    private GoogleMap googleMap;
    private MapStyleOptions mapStyleOptions;
    private Marker mapMarker;
    /**
     * Latitude and longitude keep their 0.0 defaults unless the response enables the map and
     * supplies both values; updateMapMarker reads them.
     */
    private double latitude;
    private double longitude;
    /**
     * Remembers the tinted state, so the white tint is reapplied only on the transition out of the
     * collapsed range.
     */
    private boolean isCollapsed;
    /**
     * True only when the intent carried "idPost"; onBackPressed then opens MainActivity instead of
     * simply closing.
     */
    private boolean fromPush;
    private LinearLayout bottomSheet;
    private FloatingActionButton directionsFab;
    private String ownerPhone;
    private String ownerEmail;
    private Activity activity = this;
    private String itemSlug = "";
    /**
     * State of the details list toggle: false while it is held at the reduced height, true after
     * it has been expanded.
     */
    private boolean isMoreExpanded = false;
    /**
     * Title shown in the collapsing toolbar once the app bar is fully collapsed.
     */
    private String adTitle = "";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_item_divar);

        extras = getIntent().getExtras();
        // With no extras, itemId stays "-1" and fromPush stays false.
        if (extras != null) {
            // "idPost" takes priority, so an intent carrying both keys uses idPost and sets
            // fromPush to true.
            if (extras.keySet().contains("idPost")) {
                itemId = extras.getString("idPost");
                Log.d(TAG, "onCreate: ShowItemNews  " + itemId);
                fromPush = true;
            } else {
                // If "IdNews" is also absent, Bundle.getString returns null, and that null becomes
                // itemId.
                itemId = extras.getString("IdNews");
                fromPush = false;

            }

        }
        Log.d(TAG, "IdNews " + itemId);


        // Only the loading and error views sit outside the stub, so only they can be bound this
        // early. onPause and onResume rely on shimmerContainer being bound here.
        bindNetworkViews();

        viewStub = (ViewStub) findViewById(R.id.view_stub);
        // Set once; every later failure path only changes the visibility of the layout that holds
        // this text.
        errorText.setText("مشکلی در دریافت آگهی پیش آمد لطفا دوباره تلاش کنید.");


        // First load. "getItemNews" is the name both listener callbacks compare against to decide
        // what to display.
        fetchItem("getItemNews", "https://news-portal.example/api_app/api_bazar/service/getItemBazaar");


        // RetryErrorLoading
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the screen back into its loading state before resending, mirroring what
                // onCreate starts with.
                shimmerContainer.startShimmer();
                shimmerContainer.setVisibility(View.VISIBLE);
                networkErrorLayout.setVisibility(View.GONE);
                networkErrorLayout.animate().alpha(0.0f);
                // Clearing means a listing without images gets exactly one default URL, not one
                // extra copy per retry.
                if (images != null)
                    images.clear();

                // Sends the same request as fetchItem. buildParams reads itemId again at the
                // moment of the click.
                sendRequest("https://news-portal.example/api_app/api_bazar/service/getItemBazaar", buildParams(), createResponseListener("getItemNews"));
            }
        });


    }

    /**
     * These three views live in the activity layout itself, so they can be bound before any
     * response arrives.
     */
    private void bindNetworkViews() {
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        errorText = findViewById(R.id.txtError);
    }

    /**
     * Requires inflatedView to be set. It is called only from showContent, right after the stub is
     * inflated.
     */
    private void bindViews() {

        sliderContainer = inflatedView.findViewById(R.id.layoutSlider);
        imageCountLayout = inflatedView.findViewById(R.id.LayoutNumberImage);
        mapLayout = inflatedView.findViewById(R.id.map_layout);
        moreIcon = inflatedView.findViewById(R.id.imgMoreExpand);
        moreText = inflatedView.findViewById(R.id.txtMore);
        moreLayout = inflatedView.findViewById(R.id.linearLayoutMore);
        adsInfoRecycler = inflatedView.findViewById(R.id.recyclerViewAdsInfo);
        imageCountText = inflatedView.findViewById(R.id.txtShowNumberImage);
        titleText = inflatedView.findViewById(R.id.txtTitelAds);
        dateText = inflatedView.findViewById(R.id.txtDateAds);
        visitsText = inflatedView.findViewById(R.id.txtVisitAds);
        priceText = inflatedView.findViewById(R.id.txtDateAds2);
        descriptionText = inflatedView.findViewById(R.id.txtTextAds);
        nestedScrollView = inflatedView.findViewById(R.id.nestedScrollView);
        sliderLayout = inflatedView.findViewById(R.id.slider);


        searchButton = inflatedView.findViewById(R.id.imgSearchItemNews);
        backButton = inflatedView.findViewById(R.id.imgBtnBackShowNews);
        shareButton = inflatedView.findViewById(R.id.imgShareItemNews);
        reportButton = inflatedView.findViewById(R.id.imgReport);
        directionsFab = inflatedView.findViewById(R.id.fab_directions);
        appBarLayout = inflatedView.findViewById(R.id.app_bar_layout);
        linkText = inflatedView.findViewById(R.id.txtDateAds3);
        idText = inflatedView.findViewById(R.id.txtIdAds);

        infoLayout = inflatedView.findViewById(R.id.linearLayout);

        // Lets links inside the text set on this view respond to taps.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());


        collapsingToolbar = inflatedView.findViewById(R.id.collapsing_toolbar);

        toolbarColorView = inflatedView.findViewById(R.id.viewToolbarColor);
        toolbar = inflatedView.findViewById(R.id.toolbar);

        bottomSheet = inflatedView.findViewById(R.id.bottom_sheet);
        // The contact rows are looked up under the bottom sheet rather than under the inflated
        // root.
        emailLayout = bottomSheet.findViewById(R.id.linearLayoutEmail);
        callLayout = bottomSheet.findViewById(R.id.linearLayoutCall);
        smsLayout = bottomSheet.findViewById(R.id.linearLayoutSms);
        smsText = bottomSheet.findViewById(R.id.txtSms);
        callText = bottomSheet.findViewById(R.id.txtCall);
        emailText = bottomSheet.findViewById(R.id.txtEmail);


    }


    /**
     * Builds a new map on each call. For example, itemId "123" gives Package set to the app
     * package name and IdNews set to "123".
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", itemId);
        return params;
    }

    /**
     * Sends the params as a form-encoded POST body at medium priority, tagged with TAG. The reply
     * string or the error goes to the given listener.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(params);
        request.setPriority(Priority.MEDIUM);
        request.setTag(TAG);
        request.build().getAsString(listener);
    }

    /**
     * requestName is final so both anonymous callbacks can read it. Only "getItemNews" has a
     * branch in the response switch.
     */
    private StringRequestListener createResponseListener(final String requestName) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError ANError) {


                // A cancelled request recreates the activity, which runs onCreate again and starts
                // a new fetch. A failure to recreate is only logged.
                if (ANError.getErrorDetail() != null && ANError.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        recreate();
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }
                } else {
                    // Closes the shared loading dialog, then posts the view changes through the
                    // app's main handler.
                    LoadingDialog.dismiss();
                    G.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            // Inflates and binds the content on a first failure too, so a later
                            // successful retry finds its views already bound.
                            showContent();
                            // showContent has just made sure the stub is inflated, so this check
                            // normally finds no parent and only sets visibility.
                            if (viewStub.getParent() != null)
                                inflatedView = viewStub.inflate();
                            else
                                viewStub.setVisibility(View.VISIBLE);


                            shimmerContainer.setVisibility(View.GONE);
                            shimmerContainer.stopShimmer();

                            // The error layout, with its retry button, is shown only for the main
                            // listing request.
                            if (requestName.equals("getItemNews")) {
                                networkErrorLayout.setVisibility(View.VISIBLE);
                                networkErrorLayout.animate().alpha(1.0f);
                            }
                        }
                    });

                }
            }

            @Override
            public void onResponse(final String s) {

                // If the activity was destroyed before the reply arrived, the reply is dropped and
                // no views are touched.
                if (!isDestroyed()) {
                    G.getMainHandler().post(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {

                            // Must run before any listing view is used, because those fields are
                            // assigned inside bindViews.
                            showContent();

                            // Logs a select_content event carrying the listing id.
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ShowItemBazaar.this);

                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Divar");
                            mFirebaseAnalytics.logEvent("select_content", bundle);

                            moreLayout.setVisibility(View.VISIBLE);
                            shimmerContainer.stopShimmer();
                            shimmerContainer.setVisibility(View.GONE);
                            // The price comes from the intent extras and is set before parsing, so
                            // it still shows if parsing later throws.
                            if (extras != null && extras.containsKey("Price"))
                                priceText.setText(extras.getString("Price"));

                            // Parsing and binding run inside one try block. A malformed reply, a
                            // missing field or an empty listing array all end in the catch, which
                            // shows the error layout.
                            try {
                                switch (requestName) {
                                    case "getItemNews":


                                        BazaarResponse bazaarResponse = G.getGson().fromJson(s, BazaarResponse.class);

                                        if (!bazaarResponse.hasError()) {

                                            // Only the first listing in the reply is used. An
                                            // empty list throws here and is handled by the catch.
                                            final Bazaar bazaar = bazaarResponse.getBazaars().get(0);
                                            // Removes slides left from an earlier reply before a
                                            // new slider task adds its own.
                                            if (sliderLayout != null)
                                                sliderLayout.removeAllSliders();


                                            if (bazaar.getImage() != null && !bazaar.getImage().isEmpty()) {

                                                // The cast throws ClassCastException, caught below,
                                                // if the list returned is not an ArrayList.
                                                images = (ArrayList<String>) bazaar.getImage();

                                                // For example, three images give "3" followed by the
                                                // word for photos.
                                                imageCountText.setText(images.size() + " عکس");
                                                sliderLayout.setVisibility(View.VISIBLE);
                                                imageCountLayout.setVisibility(View.VISIBLE);
                                                sliderContainer.setVisibility(View.VISIBLE);

                                                // The slider task receives the image list and the
                                                // listing title. The indicator view is looked up in
                                                // the activity's own view tree.
                                                sliderHelper = new BannerSliderTask(
                                                        activity,
                                                        sliderLayout,
                                                        bazaar.getImage(), bazaar.getADSTITLE());

                                                sliderHelper.start();
                                                sliderLayout.setCustomAnimation(new SliderAnimation());
                                                sliderLayout.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
                                                sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);


                                            }
                                            else {

                                                // Without images, the slider shows the single
                                                // default image while the count reads zero.
                                                images.add("https://news-portal.example/divar/images/estate_images/default.jpg");
                                                imageCountText.setText("0 عکس ");
                                                sliderHelper = new BannerSliderTask(
                                                        activity,
                                                        sliderLayout,
                                                        images,bazaar.getADSTITLE());

                                                sliderHelper.start();
                                                sliderLayout.setCustomAnimation(new SliderAnimation());
                                                sliderLayout.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
                                                sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);


                                            }

                                            titleText.setText(bazaar.getADSTITLE());
                                            adTitle = bazaar.getADSTITLE();
                                            linkText.setText(bazaar.getADSLINK());
                                            idText.setText(" شناسه آگهی : " + bazaar.getID());
                                            ownerEmail = bazaar.getADSOWNEREMAIL();
                                            ownerPhone = bazaar.getADSOWNERPHONE();
                                            callText.setText("تماس تلفنی   " + ownerPhone);
                                            smsText.setText("ارسال پیامک    " + ownerPhone);


                                            // The email row is made visible only for a non-empty
                                            // address; otherwise it keeps its layout visibility.
                                            if (bazaar.getADSOWNEREMAIL() != null && !bazaar.getADSOWNEREMAIL().equals("")) {
                                                emailLayout.setVisibility(View.VISIBLE);
                                                emailText.setText("ارسال ایمیل    " + ownerEmail);
                                            }


                                            // Only the value "1" shows the map. A null value
                                            // throws into the catch.
                                            if (bazaar.getSHOWMAP().equals("1")) {
                                                mapLayout.setVisibility(View.VISIBLE);
                                                // Non-numeric coordinates make parseDouble throw
                                                // into the catch. If the map is not ready yet,
                                                // updateMapMarker does nothing and onMapReady places
                                                // the marker later.
                                                if (bazaar.getLATITUDE() != null && bazaar.getLONGITUDE() != null) {
                                                    latitude = Double.parseDouble(bazaar.getLATITUDE());
                                                    longitude = Double.parseDouble(bazaar.getLONGITUDE());
                                                    updateMapMarker();
                                                }
                                            } else mapLayout.setVisibility(View.GONE);


                                            // Title and slug are read later when the share text is
                                            // built.
                                            itemTitle = bazaar.getADSTITLE();
                                            itemSlug = bazaar.getaDSSLUG();

                                            String content = bazaar.getaDSDESCRIPTION();
                                            // API 24 and above use compact HTML mode; older
                                            // versions use the single-argument fromHtml.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                descriptionText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                                            } else {

                                                //noinspection deprecation
                                                descriptionText.setText(Html.fromHtml(content));
                                            }

                                            dateText.setText(bazaar.getHumanDate());
                                            visitsText.setText(bazaar.getVIEWS() + " بازدید ");


                                            // Each row is a two-string list: a label, then a
                                            // value. Category and location rows are inserted at
                                            // positions 0 and 1, so they come before the server
                                            // rows. For example, category A with subcategory B
                                            // gives the value "A ، B".
                                            if (bazaarResponse.getAdsInfo() != null) {

                                                List<String> strings = new ArrayList<>();
                                                strings.add(0, "دسته بندی");
                                                strings.add(1, bazaar.getCATEGORYNAME() + " ، " + bazaar.getSUBCATEGORYNAME());

                                                List<String> strings2 = new ArrayList<>();
                                                strings2.add(0, "محل");
                                                strings2.add(1, bazaar.getSTATENAME() + " ، " + bazaar.getCITYNAME());

                                                bazaarResponse.getAdsInfo().add(0, strings);
                                                bazaarResponse.getAdsInfo().add(1, strings2);


                                                // A single-column right-to-left grid. Auto-measure
                                                // lets the list be measured inside the scroll view.
                                                RecyclerView.LayoutManager mLayoutManager = new RtlGridLayoutManager(ShowItemBazaar.this, 1, RecyclerView.VERTICAL, false);
                                                mLayoutManager.setAutoMeasureEnabled(true);

                                                adsInfoRecycler.setLayoutManager(mLayoutManager);
                                                InfoAdsAdapter adsInfoAdapter = new InfoAdsAdapter(activity);
                                                adsInfoAdapter.addRows(bazaarResponse.getAdsInfo());
                                                adsInfoRecycler.setAdapter(adsInfoAdapter);
                                                // Turns off the list's own nested scrolling so the
                                                // outer NestedScrollView scrolls the whole page.
                                                adsInfoRecycler.setNestedScrollingEnabled(false);
                                                adsInfoRecycler.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

                                                Log.d(TAG, "recyclerView: " + G.measureViewHeight(adsInfoRecycler));


                                                // long lists start collapsed behind the "more" toggle
                                                if (G.measureViewHeight(adsInfoRecycler) > 500) {
                                                    // Uses the same ViewHeightAnimator arguments as the
                                                    // collapse branch in onClick, so the list starts in
                                                    // the same state that toggle produces.
                                                    ViewHeightAnimator.animateHeight(adsInfoRecycler, 1000, 500);
                                                    isMoreExpanded = false;
                                                    moreText.setText("جزییات بیشتر");
                                                    moreIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_more));
                                                    moreLayout.setVisibility(View.VISIBLE);

                                                } else moreLayout.setVisibility(View.GONE);


                                            } else {
                                                // With no details rows, the list is hidden.
                                                adsInfoRecycler.setVisibility(View.GONE);
                                            }


                                        } else {

                                            // The server flagged an error. The stub is hidden and
                                            // the error layout with its retry button is shown
                                            // instead.
                                            shimmerContainer.setVisibility(View.GONE);
                                            shimmerContainer.stopShimmer();
                                            networkErrorLayout.setVisibility(View.VISIBLE);
                                            networkErrorLayout.animate().alpha(1.0f);
                                            viewStub.setVisibility(View.GONE);

                                        }
                                        break;

                                }
                            } catch (Exception e) {

                                // Shows the exception text in a toast, then switches to the error
                                // layout, leaving the inflated content as it is.
                                Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "error onResponse : " + e);
                                shimmerContainer.setVisibility(View.GONE);
                                shimmerContainer.stopShimmer();
                                networkErrorLayout.setVisibility(View.VISIBLE);
                                networkErrorLayout.animate().alpha(1.0f);


                            }
                        }
                    });

                }

            }
        };
    }

    /**
     * Builds params from the current itemId and a listener for the given operation name, then
     * sends.
     */
    private void fetchItem(String operation, String url) {
        sendRequest(url, buildParams(), createResponseListener(operation));
    }

    /**
     * On the first call, inflates the stub and runs setup in order: bindViews first, because every
     * later step uses the fields it assigns, and initMap last. Later calls only make the stub
     * visible again.
     */
    private void showContent() {

        if (viewStub.getParent() != null) {
            inflatedView = viewStub.inflate();

            bindViews();
            setupToolbar();
            setClickListeners();
            setAppBarListener();
            setupBottomSheet();
            initMap();
        } else {
            viewStub.setVisibility(View.VISIBLE);
        }
    }

    private void setupBottomSheet() {
        // The sheet starts collapsed. The callback shrinks the directions button to nothing while
        // dragging and restores it once the sheet is collapsed.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                if (BottomSheetBehavior.STATE_DRAGGING == newState) {

                    directionsFab.animate().scaleX(0).scaleY(0).setDuration(300).start();

                } else if (BottomSheetBehavior.STATE_COLLAPSED == newState) {

                    directionsFab.animate().scaleX(1).scaleY(1).setDuration(300).start();
                }

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });


        // Tapping the button toggles the sheet: collapsed becomes expanded with the button hidden,
        // and any other state collapses it and shows the button. Exceptions are ignored.
        findViewById(R.id.fab_directions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {

                        directionsFab.animate().scaleX(0).scaleY(0).setDuration(300).start();
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);


                    } else {
                        directionsFab.animate().scaleX(1).scaleY(1).setDuration(300).start();

                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                    }
                } catch (Exception e) {
                }
            }
        });


        // Tapping the sheet itself runs the same toggle as the directions button.
        bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {

                        directionsFab.animate().scaleX(0).scaleY(0).setDuration(300).start();
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);


                    } else {
                        directionsFab.animate().scaleX(1).scaleY(1).setDuration(300).start();

                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Every listed view routes its taps to onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        shareButton.setOnClickListener(this);
        sliderLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
    }

    private void setAppBarListener() {

        appBarLayout.addOnOffsetChangedListener(this);
    }


    /**
     * Turns off the collapsing title and the action bar title. onOffsetChanged shows the listing
     * title only while the bar is fully collapsed.
     */
    private void setupToolbar() {


        collapsingToolbar.setTitleEnabled(false);
        // Setting the custom Toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    /**
     * Does nothing until the map is ready. Otherwise it replaces any earlier marker, animates the
     * camera to zoom 10 and turns off scroll, rotate and zoom gestures while keeping the zoom
     * buttons.
     */
    private void updateMapMarker() {
        if (googleMap != null) {
            LatLng latLng = new LatLng(latitude, longitude);
            if (mapMarker != null) mapMarker.remove();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mapMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(""));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 10);
            googleMap.animateCamera(cameraUpdate);
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
        }
    }

    /**
     * Finds the map fragment through the activity's fragment manager and asks for the map
     * asynchronously; the result arrives in onMapReady.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The style is applied only when the preference manager's mode flag is true.
        this.googleMap = googleMap;
        if (G.getPrefManager().isMode()) googleMap.setMapStyle(mapStyleOptions);
        // If the reply has not set coordinates yet, the marker goes at 0.0, 0.0 and is replaced
        // when onResponse calls this again.
        updateMapMarker();
    }

    @Override
    public void onBackPressed() {
        // When opened with "idPost", back starts MainActivity in a new task and finishes this
        // screen.
        if (fromPush) {
            Intent intent2 = new Intent(this, MainActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
            finish();
        } else {
            try {
                // An open sheet is collapsed first. If the sheet behavior was never created
                // because content never loaded, the exception falls through to the default back
                // action.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    super.onBackPressed();

                } else {
                    directionsFab.animate().scaleX(1).scaleY(1).setDuration(300).start();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            } catch (Exception e) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Tells the tapped view apart by id. Each case starts an activity, closes this one,
        // toggles the details list or shows a dialog.
        switch (view.getId()) {

            case R.id.imgSearchItemNews:

                startActivity(new Intent(activity, SearchBazaarActivity.class));

                break;

            case R.id.imgBtnBackShowNews:

                activity.finish();

                break;

            case R.id.imgShareItemNews:
                // Plain-text share through a chooser. The link path ends with the item id followed
                // by the slug, both taken from the last successful reply.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "\uD83D\uDCA5 آگهی《" +itemTitle + "》 در بازار مجازی میناب\n" +
                        "\n" +
                        "جزئیات بیشتر این اگهی در بازار میناب \uD83D\uDC47\uD83C\uDFFB"+
                        "\n" + "http://divar.news-portal.example/ads/" + itemId + "/" +itemSlug+
                        "\n" +
                        "\n" +
                        "\uD83D\uDD3B با بازار مجازی میناب اگهی و نیازمندی های خود را به صورت رایگان ثبت کنید\n" +
                        "https://news-portal.example/app-install/\n" +
                        "\n" +
                        "بفروش، بخر، حالشو ببر \uD83D\uDC46\uD83C\uDFFB";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری"));

                break;

            case R.id.linearLayoutMore:

                // Collapsing shrinks the list and animates the scroll back to the title over 700
                // ms; the one-pixel scrollBy nudges the view first.
                if (isMoreExpanded) {

                    ViewHeightAnimator.animateHeight(adsInfoRecycler, 1000, 500);
                    isMoreExpanded = false;
                    moreText.setText("جزییات بیشتر");
                    nestedScrollView.scrollBy(0, 1);
                    ObjectAnimator.ofInt(nestedScrollView, "scrollY", titleText.getTop())
                            .setDuration(700)
                            .start();

                    moreIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_more));

                } else if (!isMoreExpanded) {
                    // Expanding lets the list grow to its full height.
                    ViewHeightAnimator.expand(adsInfoRecycler, 1000);
                    isMoreExpanded = true;
                    moreText.setText(getString(R.string.strExpand));
                    moreIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_less));

                }

                break;

            case R.id.imgReport:

                // The report dialog gets the fixed type "News" and the listing id. It is made
                // non-cancelable after it is shown.
                Dialog dialog = new ReportBazaarDialog(activity, "News", itemId);
                dialog.show();
                dialog.setCancelable(false);

                break;

            case R.id.linearLayoutSms:

                try {
                    // Opens a messaging app through an sms: URI built from the owner phone. A
                    // failure to start it is only logged.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.fromParts("sms", ownerPhone, null));
                    startActivity(smsIntent);

                } catch (Exception e) {
                    Log.d(TAG, "Exception: sms " + e);
                }
                break;

            case R.id.linearLayoutCall:
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. The base context starts it with FLAG_ACTIVITY_NEW_TASK.
                    Uri number = Uri.parse("tel:" + ownerPhone);
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(callIntent);
                } catch (Exception e) {
                    Log.d(TAG, "Exception: tel " + e);
                }
                break;


            case R.id.linearLayoutEmail:
                try {

                    // Sends the owner address in EXTRA_EMAIL through a chooser. Any exception
                    // shows a toast.
                    String[] TO = new String[]{ownerEmail};
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));

                } catch (Exception e) {


                    Toast.makeText(ShowItemBazaar.this,
                            "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the slider's automatic cycling. The slider field is null if content never loaded.
        if (sliderLayout != null)
            sliderLayout.stopAutoCycle();

        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


        // For example, a toolbar height of 600, a scrim trigger of 200 and an offset of -450 give
        // 650 > 600, so the icons turn gray.
        boolean reachedCollapseTrigger =
                Math.abs(verticalOffset) + collapsingToolbar.getScrimVisibleHeightTrigger() > collapsingToolbar.getHeight();

        if (reachedCollapseTrigger) {
            isCollapsed = true;

            backButton.setColorFilter(Color.parseColor("#666666"));
            shareButton.setColorFilter(Color.parseColor("#666666"));
            searchButton.setColorFilter(Color.parseColor("#666666"));
        } else {
            // The icons go back to white only on the change from collapsed to expanded, not on
            // every offset event.
            if (isCollapsed) {
                isCollapsed = false;
                backButton.setColorFilter(Color.parseColor("#ffffff"));
                shareButton.setColorFilter(Color.parseColor("#ffffff"));
                searchButton.setColorFilter(Color.parseColor("#ffffff"));
            }
        }


        // Alpha is 1 + 0.001 × offset. An offset of -300 gives 0.7. An offset of -1200 gives -0.2,
        // which is skipped, so the view keeps its last alpha.
        float alphaFactor = ((float) 0.001 * verticalOffset);
        float valueAlpha = 1 + alphaFactor;
        if (!(valueAlpha < 0)) {
            toolbarColorView.setAlpha(valueAlpha);
        }


        // The bar is fully collapsed when the offset equals minus the collapsing height plus the
        // toolbar height. For example, 600 and 150 give -450; then the listing title is shown in
        // the given font, right-aligned.
        if (verticalOffset == -collapsingToolbar.getHeight() + toolbar.getHeight()) {

            collapsingToolbar.setTitleEnabled(true);
            collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
            collapsingToolbar.setCollapsedTitleTypeface(TypefaceCacheC.getInstance(G.getContext(), "fonts/IRAN-Sans-UltraLight.ttf").getTypeface());
            collapsingToolbar.setTitle(adTitle);
            collapsingToolbar.setCollapsedTitleGravity(Gravity.RIGHT);


        } else {
            // Clears a non-empty title, so it shows only at full collapse.
            if (collapsingToolbar.getTitle() != null && !collapsingToolbar.getTitle().toString().equals(""))
                collapsingToolbar.setTitle("");

        }
    }

    @Override
    public void onPause() {
        // shimmerContainer is bound in onCreate, so it is non-null here even before any reply.
        shimmerContainer.stopShimmer();
        if (sliderLayout != null)
            sliderLayout.stopAutoCycle();

        super.onPause();
    }

    @Override
    public void onResume() {
        // The shimmer restarts on every resume, even after content has replaced it and it is
        // hidden.
        shimmerContainer.startShimmer();

        super.onResume();
        if (sliderLayout != null)
            sliderLayout.startAutoCycle();
    }

    @Override
    public void onStop() {
        // Cycling restarts only in onResume.
        if (sliderLayout != null)
            sliderLayout.stopAutoCycle();
        super.onStop();
    }

    /**
     * Location updates and provider changes are received and have no effect.
     */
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
