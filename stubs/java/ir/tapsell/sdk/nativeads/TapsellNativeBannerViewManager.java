// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which no registry serves: what inflateTemplate returns;
// it holds the parent view and shows no ad.
package ir.tapsell.sdk.nativeads;

import android.view.ViewGroup;

public class TapsellNativeBannerViewManager {
    private final ViewGroup parentView;

    TapsellNativeBannerViewManager(ViewGroup parentView) {
        this.parentView = parentView;
    }
}
