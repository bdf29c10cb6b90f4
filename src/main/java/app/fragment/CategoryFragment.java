/*
 * Shows a grid of news categories fetched from the server, along with a scrolling ticker of
 * special-news titles and an update prompt, all driven by the same response. The first fetch is
 * posted to the main handler when the fragment becomes visible to the user. Pull-to-refresh and
 * the retry button send the same request directly. Every request goes through sendRequest, with
 * parameters from buildRequestParams and a new listener from createResponseListener. That listener
 * hides the shimmer placeholder, parses the reply with Gson, fills the RecyclerView through
 * showCategories and may open a forced or optional update dialog; if the response cannot be
 * handled, the list is replaced by the error layout. A local broadcast receiver, built in
 * onCreateView and registered in onResume, recolors the backgrounds when night mode is toggled.
 */
package app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.network.HomeDataResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.SpecialNewsActivity;
import ir.dordanor.app.adapter.CategoryAdapter2;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.SpannedGridLayoutManager;
import ir.dordanor.app.model.Category;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class CategoryFragment extends Fragment {

/**
 * Replaced by a new instance in showCategories on each successful response, and null until the
 * first one. This is why the night-mode receiver and the refresh listener check it before use.
 */
private CategoryAdapter2 adapter;
/**
 * Holds the view with id CoordinatorLayout; its background is recolored together with the
 * RecyclerView whenever night mode is applied.
 */
private LinearLayout coordinatorLayout;
private RecyclerView recyclerView;
/**
 * Built once in initViews and reused by showCategories, so every new adapter is laid out with the
 * same span lookup.
 */
private SpannedGridLayoutManager layoutManager;
private SwipeRefreshLayout swipeRefreshLayout;
/**
 * Loading placeholder. It is started in onResume and on refresh or retry, and stopped in onPause
 * and whenever a response arrives.
 */
private ShimmerFrameLayout shimmerLayout;
/**
 * Receives all special-news titles joined into a single line by the response listener.
 */
private TextView marqueeText;
/**
 * Ticker container. It is hidden on refresh and on errors, and made visible only when a response
 * carries at least one special-news item; tapping it opens SpecialNewsActivity.
 */
private LinearLayout marqueeLayout;

/**
 * Error panel holding the retry button. It is shown, with the swipe layout hidden and faded out,
 * when a request fails or its response throws while being handled.
 */
private ConstraintLayout networkErrorLayout;
private View rootView;

/**
 * Built in registerNightModeReceiver during onCreateView. It is registered in onResume and
 * unregistered both just before that registration and in onDestroyView.
 */
private BroadcastReceiver nightModeReceiver;

// Flag for ensuring first load is not repeated
private boolean isLoaded = false;

/**
 * Serves both as the log tag and as the request tag passed to the networking library in
 * sendRequest.
 */
private static final String TAG = CategoryFragment.class.getSimpleName();

    public CategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the receiver that reapplies the background colors when night mode changes.
     */
    private void registerNightModeReceiver() {
        // This method only builds the receiver; registration happens in onResume, so a night-mode
        // broadcast sent before the first resume is not received.
        nightModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action string must match the IntentFilter registered in onResume, or night-mode
                // changes never reach this fragment.
                if (intent.getAction().equals("DordaNor.setNight")) {
                    // Uses the same choice as onCreateView: black when the preference mode is on,
                    // otherwise the colorBackgrand resource.
                    if (G.getPrefManager().isMode()) {
                        recyclerView.setBackgroundColor(Color.BLACK);
                        coordinatorLayout.setBackgroundColor(Color.BLACK);
                    } else {
                        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgrand));
                        coordinatorLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgrand));
                    }
                    // Skipped until showCategories has run, because the adapter is still null
                    // before the first successful response.
                    if (adapter != null) {
                        adapter.refresh();
                    }
                }
            }
        };
    }

    /**
     * Finds and initializes all view references and basic UI setup.
     */
    private void initViews() {
        // Every lookup reads rootView, so this must run after the layout has been inflated in
        // onCreateView.
        marqueeText = rootView.findViewById(R.id.txtMarquee);
        marqueeLayout = rootView.findViewById(R.id.layoutTextMarquee);
        networkErrorLayout = rootView.findViewById(R.id.layout_network_error);
        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        coordinatorLayout = rootView.findViewById(R.id.CoordinatorLayout);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // Colors the pull-to-refresh spinner cycles through.
        swipeRefreshLayout.setColorSchemeResources(R.color.gplus_color_1,
                R.color.gplus_color_2,
                R.color.gplus_color_3,
                R.color.gplus_color_4,
                R.color.deep_orange_A200);

        // The lookup maps adapter positions to span sizes, so with fewer than 34 categories the
        // later special positions are never reached. For example, a list of 10 categories uses (2,
        // 2) for position 0, (2, 1) for position 7 and (1, 1) for the other eight.
        layoutManager = new SpannedGridLayoutManager(new SpannedGridLayoutManager.SpanSizeLookup(){
            @Override
            public SpannedGridLayoutManager.SpanSize getSpanSize(int position) {
                if (position == 0) {
                    return new SpannedGridLayoutManager.SpanSize(2, 2);
                }
                else if (position == 7) {
                    return new SpannedGridLayoutManager.SpanSize(2, 1);
                }
                else if (position == 14) {
                    return new SpannedGridLayoutManager.SpanSize(2, 1);
                }
                else if (position == 23) {
                    return new SpannedGridLayoutManager.SpanSize(2, 1);
                }
                else if (position == 33) {
                    return new SpannedGridLayoutManager.SpanSize(2, 1);
                }
                else {
                    return new SpannedGridLayoutManager.SpanSize(1, 1);
                }
            }
        },3,1f);

    }

    /**
     * Builds the parameter map for the category list API request.
     *
     * @return a map containing required query parameters
     */
    private Map<String, String> buildRequestParams() {
        // A fresh map is built for each request, so the refresh, retry and first-load paths never
        // share or mutate one another's parameters.
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        // The device id comes from the shared G.androidId field and is sent with every category
        // request.
        params.put("AndroidId", G.androidId);
        params.put("uid", "");
        return params;
    }

    /**
     * Sends a request to the server.
     *
     * @param url      the endpoint to call
     * @param params   query parameters for the request
     * @param listener listener to handle success or error responses
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        Priority priority = Priority.MEDIUM;
        // Posts the parameters as form body fields rather than as a query string; getAsString
        // delivers the raw reply text to the listener.
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(priority);
        // Tagging every request with TAG lets the networking library cancel this fragment's
        // requests together by that tag.
        builder.setTag(TAG);
        builder.build().getAsString(listener);
    }

    /**
     * Creates the response listener that processes category list responses
     * and errors.
     *
     * @return a configured response listener
     */
    private StringRequestListener createResponseListener() {
        // Each call returns a new listener that shares only the fragment's fields. If a refresh
        // and a retry overlap, whichever response arrives last decides what is shown.
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    // The spinner, placeholder and error panel are cleared before the activity
                    // check, so the loading UI stops even when the result is then discarded.
                    swipeRefreshLayout.setRefreshing(false);
                    // stop the loading placeholder
                    shimmerLayout.stopShimmer();
                    networkErrorLayout.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.GONE);

                    // Showing the list or a dialog needs a live activity, so the response is
                    // dropped once the host is gone or destroyed.
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }

                    // A body that Gson cannot turn into a HomeDataResponse, or a null result,
                    // throws on the next line and is handled by the catch at the end like a failed
                    // request.
                    HomeDataResponse homeData = G.getGson().fromJson(response,HomeDataResponse.class);
                    // When the category error flag is true, nothing is shown and the update checks
                    // below are skipped; the error layout is not displayed either.
                    if (!homeData.getErrorCategory()) {
                        if (homeData.getCategorys() != null) {
                            showCategories(homeData.getCategorys());
                            // The ticker is only touched when special news is present, so a
                            // response without it leaves the ticker in its previous visibility
                            // state.
                            if(homeData.getSpecialNews()!=null && homeData.getSpecialNews().size()>0){
                                marqueeLayout.setVisibility(View.VISIBLE);
                                String txt="";
                                // Titles A, B and C produce the leading padding followed by A,
                                // then the separator and B, then the separator and C, all on one
                                // line.
                                for(int i=0;i<homeData.getSpecialNews().size();i++){
                                    String title=homeData.getSpecialNews().get(i).getPost_title() ;
                                    if(i==0){
                                        txt="           "+title;
                                    } else {
                                        txt=txt+"   🔸   "+title;
                                    }
                                }
                                marqueeText.setText(txt);
                                // A TextView configured as a marquee scrolls only while it is
                                // selected.
                                marqueeText.setSelected(true);
                            }
                        }

                        // Update fields are read only when the update error flag is false; the
                        // value from getTapsell is stored in the preferences before any version
                        // check.
                        if (!homeData.getErrorUpdate()) {
                            G.getPrefManager().setShowTapsell(homeData.getTapsell());
                            // Example: a version code of 5 with force_update 1 opens the forced
                            // dialog, 5 with 0 opens the optional one, and a code of 4 or any
                            // other force_update value opens none.
                            if (homeData.getVersion_code() > 4 && homeData.getForce_update()==1) {
                                try {
                                    // Forced update: both buttons call requireActivity().finish() and
                                    // setCancelable(false) stops the dialog from being dismissed
                                    // any other way, so the screen cannot be used without leaving.
                                    SweetAlertDialog pDialogE = new SweetAlertDialog(requireActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                    pDialogE.setTitle("\u0646\u0633\u062e\u0647 \u062c\u062f\u064a\u062f \u0627\u062e\u0628\u0627\u0631 \u0646\u0645\u0648\u0646\u0647 \u0631\u0633\u064a\u062f!");
                                    pDialogE.setContentText("\u0646\u0635\u0628 \u0627\u064a\u0646 \u0646\u0633\u062e\u0647 \u0627\u062c\u0628\u0627\u0631\u064a \u0627\u0633\u062a.");
                                    pDialogE.setConfirmText("\u062f\u0627\u0646\u0644\u0648\u062f")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    String url = homeData.getLink_update();
                                                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                                        url = "http://" + url;
                                                    }
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                    // The NEW_TASK flag and the chooser let the user
                                                    // pick which browser opens the download link.
                                                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(Intent.createChooser(browserIntent, "\u0627\u0646\u062a\u062e\u0627\u0628 \u0645\u0631\u0648\u0631\u06af\u0631..."));
                                                    sDialog.dismissWithAnimation();
                                                    requireActivity().finish();
                                                }
                                            });
                                    pDialogE.setCancelText("\u062e\u0631\u0648\u062c");
                                    pDialogE.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            requireActivity().finish();
                                            sDialog.dismissWithAnimation();
                                        }
                                    });
                                    pDialogE.setCancelable(false);
                                    pDialogE.show();
                                } catch (Exception e) {
                                    // requireActivity throws when the fragment is detached; such
                                    // failures are only logged, and the categories already shown
                                    // stay on screen.
                                    Log.e(TAG, "dialogConction: ", e);
                                }
                            } else if (homeData.getVersion_code() > 4 && homeData.getForce_update()==0) {
                                try {
                                    // Optional update: unlike the forced dialog, neither button
                                    // finishes requireActivity(); cancel only dismisses the dialog.
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                    sweetAlertDialog.setTitle("\u0646\u0633\u062e\u0647 \u062c\u062f\u064a\u062f \u0627\u062e\u0628\u0627\u0631 \u0646\u0645\u0648\u0646\u0647 \u0631\u0633\u064a\u062f.");
                                    sweetAlertDialog.setConfirmText("\u062f\u0627\u0646\u0644\u0648\u062f")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    String url = homeData.getLink_update();
                                                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                                        url = "http://" + url;
                                                    }
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(Intent.createChooser(browserIntent, "\u0627\u0646\u062a\u062e\u0627\u0628 \u0645\u0631\u0648\u0631\u06af\u0631..."));
                                                    sDialog.dismissWithAnimation();
                                                }
                                            });
                                    sweetAlertDialog.setCancelText("\u062e\u0631\u0648\u062c");
                                    sweetAlertDialog.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    });
                                    // Even the optional dialog cannot be closed by back or outside
                                    // taps, only by one of its two buttons.
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.show();
                                } catch (Exception e) {
                                    Log.e(TAG, "dialogConction: ", e);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception while handling the response, including parse failures,
                    // produces the same error-layout swap as onError.
                    Log.e(TAG, "error onResponse : " + e);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    // Visibility is changed first; the alpha animations only fade the views, so
                    // the retry button reverses both steps.
                    swipeRefreshLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                    marqueeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ANError anError) {
                // Every error, whatever its code or detail, leads to the same UI change: spinner
                // stopped, error panel shown, list and ticker hidden.
                swipeRefreshLayout.setRefreshing(false);
                networkErrorLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                swipeRefreshLayout.animate().alpha(0.0f);
                networkErrorLayout.animate().alpha(1.0f);
                marqueeLayout.setVisibility(View.GONE);

                if (anError.getErrorCode() !=0){
                }else if ("connectionError".equals(anError.getErrorDetail())){
                    // connection errors only show the error layout
                }else if ("requestCancelledError".equals(anError.getErrorDetail())){
                    // cancelled requests only show the error layout
                }
            }
        };
    }

    /**
     * Fetches category data from the server and updates UI.
     *
     * @param url full API endpoint URL for category list
     */
    private void loadCategories(String url) {
        // Used only by the first load from setUserVisibleHint. Unlike refresh and retry, it does
        // not restart the shimmer, which onResume already runs.
        swipeRefreshLayout.setRefreshing(false);
        sendRequest(url, buildRequestParams(), createResponseListener());
    }

    /**
     * Displays the fetched list of categories in the RecyclerView.
     *
     * @param categories parsed list of {@link Category} objects
     */
    private void showCategories(List<Category> categories) {
        // A new adapter replaces the old one on each load, so repeated loads show only the latest
        // categories and never append to earlier ones.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter2(getActivity());
        adapter.addCategories(categories);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Configures SwipeRefreshLayout to reload the list when pulled down.
     */
    private void setRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Old items are cleared at once, while the same adapter stays attached until the
                // response replaces it.
                if (adapter != null) {
                    adapter.clearCategories();
                }
                shimmerLayout.startShimmer();
                shimmerLayout.setVisibility(View.VISIBLE);
                // The swipe spinner is stopped immediately, leaving the shimmer as the only
                // loading indicator.
                swipeRefreshLayout.setRefreshing(false);
                marqueeLayout.setVisibility(View.GONE);
                sendRequest("https://news-portal.example/api_app/app-server/news/readListCategoryMain", buildRequestParams(), createResponseListener());
            }
        });
    }

    @Override
    public void onPause() {
        // The animation stops while the fragment is paused; onResume restarts it even if the data
        // has already loaded and the shimmer is hidden.
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    /**
     * {@inheritDoc}
     * Triggers loading the category list when the fragment first becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first load runs once until onDestroyView clears isLoaded. isLoaded is set inside the posted
        // Runnable, after the request has been sent.
        if (isVisibleToUser && !isLoaded) {
            G.getMainHandler().post((new Runnable() {
                public void run() {
                    loadCategories("https://news-portal.example/api_app/app-server/news/readListCategoryMain");
                    isLoaded = true;
                }
            }));
        }
    }

    @Override
    public void onResume() {
        // Restarts on every resume, not only while a request is pending.
        shimmerLayout.startShimmer();
        super.onResume();
        // A receiver registered here is unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(nightModeReceiver);
        // This action string must equal the one checked in onReceive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(nightModeReceiver, new IntentFilter("DordaNor.setNight"));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the container only supplies layout
        // parameters.
        rootView = inflater.inflate(R.layout.fragment_categorys_news, container, false);
        initViews();
        setRefreshListener();
        // The receiver must exist before onResume registers it, so it is built here rather than
        // later.
        registerNightModeReceiver();

        // Applies the current mode once at creation; later changes arrive through the night-mode
        // receiver.
        if (G.getPrefManager().isMode()) {
            recyclerView.setBackgroundColor(Color.BLACK);
            coordinatorLayout.setBackgroundColor(Color.BLACK);
        } else {
            recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgrand));
            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgrand));
        }
        // Reverses the error-state changes made by the listener, restarts the shimmer, and sends
        // the request again with a new listener.
        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shimmerLayout.startShimmer();
                shimmerLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                networkErrorLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0.0f);
                swipeRefreshLayout.animate().alpha(1.0f);


                // refresh list news
                sendRequest("https://news-portal.example/api_app/app-server/news/readListCategoryMain",buildRequestParams(),createResponseListener());
            }
        });

        // The ticker is clickable only once a response has made it visible.
        marqueeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SpecialNewsActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     * Resets state and unregisters broadcast receiver.
     */
    @Override
    public void onDestroyView() {
        // Clearing isLoaded lets the next setUserVisibleHint(true) fetch the categories again.
        isLoaded = false;
        // Matches the registration in onResume, so broadcasts stop reaching views that are being
        // destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(nightModeReceiver);
        super.onDestroyView();
    }
}
