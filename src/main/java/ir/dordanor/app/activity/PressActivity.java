/*
 * Shows a vertical list of Press items, with shimmer, empty-list and network-error states, built
 * from entries delivered to a listener registered on rssParser. loadNews resets the paging state,
 * clears old items, starts the shimmer and registers that listener. Its b callback turns up to 70
 * entries into Press objects and posts to the main handler, which either shows the empty layout or
 * passes the list to showNews. Its a callback posts showNetworkError. Swipe refresh, the
 * empty-list button and the retry button all lead back into loadNews.
 */
package ir.dordanor.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import f.e.a.c;
import f.e.a.e;
import f.e.a.f;
import app.ui.toast.CustomToast;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.PressAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.Press;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class PressActivity extends AppCompatActivity implements View.OnClickListener, PaginationAdapterCallback {

    private static final String TAG = RssCategoryActivity.class.getSimpleName();
    private TextView refreshEmptyButton, errorText;
    private RecyclerView recyclerView;
    private PressAdapter adapter;
    private AppCompatImageView backButton;
    private AppCompatImageView shareButton;
    private LinearLayout mainLayout;
    private ConstraintLayout networkErrorLayout, emptyListLayout;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * isLoadingMore and isLastPage are read by the pagination scroll listener and reset on every
     * loadNews.
     */
    private boolean isLoadingMore = false;
    private boolean isLastPage = false;
    private int pageNumber = 0 ;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Blocks a second loadNews from swipe refresh while one is running; showNetworkError and the
     * success paths clear it.
     */
    private boolean isRefreshingNews;

    /**
     * Runs through the main handler on the failure path, and also clears the refresh flag so swipe
     * refresh works again.
     */
    private void showNetworkError() {
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        isRefreshingNews = false;
        swipeRefreshLayout.setRefreshing(false);
        networkErrorLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        mainLayout.animate().alpha(0);
        networkErrorLayout.animate().alpha(1);
    }

    /**
     * Binds the view fields and sets the refresh indicator colours; it must run after
     * setContentView.
     */
    private void findViews() {
        shareButton = (AppCompatImageView) findViewById(R.id.imgShareItemNews);
        backButton = (AppCompatImageView) findViewById(R.id.imgBack);
        networkErrorLayout = (ConstraintLayout) findViewById(R.id.layout_network_error);
        errorText = (TextView) findViewById(R.id.txtError);
        mainLayout = (LinearLayout) findViewById(R.id.layout_main);
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        emptyListLayout = (ConstraintLayout) findViewById(R.id.linerLayoutEmptyList);
        refreshEmptyButton = (TextView) findViewById(R.id.refreshEmpty);

    }
    /**
     * Resets paging and clears existing items before the request, so old rows do not stay on
     * screen during a reload.
     */
    private void loadNews() {
        pageNumber =0 ;
        if (adapter != null) {
            adapter.clearItems();
        }
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        isLastPage = false;
        isLoadingMore = false;
        f.a builder = new f.a();
        builder.b(Charset.forName("UTF-8"));
        f rssParser = builder.a();
        // The listener has two callbacks: b receives a c object whose a() list is turned into
        // rows, and a receives an Exception and leads to the error layout.
        rssParser.d(new e() {
            @Override
            public void b(c feed) {
                if (!feed.a().isEmpty()) {
                    feed.a().get(0).j();
                }
                List<Press> presses = new ArrayList<Press>();
                // At most 70 items are shown.
                for (int i = 0; i < feed.a().size(); i++) {

                    // With 100 feed items, indices 0 to 69 are taken.
                    if (i >= 70) {
                        break;
                    }

                    // Each Press takes the title, link, the value stored through setNimtaapp, and
                    // the date from the same entry.
                    Press m = new Press();
                    m.setTitle(feed.a().get(i).j());
                    m.setLink(feed.a().get(i).g());
                    m.setNimtaapp(feed.a().get(i).f());
                    m.setDate(feed.a().get(i).h());

                    presses.add(m);

                }
                // View changes are posted to the main handler rather than made directly inside the
                // callback.
                G.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {


                        // An empty result shows the empty layout; only the non-empty branch stops
                        // the shimmer and clears the refresh state.
                        if (presses.size() == 0) {
                            emptyListLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyListLayout.setVisibility(View.GONE);
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            isRefreshingNews = false;
                            showNews(presses);
                        }
                    }
                });
            }

            @Override
            public void a(Exception e) {
                Log.e(TAG, "error onResponse : " + e);
                G.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showNetworkError();
                    }
                });
            }
        });
        rssParser.a("https://www.pishkhan.com/pishkhaan.xml");

    }

    /**
     * Rebuilds the layout manager, adapter, divider and scroll listener on every call, removing
     * old decorations and scroll listeners first so repeated loads do not stack them.
     */
    private void showNews(List<Press> presses) {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PressAdapter(this);
        adapter.addItems(presses);
        recyclerView.setAdapter(adapter);
        DividerDecoration.Builder builderd = new DividerDecoration.Builder(this);
        builderd.setOrientation(RecyclerView.VERTICAL);
        builderd.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builderd.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builderd.setDrawLastDivider(true);
        DividerDecoration mItemDecoration = builderd.build();
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(mItemDecoration);
        recyclerView.clearOnScrollListeners();
        // The scroll listener reads isLastPage and isLoadingMore to decide whether to ask for
        // more; loadMoreItems sets the loading flag and advances pageNumber before calling
        // loadNextPage.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoadingMore = true;
                pageNumber++;
                loadNextPage();
            }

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
                return isLoadingMore;
            }
        });
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        isRefreshingNews = false;
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The built-in indicator is hidden at once because the shimmer shows progress, and
                // isRefreshingNews drops swipes made while a load is running.
                swipeRefreshLayout.setRefreshing(false);
                if (!isRefreshingNews) {
                    isRefreshingNews = true;
                    loadNews();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the back button and the empty-list refresh; the share icon only shows a toast
        // naming the source.
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.refreshEmpty:
                emptyListLayout.setVisibility(View.GONE);
                loadNews();
                break;
            case R.id.imgShareItemNews:
                    CustomToast.makeToast(G.getContext(), " powered by: pishkhan.com ", Toast.LENGTH_SHORT, CustomToast.TYPE_CUSTOM, false).show();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_press);
        findViews();
        errorText.setText("خطا در دریافت اطلاعات از سرور");
        // Retry swaps the error layout back to the main layout before reloading, and the shimmer
        // covers the list until the result arrives.
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkErrorLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0);
                mainLayout.animate().alpha(1);
                loadNews();
            }
        });
        // The first load starts before the refresh listener and click handlers are attached.
        loadNews();
        setupRefresh();

        refreshEmptyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The shimmer stops while paused and restarts in onResume.
        shimmerLayout.stopShimmer();

        super.onPause();
    }


    @Override
    public void onResume() {
        shimmerLayout.startShimmer();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void loadNextPage() {



    }

    @Override
    public void retryPageLoad() {
        loadNextPage();
    }
}
