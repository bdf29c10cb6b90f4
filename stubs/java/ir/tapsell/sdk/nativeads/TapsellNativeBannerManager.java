// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which no registry serves: the native banner builder;
// it inflates nothing and shows no ad, so the parent view stays as the layout made it.
package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.view.ViewGroup;

public class TapsellNativeBannerManager {

    public static class Builder {
        private ViewGroup parentView;

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setClickableViewId(int clickableViewId) {
            return this;
        }

        public Builder setContentViewTemplate(int contentViewTemplate) {
            return this;
        }

        public TapsellNativeBannerViewManager inflateTemplate(Context context) {
            return new TapsellNativeBannerViewManager(parentView);
        }
    }
}
