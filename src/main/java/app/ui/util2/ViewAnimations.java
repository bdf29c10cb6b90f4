/*
 * Animates a view's height to hide or reveal it: collapse shrinks from the current measured height
 * to nothing and then hides the view, while expand measures the full content height and grows from
 * zero. Both set their duration from that height in density-independent pixels.
 */
package app.ui.util2;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewAnimations {

    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view; earlier frames shrink it linearly, e.g. 200 px
                // at the halfway point gives 100 px.
                if (interpolatedTime == 1) view.setVisibility(View.GONE);
                else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // One millisecond per dp: 300 px at density 2 gives 150 ms.
        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    public static void expand(final View view) {
        Animation a = createExpandAnimation(view);
        view.startAnimation(a);
    }

    private static Animation createExpandAnimation(final View view) {
        // Measures at the parent's exact width with unlimited height to get the height the content
        // wants; the parent must already be laid out and must be a View.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int initialHeight = view.getMeasuredHeight();

        // Height 0 plus VISIBLE before the animation runs, so the first frame grows from nothing
        // instead of flashing the full view.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame switches to WRAP_CONTENT so later content changes can resize the
                // view.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (initialHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
        return a;
    }
}
