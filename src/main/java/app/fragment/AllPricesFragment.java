/*
 * Fetches currency prices from a server endpoint by POST, shows them as a single-column list, and
 * lets the parent activity's second fab share them as plain text. Loads start from the first
 * visible hint, a swipe refresh, the empty-list text or the retry button, and every one of them
 * builds the same parameters, the same kind of callback and the same request. The callback decodes
 * the JSON into Nerkh, picks a branch by its api field, fills the list and stores the response in
 * priceData, which shareCurrencies decodes again later to build the message with
 * buildCurrencyLine. onCreateView must run bindViews before any of these paths touch the view
 * fields. onDestroyView cancels pending requests by tag and clears the loaded flag.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.PricesActivity;
import ir.dordanor.app.adapter.CurrencyAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.FabButtonClickTwo;
import ir.dordanor.app.model.modelNerkh.Currency;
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

/**
 * Implements the empty-list click listener and FabButtonClickTwo. onCreateView casts the host to
 * PricesActivity, so attaching this fragment to any other activity throws ClassCastException
 * there.
 */
public class AllPricesFragment extends Fragment implements View.OnClickListener, FabButtonClickTwo {

    /**
     * Serves both as the log tag and as the request tag, so AndroidNetworking.cancel(TAG) in
     * onDestroyView cancels every request sent through sendRequest.
     */
    private static final String TAG = AllPricesFragment.class.getSimpleName();

    private LinearLayout mainLayout;
    private FrameLayout frameLayout;
    private ConstraintLayout networkErrorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerFrameLayout shimmerView;
    private RecyclerView recyclerView;
    private CurrencyAdapter adapter;
    private View rootView;
    private int pageIndex;
    private ConstraintLayout emptyListLayout;
    private TextView refreshEmptyText;
    /**
     * Response last rendered by the "hamyarandroid" or "secondary" branch. It stays null until one
     * succeeds, and while it is null shareCurrencies does nothing.
     */
    private Nerkh priceData;
    private TextView updateTimeText;
    private TextView priceTitleText;
    /**
     * Guards the first-visibility load. It is set inside the posted task and reset in
     * onDestroyView, so a recreated view loads its data again.
     */
    private boolean dataLoaded = false;

    // Shows the given list of currencies in the recycler view.
    private void showCurrencies(List<Currency> currencies) {
        // A span count of 1 makes the grid one vertical column. The manager and adapter are built
        // anew on every rendered response, so each load replaces the previous list instead of
        // appending to it.
        RtlGridLayoutManager manager = new RtlGridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new CurrencyAdapter(getActivity());
        adapter.addCurrencies(currencies);
        recyclerView.setAdapter(adapter);
    }

