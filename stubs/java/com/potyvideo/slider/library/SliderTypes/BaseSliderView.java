// Stand-in for the image slider com.potyvideo.slider.library (AndroidImageSlider API), which no registry serves:
// one slide, an image loaded with Glide and an optional description, with a click listener and a Bundle.
package com.potyvideo.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public abstract class BaseSliderView {

    /** Both fill the slide, cropping what does not fit. */
    public enum ScaleType {
        CenterCrop,
        FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    String description;
    private String url;
    private int emptyRes;
    private int errorRes;
    private ScaleType scaleType = ScaleType.CenterCrop;
    private OnSliderClickListener onSliderClickListener;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** Shown while the image loads. */
    public BaseSliderView empty(int resId) {
        this.emptyRes = resId;
        return this;
    }

    /** Shown when the image cannot be loaded. */
    public BaseSliderView error(int resId) {
        this.errorRes = resId;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** A new view for this slide. */
    public abstract View getView();

    /** Makes the slide clickable and loads the image into target. */
    protected void bindEventAndShow(View view, ImageView target) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext).load(url).placeholder(emptyRes).error(errorRes).centerCrop().into(target);
    }
}
