// Stand-in for the image slider com.potyvideo.slider.library (AndroidImageSlider API), which no registry serves:
// a slide showing only its image.
package com.potyvideo.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(mContext);
        bindEventAndShow(image, image);
        return image;
    }
}
