/*
 * Shows a paged list of people's talks fetched from a server and lets a logged-in user open a
 * dialog to add one. Each load goes through sendRequest with query parameters from
 * buildRequestParams, and the StringRequestListener from createResponseCallback decides what the
 * screen shows: the list, an empty-list panel or a network-error panel. The pageNumber, isLoading
 * and isLastPage fields are shared by the callback, the scroll listener installed in
 * setupRecyclerView and reloadFirstPage. reloadFirstPage resets all of them before asking for page
 * 0. onDestroy cancels requests by the tag that sendRequest sets.
 */
package ir.dordanor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.dialog2.AddPeopleTalkDialog;
import app.network.PeopleTalkResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.PeopleTalkAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.DataModalPeopleTalks;
import ir.dordanor.app.model.Level;
import ir.dordanor.app.model.PeopleTalk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;

public class PeoplesTalkActivity extends AppCompatActivity implements View.OnClickListener, PaginationAdapterCallback {

    private static final String TAG = PeoplesTalkActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private LinearLayout sendLayout;
    private AppCompatImageButton backButton;
    private TextView titleText;
    private ShimmerFrameLayout shimmerView;
    private ConstraintLayout networkErrorLayout;
    private ConstraintLayout emptyListLayout;
    private PeopleTalkAdapter adapter;
    /**
     * Pagination state: isLoading is true from a scroll-triggered load until its response arrives,
     * and isLastPage becomes true once the server answers with its error flag.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Zero-based page sent as the Page query parameter; it is read when a request is built, so it
     * must be changed before the request is sent.
     */
    private int pageNumber = 0;
    /**
     * Lets the anonymous listener and callback code pass this screen where an Activity is
     * expected.
     */
    private final Activity activity = this;
    private FloatingActionButton fab;
    private TextView retryButton;
    private TextView errorText;
    private TextView refreshEmptyButton;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set only by the swipe-to-refresh path and cleared by every response or error, so a second
     * pull cannot start a parallel first-page load.
     */
    private boolean isRequestInProgress; // همیشه false در ابتدا

    /**
     * Must run before any other method here, because every view field is only assigned here.
     */
    private void initViews() {
         recyclerView = findViewById(R.id.recyclerView);
         swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
         fab = findViewById(R.id.fab);
         emptyListLayout = findViewById(R.id.linerLayoutEmptyList);
         backButton = findViewById(R.id.imgBtnBack);
         titleText = findViewById(R.id.titelToolbar);
         sendLayout = findViewById(R.id.layoutSend);
         refreshEmptyButton = findViewById(R.id.refreshEmpty);
         retryButton = findViewById(R.id.btnRetry);
         networkErrorLayout = findViewById(R.id.layout_network_error);
         errorText = findViewById(R.id.txtError);
         shimmerView = findViewById(R.id.shimmer_view_container);
         swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
    }


    /**
     * Issues an asynchronous GET with the given query map and hands the raw body to the listener;
     * the TAG lets onDestroy cancel whatever is still in flight.
     */
    private void sendRequest(final String url, final Map<String, String> params, final StringRequestListener responseListener) {
        final ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(url);
        requestBuilder.addQueryParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);

