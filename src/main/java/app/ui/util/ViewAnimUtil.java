/*
 * Shows, hides and rotates views with 200 ms property animations; slideIn and slideOut move a view
 * by its own height while fading it, and hideWithoutAnimation jumps straight to the slid-out
 * state.
 */
package app.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimUtil {
    public static void hideWithoutAnimation(View view) {
        view.setVisibility(View.GONE);
        // getHeight is 0 before layout, so on an unmeasured view this offset has no effect.
        view.setTranslationY(view.getHeight());
        view.setAlpha(0.0f);
    }

    /**
     * Rotates to 135 degrees when the flag is true and back to 0 otherwise, returning the flag
     * unchanged.
     */
    public static boolean rotateIcon(View fab, boolean isTelegram) {
        fab.animate().setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        }).rotation(isTelegram ? 135 : 0);
        return isTelegram;
    }

    public static void slideIn(View layout) {
        layout.setVisibility(View.VISIBLE);
        layout.setAlpha(0.0f);
        layout.setTranslationY(layout.getHeight());
        // Setting a listener here replaces the one slideOut left on the view's shared animator,
        // which would otherwise set the view GONE when this slide-in ends.
        layout.animate()
                .setDuration(200)
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(1.0f)
                .start();
    }

    public static void slideOut(View layout) {
        layout.setVisibility(View.VISIBLE);
        layout.setAlpha(1.0f);
        layout.setTranslationY(0);
        layout.animate()
                .setDuration(200)
                .translationY(layout.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layout.setVisibility(View.GONE);
                        super.onAnimationEnd(animation);
                    }
                }).alpha(0.0f)
                .start();
    }
}
