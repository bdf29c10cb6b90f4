/*
 * Sends a user's report about a news item to the news report endpoint as form fields. These are
 * the text from a single field, the report type and news id given to the constructor, and the
 * reporter's id when logged in. Before anything is sent, validation rejects an apostrophe, blank
 * text and text under ten characters. Once the text is valid, the request is enqueued and the
 * dialog closes at once. The listener later shows success with a dialog, or failure with a toast,
 * on the activity. Repeated taps within a second are ignored.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.androidnetworking.error.ANError;
import com.google.android.material.textfield.TextInputLayout;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import app.network.InsertResultResponse;

import java.util.HashMap;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class ReportNewsDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = ReportNewsDialog.class.getSimpleName();
    private EditText reportEdit;
    private TextView submitView;
    private TextInputLayout reportLayout;

    /**
     * Elapsed-realtime milliseconds of the last accepted tap, used by the one-second guard in
     * onClick.
     */
    private long lastClickTime = 0;
    private Activity activity;
    private AppCompatImageButton closeButton;
    /**
     * Sent as TypeReport, with null replaced by an empty string.
     */
    private String type;
    private String newsId;

    public ReportNewsDialog(Activity activity, String type, String newsId) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.newsId = newsId;
    }

    /**
     * Posts params as form fields at medium priority, tagged with the class name. The raw reply
     * string goes to listener.
     */
    private void postRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(params);
        request.setPriority(Priority.MEDIUM);
        request.setTag(TAG);
        request.build().getAsString(listener);
    }

    private void bindViews() {
        closeButton = findViewById(R.id.imgExit);
        reportEdit = findViewById(R.id.edtReportNews);
        reportLayout = findViewById(R.id.inputLayoutReportNews);
        submitView = findViewById(R.id.txtAdd);
    }

    private Map<String, String> buildReportParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        // A guest still sends the report, with an empty IdUser.
        if (G.getPrefManager().isLoggedIn()) {
            params.put("IdUser", G.getPrefManager().getUser().getId());
        } else {
            params.put("IdUser", "");
        }
        // The report goes out exactly as typed; only validation trims it.
        params.put("Reports", reportEdit.getText().toString());

        if (type != null) {
            params.put("TypeReport", type);
        } else {
            params.put("TypeReport", "");
        }

        // newsId is sent unchanged.
        params.put("IdNews", newsId);

        return params;
    }

    /**
     * The keyboard is shown only when focus was actually taken.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private StringRequestListener createResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // A "connectionError" code gets its own message; any other error gets the report
                // error message. The dialog is already closed by submit, so the user cannot retry from here.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_reports), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                // Dialog.dismiss has no effect on a dialog that is no longer showing, which is the
                // usual case here because submit has already closed it.
                dismiss();
                try {
                    // Parse failures, and any other exception while reading the reply, fall to the
                    // catch, which logs the exception and toasts its text.
                    InsertResultResponse comments = G.getGson().fromJson(response, InsertResultResponse.class);
                    boolean error = comments.getError();

                    // Success shows a result dialog on the activity with a follow-up message; a
                    // reported error only shows a toast.
                    if (!error) {

                        G.showSuccessDialog(activity,
                                activity.getString(R.string.success_reports),
                                activity.getString(R.string.message_check_reports));

                    } else {
                        Toast.makeText(G.getContext(),
                                activity.getString(R.string.error_reports), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }


    /**
     * The request is enqueued first and the dialog closed after. Nothing here cancels the request,
     * so the listener still runs on the activity.
     */
    private void submit() {
        Map<String, String> data = buildReportParams();
        String url = "https://news-app.example/api_app/app-server/news/addReport";
        postRequest(url, data, createResponseListener());
        dismiss();
    }


    private void validateAndSubmit() {
        // On failure the dialog stays open, with the field's error and focus set.
        if (!validateReport()) {
            return;
        }

        submit();
    }

    /**
     * Order matters: the apostrophe error wins over the others, blankness is judged after
     * trimming, and the 10-character minimum uses the untrimmed length. For example, "ab" fails
     * the length check, ten spaces fail as blank, and "abc" padded with spaces to 10 characters
     * passes.
     */
    private boolean validateReport() {
        if (reportEdit.getText().toString().contains("'")) {
            reportLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(reportEdit);
            return false;
        } else if (reportEdit.getText().toString().trim().isEmpty()) {
            reportLayout.setError(activity.getString(R.string.error_edt_reports));
            focusView(reportEdit);
            return false;
        } else if (reportEdit.getText().toString().length() < 10) {
            reportLayout.setError(activity.getString(R.string.error_edt_carocter_length_text_reports));
            focusView(reportEdit);
            return false;

        } else {
            reportLayout.setErrorEnabled(false);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap under 1000 ms after the last accepted one returns early without resetting
        // lastClickTime. Taps at 3000, 3900 and 4100 ms run the first and last.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {

            case R.id.imgExit:
                dismiss();
                break;

            case R.id.txtAdd:
                validateAndSubmit();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_report);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Copies the current attributes, then makes the window full width, as tall as its content
        // and centred.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        // Binding must follow setContentView, and the listeners below need the bound views.
        bindViews();


        closeButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }
}
