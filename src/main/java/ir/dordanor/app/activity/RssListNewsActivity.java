/*
 * Shows up to 20 entries of one feed whose link comes from the "Link" intent extra. loadFirstPage
 * resets the paging state and shows the shimmer. It then builds an f.e.a.f through f.e.a.f.a with
 * the UTF-8 charset, passes an anonymous f.e.a.e to feedReader.d, and passes the link to
 * feedReader.a. Both callback methods post their view work through G.getMainHandler(), either to
 * showErrorState or to showNews, which builds the list. The flags shared with the scroll listener
 * and the swipe handler work like those in RssCategoryActivity.
 */
package ir.dordanor.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.shimmer.ShimmerFrameLayout;

import f.e.a.b;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.NewsRssAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.News;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RssListNewsActivity extends AppCompatActivity implements View.OnClickListener, PaginationAdapterCallback {

    /**
     * Used only as the log tag here.
     */
    private static final String TAG = RssCategoryActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private NewsRssAdapter adapter;
    private TextView retryButton;
    private TextView toolbarTitle;
    private AppCompatImageView backImage;
    private ConstraintLayout networkErrorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ShimmerFrameLayout shimmerContainer;
    private ConstraintLayout emptyListLayout;
    private TextView refreshEmptyView;
    /**
     * Both flags are reset by loadFirstPage and read by the scroll listener. loadMoreItems sets
     * loadingMore.
     */
    private boolean loadingMore = false, lastPageReached = false;
    private String level;
    private int pageNumber = 0;
    /**
     * Blocks overlapping swipe reloads. showNews, the non-empty result and showErrorState clear
     * it.
     */
    private boolean refreshing;
    /**
     * Its text is set once in onCreate, after initViews.
     */
    private TextView errorText;

    private void initViews() {
        retryButton = findViewById(R.id.btnRetry);
        backImage = findViewById(R.id.imgBack);
        toolbarTitle = findViewById(R.id.titelToolbar);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        errorText = findViewById(R.id.txtError);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        emptyListLayout = findViewById(R.id.linerLayoutEmptyList);
        refreshEmptyView = findViewById(R.id.refreshEmpty);
    }

    /**
     * Unlike the category screen, this also hides the swipe list, so only the shimmer shows until
     * a result or an error is posted.
     */
    private void loadFirstPage() {
        pageNumber = 0;
        if (adapter != null) {
            adapter.clearItems();
        }

        shimmerContainer.startShimmer();
        networkErrorLayout.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.GONE);
        shimmerContainer.setVisibility(View.VISIBLE);

        lastPageReached = false;
        loadingMore = false;

        // The empty string is used when the intent has no extras. getString gives null if the
        // "Link" key is missing.
        String urlRss = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            urlRss = extras.getString("Link");
        }


        f.e.a.f.a builder = new f.e.a.f.a();
        builder.b(Charset.forName("UTF-8"));

        f.e.a.f feedReader = builder.a();

        // The a(Exception) path logs the exception and posts showErrorState, so the views change
        // only on the main handler.
        feedReader.d(new f.e.a.e() {
            @Override
            public void a(Exception e) {
                Log.e(TAG, "error onResponse : " + e);

                G.getMainHandler().post(new Runnable() {
                    public void run() {
                        showErrorState();
                    }
                });


            }

            @Override
            public void b(final f.e.a.c feed) {
                b f = feed.a().isEmpty() ? null : feed.a().get(0);
                String zz = f == null ? null : f.j();
                // Example: a 5-item feed yields 5 News and a 30-item feed yields 20.
                final List<News> newsList = new ArrayList<>();
                // At most 20 items are taken
                for (int i = 0; (i < feed.a().size()) && i < 20; i++) {
                    // Each News field is filled from one getter of the i-th entry. The value from
                    // e() is wrapped in an html/body pair before it is stored as the excerpt.
                    News news = new News();
                    news.setPost_title(feed.a().get(i).j());
                    news.setGuid(feed.a().get(i).g());
                    news.setPost_author(feed.a().get(i).c());
                    news.setSource(feed.a().get(i).i());
                    news.setPic(feed.a().get(i).f());
                    news.setPost_date(feed.a().get(i).h());
                    news.setPost_content(feed.a().get(i).d());
                    String ddd = "<html><body>" + feed.a().get(i).e() + "</body></html>";
                    news.setPost_excerpt(ddd);
                    newsList.add(news);
                }

                // newsList is complete and final before the post, so the runnable reads a finished
                // list.
                G.getMainHandler().post(new Runnable() {
                    public void run() {
                        // An empty result shows the empty layout. Otherwise the placeholders are
                        // hidden, refreshing is cleared and the list is shown.
                        if (newsList.size() == 0) {
                            emptyListLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyListLayout.setVisibility(View.GONE);
                            networkErrorLayout.setVisibility(View.GONE);
                            shimmerContainer.stopShimmer();
                            shimmerContainer.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            swipeRefresh.setVisibility(View.VISIBLE);
                            refreshing = false;
                            showNews(newsList);

                        }
                    }
                });

            }
        });
        feedReader.a(urlRss);
    }

    private void loadNextPage() {
    }

    /**
     * Each call makes a new layout manager and adapter, replacing any earlier list. Old
     * decorations and scroll listeners are removed first, so repeated refreshes don't stack them.
     */
    private void showNews(List<News> rsses) {
        RtlGridLayoutManager mLayoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // The activity is passed as the PaginationAdapterCallback, so a retry from the adapter
        // reaches retryPageLoad.
        adapter = new NewsRssAdapter(this, this, level);
        adapter.onLoadStatusChanged(null, null);
        adapter.addAll(rsses);
        recyclerView.setAdapter(adapter);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(this);
        builder.setOrientation(RecyclerView.VERTICAL);
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setHideLastDivider(true);
        DividerDecoration decoration = builder.build();

        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(decoration);

        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }

            @Override
            protected void loadMoreItems() {
                // loadingMore is set and pageNumber raised before loadNextPage, matching the order
                // in the category screen.
                loadingMore = true;
                pageNumber++;
                loadNextPage();
            }
        });
        // Stops the loading placeholders once the adapter is attached.
        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        refreshing = false;

    }

    /**
     * The swipe spinner is dismissed at once and the shimmer shows progress. While refreshing is
     * true, further pulls are ignored.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                if (!refreshing) {
                    refreshing = true;
                    loadFirstPage();
                }
            }
        });
    }

    /**
     * Runs on the main handler from the a(Exception) path. It hides the list and fades in the
     * error layout, and the retry button reverses this.
     */
    private void showErrorState() {
        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
        refreshing = false;
        swipeRefresh.setRefreshing(false);
        networkErrorLayout.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
        swipeRefresh.animate().alpha(0);
        networkErrorLayout.animate().alpha(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Restores the visibility and alpha that showErrorState faded out, then reloads the
            // feed.
            case R.id.btnRetry:
                emptyListLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0);
                swipeRefresh.animate().alpha(1);
                shimmerContainer.animate().alpha(1);
                loadFirstPage();
                break;
            case R.id.imgBack:
                finish();
                break;
            // Reloads the feed after the empty state.
            case R.id.refreshEmpty:
                emptyListLayout.setVisibility(View.GONE);
                loadFirstPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_list_news);
        initViews();

        errorText.setText("خطا در دریافت اطلاعات از سرور");

        retryButton.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // Title and level come from the "TitelCat" and "Level" extras. Both stay unset when the
        // intent has no extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            toolbarTitle.setText(extras.getString("TitelCat"));
            level = extras.getString("Level");
        }

        loadFirstPage();
        setupSwipeRefresh();
        refreshEmptyView.setOnClickListener(this);

        // Opens a warning dialog that shows fixed text.
        findViewById(R.id.imgSource).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog pDialog = new SweetAlertDialog(RssListNewsActivity.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitle("توجه");
                pDialog.setContentText("مسولیت مطالب درج شده در این رسانه ها بر عهده ی مدیران رسانه ها می باشد و پایگاه خبری نوای شهر در خصوص مطالب درج شده در این وبسایت ها هیچگونه مسولیتی ندارد.");
                pDialog.setConfirmText("متوجه شدم");
                pDialog.show();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called through PaginationAdapterCallback. It calls loadNextPage without changing pageNumber.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    @Override
    public void onPause() {
        // Pauses the shimmer animation while the screen is not in the foreground. onResume
        // restarts it.
        shimmerContainer.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerContainer.startShimmer();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
