/*
 * Shows admin statistics. onCreate binds the counter views, loads the stored admin record when an
 * admin is logged in, then calls loadStatistics. That shows a loading dialog and posts the package
 * name and admin unique id through requestStatistics. The listener from createResponseListener
 * parses the JSON reply with Gson into AdminStatsResponse and writes one labelled count into each
 * text view, or offers a retry on connection errors, which reruns loadStatistics. The shared TAG
 * marks every request so onDestroy can cancel it.
 */
package admin.push;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.androidnetworking.error.ANError;

import app.admin.data.AdminStatsResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.modelAdmin.Admin;

import java.util.HashMap;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class AmarActivity extends AppCompatActivity {

    /**
     * Serves both as the log tag and as the request tag, which links requestStatistics to the
     * cancel call in onDestroy.
     */
    private static final String TAG = AmarActivity.class.getSimpleName();
    private LinearLayoutCompat mContentLayout;
    private TextView mAllNewsText, mVisibleNewsText, mInvisibleNewsText, mRejectedNewsText, mAllCommentsText, mVisibleCommentsText,
            mInvisibleCommentsText, mRejectedCommentsText, mAllDevicesText, mAllUsersText, mVisiblePeopleTalkText, mInvisiblePeopleTalkText,
            mVisibleImageUploadText, mInvisibleImageUploadText, mVisibleNotebookText, mInvisibleNotebookText, mAllReportsText,
            mTelegramText;
    /**
     * Assigned only when an admin is logged in; buildParams reads it when each request is built
     * and leaves uidAdmin out while it is null.
     */
    private Admin mAdmin;
    /**
     * Gives the anonymous listener and retry callback a handle on this activity for strings,
     * toasts and dialogs.
     */
    private Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_amar_app);

        // Must run before loadStatistics, because the response listener writes into these fields.
        bindView();

        if (G.getPrefManager().isLoggedInAdmin()) {
            mAdmin = G.getAdminDbHelper().getAdmin();
        } else {
            finish();
        }

        // Runs after mAdmin is assigned, since buildParams reads it while the request is being
        // built.
        loadStatistics();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request tagged with TAG and closes the loading dialog, so neither is
        // left over once the activity is gone.
        AndroidNetworking.cancel(TAG);
        LoadingDialog.dismiss();
        super.onDestroy();
    }

    private void bindView() {

        mVisibleNotebookText = findViewById(R.id.txtVisibelNotebook);
        mInvisibleNotebookText = findViewById(R.id.txtInVisibelNotebook);
        mAllNewsText = findViewById(R.id.txtAllNews);
        mVisibleNewsText = findViewById(R.id.txtVisibelNews);
        mInvisibleNewsText = findViewById(R.id.txtInVisibelNews);
        mRejectedNewsText = findViewById(R.id.txtRejectlNews);
        mAllCommentsText = findViewById(R.id.txtAllComments);
        mVisibleCommentsText = findViewById(R.id.txtVisibelComments);
        mInvisibleCommentsText = findViewById(R.id.txtInVisibelComments);
        mRejectedCommentsText = findViewById(R.id.txtRejectComments);
        mAllDevicesText = findViewById(R.id.txtAllDevices);
        mAllUsersText = findViewById(R.id.txtAllUser);
        mAllReportsText = findViewById(R.id.txtAllReports);
        mVisiblePeopleTalkText = findViewById(R.id.txtVisibePeoplesTalk);
        mInvisiblePeopleTalkText = findViewById(R.id.txtInVisibePeoplesTalk);
        mVisibleImageUploadText = findViewById(R.id.txtVisibeImageUpload);
        mInvisibleImageUploadText = findViewById(R.id.txtInVisibeImageUpload);
        mTelegramText = findViewById(R.id.txtTelegram);
        // This layout is made visible only by a successful statistics response.
        mContentLayout = findViewById(R.id.linearLayout);
    }

    /**
     * onResponse handles the response text, and onError handles the ANError. Each call builds a new listener.
     */
    private StringRequestListener createResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // Closes the dialog before anything else, so it also goes away when parsing or
                // binding fails below.
                LoadingDialog.dismiss();
                try {
                    // Gson maps the raw JSON body onto AdminStatsResponse, whose error flag and
                    // count getters drive the branch below.
                    AdminStatsResponse data = G.getGson().fromJson(response, AdminStatsResponse.class);



                    // A false error flag means the counts are present. Each of the 18 text views
                    // then gets a fixed label followed by its count, so a count of 12 shows as the
                    // label plus 12.
                    if (!data.getError()) {


                        mContentLayout.setVisibility(View.VISIBLE);
                        mAllNewsText.setText("کل خبر ها : " + data.getAllNewsCount());
                        mInvisibleNewsText.setText("خبر های منتظر تایید : " + data.getInvisibleNewsCount());
                        mVisibleNewsText.setText("خبر های منتشر شده : "+ data.getVisibleNewsCount());
                        mRejectedNewsText.setText("خبر های اسپم شده : "+data.getRejectNewsCount());
                        mAllCommentsText.setText("تعداد کل نظر ها : "+data.getAllCommentsCount());
                        mInvisibleCommentsText.setText("نظر های منتظر تایید : "+data.getInvisibleCommentsCount());
                        mVisibleCommentsText.setText("نظر های منتشر شده : "+ data.getVisibleCommentsCount());
                        mRejectedCommentsText.setText("نظر های اسپم شده :"+data.getRejectCommentsCount());
                        mAllReportsText.setText("تعداد گزارش ها : "+data.getReportsCount());
                        mAllUsersText.setText("کاربران عضو شده : "+data.getUserCount());
                        mAllDevicesText.setText("آمار نصب برنامه : "+data.getDeviceCount());
                        mVisiblePeopleTalkText.setText("حرف های مردمی منتشر شده : "+data.getVisiblePeopleTalkCount());
                        mInvisiblePeopleTalkText.setText("حرف های مردمی منتظر تایید : "+data.getInvisiblePeopleTalkCount());
                        mVisibleImageUploadText.setText("تصاویر ارسالی منتشر شده : "+data.getVisibleImageUploadCount());
                        mInvisibleImageUploadText.setText("تصاویر ارسالی منتظر تایید : "+data.getInvisibleImageUploadCount());
                        mVisibleNotebookText.setText("مشاغل منتشر شده : "+data.getVisibleNotebookCount());
                        mInvisibleNotebookText.setText("مشاغل منتظر تایید : "+data.getInvisibleNotebookCount());
                        mTelegramText.setText("تعداد پیام های بخش تلگرام : "+data.getTelegramCount());



                    } else {
                        // A reply that sets the error flag shows only the generic error string and
                        // leaves the content layout untouched.
                        Toast.makeText(G.getContext(), mActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or filling the views is logged and shown
                    // as a short toast that includes the exception text.
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(mActivity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                LoadingDialog.dismiss();
                // Only the "connectionError" detail offers a retry. Any other error detail just
                // closes the dialog.
                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {
                        G.showRetryDialog(mActivity, mActivity.getString(R.string.error_conction_internet), true, new G.ConfirmCallback() {

                            @Override
                            public void onConfirm() {
                                // Retrying reruns the whole load: a new dialog, freshly built
                                // params and a new listener.
                                loadStatistics();
                            }
                        });
                    }
                }
            }
        };
    }

    private Map<String, String> buildParams() {
        // Sent as form body fields: the app's package name always, plus the admin unique id when
        // one was loaded.
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (mAdmin != null) {
            params.put("uidAdmin", mAdmin.getUnique_id());
        }
        return params;
    }

    private void loadStatistics() {
        // The dialog opened here is closed by either listener callback or by onDestroy.
        LoadingDialog.show(this, "لطفا کمی صبر کنید", false);
        requestStatistics("https://news.example/api_app/app-server/admin/Amar", buildParams(), createResponseListener());
    }

    private void requestStatistics(String url, Map<String, String> postData, StringRequestListener responseListener) {
        // Builds a POST to the given url with postData as form body parameters at medium priority.
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(postData);
        request.setPriority(Priority.MEDIUM);
        // The tag lets AndroidNetworking.cancel(TAG) in onDestroy find this request.
        request.setTag(TAG);
        // Delivers the response body as a plain string to onResponse, or the failure to onError.
        request.build().getAsString(responseListener);
    }
}
