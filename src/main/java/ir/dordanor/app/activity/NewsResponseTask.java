/*
 * Handles a successful API reply and chooses its work from the callback's action string. An item
 * reply fills the video page with tags, related news, the ad banner, text fields, the article body
 * in a WebView and the player URL. It then sends the visit and first-comments requests, whose
 * replies come back through this task. A comments reply either hands the list to showComments or
 * appends it to the adapter. A visit reply is parsed and leaves the page unchanged. Any exception
 * shows a toast, and for item requests it also shows the network error layout.
 */
package ir.dordanor.app.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.network.CommentsResponse;
import app.network.InsertResultResponse;
import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.DataModalComment;
import ir.dordanor.app.model.Level;
import ir.dordanor.app.model.News;


class NewsResponseTask implements Runnable {
    /**
     * Shared callback that carries the action name, the loadMore flag and the owning activity.
     */
    final VideoResponseCallback callback;
    /**
     * Raw JSON body, parsed with the shared Gson into the reply type that matches the action.
     */
    final String response;

    NewsResponseTask(VideoResponseCallback newsResponseCallback, String response) {
        this.callback = newsResponseCallback;
        this.response = response;
    }

    @Override
    public void run() {
        this.callback.videos.shimmerContainer.stopShimmer();
        this.callback.videos.shimmerContainer.setVisibility(View.GONE);
        this.callback.videos.setupContent();
        // A select_content analytics event is logged only for the item request and is keyed by the
        // page's news id.
        if ("getItemNews".equals(this.callback.action)) {
            FirebaseAnalytics firebaseAnalyticsInstance = FirebaseAnalytics.getInstance(this.callback.videos);
            Bundle bundle = new Bundle();
            bundle.putString("item_id", this.callback.videos.newsId);
            bundle.putString("content_type", "Video");
            firebaseAnalyticsInstance.logEvent("select_content", bundle);
        }
        // The load-more frame is hidden first. The item branch shows it again when it sends the
        // first comments request.
        this.callback.videos.loadMoreCommentFrame.setVisibility(View.GONE);
        this.callback.videos.swipeRefresh.setRefreshing(false);
        try {
            String action = this.callback.action;
            // Dispatch on the action. The hash code narrows the candidates and equals confirms the
            // match, giving 0 for the item request, 1 for the visit update and 2 for comments. Any
            // other action keeps -1 and returns without work.
            int hashCode = action.hashCode();
            int actionIndex = -1;
            if (hashCode != -1382974448) {
                if (hashCode != -1039731204) {
                    if (hashCode == 1741650717 && action.equals("addVisitNews")) {
                        actionIndex = 1;
                    }
                } else if (action.equals("getItemNews")) {
                    actionIndex = 0;
                }
            } else if (action.equals("getItemNewsComments")) {
                actionIndex = 2;
            }
            if (actionIndex != 0) {
                if (actionIndex != 1) {
                    if (actionIndex != 2) {
                        return;
                    }
                    CommentsResponse commentsResponse = G.getGson().fromJson(this.response, CommentsResponse.class);
                    if (!commentsResponse.getErrorComments()) {
                        VideoResponseCallback newsResponseCallback = this.callback;
                        // With loadMore set, showComments gets the whole list. Otherwise comments
                        // are appended through the adapter when one exists, or passed to
                        // showComments only while pageNumber is 0.
                        if (newsResponseCallback.loadMore) {
                            newsResponseCallback.videos.showComments(commentsResponse.getComments());
                        } else if (newsResponseCallback.loadMore || this.callback.videos.commentAdapter == null) {
                            VideoResponseCallback pageCallback = this.callback;
                            if (!pageCallback.loadMore && pageCallback.videos.pageNumber == 0) {
                                this.callback.videos.showComments(commentsResponse.getComments());
                            }
                        } else {
                            // Each non-null top-level comment is added at level one and is
                            // followed at once by its replies at level two, so replies sit under
                            // their parent in a flat list. Example: A with replies r1 and r2, then
                            // B, gives A, r1, r2, B.
                            for (int i = 0; i < commentsResponse.getComments().size(); i++) {
                                if (commentsResponse.getComments().get(i) != null) {
                                    this.callback.videos.commentAdapter.addComment(new DataModalComment(Level.LEVEL_ONE, commentsResponse.getComments().get(i)));
                                    if (commentsResponse.getComments().get(i).getReply() != null) {
                                        for (int i2 = 0; i2 < commentsResponse.getComments().get(i).getReply().size(); i2++) {
                                            this.callback.videos.commentAdapter.addComment(new DataModalComment(Level.LEVEL_TWO, commentsResponse.getComments().get(i).getReply().get(i2)));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // An error reply marks the comment list as fully loaded. The empty text is
                        // shown only for a load-more request.
                        this.callback.videos.allCommentsLoaded = true;
                        VideoResponseCallback emptyCallback = this.callback;
                        if (emptyCallback.loadMore) {
                            emptyCallback.videos.emptyCommentsText.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }
                // The visit reply is parsed, and the page stays as it is whatever its error flag
                // says.
                InsertResultResponse insertResultResponse = G.getGson().fromJson(this.response, InsertResultResponse.class);
                if (!insertResultResponse.getError()) {
                    return;
                }
                return;
            }
            // An error flag in the item reply skips this block and reaches the network error
            // layout below.
            NewsResponse newsResponse = G.getGson().fromJson(this.response, NewsResponse.class);
            if (!newsResponse.getErrorNews()) {
                // Tags are shown only when at least one tag text exists, and their ids are passed
                // along with them.
                if (newsResponse.getTagsText() != null && newsResponse.getTagsText().length > 0) {
                    this.callback.videos.tagCloud.setVisibility(View.VISIBLE);
                    this.callback.videos.showTagChips(newsResponse.getTagsText(), newsResponse.getTagsId());
                }
                if (newsResponse.getCategorys() != null) {
                    this.callback.videos.showRelatedNews(newsResponse.getCategorys());
                }
                // Only the first news entry is used. An empty list throws and ends in the catch.
                News news = newsResponse.getNews().get(0);
                // An activeAdvertising value other than "1" hides the banner, and a null value
                // counts as active. Otherwise a missing picture, or the literal text "null", hides
                // only the divider. In the remaining case the banner is shown, its link is stored
                // and the picture is loaded.
                if (news.getActiveAdvertising() != null && !news.getActiveAdvertising().equals("1")) {
                    this.callback.videos.adImage.setVisibility(View.GONE);
                } else if (news.getPicAdvertising() == null || news.getPicAdvertising().equals("null")) {
                    this.callback.videos.divider.setVisibility(View.GONE);
                } else {
                    this.callback.videos.adImage.setVisibility(View.VISIBLE);
                    this.callback.videos.adLink = news.getUrlAdvertising();
                    // The MIME type chooses between an explicit asDrawable request and the default
                    // load. Both use the same placeholder.
                    if (G.getMimeType(news.getPicAdvertising()).equals("image/gif")) {
                        Glide.with(this.callback.videos).asDrawable().load(news.getPicAdvertising()).placeholder(R.drawable.ads).into(this.callback.videos.adImage);
                    } else {
                        Glide.with(this.callback.videos).load(news.getPicAdvertising()).placeholder(R.drawable.ads).into(this.callback.videos.adImage);
                    }
                }
                this.callback.videos.dateText.setText(news.getPost_date());
                // A null or empty sarTitr hides the header view so it does not show a blank line.
                if (news.getSarTitr() == null || news.getSarTitr().equals("")) {
                    this.callback.videos.headerText.setVisibility(View.GONE);
                } else {
                    this.callback.videos.headerText.setVisibility(View.VISIBLE);
                    this.callback.videos.headerText.setText(news.getSarTitr());
                }
                this.callback.videos.subtitleText.setText("\u062e\u0628\u0631 \u0646\u0645\u0648\u0646\u0647");
                this.callback.videos.summaryText.setText(news.getSource());
                this.callback.videos.visitText.setText(news.getVisit_post());
                this.callback.videos.commentsLabel.setText(news.getComment_count());
                // These fields keep the title, the excerpt, the content as plain text through
                // Html.fromHtml, and the article link. Example: id 42 gives the link ending in
                // ?p=42.
                this.callback.videos.pageTitle = news.getPost_title();
                this.callback.videos.channelName = news.getPost_excerpt();
                this.callback.videos.channelLink = Html.fromHtml(news.getPost_content()).toString();
                this.callback.videos.articleUrl = "https://newsportal.example/media/?p=" + news.getId();
                this.callback.videos.channelTitle = news.getSarTitr();
                this.callback.videos.titleText.setText(news.getPost_title());
                // The thumbnail is center-cropped, and DiskCacheStrategy.ALL caches both the
                // source and the transformed image on disk.
                Glide.with(this.callback.videos).load(news.getPic()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.img_banner2).into(this.callback.videos.videoThumbnail);
                String body = news.getPost_excerpt() + news.getPost_content();
                // The format fills the font asset path and 34, giving "line-height: 34px". The
                // body gets justified text and right-to-left direction.
                String header = String.format("<html><head><style type=\"text/css\">@font-face      {font-family: MyFont;src: url(\"file:///android_asset/%s\")}body {font-family: MyFont;font-size: medium;text-align: justify; line-height: %spx;}</style></head><body dir='rtl'>", "fonts/IRANSansMobile(FaNum)_Light.ttf", 34);
                // Inline text-align, font-family, line-height and dir attributes are removed so
                // the header style controls the layout. Each width= is replaced with a 100 percent
                // value.
                String cleanedBody = body.replace("text-align:", "").replace("font-family:", "").replace("line-height:", "").replace("dir=", "").replace("width=", "width=\"100%;\"");
                String html = header + cleanedBody + "</body></html>";
                // Remove the [video ...] shortcode from the content
                if (html.contains("[video")) {
                    // Removes the [video ...] opening tag, up to its first closing bracket, and
                    // every [/video] tag. Example: "a[video src=x]b[/video]" becomes "ab". If no
                    // bracket follows, indexOf returns -1, substring throws, and the catch
                    // rebuilds the unmodified HTML.
                    try {
                        html = html.replace(html.substring(html.indexOf("[video"), html.indexOf("]", html.indexOf("[video")) + 1), "").replace("[/video]", "");
                    } catch (Exception e) {
                        Log.e(ShowItemVideos.TAG, "Exception: ", e);
                        html = header + cleanedBody + "</body></html>";
                    }
                }
                WebSettings settings = this.callback.videos.contentWebView.getSettings();
                // Sets an 18 default font, zoom with on-screen controls, and a single-column
                // layout.
                settings.setDefaultFontSize(18);
                settings.setSupportZoom(true);
                settings.setDisplayZoomControls(true);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // JavaScript is enabled so the page can call the bridge registered next as
                // AndroidFunction. The WebView client uses it to report the body height.
                this.callback.videos.contentWebView.getSettings().setJavaScriptEnabled(true);
                this.callback.videos.contentWebView.addJavascriptInterface(this.callback.videos.new WebViewHeightBridge(), "AndroidFunction");
                // isMode picks the dark style, light text on #222222 with a transparent WebView;
                // otherwise the text is dark on white. Both wrappers limit image and video width
                // to 100 percent.
                if (G.getPrefManager().isMode()) {
                    this.callback.videos.contentWebView.loadDataWithBaseURL(null, "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style><style> video{max-width: 100%; width:auto; height: auto; }</style><script>\nfunction loadAlert() {\n    var loadFlag;\n    if (document.readyState === \"complete\") {\n       loadFlag=1;\n\n    }else{\n        loadFlag=0;\n    }\n\n    window.pageload.sendToAndroid(loadFlag);\n}\n</script><style type=\"text/css\">body{color: #fff; background-color: #222222;}</style></head>" + html + "</html>", "text/html", "UTF-8", "");
                    this.callback.videos.contentWebView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    this.callback.videos.contentWebView.loadDataWithBaseURL(null, "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style><style> video{max-width: 100%; width:auto; height: auto;}</style><script>\nfunction loadAlert() {\n    var loadFlag;\n    if (document.readyState === \"complete\") {\n       loadFlag=1;\n\n    }else{\n        loadFlag=0;\n    }\n\n    window.pageload.sendToAndroid(loadFlag);\n}\n</script><style type=\"text/css\">body{color: #212121; background-color: #fff;}</style></head>" + html + "</html>", "text/html", "UTF-8", "");
                    this.callback.videos.contentWebView.setBackgroundColor(Color.WHITE);
                }
                this.callback.videos.contentWebView.setWebViewClient(new VideoPageWebViewClient(this));
                ShowItemVideos showItemVideos = this.callback.videos;
                // After the item is shown, the visit request is sent with loadMore false. Its
                // reply returns through this task as the visit action.
                showItemVideos.requestApi("https://newsportal.example/api_portal/app-server/news/setVisit", showItemVideos.buildVisitParams(), this.callback.videos.createResponseListener(false, "addVisitNews"));
                // A comment count that is null or "0" shows the empty text. Otherwise the first
                // comments page is requested once, guarded by firstPage, with loadMore true.
                if (news.getComment_count() == null || news.getComment_count().equals("0")) {
                    this.callback.videos.emptyCommentsText.setVisibility(View.VISIBLE);
                } else if (this.callback.videos.firstPage) {
                    this.callback.videos.loadMoreCommentFrame.setVisibility(View.VISIBLE);
                    this.callback.videos.loadMoreProgress.setVisibility(View.VISIBLE);
                    this.callback.videos.loadMoreRetryButton.setVisibility(View.VISIBLE);
                    ShowItemVideos showItemVideos2 = this.callback.videos;
                    showItemVideos2.requestApi("https://newsportal.example/api_portal/app-server/news/readListComments", showItemVideos2.buildCommentParams(true), this.callback.videos.createResponseListener(true, "getItemNewsComments"));
                    this.callback.videos.firstPage = false;
                }
                // The four stream links are stored under their resolution labels.
                this.callback.videos.extraValues.put("720", news.getLink_720());
                this.callback.videos.extraValues.put("480", news.getLink_480());
                this.callback.videos.extraValues.put("360", news.getLink_360());
                this.callback.videos.extraValues.put("240", news.getLink_240());
                Glide.with(this.callback.videos).load(Uri.parse(news.getPic())).into(this.callback.videos.videoPlayer.posterImageView);
                // Use the highest quality that has a link
                if (!news.getLink_720().equals("")) {
                    this.callback.videos.videoUrl = news.getLink_720();
                } else if (!news.getLink_480().equals("")) {
                    this.callback.videos.videoUrl = news.getLink_480();
                } else if (!news.getLink_360().equals("")) {
                    this.callback.videos.videoUrl = news.getLink_360();
                } else if (!news.getLink_240().equals("")) {
                    this.callback.videos.videoUrl = news.getLink_240();
                }
                this.callback.videos.videoPlayer.setUp(this.callback.videos.videoUrl, "");
                return;
            }
            // Reached only when the item reply's error flag is set.
            this.callback.videos.shimmerContainer.setVisibility(View.GONE);
            this.callback.videos.shimmerContainer.stopShimmer();
            this.callback.videos.networkErrorLayout.setVisibility(View.VISIBLE);
            this.callback.videos.networkErrorLayout.animate().alpha(1.0f);
        } catch (Exception e) {
            // Parse errors, a null field or a missing view end here. The full-page error layout is
            // shown only for item requests, so comment and visit failures show only the toast.
            Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
            Log.e(ShowItemVideos.TAG, "error onResponse : " + e);
            if ("getItemNews".equals(this.callback.action)) {
                this.callback.videos.shimmerContainer.setVisibility(View.GONE);
                this.callback.videos.shimmerContainer.stopShimmer();
                this.callback.videos.networkErrorLayout.setVisibility(View.VISIBLE);
                this.callback.videos.networkErrorLayout.animate().alpha(1.0f);
            }
        }
    }
}
