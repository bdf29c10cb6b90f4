/*
 * Fluent builder that collects text, colors, margin and duration; show() then creates a Material
 * Snackbar and applies only the styling fields that differ from their unset markers. create(view)
 * starts a builder, the setters return the same instance for chaining, and showError overwrites
 * the colors before calling show.
 */
package app.ui.util2;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

public final class SnackbarBuilder {

    /**
     * Held weakly so that remembering the latest snackbar does not keep a dismissed one, or its
     * view, in memory.
     */
    private static WeakReference<Snackbar> lastSnackbar;
    private CharSequence text;
    private CharSequence actionText;
    private int textColor;
    private int actionTextColor;
    private int backgroundResource;
    private int duration;
    private int bottomMargin;
    private int backgroundColor;
    private View view;
    private View.OnClickListener actionListener;

    private SnackbarBuilder(View view) {
        resetDefaults();
        this.view = view;
    }

    /**
     * -0x1000001 and -0x1 serve as "not set" markers; show() compares each field against them and
     * skips styling that is still at these values.
     */
    private void resetDefaults() {
        text = "";
        textColor = -0x1000001;
        backgroundColor = -0x1000001;
        backgroundResource = -0x1;
        duration = -0x1;
        actionText = "";
        actionTextColor = -0x1000001;
        bottomMargin = 0;
    }

    public static SnackbarBuilder create(View view) {
        return new SnackbarBuilder(view);
    }

    public SnackbarBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public SnackbarBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    /**
     * Returns null without showing anything when the builder was created with a null view.
     */
    public Snackbar show() {
        if (view == null) return null;
        Snackbar snackBar;

        // A custom text color becomes a ForegroundColorSpan covering the whole message, from index
        // 0 to its length.
        if (textColor != -0x1000001) {
            SpannableString message = new SpannableString(text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
            message.setSpan(foregroundColorSpan, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            snackBar = com.google.android.material.snackbar.Snackbar.make(view, message, duration);
        } else snackBar = com.google.android.material.snackbar.Snackbar.make(view, text, duration);

        lastSnackbar = new WeakReference<>(snackBar);
        View snackBarView = snackBar.getView();

        // A background resource takes precedence; the background color is used only when no
        // resource was given.
        if (backgroundResource != -0x1) snackBarView.setBackgroundResource(backgroundResource);
        else if (backgroundColor != -0x1000001) snackBarView.setBackgroundColor(backgroundColor);
        // Assumes the snackbar view's layout params are MarginLayoutParams, otherwise the cast
        // throws.
        if (bottomMargin != 0) ((ViewGroup.MarginLayoutParams) snackBarView.getLayoutParams()).bottomMargin = bottomMargin;
        if (actionText.length() > 0 && actionListener != null) {
            if (actionTextColor != -0x1000001) snackBar.setActionTextColor(actionTextColor);
            snackBar.setAction(actionText, actionListener);
        }
        snackBar.show();
        return snackBar;
    }

    public void showError() {
        // These assignments stay in the builder, so a later show() on the same instance keeps the
        // error colors.
        backgroundColor = 0xFFFFC100;
        textColor = 0xFFFFFFFF;
        actionTextColor = 0xFFFFFFFF;
        show();
    }
}
