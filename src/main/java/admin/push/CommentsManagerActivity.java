/*
 * Admin screen that lists comments for one of four server-side filters, picked from a spinner and
 * fetched page by page with POST requests. Picking a spinner entry or swiping to refresh resets
 * page to 0, clears the current adapter and calls loadComments with a filter name and true.
 * CommentsResponseListener then either calls showComments to build a new adapter or, for false,
 * appends to the existing one. showComments attaches a scroll helper whose load-more increments
 * page and requests the next page with false. page, commentsAdapter, the views and TAG are
 * package-visible, so the listener and this activity share one page counter and one set of views.
 */
package admin.push;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CommentAdapter;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.Comments;
import ir.dordanor.app.model.modelAdmin.Admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class CommentsManagerActivity extends PermissionResultActivity {

    RecyclerView commentsList;
    TextView emptyText;
    SwipeRefreshLayout refreshLayout;
    private Spinner filterSpinner;
    private ImageView backButton;
    /**
     * The index in this array is the spinner position that both listeners switch on. Positions 1
     * to 4 send the filters CommentsNews, CommentsNewsNotPublic, CommentsSendPic and
     * CommentsSendPicNotPublic in that order, so reordering the titles changes which filter each
     * entry requests.
     */
    private String[] filterTitles = {"لطفا انتخاب کنید", " نظرات خبرها(منتشر شده)", " نظرات خبرها(منتظر تایید)", "نظرات تصاویر ارسالی(منتشر شده)", "نظرات تصاویر ارسالی(منتظر تایید)"};
    CommentAdapter commentsAdapter;
    private Admin admin;
    /**
     * Zero-based page sent as the Page body parameter. It is reset to 0 for every fresh load and
     * incremented before each load-more request. CommentsResponseListener reads it to decide
     * whether a retry rebuilds the list (page 0) or appends to it.
     */
    int page = 0;
    /**
     * Package-visible because CommentsResponseListener logs under it. It is also passed to setTag(...)
     * and to AndroidNetworking.cancel in onDestroy, so both must get this same value.
     */
    static final String TAG = CommentsManagerActivity.class.getSimpleName();
    ProgressBar loadMoreProgress;

    private void initViews() {
        commentsList = findViewById(R.id.recyclerManager);
        emptyText = findViewById(R.id.txtEmptyList);
        filterSpinner = findViewById(R.id.spinner);
        backButton = findViewById(R.id.imgBack);
        loadMoreProgress = findViewById(R.id.progressBarLoadMore);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
    }


    private void initialize() {
        // Views must be looked up first, because setupToolbar (through setupFilterSpinner) and
        // setupRefresh use refreshLayout and filterSpinner and would hit null fields otherwise.
        initViews();
        setupToolbar();
        setupRefresh();
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // setSupportActionBar has to run first, otherwise getSupportActionBar has no bar to return
        // here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupFilterSpinner();
    }

    private void setupFilterSpinner() {
        // Turns the indicator on while the spinner is wired. onCreate turns it off again after
        // initialize returns, since no request is sent from onCreate.
        refreshLayout.setRefreshing(true);
        ArrayAdapter<String> adapterFilter = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.row_spinner, filterTitles);
        filterSpinner.setAdapter(adapterFilter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // If the spinner reports its initial selection of position 0 once it is laid out,
                // that path only clears, so opening the screen sends no request until an entry is
                // picked.
                page = 0;
                // Position 0 is the "please select" hint and only clears the list
                switch (position) {
                    case 0:
                        if (commentsAdapter != null)
                            commentsAdapter.clearItems();
                        break;

                    // Each filter case clears the old rows first, so the list empties at once
                    // while the request runs. It then loads page 0 with condition true, so the
                    // response rebuilds the list.
                    case 1: {
                        if (commentsAdapter != null)
                            commentsAdapter.clearItems();
                        page = 0;
                        loadComments("CommentsNews", true);
                    }
                    break;

                    case 2: {
                        if (commentsAdapter != null)
                            commentsAdapter.clearItems();
                        page = 0;
                        loadComments("CommentsNewsNotPublic", true);
                    }

                    break;

                    case 3: {

                        if (commentsAdapter != null)
                            commentsAdapter.clearItems();
                        page = 0;
                        loadComments("CommentsSendPic",true);
                    }

                    break;

                    case 4: {

                        if (commentsAdapter != null)
                            commentsAdapter.clearItems();
                        page = 0;
                        loadComments("CommentsSendPicNotPublic",true);
                    }
                    break;

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupRefresh() {
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Position 0 has no case here, so a refresh while the hint is selected sends no
                // request.
                switch (filterSpinner.getSelectedItemPosition()) {
                    case 1: {
                        if (commentsAdapter != null)
                            commentsAdapter.clearItems();
                        page = 0;
                        loadComments("CommentsNews", true);
                    }
                    break;

                    case 2: {
                        if (commentsAdapter != null)
                            commentsAdapter.clearItems();
                        page = 0;
                        loadComments("CommentsNewsNotPublic", true);
                    }

                    break;

                    case 3: {

                        if (commentsAdapter != null)
                            commentsAdapter.clearItems();
                        page = 0;
                        loadComments("CommentsSendPic",true);
                    }

                    break;

                    case 4: {

                        if (commentsAdapter != null)
                            commentsAdapter.clearItems();
                        page = 0;
                        loadComments("CommentsSendPicNotPublic",true);
                    }
                    break;

                }
            }
        });


    }
    /**
     * Sends the form-encoded POST and hands the body as a string to responseListener. The TAG set
     * here is what onDestroy cancels by, and CommentsResponseListener.onError checks for the
     * requestCancelledError detail.
     */
    private void requestComments(String url, Map<String, String> params, StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(responseListener);
    }


    /**
     * Built at call time, so Page carries page's value when the request is made. uidAdmin is left
     * out when no admin is logged in. Example: after two load-mores on CommentsNews the body holds
     * Page=2 and Filter=CommentsNews.
     */
    private Map<String, String> buildParams(String filter) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (admin != null)
            params.put("uidAdmin", admin.getUnique_id());
        params.put("Page", String.valueOf(page));
        params.put("Filter", filter);
        return params;
    }


    /**
     * condition true makes the response replace the list through showComments; false makes it
     * append to commentsAdapter.
     */
    private StringRequestListener createResponseListener(String filter, boolean condition) {
        return new CommentsResponseListener(this, condition, filter);
    }

    /**
     * Shows the refresh indicator and requests the current page. Callers set page beforehand: to 0
     * for a fresh load, or left as is when a retry repeats a page.
     */
    final void loadComments(String filter, boolean mcondition) {
        refreshLayout.setRefreshing(true);
        requestComments("https://newsportal.example/api_portal/app-server/admin/getListComments", buildParams(filter), createResponseListener(filter, mcondition));
    }

    @SuppressLint("WrongConstant")
    final void showComments(List<Comments> commentsList, String filter) {
        this.commentsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commentsAdapter = new CommentAdapter(this, filter);
        commentsAdapter.addItems(commentsList);
        this.commentsList.setAdapter(commentsAdapter);
        new LoadMoreScrollHelper().setupLoadMore(this.commentsList, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is incremented before buildParams reads it, so the first load-more after a
                // page-0 load asks for Page=1. The small progress bar shown here is hidden again
                // by the listener on response or error.
                page++;
                loadMoreProgress.setVisibility(View.VISIBLE);
                requestComments("https://newsportal.example/api_portal/app-server/admin/getListComments", buildParams(filter), createResponseListener(filter, false));
            }
        });

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_news);
        // admin stays null when no admin is logged in, and buildParams then omits uidAdmin.
        if (G.getPrefManager().isLoggedInAdmin())
            admin = G.getAdminDbHelper().getAdmin();
        initialize();

        refreshLayout.setRefreshing(false);

        backButton.setOnClickListener((v) -> {
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request tagged with TAG. ContactUsManagerActivity tags its
        // requests with the same string, so those are cancelled too.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_sync) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }
}
