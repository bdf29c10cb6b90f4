/*
 * Forwards runtime permission results as an in-app broadcast. onCreate only calls super, and
 * onRequestPermissionsResult copies the request code, permission names and grant results into a
 * "PERMISSION_RECEIVER" intent for receivers to handle.
 */
package admin.push;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PermissionResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Intent broadCast = new Intent("PERMISSION_RECEIVER");
        broadCast.putExtra("requestCode", requestCode);
        broadCast.putExtra("permissions", permissions);
        broadCast.putExtra("grantResults", grantResults);
        // Restricting the intent to this app's package keeps delivery inside the app.
        broadCast.setPackage(getPackageName());
        sendBroadcast(broadCast);
    }

}
