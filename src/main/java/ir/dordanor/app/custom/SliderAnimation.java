package ir.dordanor.app.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.potyvideo.slider.library.Animations.BaseAnimationInterface;

/**
 * Slide animation for the image sliders: the caption (the first TextView of a slide) of the slide
 * that left is hidden, and the caption of the new current slide rises from the bottom edge. A
 * slide without a caption is left as it is.
 */
public class SliderAnimation implements BaseAnimationInterface {

    private static final long DURATION = 400;

    @Override
    public void onPrepareCurrentItemLeaveScreen(View current) {
        // Nothing yet: the drag may still snap back to this slide.
    }

    @Override
    public void onPrepareNextItemShowInScreen(View next) {
        hideCaption(next);
    }

    @Override
    public void onCurrentItemDisappear(View view) {
        hideCaption(view);
    }

    @Override
    public void onNextItemAppear(View view) {
        final View caption = findCaption(view);
        if (caption == null) {
            return;
        }
        caption.animate().cancel();
        caption.setVisibility(View.VISIBLE);
        caption.setAlpha(0f);
        // Before the first layout the height is 0 and the caption only fades in.
        caption.setTranslationY(caption.getHeight());
        caption.animate().translationY(0f).alpha(1f).setDuration(DURATION).start();
    }

    private void hideCaption(View slide) {
        View caption = findCaption(slide);
        if (caption != null) {
            caption.animate().cancel();
            caption.setVisibility(View.INVISIBLE);
        }
    }

    private View findCaption(View view) {
        if (view instanceof TextView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View caption = findCaption(group.getChildAt(i));
                if (caption != null) {
                    return caption;
                }
            }
        }
        return null;
    }
}
