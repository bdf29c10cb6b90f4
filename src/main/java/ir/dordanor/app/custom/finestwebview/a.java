package ir.dordanor.app.custom.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ir.dordanor.app.custom.textview.ShowLTActivity;

/**
 * In-app web page builder. The setters keep the page's look (colours, texts, animations) and return
 * the builder for chaining; i(url) opens the url in ShowLTActivity, with the q(title) text as its
 * title. An ActivityNotFoundException reaches the caller, which then falls back to a browser.
 */
public class a {
    private final Context context;
    private boolean showSwipeRefreshLayout;
    private int statusBarColor;
    private int toolbarColor;
    private int iconDefaultColor;
    private int iconDisabledColor;
    private int iconPressedColor;
    private boolean showIconClose;
    private int animationOpenEnter;
    private int animationOpenExit;
    private int animationCloseEnter;
    private int animationCloseExit;
    private boolean showUrl;
    private int stringResCopiedToClipboard;
    private int stringResCopyLink;
    private int stringResOpenWith;
    private int stringResRefresh;
    private int stringResShareVia;
    private String titleDefault = "";
    private int titleColor;
    private int progressBarColor;
    private int webViewBackgroundColor;

    public a(Context context) {
        this.context = context;
    }

    public a a(boolean showSwipeRefreshLayout) {
        this.showSwipeRefreshLayout = showSwipeRefreshLayout;
        return this;
    }

    public a b(int statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public a c(int toolbarColor) {
        this.toolbarColor = toolbarColor;
        return this;
    }

    public a d(int iconDefaultColor) {
        this.iconDefaultColor = iconDefaultColor;
        return this;
    }

    public a e(int iconDisabledColor) {
        this.iconDisabledColor = iconDisabledColor;
        return this;
    }

    public a f(int iconPressedColor) {
        this.iconPressedColor = iconPressedColor;
        return this;
    }

    public a g(boolean showIconClose) {
        this.showIconClose = showIconClose;
        return this;
    }

    /** The open pair is applied when the page opens from an Activity. */
    public a h(int animationOpenEnter, int animationOpenExit, int animationCloseEnter, int animationCloseExit) {
        this.animationOpenEnter = animationOpenEnter;
        this.animationOpenExit = animationOpenExit;
        this.animationCloseEnter = animationCloseEnter;
        this.animationCloseExit = animationCloseExit;
        return this;
    }

    public void i(String url) {
        Intent intent = new Intent(context, ShowLTActivity.class);
        intent.putExtra("Link", url);
        intent.putExtra("Titel", titleDefault);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity && animationOpenEnter != 0) {
            ((Activity) context).overridePendingTransition(animationOpenEnter, animationOpenExit);
        }
    }

    public a k(boolean showUrl) {
        this.showUrl = showUrl;
        return this;
    }

    public a l(int stringResCopiedToClipboard) {
        this.stringResCopiedToClipboard = stringResCopiedToClipboard;
        return this;
    }

    public a m(int stringResCopyLink) {
        this.stringResCopyLink = stringResCopyLink;
        return this;
    }

    public a n(int stringResOpenWith) {
        this.stringResOpenWith = stringResOpenWith;
        return this;
    }

    public a o(int stringResRefresh) {
        this.stringResRefresh = stringResRefresh;
        return this;
    }

    public a p(int stringResShareVia) {
        this.stringResShareVia = stringResShareVia;
        return this;
    }

    public a q(String titleDefault) {
        this.titleDefault = titleDefault;
        return this;
    }

    public a r(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public a s(int progressBarColor) {
        this.progressBarColor = progressBarColor;
        return this;
    }

    public a t(int webViewBackgroundColor) {
        this.webViewBackgroundColor = webViewBackgroundColor;
        return this;
    }
}
