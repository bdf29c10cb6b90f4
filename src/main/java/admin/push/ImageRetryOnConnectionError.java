/*
 * Reissues the image load with the handler's filter, leaving page at its current value: page 0
 * rebuilds the list, and any later page is appended.
 */
package admin.push;

import ir.dordanor.app.app.G;

class ImageRetryOnConnectionError implements G.ConfirmCallback {
    final ImageResponseHandler handler;
    ImageRetryOnConnectionError(ImageResponseHandler handler) { this.handler = handler; }
    @Override
    public void onConfirm() {
        if (handler.activity.page == 0) {
            handler.activity.loadImages(handler.filter, true);
        } else {
            handler.activity.loadImages(handler.filter, false);
        }
    }
}
