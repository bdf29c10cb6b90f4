/*
 * Sets a view's alpha and vertical translation on any platform level. Before Honeycomb, calls go
 * through the AnimatorProxy attached to the view. On later platforms, ViewCompatImpl calls the
 * View setters directly.
 */
package app.compat.view;

import android.view.View;

import app.compat.view.animation.AnimatorProxy;

public final class ViewCompat {

    public static void setViewAlpha(View view, float alpha) {
        if (AnimatorProxy.LEGACY_PLATFORM) {

            AnimatorProxy.getInstance(view).setAlpha(alpha);

        } else {

            ViewCompat.ViewCompatImpl.setAlpha(view, alpha);
        }
    }

    public static void setViewTranslationY(View view, float translationY) {
        if(AnimatorProxy.LEGACY_PLATFORM) {

            AnimatorProxy.getInstance(view).setTranslationY(translationY);

        }else{
            ViewCompatImpl.setTranslationY(view,translationY);
        }
    }

    private static final class ViewCompatImpl{




        static void setAlpha(View view, float alpha) {

            view.setAlpha(alpha);
        }

        static void setTranslationY(View view,float translationY) {
            view.setTranslationY(translationY);
        }
    }
}