    // Wires all fragment views from layout into Java references.
    // Must be called after inflate and before touching view references in later methods.
    private void bindViews() {
        // -------- Layouts --------
        networkErrorLayout = rootView.findViewById(R.id.layout_network_error);
        mainLayout         = rootView.findViewById(R.id.layout_main);

        // -------- Views --------
        shimmerView        = rootView.findViewById(R.id.shimmer_view_container);
        updateTimeText     = rootView.findViewById(R.id.myTextViewSans2);
        frameLayout        = rootView.findViewById(R.id.FrameLayout);
        recyclerView       = rootView.findViewById(R.id.recyclerViewShowAllNews);

        // -------- SwipeRefresh --------
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutShowAllNews);
        // These three colors are what the refresh spinner cycles through while it is showing.
        swipeRefreshLayout.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3
        );

        // -------- Empty State --------
        emptyListLayout    = rootView.findViewById(R.id.linerLayoutEmptyList);
        refreshEmptyText   = rootView.findViewById(R.id.refreshEmpty);

        // -------- Title --------
        priceTitleText     = rootView.findViewById(R.id.myTextViewBold4);
    }

    // Sends a request to the given URL with the given parameters and hands the response to the listener.
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        // Sends the map as form body fields of a POST request.
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        // The tag links this request to AndroidNetworking.cancel(TAG) in onDestroyView. A
        // cancelled request ends in onError with the detail "requestCancelledError", which the
        // callback only logs.
        builder.setTag(TAG);
        ANRequest temp = builder.build();
        temp.getAsString(listener);
    }

    // Builds the parameters of the currency request.
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        // The app's package name and the fixed item type "currency" are the only two body fields.
        // Both the URL and the response format depend on them.
        params.put("Package", G.getContext().getPackageName());
        params.put("ItemParam", "currency");
        return params;
    }

    // Creates the callback that fills the price list from the response or shows the network error layout.
    private StringRequestListener createResponseCallback(boolean useFreshCall) {
        // A new listener is made for each request. It reads and writes the fragment's view fields,
        // so it relies on bindViews having run first.
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // A cancelled request is only logged rather than showing the error layout, since
                // the view may already be gone.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                    Log.d(TAG, "onError: request cancelled");
                } else {
                    // The retry button in onCreateView undoes both the visibility change and the
                    // alpha animation. Keep these pairs in step whenever either side changes.
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    mainLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }
            @Override
            public void onResponse(String response) {
                // Catches decoding errors, null fields and unparsable times from every branch
                // below, except the "secondary" branch, which has its own catch.
                try {
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // The shimmer and spinner are stopped before this check, but when the activity
                    // is gone or destroyed the response is dropped without touching the list.
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        // A malformed body makes Gson throw, and the catch at the bottom shows the
                        // error layout. A null or empty body gives a null item, whose getError
                        // call then throws into the same catch.
                        Nerkh item = G.getGson().fromJson(response, Nerkh.class);
                        // When the server reports an error, the network error layout is shown.
                        if (!item.getError()) {
                            // This branch and the "secondary" one store priceData, so sharing uses
                            // the last response that came through either. Other branches leave any
                            // earlier priceData in place.
                            if (item.getApi().equals("hamyarandroid")) {
                                // The hamyarNerkh field holds JSON of its own and is decoded a
                                // second time. When its ok flag is false nothing is drawn, and the
                                // screen keeps whatever list it had, which is empty after a swipe
                                // refresh.
                                HamyarNerkh HamyarNerkh = G.getGson().fromJson(item.getHamyarNerkh(), HamyarNerkh.class);
                                if (HamyarNerkh.getOk()) {
                                    List<Currency> currencies = new ArrayList<>();
                                    // Only this branch sets the title. The "secondary" branch
                                    // leaves it as the layout or an earlier response set it.
                                    priceTitleText.setText("قیمت (ریال)");

                                    Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                                    // The server's update time is in seconds and Calendar takes
                                    // milliseconds, so "1700000000" becomes 1,700,000,000,000 ms.
                                    // Only the first entry is read; an empty list or a non-numeric
                                    // value throws, and the outer catch shows the network error
                                    // layout.
                                    cal.setTimeInMillis(Long.parseLong(HamyarNerkh.getResult().getTimeUpdate().get(0)) * 1000L);
                                    k.a.a.a jalaliDate = new k.a.a.a(cal.getTime());
                                    k.a.a.b pdformater1 = new k.a.a.b();

                                    // Only this branch shows a real update time. The "secondary"
                                    // branch writes a fixed placeholder that ends in "...".
                                    updateTimeText.setText("آخرین تغییرات تا : " + pdformater1.a(jalaliDate));

                                    // Each entry becomes a Currency whose code and display name
                                    // are both nameFa and whose buy is empty. Because the code
                                    // holds that name, buildCurrencyLine matches its Persian case
                                    // labels for this data.
                                    for (int i = 0; i< HamyarNerkh.getResult().getList().size(); i++) {
                                        ListNerkh list = HamyarNerkh.getResult().getList().get(i);
                                        Currency currency = new Currency();
                                        currency.setCode(list.getNameFa());
                                        currency.setCurrency(list.getNameFa());
                                        currency.setBuy("");
                                        // A null price throws a NullPointerException here, which
                                        // reaches the outer catch and shows the error layout.
                                        currency.setSell(list.getPrice().toString());
                                        currencies.add(currency);
                                    }
                                    showCurrencies(currencies);
                                    // Set only after showCurrencies returns, so a response that
                                    // fails partway leaves the earlier priceData in place for
                                    // sharing.
                                    priceData = item;
                                }
                            } else if (item.getApi().equals("secondary")) {
                                // This inner catch stops secondary-branch failures from reaching
                                // the outer catch. It logs with Log.e and shows the same error
                                // layout.
                                try {
                                    List<Currency> currencies = new ArrayList<>();
                                    // These entries use name, not nameFa, as both code and display
                                    // name, so buildCurrencyLine may see either an ISO code or a
                                    // Persian name.
                                    for (ListNerkh jsonArray : item.getListCurrency()) {
                                        Currency currency = new Currency();
                                        currency.setCode(jsonArray.getName());
                                        currency.setCurrency(jsonArray.getName());
                                        currency.setBuy("");
                                        currency.setSell(jsonArray.getPrice().toString());
                                        currencies.add(currency);
                                    }
                                    updateTimeText.setText("آخرین تغییرات تا : ...");
                                    showCurrencies(currencies);
                                    priceData = item;
                                } catch (Exception e) {
                                    Log.e(TAG, "error onResponse : " + e);
                                    shimmerView.stopShimmer();
                                    shimmerView.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                    networkErrorLayout.setVisibility(View.VISIBLE);
                                    mainLayout.setVisibility(View.GONE);
                                    mainLayout.animate().alpha(0.0f);
                                    networkErrorLayout.animate().alpha(1.0f);
                                }
                            } else {
                                // Any other api value is treated as a failure, and the error
                                // layout is shown.
                                shimmerView.stopShimmer();
                                shimmerView.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                networkErrorLayout.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.GONE);
                                mainLayout.animate().alpha(0.0f);
                                networkErrorLayout.animate().alpha(1.0f);
                            }

                        } else {
                            // The shimmer and spinner were already stopped above, so only the
                            // layouts are swapped here.
                            networkErrorLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.GONE);
                            mainLayout.animate().alpha(0.0f);
                            networkErrorLayout.animate().alpha(1.0f);
                        }

                    }
                } catch (Exception e) {
                    // Failing to decode the response, or reading a time or price that is missing
                    // or not a number, ends up here.
                    e.printStackTrace();
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    mainLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }


            }
        };
    }

    // Requests the current currency prices.
    private void loadPrices() {
        // This does not start the shimmer itself. onClick and the retry button start it before
        // calling, and onResume also starts it.
        Map<String, String> params = buildRequestParams();
        StringRequestListener callback = createResponseCallback(true);

        String urdCurrentUrl = "https://news.example/api/app-server/news/apiCurrency";
        sendRequest(urdCurrentUrl, params, callback);
    }

    // Configures the swipe-to-refresh listener, which clears the list and reloads the prices.
    private void setupRefresh() {
        // The refresh path repeats loadPrices inline, using the same parameters, callback and URL.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                // The adapter stays null until the first response is drawn, so a refresh before
                // that skips the clear.
                if (adapter != null) adapter.clearItems();
                // Restarted so that the placeholder shows while the request runs. Both callback
                // outcomes stop it again.
                shimmerView.startShimmer();
                shimmerView.setVisibility(View.VISIBLE);
                Map<String, String> params = buildRequestParams();
                StringRequestListener callback = createResponseCallback(true);
                String updateCurrentUrl = "https://news.example/api/app-server/news/apiCurrency";
                sendRequest(updateCurrentUrl, params, callback);
            }
        });
    }

    // Stops the shimmer animation while the fragment is paused.
    @Override
    public void onPause() {
        // Paired with onResume, which restarts the shimmer whether or not it is visible at that
        // moment.
        shimmerView.stopShimmer();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads the prices once, the first time the fragment becomes visible
        if (isVisibleToUser && !dataLoaded) {
            // Posting runs loadPrices on a later pass of the main thread's loop, not inside this
            // callback. dataLoaded is set only once that task runs.
            G.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    loadPrices();
                    dataLoaded = true;
                }
            });
        }
    }

    // Starts the shimmer animation when the fragment resumes.
    @Override
    public void onResume() {
        shimmerView.startShimmer();
        super.onResume();
    }

    // Shares the loaded prices as plain text.
    public void shareCurrencies() {
        // Without a rendered response there is nothing to share, and the call does nothing.
        if (priceData != null) {
            // Chooses the format by whether the stored response has hamyarNerkh rather than by its
            // api value. Only the "hamyarandroid" path carries a real time.
            if (priceData.getHamyarNerkh() != null) {

                // The stored field is decoded again instead of being kept from the render, so the
                // shared list comes from the same response the screen shows.
                HamyarNerkh HamyarNerkh = G.getGson().fromJson(priceData.getHamyarNerkh(), HamyarNerkh.class);
                k.a.a.b pdformater1 = new k.a.a.b();

                String time = "";
                // A null time list leaves the time text empty. Otherwise only the first entry is
                // read, as in the response callback.
                if (HamyarNerkh.getResult().getTimeUpdate() != null) {
                    Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                    cal.setTimeInMillis(Long.parseLong(HamyarNerkh.getResult().getTimeUpdate().get(0)) * 1000L);
                    k.a.a.a jalaliDate = new k.a.a.a(cal.getTime());
                    time = pdformater1.a(jalaliDate);
                }

                // Entries are rebuilt as Currency objects so they go through the same
                // buildCurrencyLine format. Each one is prefixed with a newline, so two entries
                // give "\n*label←*    1,234\n*label←*    5,678".
                StringBuilder priceListBuilder = new StringBuilder();
                for (int i = 0; i < HamyarNerkh.getResult().getList().size(); i++) {
                    ListNerkh list = HamyarNerkh.getResult().getList().get(i);
                    Currency currency = new Currency();
                    currency.setCode(list.getNameFa());
                    currency.setCurrency(list.getNameFa());
                    currency.setBuy("");
                    currency.setSell(list.getPrice().toString());

                    priceListBuilder.append("\n");
                    priceListBuilder.append(buildCurrencyLine(currency));
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The asterisks around the header parts match the ones buildCurrencyLine puts
                // around each currency label. The install link is always appended last.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "*\uD83D\uDCB5 قیمت ارز \uD83D\uDCB5*\n\n" +
                        "*⌚️ آخرین بروزرسانی تا :* " + time + "\n\n" +
                        "*💥 قیمت ها به ریال می باشند* \n" + priceListBuilder + "\n\n" + "https://news.example/app-install/");
                sendIntent.setType("text/plain");
                // createChooser shows the system share sheet under the given title, instead of
                // sending to one default app.
                startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری"));
            } else {

                // The "secondary" data has no update time, so this message uses the same "..."
                // placeholder as the screen.
                StringBuilder priceListBuilder = new StringBuilder();
                for (ListNerkh jsonArray : priceData.getListCurrency()) {
                    Currency currency = new Currency();
                    currency.setCode(jsonArray.getName());
                    currency.setCurrency(jsonArray.getName());
                    currency.setBuy("");
                    currency.setSell(jsonArray.getPrice().toString());

                    priceListBuilder.append("\n");
                    priceListBuilder.append(buildCurrencyLine(currency));
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "*\uD83D\uDCB5 قیمت ارز \uD83D\uDCB5*\n\n" +
                        "*⌚️ آخرین بروزرسانی تا :* ..." + "\n" + priceListBuilder + "\n\n" + "https://news.example/app-install/");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری"));
            }
        }

    }

    // Formats one currency as a bold flag-and-name label followed by its grouped sell price.
    private String buildCurrencyLine(Currency currency) {

        // Stays empty when sell is null. Otherwise it holds the grouped number, or the raw sell
        // text when the value is not numeric or parsing throws.
        String строкаЦены = "";
        try {
            if (G.isNumeric(currency.getSell())) {
                double double1 = Double.parseDouble(currency.getSell());
                // "#,###" groups by thousands and drops the fraction, so 1234567 becomes
                // "1,234,567" and 1234.6 rounds to "1,235". Digits and separators come from the
                // default locale.
                DecimalFormat decimalFormat = new DecimalFormat("#,###");
                строкаЦены = decimalFormat.format(double1);
            } else {
                if (currency.getSell() != null) {
                    строкаЦены = currency.getSell();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            if (currency.getSell() != null) {
                строкаЦены = currency.getSell();
            }
        }

        String nameCurrency;
        // A String switch needs a non-null code and matches it exactly with equals. Each
        // currency's ISO code and its Persian name lead to the same flag-prefixed label. Names
        // with a unit count in brackets have cases of their own. Any code not listed here falls
        // back to the currency's own name, with no flag.
        switch (currency.getCode()) {
            case "USD":
            case "دلار":
                nameCurrency = "🇺🇸 دلار آمریکا";
                break;
            case "EUR":
            case "یورو":
                nameCurrency = "🇪🇺 یورو";
                break;
            case "CNY":
            case "یوان چین":
                nameCurrency = "🇨🇳 یوان چین";
                break;
            case "GBP":
            case "پوند انگلیس":
                nameCurrency = "🇬🇧 پوند انگلیس";
                break;
            case "لیر سوریه ( 10 لیر )":
                nameCurrency = "🇸🇾 لیر سوریه ( 10 لیر )";
                break;
            case "HKD":
            case "دلار هنگ کنگ":
                nameCurrency = "🇭🇰 دلار هنگ کنگ";
                break;
            case "ین ژاپن ( 100 ین )":
                nameCurrency = "🇯🇵 ین ژاپن ( 100 ین )";
                break;
            case "JPY":
            case "ین ژاپن":
                nameCurrency = "🇯🇵 ین ژاپن";
                break;
            case "CAD":
            case "دلار کانادا":
                nameCurrency = "🇨🇦 دلار کانادا";
                break;
            case "درهم امارات":
            case "AED":
                nameCurrency = "🇦🇪 درهم امارات";
                break;
            case "روپیه هند":
            case "INR":
                nameCurrency = "🇮🇳 روپیه هند";
                break;
            case "CHF":
            case "فرانک سوئیس":
                nameCurrency = "🇨🇭 فرانک سوئیس";
                break;
            case "روپیه پاکستان":
            case "PKR":
                nameCurrency = "🇵🇰 روپیه پاکستان";
                break;
            case "SAR":
            case "ریال عربستان":
                nameCurrency = "🇸🇦 ریال سعودی";
                break;
            case "کرون نروژ":
            case "NOK":
                nameCurrency = "🇳🇴 کرون نروژ";
                break;
            case "ریال قطر":
            case "QAR":
                nameCurrency = "🇶🇦 ریال قطر";
                break;
            case "THB":
            case "بات تایلند":
                nameCurrency = "🇹🇭 بات تایلند";
                break;
            case "OMR":
                nameCurrency = "🇴🇲 ریال عمانی";
                break;
            case "دلار نیوزیلند":
            case "NZD":
                nameCurrency = "🇳🇿 دلار نیوزیلند";
                break;
            case "دلار سنگاپور":
            case "SGD":
                nameCurrency = "🇸🇬 دلار سنگاپور";
                break;
            case "ریال عمان":
                nameCurrency = "🇴🇲 ریال عمان";
                break;
            case "کرون سوئد":
            case "SEK":
                nameCurrency = "🇸🇪 کرون سوئد";
                break;
            case "کرون دانمارک":
            case "DKK":
                nameCurrency = "🇩🇰 کرون دانمارک";
                break;
            case "رینگیت مالزی":
            case "MYR":
                nameCurrency = "🇲🇾 رینگیت مالزی";
                break;
            case "لیر سوریه":
            case "SYL":
                nameCurrency = "🇸🇾 لیر سوریه";
                break;
            case "افغانی":
            case "AFN":
                nameCurrency = "🇦🇫 افغانی";
                break;
            case "AZN":
            case "منات آذربایجان":
                nameCurrency = "🇦🇿 منات آذربایجان";
                break;
            case "GEL":
            case "لاری گرجستان":
                nameCurrency = "🇬🇪 لاری گرجستان";
                break;
            case "AMD":
            case "درام ارمنستان":
                nameCurrency = "🇦🇲 درام ارمنستان";
                break;
            case "RUB":
            case "روبل روسیه":
                nameCurrency = "🇷🇺 روبل روسیه";
                break;
            case "AUD":
            case "دلار استرالیا":
                nameCurrency = "🇦🇺 دلار استرالیا";
                break;
            case "TRY":
            case "لیر ترکیه":
                nameCurrency = "🇹🇷 لیر ترکیه";
                break;
            case "IQD":
            case "دینار عراق":
                nameCurrency = "🇮🇶 دینار عراق";
                break;
            case "BHD":
            case "دینار بحرین":
                nameCurrency = "🇧🇭 دینار بحرینی";
                break;
            case "KWD":
            case "دینار کویت":
                nameCurrency = "🇰🇼 دینار کویت";
                break;
            default:
                nameCurrency = currency.getCurrency();
                break;
        }
        // For code "USD" and sell "1250000", the line is "*" plus the USD label plus "←*", then
        // four spaces and "1,250,000".
        return "*" + nameCurrency + "←*    " + строкаЦены;
    }

    // Reloads the prices when the empty-list refresh text is clicked.
    @Override
    public void onClick(View view) {
        // The only view registered with this listener is refreshEmpty, and the id check keeps any
        // other view from triggering a load.
        if (view.getId() == R.id.refreshEmpty) {
            emptyListLayout.setVisibility(View.GONE);
            if (adapter != null) {
                // Clears the old rows first, so only the shimmer shows until the new response
                // replaces the adapter.
                adapter.clearItems();
            }
            shimmerView.startShimmer();
            shimmerView.setVisibility(View.VISIBLE);
            loadPrices();
        }
    }

    // Called by the parent activity when its second fab is clicked; shares the prices.
    @Override
    public void onFabClickedTwo() {
        // Lets PricesActivity start a share without knowing anything about the loaded data.
        shareCurrencies();
    }

    // Inflates the layout, binds the views and sets up the listeners.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView          = inflater.inflate(R.layout.fragment_all_prices, container, false);

        bindViews();

        // With the preference flag set, both backgrounds are black. Otherwise both use the app's
        // background color resource.
        if(G.getPrefManager().isMode()) {
            recyclerView.setBackgroundColor(Color.BLACK);
            frameLayout .setBackgroundColor(Color.BLACK);
        } else {
            recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgrand));
            frameLayout .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgrand));
        }




        // Must come after bindViews, because the listener is set on swipeRefreshLayout, which
        // bindViews assigns.
        setupRefresh();

        refreshEmptyText.setOnClickListener(this);

        // Undoes the error swap by showing the shimmer and main layout and fading the error layout
        // out, then repeats the load.
        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shimmerView.startShimmer(); shimmerView.setVisibility(View.VISIBLE);
                networkErrorLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0.0f);
                mainLayout.animate().alpha(1.0f);
                loadPrices();
            }
        });

        ((PricesActivity)getActivity()).setFabClickListenerTwo(this);
        // The same view is kept in rootView, which bindViews and the later lookups read from.
        return rootView;
    }

    @Override public void onDestroy () { super.onDestroy(); }
    @Override public void onDestroyView() {
        // Reset so that the next visible hint loads again into the newly created view. The cancel
        // ends pending requests here, so their callbacks take the cancelled branch and only log.
        dataLoaded = false;
        AndroidNetworking.cancel(TAG);
        super.onDestroyView();
    }
}
