/*
 * Shows a paged list of posts fetched by POST requests that carry the app package, page index and
 * device Android id. loadPosts sends a refresh-mode request. A successful refresh response goes
 * through showPosts, which builds the adapter and a LoadMoreScrollHelper; that helper's onLoadMore
 * bumps pageIndex and requests the next page in append mode. Every failure, including a parse
 * failure, opens a retry dialog from G whose confirm action resends the request for the current
 * pageIndex with a fresh callback in the same mode. A cancelled request makes the activity
 * recreate itself unless it is finishing or destroyed. All requests are tagged with LOG_TAG for
 * cancellation in onDestroy.
 */
package ir.dordanor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.network.TelegramResponse;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.TelegramAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.Telegram;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

public class TelegramActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Used as the log tag and as the request tag that onDestroy cancels by.
     */
    private static final String LOG_TAG = TelegramActivity.class.getSimpleName();
    private TextView titleText;
    private RecyclerView recyclerView;
    private TelegramAdapter adapter;
    /**
     * Passed to the retry dialogs and the adapter as their Activity.
     */
    private Activity hostActivity = this;
    private ProgressBar progressMore;
    /**
     * Zero-based page sent as "Page". onLoadMore increments it before requesting, and the
     * empty-list refresh and onDestroy reset it to 0; a failure does not roll it back, so a retry
     * asks for the same page.
     */
    private int pageIndex = 0;
    private CoordinatorLayout coordinatorLayout;
    private ProgressBar progressBar;
    private ConstraintLayout emptyLayout;
    private TextView refreshEmptyText;
    private AppCompatImageButton backButton;
    private FrameLayout frameLayout ;

    /**
     * Must run before any click, request or callback, since they all use the views stored here.
     */
    private void initViews(){
        titleText = findViewById(R.id.titelToolbar);
        recyclerView = findViewById(R.id.recyclerView);
        progressMore = findViewById(R.id.progressShowMore);
        progressBar = findViewById(R.id.progressBar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        FloatingActionButton fab = findViewById(R.id.fab);
        emptyLayout = findViewById(R.id.linerLayoutEmptyList);
        Toolbar toolbar = findViewById(R.id.toolBar);
        backButton = findViewById(R.id.imgBtnBack);
        frameLayout = findViewById(R.id.FrameLayout);
        refreshEmptyText = findViewById(R.id.refreshEmpty);
    }

    /**
     * Posts params as form fields at medium priority, tagged with LOG_TAG, and delivers the body
     * as a string or an ANError.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(LOG_TAG);
        builder.build().getAsString(listener);
    }

    /**
     * Reads pageIndex at call time; for pageIndex 3 the body is Package=<app package>, Page="3",
     * AndroidId=G.androidId.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(pageIndex));
        params.put("AndroidId", G.androidId);
        return params;
    }


    /**
     * isRefresh chooses between replacing the list through showPosts and appending to the adapter;
     * retries pass the same flag on.
     */
    private StringRequestListener createCallback(final boolean isRefresh) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // A cancelled request triggers recreate only while the activity is neither
                // finishing nor destroyed; any exception from recreate is just logged.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "onError: ", e);
                    }
                }else {
                    // Both the full-screen and the load-more progress bars are hidden before a
                    // dialog is shown.
                    progressMore.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    Log.d(LOG_TAG, "onError: " + error.getResponse());
                    // Every retry dialog repeats the request for the current pageIndex with this
                    // callback, so a failed load-more appends its page when the retry succeeds.
                    if (error.getErrorCode() != 0) {
                        // Server error with a status code: the dialog shows the code, and its
                        // retry does not show the progress bar, unlike the two branches below.
                        G.showRetryDialog(hostActivity, "خطا در سرور( خطا " + error.getErrorCode() + ")", true, new G.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                sendRequest("https://news.example/api/app-server/news/readTelegramPost", buildParams(), createCallback(isRefresh));
                            }
                        });
                    }else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                        // Connection failure: the retry shows the full-screen progress bar again
                        // before resending.
                        G.showRetryDialog(hostActivity, getString(R.string.error_conction_internet), true, new G.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                progressBar.setVisibility(View.VISIBLE);
                                sendRequest("https://news.example/api/app-server/news/readTelegramPost", buildParams(), createCallback(isRefresh));
                            }
                        });
                    }else if (!"requestCancelledError".equals(error.getErrorDetail())){
                        // Any other failure gets a generic message with the same retry behaviour.
                        G.showRetryDialog(hostActivity, "خطایی غیر منتظره رخ داد", true, new G.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                progressBar.setVisibility(View.VISIBLE);
                                sendRequest("https://news.example/api/app-server/news/readTelegramPost", buildParams(), createCallback(isRefresh));
                            }
                        });
                    }

                }
            }

            @Override
            public void onResponse(String response) {
                Log.d(LOG_TAG, "onResponse: " + response);
                try {
                    // Responses arriving after the activity is destroyed are ignored.
                    if (!isDestroyed()) {
                        progressBar.setVisibility(View.GONE);
                        progressMore.setVisibility(View.GONE);

                        // getErrorTelegram true means the server returned no posts for this page.
                        TelegramResponse parserTelegram = G.getGson().fromJson(response, TelegramResponse.class);
                        boolean error = parserTelegram.getErrorTelegram();
                        if (!error) {
                            if (isRefresh) {
                                showPosts(parserTelegram.getTelegrams());
                            } else {
                                // Append mode adds the posts only when an adapter already exists;
                                // otherwise the page is dropped.
                                if (adapter != null) {
                                    adapter.addTelegrams(parserTelegram.getTelegrams());
                                }
                            }
                            coordinatorLayout.setVisibility(View.VISIBLE);
                        }

                        // The empty layout appears only when no posts come back while pageIndex is
                        // 0. For example, a failing page 2 appends nothing, hides the empty layout
                        // and leaves pageIndex at 2.
                        if (error && pageIndex == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            coordinatorLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // A parse or view failure shows the same retry dialog used for a connection
                    // error, and its retry repeats this request.
                    Log.e(LOG_TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    G.showRetryDialog(hostActivity, getString(R.string.error_conction_internet), true, new G.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            sendRequest("https://news.example/api/app-server/news/readTelegramPost", buildParams(), createCallback(isRefresh));
                        }
                    });

                }
            }
        };
    }

    /**
     * Requests whatever pageIndex currently holds in refresh mode; callers set pageIndex first (0
     * at start or after the empty-list refresh).
     */
    private void loadPosts() {
        sendRequest("https://news.example/api/app-server/news/readTelegramPost", buildParams(), createCallback(true));

    }

    /**
     * Builds a fresh reversed-layout single-column list with a new adapter, then wires load-more
     * scrolling to request the following pages in append mode.
     */
    private void showPosts(final List<Telegram> mListTelegram) {
        LinearLayoutManager mLinearLayoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        mLinearLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new TelegramAdapter(hostActivity);
        adapter.addTelegrams(mListTelegram);
        recyclerView.setAdapter(adapter);

        new LoadMoreScrollHelper().setupLoadMore(recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before buildParams so the request carries the next page number.
                pageIndex++;
                progressMore.setVisibility(View.VISIBLE);
                sendRequest("https://news.example/api/app-server/news/readTelegramPost", buildParams(), createCallback(false));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refreshEmpty:
                // Resets paging and clears the current posts before reloading from page 0 with the
                // full-screen progress bar.
                emptyLayout.setVisibility(View.GONE);
                pageIndex = 0;

                if (adapter != null){
                    adapter.clearTelegrams();
                }

                progressBar.setVisibility(View.VISIBLE);
                loadPosts();
                break;
            case R.id.imgBtnBack:
                // Closes the screen.
                hostActivity.finish();
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telegram);

        initViews();


        refreshEmptyText.setOnClickListener(this);
        backButton.setOnClickListener(this);


        // The preference manager's mode flag picks which of the two background colours fills both
        // the frame and the list container.
        if (G.getPrefManager().isMode()) {
            frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_n));
            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_n));
        } else {
            frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackgrand));
            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackgrand));
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Shows the "TitelCat" extra as the toolbar title when the intent carries extras.
            titleText.setText(bundle.getString("TitelCat"));
        }

        // Loads the first page once views, listeners and colours are set up.
        loadPosts();
    }

    @Override
    public void onDestroy() {
        // Cancelling tagged requests sends requestCancelledError to their listeners, whose
        // recreate branch is gated on isFinishing and isDestroyed.
        pageIndex = 0;
        AndroidNetworking.cancel(LOG_TAG);
        super.onDestroy();
    }



}
