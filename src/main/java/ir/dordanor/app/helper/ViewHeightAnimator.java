/*
 * Animates a view's height by rewriting its layout params on each frame of a decelerating
 * ValueAnimator. animateHeight goes from the current height to a given value, while expand first
 * measures the content to find its target.
 */
package ir.dordanor.app.helper;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class ViewHeightAnimator{

    public static void animateHeight(final View view, final int duration, int targetHeight) {
        // Starting from getHeight() means a view that has not been laid out starts from 0. The
        // duration is in milliseconds.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getHeight(), targetHeight);

        valueAnimator.setInterpolator(new DecelerateInterpolator());


        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Setting the height and requesting a layout on each frame is what resizes the
                // view. The final height stays a fixed pixel value rather than WRAP_CONTENT.
                layoutParams.height = animatedValue;
                view.requestLayout();
            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();


    }



    // Measures the full height of the view at its parent's width and animates up to it
    public static void expand(final View v, int duration) {
        final int prevHeight =v.getHeight();
        // The parent must be a View, because of the cast. For example, a gone view whose content
        // measures 240 px animates from 0 to 240 and is made visible first so the growth can be
        // seen.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
         int targtetHeight = v.getMeasuredHeight();
        v.setVisibility(View.VISIBLE);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targtetHeight);

         valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = animatedValue;
                v.requestLayout();
            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

}
