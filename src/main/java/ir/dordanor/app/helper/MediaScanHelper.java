/*
 * Asks the system media scanner to index one file. The constructor connects, the connection
 * callback starts a scan of the file's absolute path, and the completion callback disconnects.
 */
package ir.dordanor.app.helper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
    private File file;
    private MediaScannerConnection connection;

    public MediaScanHelper(Context context, File file) {
        this.file = file;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // With a null MIME type, the scanner infers the type from the file extension.
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
