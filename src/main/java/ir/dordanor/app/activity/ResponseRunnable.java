/*
 * Applies a successful gallery response on the main thread, branching on the request type held by
 * its NetworkResponseListener. A news response is parsed with the shared Gson and bound into the
 * page: tags, related categories, advertising image, header texts, image slider, and an HTML body
 * rendered in the WebView. After that it fires a visit request and, on first load, requests the
 * first comment page. A comments response either replaces the list or appends to the adapter, and
 * a visit response is only parsed. Any exception during parsing or binding is caught and shown as
 * a toast, with the error layout for news requests.
 */
package ir.dordanor.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.potyvideo.slider.library.Indicators.PagerIndicator;

import app.network.CommentsResponse;
import app.network.InsertResultResponse;
import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.SliderAnimation;
import ir.dordanor.app.helper.BannerSliderTask;
import ir.dordanor.app.model.DataModalComment;
import ir.dordanor.app.model.Level;
import ir.dordanor.app.model.News;


class ResponseRunnable implements Runnable {
    final NetworkResponseListener listener;
    final String response;

    ResponseRunnable(NetworkResponseListener listener, String response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        // setupContent runs before any view below is touched; the load-more frame and refresh
        // spinner are then reset for every request type.
        this.listener.gallery.setupContent();
        if ("getItemNews".equals(this.listener.requestType)) {
            // The select_content event is logged for every news response before the body is
            // parsed, so an error reply is counted too.
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.listener.gallery);
            Bundle bundle = new Bundle();
            bundle.putString("item_id", this.listener.gallery.newsId);
            bundle.putString("content_type", "gallery");
            analytics.logEvent("select_content", bundle);
        }
        this.listener.gallery.loadMoreCommentFrame.setVisibility(View.GONE);
        this.listener.gallery.swipeRefresh.setRefreshing(false);
        try {
            String requestType = this.listener.requestType;
            // 65535 is the char value for no match. The hashCode switch, confirmed by equals, maps
            // getItemNews to 0, addVisitNews to 1 and getItemNewsComments to 2; any other type
            // keeps 65535, so none of the branches below runs.
            char requestIndex = 65535;
            switch (requestType.hashCode()) {
                case -1382974448:
                    if (requestType.equals("getItemNewsComments")) {
                        requestIndex = 2;
                        break;
                    }
                    break;
                case -1039731204:
                    if (requestType.equals("getItemNews")) {
                        requestIndex = 0;
                        break;
                    }
                    break;
                case 1741650717:
                    if (requestType.equals("addVisitNews")) {
                        requestIndex = 1;
                        break;
                    }
                    break;
            }
            if (requestIndex != 0) {
                if (requestIndex != 1) {
                    if (requestIndex == 2) {
                        CommentsResponse commentsResponse = G.getGson().fromJson(this.response, CommentsResponse.class);
                        // When errorComments is true, the else branch sets noMoreComments and, on
                        // the first page only, shows the empty-comments text.
                        if (!commentsResponse.getErrorComments()) {
                            boolean firstPage = this.listener.firstPage;
                            // A first page replaces the list through showComments. A later page
                            // with no adapter yet is shown the same way only when page is 0, and
                            // otherwise nothing is shown. A later page with an adapter is appended
                            // in the loop below.
                            if (firstPage) {
                                this.listener.gallery.showComments(commentsResponse.getComments());
                            } else if (firstPage || this.listener.gallery.commentAdapter == null) {
                                NetworkResponseListener networkResponseListener = this.listener;
                                if (!networkResponseListener.firstPage && networkResponseListener.gallery.page == 0) {
                                    this.listener.gallery.showComments(commentsResponse.getComments());
                                }
                            } else {
                                // Each non-null comment is added at LEVEL_ONE, followed right away
                                // by its replies at LEVEL_TWO, so a comment with two replies adds
                                // three rows in order; null entries are skipped.
                                for (int i = 0; i < commentsResponse.getComments().size(); i++) {
                                    if (commentsResponse.getComments().get(i) != null) {
                                        this.listener.gallery.commentAdapter.addComment(new DataModalComment(Level.LEVEL_ONE, commentsResponse.getComments().get(i)));
                                        if (commentsResponse.getComments().get(i).getReply() != null) {
                                            for (int m = 0; m < commentsResponse.getComments().get(i).getReply().size(); m++) {
                                                this.listener.gallery.commentAdapter.addComment(new DataModalComment(Level.LEVEL_TWO, commentsResponse.getComments().get(i).getReply().get(m)));
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            this.listener.gallery.noMoreComments = true;
                            if (this.listener.firstPage) {
                                this.listener.gallery.emptyCommentsText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    InsertResultResponse insertResultResponse = G.getGson().fromJson(this.response, InsertResultResponse.class);
                    if (!insertResultResponse.getError()) {
                    }
                }
            } else {
                // In the news branch, errorNews false means the payload is usable. An empty news
                // list makes get(0) throw, and the outer catch turns that into the error layout.
                NewsResponse newsResponse = G.getGson().fromJson(this.response, NewsResponse.class);
                if (!newsResponse.getErrorNews()) {
                    // Old slides are removed so that a new response does not stack on the previous
                    // gallery.
                    if (this.listener.gallery.slider != null) {
                        this.listener.gallery.slider.removeAllSliders();
                    }
                    if (newsResponse.getTagsText() != null && newsResponse.getTagsText().length > 0) {
                        this.listener.gallery.chipCloud.setVisibility(View.VISIBLE);
                        this.listener.gallery.setupTagCloud(newsResponse.getTagsText(), newsResponse.getTagsId());
                    }
                    if (newsResponse.getCategorys() != null) {
                        this.listener.gallery.showNews(newsResponse.getCategorys());
                    }
                    News news = newsResponse.getNews().get(0);
                    // The ad stays hidden when activeAdvertising is anything other than "1", or
                    // when the picture is null or the text "null". A null flag counts the same as
                    // "1".
                    if (!(news.getActiveAdvertising() == null || news.getActiveAdvertising().equals("1"))) {
                        this.listener.gallery.adImage.setVisibility(View.GONE);
                    } else if (news.getPicAdvertising() == null || news.getPicAdvertising().equals("null")) {
                        this.listener.gallery.adImage.setVisibility(View.GONE);
                    } else {
                        this.listener.gallery.adImage.setVisibility(View.VISIBLE);
                        this.listener.gallery.adUrl = news.getUrlAdvertising();
                        ImageView adImageView = this.listener.gallery.adImage;
                        // GIFs, judged by the MIME type of the URL, go through asDrawable
                        // explicitly; both paths load into the ad view with the ads placeholder.
                        if (G.getMimeType(news.getPicAdvertising()).equals("image/gif")) {
                            ((RequestBuilder) Glide.with(this.listener.gallery).asDrawable().load(news.getPicAdvertising()).placeholder(R.drawable.ads)).into(adImageView);
                        } else {
                            ((RequestBuilder) Glide.with(this.listener.gallery).load(news.getPicAdvertising()).placeholder(R.drawable.ads)).into(adImageView);
                        }
                    }
                    this.listener.gallery.dateText.setText(news.getPost_date());
                    if (news.getSarTitr() == null || news.getSarTitr().equals("")) {
                        this.listener.gallery.rootTitle.setVisibility(View.GONE);
                    } else {
                        this.listener.gallery.rootTitle.setVisibility(View.VISIBLE);
                        this.listener.gallery.rootTitle.setText(news.getSarTitr());
                    }
                    this.listener.gallery.boldText2.setText(news.getNevisande());
                    this.listener.gallery.boldText.setText(news.getSource());
                    this.listener.gallery.visitText.setText(news.getVisit_post());
                    this.listener.gallery.commentTitle.setText(news.getComment_count());
                    this.listener.gallery.collapsedTitle = news.getPost_title();
                    this.listener.gallery.sourceLink = news.getPost_excerpt();
                    // Html.fromHtml parses the post markup and toString keeps only its text, so
                    // this field gets the content without tags.
                    this.listener.gallery.instagramId = Html.fromHtml(news.getPost_content()).toString();
                    ShowItemGallery showItemGallery = this.listener.gallery;
                    showItemGallery.newsUrl = "https://portal.example/gallery/?p=" + news.getId();
                    this.listener.gallery.sourceTitle = news.getSarTitr();
                    if (news.getImages() != null) {
                        // The main picture is moved to the front without duplication: images [b,
                        // a, c] with pic a become [a, b, c], and the count text shows 3.
                        // remove(Object) drops only the first match.
                        if (news.getImages().contains(news.getPic())) {
                            news.getImages().remove(news.getPic());
                        }
                        news.getImages().add(0, news.getPic());
                        this.listener.gallery.imageCountText.setText(news.getImages().size() + " عکس");
                        this.listener.gallery.imageUrls.addAll(news.getImages());
                    } else {
                        Toast.makeText(this.listener.gallery, "not pic More", Toast.LENGTH_SHORT).show();
                        this.listener.gallery.imageUrls.add("https://portal.example/divar/images/estate_images/default.jpg");
                    }
                    new BannerSliderTask(this.listener.gallery, this.listener.gallery.slider, this.listener.gallery.imageUrls, news.getPost_title()).start();
                    this.listener.gallery.slider.setCustomAnimation(new SliderAnimation());
                    this.listener.gallery.slider.setCustomIndicator((PagerIndicator) this.listener.gallery.findViewById(R.id.custom_indicator));
                    this.listener.gallery.slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                    this.listener.gallery.titleText.setText(news.getPost_title());
                    String content = news.getPost_excerpt() + news.getPost_content();
                    // The format puts the asset font path into the @font-face URL and 34 into
                    // line-height, giving line-height: 34px, with the body set right to left.
                    String headContent = String.format("<html><head><style type=\"text/css\">@font-face      {font-family: MyFont;src: url(\"file:///android_asset/%s\")}body {font-family: MyFont;font-size: medium;text-align: justify; line-height: %spx;}</style></head><body dir='rtl'>", "fonts/IRANSansMobile(FaNum)_Light.ttf", 34);
                    // Strip inline styles from the post so the page's own font and layout apply
                    String html = content.replace("text-align:", "").replace("font-family:", "").replace("line-height:", "").replace("dir=", "").replace("width=", "width=\"100%;\"");
                    String body = headContent + html + "</body></html>";
                    // Removes a [gallery ...] shortcode. The substring from "[gallery" to the
                    // first "]" after it, inclusive, is replaced wherever it occurs, so a[gallery
                    // ids=1,2]b becomes ab. With no closing bracket the end index is 0, substring
                    // throws, and the body is rebuilt unchanged.
                    if (body.contains("[gallery")) {
                        try {
                            body = body.replace(body.substring(body.indexOf("[gallery"), body.indexOf("]", body.indexOf("[gallery")) + 1), "");
                        } catch (Exception e) {
                            Log.e(ShowItemGallery.TAG, "Exception: ", e);
                            body = headContent + html + "</body></html>";
                        }
                    }
                    WebSettings mSettings = this.listener.gallery.contentWebView.getSettings();
                    mSettings.setDefaultFontSize(18);
                    mSettings.setSupportZoom(true);
                    mSettings.setDisplayZoomControls(true);
                    mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    // JavaScript and the AndroidFunction bridge are set up before the content
                    // loads, because PageWebViewClient calls AndroidFunction.resize when the page
                    // finishes.
                    this.listener.gallery.contentWebView.getSettings().setJavaScriptEnabled(true);
                    this.listener.gallery.contentWebView.addJavascriptInterface(this.listener.gallery.new SizeBridge(), "AndroidFunction");
                    // When isMode is true, the page uses light text on a dark background and the
                    // view itself is transparent; otherwise it uses dark text on white with a
                    // white view. Both wrappers add styles that fit images and videos to the view
                    // width.
                    if (G.getPrefManager().isMode()) {
                        WebView webView = this.listener.gallery.contentWebView;
                        webView.loadDataWithBaseURL(null, "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style><style> video{max-width: 100%; width:auto; height: auto; }</style><script>\nfunction loadAlert() {\n    var loadFlag;\n    if (document.readyState === \"complete\") {\n       loadFlag=1;\n\n    }else{\n        loadFlag=0;\n    }\n\n    window.pageload.sendToAndroid(loadFlag);\n}\n</script><style type=\"text/css\">body{color: #fff; background-color: #222222;}</style></head>" + body + "</html>", "text/html", "UTF-8", "");
                        this.listener.gallery.contentWebView.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        WebView webView2 = this.listener.gallery.contentWebView;
                        webView2.loadDataWithBaseURL(null, "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style><style> video{max-width: 100%; width:auto; height: auto;}</style><script>\nfunction loadAlert() {\n    var loadFlag;\n    if (document.readyState === \"complete\") {\n       loadFlag=1;\n\n    }else{\n        loadFlag=0;\n    }\n\n    window.pageload.sendToAndroid(loadFlag);\n}\n</script><style type=\"text/css\">body{color: #212121; background-color: #fff;}</style></head>" + body + "</html>", "text/html", "UTF-8", "");
                        this.listener.gallery.contentWebView.setBackgroundColor(Color.WHITE);
                    }
                    this.listener.gallery.contentWebView.setWebViewClient(new PageWebViewClient(this));
                    // The visit request uses firstPage false and type addVisitNews, so its reply
                    // comes back through the addVisitNews branch above, which only parses it.
                    this.listener.gallery.sendRequest("https://portal.example/api_portal/app-server/news/setVisit", this.listener.gallery.buildVisitParams(), this.listener.gallery.createCallback(false, "addVisitNews"));
                    // A comment count of null or "0" shows the empty text without a request.
                    // Otherwise the first comment page is requested only while firstLoad is true,
                    // and firstLoad is then cleared so later news responses skip this request.
                    if (news.getComment_count() == null || news.getComment_count().equals("0")) {
                        this.listener.gallery.emptyCommentsText.setVisibility(View.VISIBLE);
                    } else if (this.listener.gallery.firstLoad) {
                        this.listener.gallery.loadMoreCommentFrame.setVisibility(View.VISIBLE);
                        this.listener.gallery.loadMoreProgress.setVisibility(View.VISIBLE);
                        this.listener.gallery.loadMoreRetry.setVisibility(View.VISIBLE);
                        this.listener.gallery.sendRequest("https://portal.example/api_portal/app-server/news/readListComments", this.listener.gallery.buildPageParams(true), this.listener.gallery.createCallback(true, "getItemNewsComments"));
                        this.listener.gallery.firstLoad = false;
                    }
                } else {
                    // When errorNews is true, the shimmer is replaced by the network error layout
                    // and the content stub is hidden.
                    this.listener.gallery.shimmerContainer.setVisibility(View.GONE);
                    this.listener.gallery.shimmerContainer.stopShimmer();
                    this.listener.gallery.networkErrorLayout.setVisibility(View.VISIBLE);
                    this.listener.gallery.networkErrorLayout.animate().alpha(1.0f);
                    this.listener.gallery.viewStub.setVisibility(View.GONE);
                }
            }
        } catch (Exception e2) {
            // Any exception in the branches, including Gson parse failures, lands here. Only news
            // requests switch to the error layout; comment and visit failures show just the toast.
            Toast.makeText(G.getContext(), "Exception" + e2, Toast.LENGTH_SHORT).show();
            Log.e(ShowItemGallery.TAG, "error onResponse : " + e2);
            if ("getItemNews".equals(this.listener.requestType)) {
                this.listener.gallery.shimmerContainer.setVisibility(View.GONE);
                this.listener.gallery.shimmerContainer.stopShimmer();
                this.listener.gallery.networkErrorLayout.setVisibility(View.VISIBLE);
                this.listener.gallery.networkErrorLayout.animate().alpha(1.0f);
            }
        }
    }
}
