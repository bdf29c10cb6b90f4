/*
 * Shows gold and coin prices fetched from a remote endpoint as a list, with a shimmer while
 * loading, pull-to-refresh, a retry button and an error screen, and shares the same prices as
 * plain text. A fetch starts when the fragment becomes visible and none has been posted since the
 * view was last destroyed, and also from pull-to-refresh, the empty-list refresh text or the retry
 * button. Each fetch posts the same parameters through sendRequest and is answered by a listener
 * from createResponseListener. That listener stores the last good response in nerkh, turns either
 * of two response shapes into Gold rows for showPrices, and switches between the shimmer, list and
 * error layouts. shareGoldPrices rebuilds its text from nerkh through formatPriceLine, and
 * onDestroyView cancels pending requests by TAG.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.PricesActivity;
import ir.dordanor.app.adapter.CurrencyAdapter2;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.FabButtonClick;
import ir.dordanor.app.model.modelNerkh.Gold;
import ir.dordanor.app.model.modelNerkh.HamyarNerkh;
import ir.dordanor.app.model.modelNerkh.ListNerkh;
import ir.dordanor.app.model.modelNerkh.Nerkh;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import androidx.core.content.ContextCompat;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Registers itself as the host activity's fab listener in onCreateView, so a fab tap shares the
 * prices. Because the host is cast to PricesActivity, any other host makes onCreateView throw a
 * ClassCastException.
 */
public class AllPricesFragment2 extends Fragment implements View.OnClickListener, FabButtonClick {

    /**
     * Also used as the log tag for every message in this class.
     */
    private static final String TAG = AllPricesFragment2.class.getSimpleName();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private CurrencyAdapter2 adapter;
    private View rootView;
    private int page;
    private ConstraintLayout emptyLayout;
    private TextView refreshEmptyText, updateTimeText, titleText;
    private FrameLayout frameLayout;

    private ShimmerFrameLayout shimmerLayout;
    private ConstraintLayout networkErrorLayout;
    private LinearLayout mainLayout;

    // متغیر nerkh را به عنوان یک فیلد کلاس تعریف کنید تا بتوانید در همه توابع به آن دسترسی داشته باشید
    private Nerkh nerkh;

    /**
     * True once a fetch has been posted. onDestroyView clears it so that a later visible signal fetches
     * again.
     */
    private boolean dataLoaded = false;

    /**
     * Builds one share line as "*label←*", four spaces, then the sell price. A numeric sell value
     * is grouped with commas and no decimals: "12500000" becomes "12,500,000", and a fraction is
     * rounded to a whole number. Any other non-null value is used unchanged, and a null one leaves
     * the price empty. getCoin must not be null, because a switch on a null String throws a
     * NullPointerException.
     */
    private String formatPriceLine(Gold curr) {
        String item = "";
        try {
            if (G.isNumeric(curr.getSell())) {
                double doubleValue = Double.parseDouble(curr.getSell());
                item = new DecimalFormat("#,###").format(doubleValue);
            } else {
                if (curr.getSell() != null) {
                    item = String.valueOf(curr.getSell());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If formatting still fails after the numeric check, the raw text is shown rather than
            // an empty price.
            if (curr.getSell() != null) item = String.valueOf(curr.getSell());
        }
        String unit;
        // Several coins are matched by both an English and a Persian name and mapped to the same
        // label, so either spelling from the server gives the same share line.
        switch (curr.getCoin()) {
            case "Gold 24": unit = "🟡 گرمی 24 عیار"; break;
            case "Gold 18": unit = "🟡 گرمی 18 عیار"; break;
            case "Mithqal":
            case "مثقال طلا": unit = "🟡 مثقال طلا"; break;
            case "1 Emami":
            case "سکه امامی": unit = "🟡 سکه امامی"; break;
            case "1 Old Azadi": unit = "سکه قدیم"; break;
            case "1/2 Azadi":
            case "نیم سکه": unit = "🟡 نیم سکه"; break;
            case "1/4 Azadi":
            case "ربع سکه": unit = "🟡 ربع سکه"; break;
            case "سکه گرمی": unit = "🟡 سکه گرمی"; break;
            case "Bitcoin": unit = "💴 بیت کوین"; break;
            case "سکه بهار آزادی": unit = "🟡 سکه بهار آزادی"; break;
            case "Bourse": unit = "💶 بورس"; break;
            // Names with no case here are shown as they are, with no label prefix.
            default: unit = curr.getCoin(); break;
        }
        String finalString = "*" + unit + "←*" + "    " + item;
        return finalString;
    }

    /**
     * Every lookup goes through rootView, so this must run after the inflate in onCreateView and
     * before any of these fields is used.
     */
    private void initViews() {
        updateTimeText = (TextView) rootView.findViewById(R.id.myTextViewSans2);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.FrameLayout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewShowAllNews);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayoutShowAllNews);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);