        final ANRequest networkRequest = requestBuilder.build();
        networkRequest.getAsString(responseListener);
    }

    /**
     * Built fresh for each request, so the Page value is whatever pageNumber holds at that moment,
     * for example 1 on the first load after page 0.
     */
    private Map<String, String> buildRequestParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(pageNumber));
        params.put("AndroidId", G.androidId);
        return params;
    }

    /**
     * Puts the screen into its loading state and clears any old list, then requests page 0 with a
     * first-page callback; both flags are reset so scrolling can page again after a refresh.
     */
    private void reloadFirstPage() {
        pageNumber = 0;
        if (adapter != null) {
            adapter.clearTalks();
        }
        networkErrorLayout.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        // The swipe spinner is turned off because the shimmer placeholder is the loading indicator
        // here.
        swipeRefreshLayout.setRefreshing(false);
        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);
        isLastPage = false;
        isLoading = false;

        sendRequest("https://news-portal.example/api_app/app-server/news/readListPeopleTalk", buildRequestParams(), createResponseCallback(true));
    }


    /**
     * Uses the current pageNumber without changing it, so the caller decides whether this is the
     * next page or a retry of the same one.
     */
    private void loadNextPage() {
        sendRequest("https://news-portal.example/api_app/app-server/news/readListPeopleTalk", buildRequestParams(), createResponseCallback(false));
    }

    /**
     * The flag fixes which path the response takes: a first-page load rebuilds the adapter, while
     * a later page is appended to the existing one.
     */
    private StringRequestListener createResponseCallback(final boolean isFirstPage) {
        return new StringRequestListener() {

            @Override
            public void onResponse(String responseString) {
                try {
                    // Skips all view updates if the response arrives after the screen has been
                    // destroyed.
                    if (!isDestroyed()) {
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                       swipeRefreshLayout.setRefreshing(false);
                        isRequestInProgress = false;
                        PeopleTalkResponse response = G.getGson().fromJson(responseString, PeopleTalkResponse.class);

                        // A server-side error flag is treated as "no more data", not as a failure.
                        boolean error = response.isError();
                        if (!error) {
                            fab.setVisibility(View.VISIBLE);
                            if(isFirstPage)
                            setupRecyclerView(response.getPeopleTalks());
                            else if(!isFirstPage && adapter!=null){
                                // Null entries in the page are skipped, and each remaining talk is
                                // wrapped at LEVEL_ONE just as in setupRecyclerView.
                                for (int a=0;a<response.getPeopleTalks().size();a++){
                                    if(response.getPeopleTalks().get(a)!=null)
                                       adapter.addTalk(
                                            new DataModalPeopleTalks(
                                                    Level.LEVEL_ONE, response.getPeopleTalks().get(a)
                                            ));
                                }
                                adapter.refresh();
                            }else  if (response.getPeopleTalks()!=null&&!isFirstPage&&pageNumber==0){
                                setupRecyclerView(response.getPeopleTalks());

                            }
                            // A first-page load never set isLoading, so only paged loads clear it
                            // here.
                            if (!isFirstPage) isLoading = false;
                            adapter.enableLoadMore();

                        } else {
                            // For a later page this stops further scroll loads;
                            // adapter.finishLoadMore then ends the footer.
                            isLastPage = true;
                            if (adapter!=null&&!isFirstPage&&pageNumber>0) {
                                adapter.finishLoadMore();
                            }

                        }
                        // An error flag on the very first page means there is nothing to show, so
                        // the empty panel replaces the list rather than the network-error panel.
                        if (error && pageNumber == 0&&isFirstPage) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            networkErrorLayout.setVisibility(View.GONE);
                            emptyListLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyListLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(),"Exception"+ e, Toast.LENGTH_SHORT).show();
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    isRequestInProgress = false;
                   swipeRefreshLayout.setRefreshing(false);

                    emptyListLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    networkErrorLayout.animate().alpha(1f);
                }
            }

            @Override
            public void onError(ANError anError) {
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                isRequestInProgress = false;
                swipeRefreshLayout.setRefreshing(false);
                // A cancelled request is handled by recreating the screen, but only while it is
                // still alive; this way a cancel issued from onDestroy does not restart it.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                    try {

                        Log.e(TAG, "recreate: ");
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }


                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }
                } else {
                    // A failed later page keeps the list visible and switches the adapter footer
                    // to retry mode, and retryPageLoad then asks for the same page again.
                    if (adapter != null && pageNumber != 0&&!isFirstPage) {
                        adapter.updateRetry(true, "");
                        // A non-zero code means the server answered, so the code is shown; a zero
                        // code with connectionError means no connection; anything else closes the
                        // screen.
                        if (anError.getErrorCode() != 0) {

                            Toast toast = Toast.makeText(G.getContext(), "( خطا " + anError.getErrorCode() + ")", Toast.LENGTH_SHORT);

                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {

                            CustomToast.makeToast(G.getContext(), " خطا در اتصال اینترنت ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                        } else {
                            if (!"requestCancelledError".equals(anError.getErrorDetail()))
                                finish();
                        }
                    } else {

                        // A failed first page has no list to keep, so the full network-error panel
                        // replaces it.
                        emptyListLayout.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.animate().alpha(0f);
                        networkErrorLayout.animate().alpha(1f);


                    }
                }
            }
        };
    }

    /**
     * Runs for each successful first page, so a new layout manager, adapter and scroll listener
     * replace the previous ones.
     */
    private void setupRecyclerView(List<PeopleTalk> peopleTalks) {

        // One column, vertical, not reversed, through the project's right-to-left grid manager.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PeopleTalkAdapter(activity, this);
        for (int a=0;a<peopleTalks.size();a++){
            if (peopleTalks.get(a)!=null){
                adapter.addTalk(new DataModalPeopleTalks(Level.LEVEL_ONE,peopleTalks.get(a)));

            }
        }

        recyclerView.setAdapter(adapter);
        // The overrides return the activity's live fields, so resets made in reloadFirstPage and
        // in the callback take effect without rebinding.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            protected void loadMoreItems() {
                isLoading = true;
                pageNumber += 1;
                loadNextPage();
            }
        });
    }


    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                // The fab is hidden until a successful response shows it again.
                if (!isRequestInProgress) {
                    isRequestInProgress = true;
                    fab.setVisibility(View.GONE);
                    reloadFirstPage();

                }

            }


        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnBack:
                activity.finish();
                break;
            case R.id.btnRetry:
                networkErrorLayout.setVisibility(View.GONE);
                networkErrorLayout.animate().alpha(0f);
                reloadFirstPage();
                break;
            // The floating button and the send row share one action: logged-in users get the add
            // dialog and others get the login prompt.
            case R.id.fab:
            case R.id.layoutSend:
                if (G.getPrefManager().isLoggedIn()) {
                    new AddPeopleTalkDialog(activity, 0,0).show();
                }else {
                    G.showLoginDialog(activity,"برای ارسال پیام باید وارد حساب کاربری خود شوید.");
                }
                break;
            // Starts from page 0 again rather than retrying the page that came back empty.
            case R.id.refreshEmpty:
                emptyListLayout.setVisibility(View.GONE);
                reloadFirstPage();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peoples_talk);


        // View lookup has to come before the listeners and the first load, which all use these
        // fields.
        initViews();

        errorText.setText("خطا در دریافت اطلاعات از سرور");
        retryButton.setOnClickListener(this);
        // The screen title comes from the TitelCat extra when one is passed; otherwise the
        // layout's own text stays.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String titel = bundle.getString("TitelCat");
            titleText.setText(titel);
        }

        backButton.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        fab.setOnClickListener(this);
        // The first request starts in onCreate, so its callback may arrive before or after the
        // later listener setup.
        reloadFirstPage();
        refreshEmptyButton.setOnClickListener(this);

        setupSwipeRefresh();
    }

    @Override
    public void onResume() {

        // Restarts the shimmer animation stopped in onPause.
        shimmerView.startShimmer();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        // Cancelling by TAG covers every request built in sendRequest; onError then sees the
        // screen as destroyed and does not recreate it.
        pageNumber = 0;
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the shimmer animation while the screen is not in the foreground.
        shimmerView.stopShimmer();
        super.onPause();
    }
}
