// Stand-in for the image slider com.potyvideo.slider.library (AndroidImageSlider API), which no registry serves:
// a custom animation told about the slide that leaves and the slide that comes in.
package com.potyvideo.slider.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {
    /** The user starts to drag the current slide away. */
    void onPrepareCurrentItemLeaveScreen(View current);

    /** The next slide is about to be shown. */
    void onPrepareNextItemShowInScreen(View next);

    /** The previous slide has left. */
    void onCurrentItemDisappear(View view);

    /** The new slide is the current one. */
    void onNextItemAppear(View view);
}