        networkErrorLayout = rootView.findViewById(R.id.layout_network_error);
        mainLayout = rootView.findViewById(R.id.layout_main);

        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        emptyLayout = (ConstraintLayout) rootView.findViewById(R.id.linerLayoutEmptyList);
        refreshEmptyText = (TextView) rootView.findViewById(R.id.refreshEmpty);

        titleText = (TextView) rootView.findViewById(R.id.myTextViewBold4);
    }

    /**
     * TAG is attached to every request, and onDestroyView passes the same TAG to
     * AndroidNetworking.cancel, so the two must stay equal.
     */
    private void sendRequest(String apiEndpoint, Map<String, String> params, StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(apiEndpoint);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(responseListener);
    }

    /**
     * A new map is built for each request, holding the package name and the fixed ItemParam value
     * "gold" as POST body fields.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("ItemParam", "gold");
        return params;
    }

    /**
     * Returns a new listener for each request. Its callbacks change this fragment's views and the
     * nerkh field.
     */
    private StringRequestListener createResponseListener(final boolean isNewsList) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // A "requestCancelledError" is only logged instead of showing the error
                // screen.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                    Log.d(TAG, "onError: request cancelled");
                } else {
                    // Every other error swaps the list for the network error layout. The btnRetry
                    // handler in onCreateView undoes exactly these steps.
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    mainLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Progress views are stopped before the getActivity() check so they never stay active
                    // when the callback returns early.
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    // A response that arrives after the activity is gone stops here. nerkh keeps
                    // its old value and no list is built.
                    if (getActivity() == null || getActivity().isDestroyed()) return;

                    // nerkh is replaced only when the error flag is false, so shareGoldPrices
                    // always works from the last response the server did not flag as an error.
                    Nerkh parsed = G.getGson().fromJson(response, Nerkh.class);
                    if (!parsed.getError()) {
                        nerkh = parsed;
                        // The api field picks the payload shape. "hamyarandroid" carries nested
                        // JSON text that is read a second time, and "jafari" carries the list
                        // directly. Any other value builds nothing and shows no error layout,
                        // leaving only the hidden shimmer.
                        if (nerkh.getApi().equals("hamyarandroid")) {
                            HamyarNerkh hamyarNerkh = G.getGson().fromJson(nerkh.getHamyarNerkh(), HamyarNerkh.class);
                            // When the nested ok flag is false, neither the list nor the error
                            // layout is shown.
                            if (hamyarNerkh.getOk()) {
                                List<Gold> listMarket = new ArrayList<>();
                                titleText.setText("قیمت (ریال)");
                                Calendar c = Calendar.getInstance(TimeZone.getDefault());
                                // The first timeUpdate entry is a time in seconds, multiplied by
                                // 1000 for milliseconds: "1700000000" becomes 1700000000000. A
                                // missing or non-numeric entry throws and ends in the outer catch.
                                c.setTimeInMillis(Long.parseLong(hamyarNerkh.getResult().getTimeUpdate().get(0)) * 1000);
                                k.a.a.a pdate = new k.a.a.a(c.getTime());
                                k.a.a.b pdformater1 = new k.a.a.b();
                                updateTimeText.setText("آخرین تغییرات تا : " + pdformater1.a(pdate));
                                // Each ListNerkh becomes a Gold row in response order, with its
                                // name as coin, its price as sell and an empty buy value.
                                for (int i = 0; i < hamyarNerkh.getResult().getList().size(); i++) {
                                    ListNerkh listNerkh = hamyarNerkh.getResult().getList().get(i);
                                    Gold item = new Gold();
                                    item.setCoin(listNerkh.getName());
                                    item.setBuy("");
                                    item.setSell(listNerkh.getPrice());
                                    listMarket.add(item);
                                }
                                showPrices(listMarket);
                            }
                        } else if (nerkh.getApi().equals("jafari")) {
                            try {
                                List<Gold> listMarket = new ArrayList<>();

                                for (ListNerkh listNerkh : nerkh.getListCurrency()) {
                                    Gold item = new Gold();
                                    item.setCoin(listNerkh.getName());
                                    item.setBuy("");
                                    // A null price throws on toString here, and the catch below
                                    // shows the error layout.
                                    item.setSell(listNerkh.getPrice().toString());
                                    listMarket.add(item);
                                }
                                // This shape carries no update time, so a placeholder follows the
                                // label.
                                updateTimeText.setText("آخرین تغییرات تا : ...");
                                showPrices(listMarket);
                            } catch (Exception e) {
                                Log.e(TAG, "error onResponse : " + e);
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                networkErrorLayout.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.GONE);
                                mainLayout.animate().alpha(0.0f);
                                networkErrorLayout.animate().alpha(1.0f);
                            }
                        }
                    } else {
                        // The server set its error flag. The same error-screen steps as in onError
                        // are run.
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                        mainLayout.animate().alpha(0.0f);
                        networkErrorLayout.animate().alpha(1.0f);
                    }
                } catch (Exception e) {
                    // Any other exception is printed and the network error layout is shown.
                    // Progress views are already hidden by this point.
                    e.printStackTrace();
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    mainLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }

            }
        };
    }

    /**
     * The first-visible fetch and the retry button use this method. Pull-to-refresh and the
     * empty-list text send the same request inline.
     */
    private void fetchPrices() {
        String apiEndpoint = "https://news-portal.example/api_portal/app-server/news/apiCurrency";
        Map<String, String> params = buildRequestParams();
        StringRequestListener responseListener = createResponseListener(true);
        sendRequest(apiEndpoint, params, responseListener);
    }

    /**
     * Replaces the whole list on each successful response, with a new single-column layout manager
     * and a new adapter. The adapter field is updated so a later refresh or retry click clears the
     * rows now shown.
     */
    private void showPrices(List<Gold> listMarket) {
        RtlGridLayoutManager linearLayoutManager = new RtlGridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CurrencyAdapter2(getActivity());
        adapter.addItems(listMarket);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Current rows are cleared before the request is sent, so the list stays empty under the
     * shimmer until a response arrives. The listener, not this method, stops the refresh spinner.
     */
    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                // adapter stays null until a first response has been shown.
                if (adapter != null) {
                    adapter.clear();
                }

                shimmerLayout.startShimmer();
                shimmerLayout.setVisibility(View.VISIBLE);

                String apiEndpoint = "https://news-portal.example/api_portal/app-server/news/apiCurrency";
                Map<String, String> params = buildRequestParams();
                StringRequestListener responseListener = createResponseListener(true);
                sendRequest(apiEndpoint, params, responseListener);
            }
        });
    }

    /**
     * Stops the shimmer animation while paused. onResume starts it again.
     */
    @Override
    public void onPause() {
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fetch is posted to G.getMainHandler() rather than run here. dataLoaded turns true
        // only when that posted task runs.
        if (isVisibleToUser && !dataLoaded) {
            G.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    fetchPrices();
                    dataLoaded = true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Starts the shimmer on every resume, including when the shimmer view is already hidden
        // after a load.
        shimmerLayout.startShimmer();
        super.onResume();
    }

    public void shareGoldPrices() {
        // Nothing is shared until a stored response has a hamyar payload or a direct list. A
        // hamyar payload is parsed again from nerkh on each share.
        if (nerkh != null && (nerkh.getHamyarNerkh() != null || nerkh.getListCurrency() != null)) {
            if (nerkh.getHamyarNerkh() != null) {
                HamyarNerkh hamyarNerkh = G.getGson().fromJson(nerkh.getHamyarNerkh(), HamyarNerkh.class);
                k.a.a.b pdformater1 = new k.a.a.b();
                String reportDate = "";
                // A null timeUpdate, or a bad first entry caught below, leaves the date empty in
                // the shared text instead of stopping the share.
                if (hamyarNerkh.getResult().getTimeUpdate() != null) {
                    try {
                        Calendar c = Calendar.getInstance(TimeZone.getDefault());
                        c.setTimeInMillis(Long.parseLong(hamyarNerkh.getResult().getTimeUpdate().get(0)) * 1000);
                        k.a.a.a pdate = new k.a.a.a(c.getTime());
                        reportDate = pdformater1.a(pdate);
                    } catch (NumberFormatException | IndexOutOfBoundsException e) {
                        Log.e(TAG, "shareGoldPrices: ", e);
                    }
                }

                StringBuilder goldPrices = new StringBuilder();

                // Each entry adds a newline followed by its formatPriceLine text, in response
                // order.
                for (int i = 0; i < hamyarNerkh.getResult().getList().size(); i++) {
                    ListNerkh listNerkh = hamyarNerkh.getResult().getList().get(i);
                    Gold gold = new Gold();
                    gold.setCoin(listNerkh.getName());
                    gold.setBuy("");
                    gold.setSell(listNerkh.getPrice());
                    goldPrices.append("\n").append(formatPriceLine(gold));
                }

                // The text is offered as plain text through the system chooser, so the user picks
                // the target app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "*✨ قیمت طلا ✨*\n\n" +
                                "*⌚️ آخرین بروزرسانی تا :* " + reportDate + "\n\n" +
                                "*💥 قیمت ها به ریال می باشند* \n" +
                                goldPrices.toString() + "\n\n" +
                                "https://news-portal.example/app-install/");

                startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری"));
            } else {
                // The direct list carries no update time, so the header shows a placeholder and no
                // date is computed.
                StringBuilder goldPrices = new StringBuilder();

                for (ListNerkh listNerkh : nerkh.getListCurrency()) {
                    Gold gold = new Gold();
                    gold.setCoin(listNerkh.getName());
                    gold.setBuy("");
                    gold.setSell(listNerkh.getPrice().toString());
                    goldPrices.append("\n").append(formatPriceLine(gold));
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "*💶 قیمت طلا 💶*\n\n" +
                                "*⌚️ آخرین بروزرسانی تا :* ...\n" +
                                goldPrices.toString() + "\n\n" +
                                "https://news-portal.example/app-install/");

                startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The empty-list refresh text is the only view this fragment registers for this listener.
        // It hides the empty layout and sends the same request as pull-to-refresh.
        if (view.getId() == R.id.refreshEmpty) {
            emptyLayout.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.clear();
            }

            shimmerLayout.startShimmer();
            shimmerLayout.setVisibility(View.VISIBLE);

            String apiEndpoint = "https://news-portal.example/api_portal/app-server/news/apiCurrency";
            Map<String, String> params = buildRequestParams();
            StringRequestListener responseListener = createResponseListener(true);
            sendRequest(apiEndpoint, params, responseListener);
        }
    }

    @Override
    public void onFabClicked() {
        shareGoldPrices();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // The steps below depend on this order. initViews needs rootView, and the background,
        // refresh and click wiring need the views it finds.
        rootView = inflater.inflate(R.layout.fragment_all_prices, container, false);

        initViews();
        // The list and its frame always get the same background: black when isMode() is true,
        // otherwise the colorBackgrand resource.
        if (G.getPrefManager().isMode()) {
            recyclerView.setBackgroundColor(Color.BLACK);
            frameLayout.setBackgroundColor(Color.BLACK);
        } else {
            recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgrand));
            frameLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgrand));
        }

        setupRefresh();
        refreshEmptyText.setOnClickListener(this);

        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shimmer keeps running until the response listener stops it, in either the
                // success or the error path.
                shimmerLayout.startShimmer();
                shimmerLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0.0f);
                mainLayout.animate().alpha(1.0f);
                fetchPrices();
            }
        });

        ((PricesActivity) getActivity()).setFabClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        dataLoaded = false;
        // Cancelled requests take the cancelled branch of onError, which changes no view after
        // this view is gone.
        AndroidNetworking.cancel(TAG);
        super.onDestroyView();
    }
}
