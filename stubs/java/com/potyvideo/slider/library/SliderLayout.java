// Stand-in for the image slider com.potyvideo.slider.library (AndroidImageSlider API), which no registry serves:
// a ViewPager of slides that cycles on its own, with a dot indicator and a page transformer.
package com.potyvideo.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.potyvideo.slider.library.Animations.BaseAnimationInterface;
import com.potyvideo.slider.library.Indicators.PagerIndicator;
import com.potyvideo.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/** Auto-cycling starts when the layout is made, as in the library; stopAutoCycle() ends it. */
public class SliderLayout extends RelativeLayout {

    /**
     * Only Default and Fade exist here, while the library's Transformer offers many more presets,
     * such as Accordion or ZoomOut.
     */
    public enum Transformer {
        Default,
        Fade
    }

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final SparseArray<View> pages = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewPager pager;
    private final PagerIndicator defaultIndicator;
    private PagerIndicator indicator;
    private PagerIndicator.IndicatorVisibility indicatorVisibility = PagerIndicator.IndicatorVisibility.Visible;
    private BaseAnimationInterface animation;
    private long duration = 4000;
    private boolean cycling;
    private int lastPosition;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (!cycling) {
                return;
            }
            if (slides.size() > 1) {
                // Cycling here goes on while the user touches the slider, and from the last slide
                // it scrolls back to the first. The library instead pauses on touch and pages
                // through an endless adapter.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(new SlidesAdapter());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        defaultIndicator = new PagerIndicator(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(defaultIndicator, params);
        setIndicator(defaultIndicator);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                View current = pages.get(pager.getCurrentItem());
                if (state == ViewPager.SCROLL_STATE_DRAGGING && animation != null && current != null) {
                    animation.onPrepareCurrentItemLeaveScreen(current);
                }
            }

            @Override
            public void onPageSelected(int position) {
                View previous = pages.get(lastPosition);
                View next = pages.get(position);
                if (animation != null && previous != null && next != null) {
                    animation.onCurrentItemDisappear(previous);
                    animation.onPrepareNextItemShowInScreen(next);
                    animation.onNextItemAppear(next);
                }
                lastPosition = position;
                indicator.redraw();
            }
        });
        startAutoCycle();
    }

    public void addSlider(BaseSliderView slider) {
        slides.add(slider);
        pager.getAdapter().notifyDataSetChanged();
        indicator.redraw();
    }

    public void removeAllSliders() {
        slides.clear();
        pager.getAdapter().notifyDataSetChanged();
        lastPosition = 0;
        indicator.redraw();
    }

    public void startAutoCycle() {
        handler.removeCallbacks(nextSlide);
        cycling = true;
        handler.postDelayed(nextSlide, duration);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(nextSlide);
    }

    /** Milliseconds each slide stays; values under 500 are ignored. */
    public void setDuration(long duration) {
        if (duration >= 500) {
            this.duration = duration;
            if (cycling) {
                startAutoCycle();
            }
        }
    }

    public void setPresetTransformer(Transformer transformer) {
        pager.setPageTransformer(false, transformer == Transformer.Fade ? new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Slides stay in place and cross-fade.
                page.setTranslationX(-position * page.getWidth());
                page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
            }
        } : null);
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicatorVisibility = visibility;
        indicator.setIndicatorVisibility(visibility);
    }

    /** Uses this indicator (e.g. one placed in the screen's layout) instead of the built-in one. */
    public void setCustomIndicator(PagerIndicator customIndicator) {
        if (customIndicator == null) {
            return;
        }
        defaultIndicator.setVisibility(GONE);
        setIndicator(customIndicator);
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        this.animation = animation;
    }

    private void setIndicator(PagerIndicator newIndicator) {
        indicator = newIndicator;
        indicator.setIndicatorVisibility(indicatorVisibility);
        indicator.setViewPager(pager);
    }

    private class SlidesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            pages.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (pages.get(position) == object) {
                pages.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
