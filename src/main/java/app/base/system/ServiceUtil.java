/*
 * Looks up system services through AppContext's application context and casts them to typed
 * managers. getClipboardManager returns the text ClipboardManager type, which ClipboardUtil casts
 * further when the platform allows.
 */
package app.base.system;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.WindowManager;

import app.base.AppContext;

public class ServiceUtil {

    public static Object getSystemService(String name) {
        return AppContext.getContext().getSystemService(name);
    }

    public static WindowManager getWindowManager() {

        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    public static ClipboardManager getClipboardManager() {

        return (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
