/*
 * Collects the look of an in-app page on a chainable Builder, then starts ShowLTActivity with the
 * url under the extra "Link" and the title under "Titel". Each setter overwrites one field and
 * returns the same builder, so setters can be chained in any order before show(). show() reads the
 * stored Context twice: once to choose the launch flags, and once to decide whether an open
 * transition can be applied.
 */
package ir.dordanor.app.custom.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ir.dordanor.app.custom.textview.ShowLTActivity;

/**
 * In-app web page. Its Builder's setters keep the page's look (colours, texts, animations) and return
 * the builder for chaining; show(url) opens the url in ShowLTActivity, with the titleDefault text as
 * its title. An ActivityNotFoundException reaches the caller, which then falls back to a browser.
 */
public final class FinestWebView {

    public static class Builder {
        /**
         * Used both to build the Intent and to start it; whether it is an Activity decides the
         * task flag and whether a transition runs.
         */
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
        /**
         * Starts as "" so the "Titel" extra is an empty string when titleDefault() is never
         * called; it is null only if null is passed in.
         */
        private String titleDefault = "";
        private int titleColor;
        private int progressBarColor;
        private int webViewBackgroundColor;

        /**
         * Any Context is accepted. Passing an Activity lets the page open in that Activity's task,
         * with the custom open animation.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder showSwipeRefreshLayout(boolean showSwipeRefreshLayout) {
            this.showSwipeRefreshLayout = showSwipeRefreshLayout;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder toolbarColor(int toolbarColor) {
            this.toolbarColor = toolbarColor;
            return this;
        }

        public Builder iconDefaultColor(int iconDefaultColor) {
            this.iconDefaultColor = iconDefaultColor;
            return this;
        }

        public Builder iconDisabledColor(int iconDisabledColor) {
            this.iconDisabledColor = iconDisabledColor;
            return this;
        }

        public Builder iconPressedColor(int iconPressedColor) {
            this.iconPressedColor = iconPressedColor;
            return this;
        }

        public Builder showIconClose(boolean showIconClose) {
            this.showIconClose = showIconClose;
            return this;
        }

        /** The open pair is applied when the page opens from an Activity. */
        public Builder setCustomAnimations(int animationOpenEnter, int animationOpenExit, int animationCloseEnter, int animationCloseExit) {
            this.animationOpenEnter = animationOpenEnter;
            this.animationOpenExit = animationOpenExit;
            this.animationCloseEnter = animationCloseEnter;
            this.animationCloseExit = animationCloseExit;
            return this;
        }

        /**
         * With an Activity context, the page joins that task and gets the open pair from
         * setCustomAnimations. From an application or service context, it gets
         * FLAG_ACTIVITY_NEW_TASK and no custom transition.
         */
        public void show(String url) {
            Intent intent = new Intent(context, ShowLTActivity.class);
            // The keys "Link" and "Titel" are spelled as written here; a receiver has to look them
            // up with exactly these strings.
            intent.putExtra("Link", url);
            intent.putExtra("Titel", titleDefault);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context
            // that is not an Activity; without it startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // overridePendingTransition only affects the transition just requested, so it must
            // come after startActivity. An enter value of 0 means setCustomAnimations was never
            // called, and the system default transition stays. If enter is set but exit is 0, the
            // exit side runs without animation.
            if (context instanceof Activity && animationOpenEnter != 0) {
                ((Activity) context).overridePendingTransition(animationOpenEnter, animationOpenExit);
            }
        }

        public Builder showUrl(boolean showUrl) {
            this.showUrl = showUrl;
            return this;
        }

        public Builder stringResCopiedToClipboard(int stringResCopiedToClipboard) {
            this.stringResCopiedToClipboard = stringResCopiedToClipboard;
            return this;
        }

        public Builder stringResCopyLink(int stringResCopyLink) {
            this.stringResCopyLink = stringResCopyLink;
            return this;
        }

        public Builder stringResOpenWith(int stringResOpenWith) {
            this.stringResOpenWith = stringResOpenWith;
            return this;
        }

        public Builder stringResRefresh(int stringResRefresh) {
            this.stringResRefresh = stringResRefresh;
            return this;
        }

        public Builder stringResShareVia(int stringResShareVia) {
            this.stringResShareVia = stringResShareVia;
            return this;
        }

        /**
         * Only this setter and setCustomAnimations change what show() sends or does.
         */
        public Builder titleDefault(String titleDefault) {
            this.titleDefault = titleDefault;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder progressBarColor(int progressBarColor) {
            this.progressBarColor = progressBarColor;
            return this;
        }

        public Builder webViewBackgroundColor(int webViewBackgroundColor) {
            this.webViewBackgroundColor = webViewBackgroundColor;
            return this;
        }
    }
}
