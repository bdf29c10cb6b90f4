/*
 * Runs on the main thread with the raw body of a successful request and branches on the callback's
 * request type. For the news request it parses the JSON and fills the header, ad banner, tag
 * cloud, related categories and image gallery. It then builds a styled right-to-left HTML page for
 * the WebView and fires the visit request and, when needed, the first comments request. Both of
 * those answers return through NewsResponseCallback as new tasks of this class. Comment results
 * are added to the list, and any exception is reported and, for the news request, turns into the
 * network error view.
 */
package ir.dordanor.app.activity;

import android.graphics.Color;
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

class NewsLoadedTask implements Runnable {
    final NewsResponseCallback callback;
    final String response;

    NewsLoadedTask(NewsResponseCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // Analytics is logged before parsing, so a news response that later fails to parse is
        // still counted as a selection.
        if ("getItemNews".equals(callback.requestType)) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(callback.activity);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, callback.activity.newsId);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "News");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
        callback.activity.showContent();

        // These two steps run for every request type, including the visit request, so any
        // load-more indicator is hidden and the pull-to-refresh spinner stopped whenever a
        // response arrives.
        callback.activity.commentLoadMoreLayout.setVisibility(View.GONE);
        callback.activity.swipeRefreshLayout.setRefreshing(false);
        try {

            switch (callback.requestType) {
                case "getItemNews":
                    NewsResponse parserNews = G.getGson().fromJson(response, NewsResponse.class);
                    // A true error flag from the server skips all rendering and goes to the else
                    // branch below, which shows the network error layout and hides the stub
                    // content.
                    if (!parserNews.getErrorNews()) {
                        // The tag cloud stays hidden unless the tag text array exists and has at
                        // least one entry.
                        if (parserNews.getTagsText() != null && parserNews.getTagsText().length > 0) {
                            callback.activity.chipCloud.setVisibility(View.VISIBLE);
                            callback.activity.setupTagCloud(parserNews.getTagsText(), parserNews.getTagsId());
                        }

                        if (parserNews.getCategorys() != null) {
                            callback.activity.showMoreNews(parserNews.getCategorys());
                        }

                        // Only the first news item is used. An empty list throws here, and the
                        // catch block then shows the network error layout.
                        News news = parserNews.getNews().get(0);
                        //////// ads image     ////////
                        if (news.getActiveAdvertising() == null || news.getActiveAdvertising().equals("1")) {
                            if (news.getPicAdvertising() == null || news.getPicAdvertising().equals("null")) {
                                callback.activity.adImage.setVisibility(View.GONE);
                            } else {
                                callback.activity.adImage.setVisibility(View.VISIBLE);
                                callback.activity.adUrl = news.getUrlAdvertising();
                                // GIF ad images go through the explicit asDrawable path, and all
                                // other types use the plain load. Both paths use the same
                                // placeholder and target view.
                                if (G.getMimeType(news.getPicAdvertising()).equals("image/gif")) {
                                    Glide.with(callback.activity).asDrawable().load(news.getPicAdvertising())
                                            .placeholder(R.drawable.ads).into(callback.activity.adImage);
                                } else {
                                    Glide.with(callback.activity).load(news.getPicAdvertising())
                                            .placeholder(R.drawable.ads).into(callback.activity.adImage);
                                }
                            }
                        } else {
                            callback.activity.adImage.setVisibility(View.GONE);
                        }

                        callback.activity.dateText.setText(news.getPost_date());

                        // A null or empty subtitle hides the title view entirely instead of
                        // leaving a blank line.
                        if (news.getSarTitr() == null || news.getSarTitr().equals("")) {
                            callback.activity.rootTitleView.setVisibility(View.GONE);
                        } else {
                            callback.activity.rootTitleView.setVisibility(View.VISIBLE);
                            callback.activity.rootTitleView.setText(news.getSarTitr());
                        }


                        callback.activity.boldText2.setText(news.getNevisande());

                        callback.activity.boldText.setText(news.getSource());


                        callback.activity.visitText.setText(news.getVisit_post());

                        callback.activity.commentCountText.setText(news.getComment_count());

                        callback.activity.collapsedTitle = news.getPost_title();

                        callback.activity.sourceName = news.getPost_excerpt();
                        // shortLink holds the post content with its HTML parsed by Html.fromHtml
                        // and flattened to plain text.
                        callback.activity.shortLink = Html.fromHtml(news.getPost_content()).toString();
                        callback.activity.webUrl = "https://news-portal.example/post/?p=" + news.getId();
                        callback.activity.subtitle = news.getSarTitr();
                        // the main picture always comes first in the gallery
                        if (parserNews.getImages().contains(news.getPic())) {
                            // remove drops only the first matching entry. Example: images [a, pic,
                            // b] become [a, b] and then [pic, a, b], so the count text reads "3"
                            // followed by the suffix.
                            parserNews.getImages().remove(news.getPic());
                        }
                        parserNews.getImages().add(0, news.getPic());
                        // The URLs are appended to the activity's existing list, not used to
                        // replace it.
                        callback.activity.imageUrls.addAll(parserNews.getImages());
                        callback.activity.imageCountText.setText(callback.activity.imageUrls.size() + " عکس");


                        callback.activity.titleText.setText(news.getPost_title());


                        Glide.with(callback.activity).load(news.getPic())
                                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                                .placeholder(R.drawable.img_banner2)
                                .into(callback.activity.toolbarImage);

                        ///       news_content_string   ///
                        String news_content_string = news.getPost_excerpt() + news.getPost_content();

                        String font = "fonts/IRANSansMobile(FaNum)_Light.ttf";
                        String lineHeight = "34";

                        String wrappedHTML = "<html><head><style type=\"text/css\">"
                                + "@font-face      "
                                + "{"
                                + "font-family: MyFont;"
                                + "src: url(\"file:///android_asset/%s\")"
                                + "}"
                                + "body {"
                                + "font-family: MyFont;"
                                + "font-size: medium;"
                                + "text-align: justify; "
                                + "line-height: %spx;"
                                + "}"
                                + "</style></head>"
                                + "<body dir='rtl'>";
                        wrappedHTML = String.format(wrappedHTML, font, lineHeight);

                        // strip inline styling that would override the page's own font and layout
                        news_content_string = news_content_string.replace("text-align:", "");
                        news_content_string = news_content_string.replace("font-family:", "");
                        news_content_string = news_content_string.replace("line-height:", "");
                        news_content_string = news_content_string.replace("dir=", "");
                        // Each "width=" attribute is rewritten, with the value string inserted
                        // directly after the attribute name.
                        news_content_string = news_content_string.replace("width=", "width=\"100%;\"");


                        // The excerpt and content go inside the right-to-left body. This whole
                        // string is nested once more inside the head and script wrapper passed to
                        // loadDataWithBaseURL below.
                        wrappedHTML = wrappedHTML + news_content_string + "</body></html>";

                        final WebSettings webSettings = callback.activity.webView.getSettings();
                        webSettings.setDefaultFontSize(18);

                        webSettings.setSupportZoom(true);
                        webSettings.setDisplayZoomControls(true);
                        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        // JavaScript must be on for the bridge. WebViewBridge is exposed under the
                        // name "AndroidFunction", which NewsWebViewClient calls after the page
                        // finishes loading to report the body height.
                        callback.activity.webView.getSettings().setJavaScriptEnabled(true);
                        callback.activity.webView.addJavascriptInterface(callback.activity.new WebViewBridge(), "AndroidFunction");

                        // The night-mode preference chooses the colors. When it is on, the text is
                        // light on #222222 and the WebView background is transparent. When it is
                        // off, the text is dark on white and the background is white. Apart from
                        // the colors, the two branches load the same markup.
                        if (G.getPrefManager().isMode()) {
                            callback.activity.webView.loadDataWithBaseURL(null, "<html><head>" +
                                            "<style>img{max-width: 100%; width:auto; height: auto;}</style>" +
                                            "<style> video{max-width: 100%; width:auto; height: auto; }</style>" +
                                            "<script>\n" +
                                            "function loadAlert() {\n" +
                                            "    var loadFlag;\n" +
                                            "    if (document.readyState === \"complete\") {\n" +
                                            "       loadFlag=1;\n" +
                                            "\n" +
                                            "    }else{\n" +
                                            "        loadFlag=0;\n" +
                                            "    }\n" +
                                            "\n" +
                                            "    window.pageload.sendToAndroid(loadFlag);\n" +
                                            "}\n" +
                                            "</script>" +
                                            "<style type=\"text/css\">body{color: #fff; background-color: #222222;}" +
                                            "</style></head>"
                                            + wrappedHTML + "</html>", "text/html",
                                    "UTF-8", "");

                            callback.activity.webView.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            callback.activity.webView.loadDataWithBaseURL(null, "<html><head>" +
                                            "<style>img{max-width: 100%; width:auto; height: auto;}</style>" +
                                            "<style> video{max-width: 100%; width:auto; height: auto;}</style>" +
                                            "<script>\n" +
                                            "function loadAlert() {\n" +
                                            "    var loadFlag;\n" +
                                            "    if (document.readyState === \"complete\") {\n" +
                                            "       loadFlag=1;\n" +
                                            "\n" +
                                            "    }else{\n" +
                                            "        loadFlag=0;\n" +
                                            "    }\n" +
                                            "\n" +
                                            "    window.pageload.sendToAndroid(loadFlag);\n" +
                                            "}\n" +
                                            "</script>" +
                                            "<style type=\"text/css\">body{color: #212121; background-color: #fff;}" +
                                            "</style></head>"
                                            + wrappedHTML + "</html>", "text/html",
                                    "UTF-8", "");

                            callback.activity.webView.setBackgroundColor(Color.WHITE);

                        }
                        // The client is given this task so that it can reach the activity's views
                        // and methods through callback.activity.
                        callback.activity.webView.setWebViewClient(new NewsWebViewClient(this));
                        // The visit request comes back with loadMore false and the type
                        // "addVisitNews", so it runs the short parsing case below and does not
                        // re-render the page.
                        callback.activity.fetchAsync("https://news-portal.example/api/app-server/news/setVisit",
                                callback.activity.buildVisitParams(),
                                callback.activity.createResponseListener(false, "addVisitNews"));

                        // A null count or "0" shows the empty-comments text and sends no comments
                        // request.
                        if (news.getComment_count() == null || news.getComment_count().equals("0")) {
                            callback.activity.emptyCommentsText.setVisibility(View.VISIBLE);
                        } else {
                            // shouldReload allows only one first-page comments request. Clearing
                            // it right after the request means later news responses do not fetch
                            // comments again until something sets the flag back to true.
                            if (callback.activity.shouldReload) {
                                callback.activity.commentLoadMoreLayout.setVisibility(View.VISIBLE);
                                callback.activity.commentLoadMoreProgress.setVisibility(View.VISIBLE);
                                callback.activity.commentRetryButton.setVisibility(View.VISIBLE);
                                callback.activity.fetchAsync("https://news-portal.example/api/app-server/news/readListComments",
                                        callback.activity.buildPageParams(true),
                                        callback.activity.createResponseListener(true, "getItemNewsComments"));

                                callback.activity.shouldReload = false;
                            }
                        }

                    } else {
                        callback.activity.shimmerContainer.setVisibility(View.GONE);
                        callback.activity.shimmerContainer.stopShimmer();
                        callback.activity.networkErrorLayout.setVisibility(View.VISIBLE);
                        callback.activity.networkErrorLayout.animate().alpha(1f);
                        callback.activity.viewStub.setVisibility(View.GONE);
                    }

                    break;

                //// ADD VISIT NEWS ////
                case "addVisitNews":
                    // The visit result is parsed, but the shown code does nothing with the value.
                    // A parse failure still reaches the catch block below.
                    InsertResultResponse parserVisit = G.getGson().fromJson(response, InsertResultResponse.class);
                    if (!parserVisit.getError()) {
                        String insert = parserVisit.getInsert();
                    }
                    break;

                case "getItemNewsComments": {
                    CommentsResponse parserCommand = G.getGson().fromJson(response, CommentsResponse.class);
                    if (!parserCommand.getErrorComments()) {

                        // For load-more pages the whole list goes to showComments. Otherwise, if
                        // an adapter exists, comments are added one at a time, each followed by
                        // its replies. For example, [c1 with r1 and r2, c2] becomes c1
                        // (LEVEL_ONE), r1 and r2 (LEVEL_TWO), then c2.
                        if (callback.loadMore) {
                            callback.activity.showComments(parserCommand.getComments());
                        } else {
                            if (!callback.loadMore && callback.activity.commentAdapter != null) {
                                for (int i = 0; i < parserCommand.getComments().size(); i++) {
                                    // Null entries in the comment list are skipped, and a null
                                    // reply list adds only the parent comment.
                                    if (parserCommand.getComments().get(i) != null) {
                                        callback.activity.commentAdapter.addComment(
                                                new DataModalComment(Level.LEVEL_ONE, parserCommand.getComments().get(i)));
                                        if (parserCommand.getComments().get(i).getReply() != null) {
                                            for (int j = 0; j < parserCommand.getComments().get(i).getReply().size(); j++) {
                                                callback.activity.commentAdapter.addComment(
                                                        new DataModalComment(Level.LEVEL_TWO,
                                                                parserCommand.getComments().get(i).getReply().get(j)));
                                            }
                                        }
                                    }
                                }
                            } else {
                                // When there is no adapter yet, the list is shown only for the
                                // first page, that is, when pageNumber is 0.
                                if (!callback.loadMore && callback.activity.pageNumber == 0) {
                                    callback.activity.showComments(parserCommand.getComments());
                                }
                            }
                        }
                    } else {
                        // A server error on comments is treated as the end of the list. The empty
                        // text appears only for load-more requests, because the first-page case is
                        // handled from the comment count above.
                        callback.activity.commentsEnded = true;
                        if (callback.loadMore) {
                            callback.activity.emptyCommentsText.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                }
            }


        } catch (final Exception es) {
            // Every failure in parsing or rendering lands here for every request type. Only the
            // news request also replaces the shimmer with the error layout.
            Toast.makeText(G.getContext(), "Exception" + es, Toast.LENGTH_SHORT).show();
            Log.e(ShowItemNews.logTag, "error onResponse : " + es);


            if ("getItemNews".equals(callback.requestType)) {
                callback.activity.shimmerContainer.setVisibility(View.GONE);
                callback.activity.shimmerContainer.stopShimmer();
                callback.activity.networkErrorLayout.setVisibility(View.VISIBLE);
                callback.activity.networkErrorLayout.animate().alpha(1f);
            }
        }


    }
}
