/*
 * Copies text to the system clipboard, choosing the clipboard API by platform level.
 */
package app.base.system;

import android.content.ClipData;
import android.os.Build;
import android.text.ClipboardManager;

import app.base.build.VersionUtil;

public class ClipboardUtil {

    public static void copyToClipboard(CharSequence s) {

        final ClipboardManager clipboardManager = ServiceUtil.getClipboardManager();

        // From Honeycomb on, the service is the content ClipboardManager, so the cast holds and
        // the text is stored as labelled plain-text ClipData; older platforms use setText.
        if (VersionUtil.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)) {

            ((android.content.ClipboardManager) clipboardManager).setPrimaryClip(ClipData.newPlainText("ClipboardManagerUtil", s));

        } else {

            clipboardManager.setText(s);
        }
    }
}
