/*
 * Edits an existing comment in a dialog. The fields are prefilled from the given comment and
 * checked again as the user types. On submit, the author name, email and text are posted as form
 * fields to a server endpoint. The JSON reply is parsed, and only when it reports no error is the
 * same edit written into the caller's list at the given position and the adapter told to redraw
 * that row. A loading indicator covers the time between submit and reply, and a one-second click
 * guard drops repeat taps.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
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
import ir.dordanor.app.adapter.ManagerAccountCommentAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.Comments;
import app.network.NewsResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class EditCommentDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = EditCommentDialog.class.getSimpleName();
    private EditText nameEdit, emailEdit, commentEdit;
    private AppCompatImageButton exitButton;
    private TextView submitView;
    private TextInputLayout nameLayout, emailLayout, commentLayout;

    private Activity activity;
    private Comments comment;
    private int position;
    /**
     * The list and adapter belong to the caller. Position must still index the edited comment in
     * that list when the reply arrives, because updateComment writes to that index.
     */
    private List<Comments> comments;
    private ManagerAccountCommentAdapter adapter;
    /**
     * Milliseconds from SystemClock.elapsedRealtime() of the last accepted click, compared in
     * onClick.
     */
    private long lastClickTime = 0;

    public EditCommentDialog(Comments comment, int position, List<Comments> comments,
                             ManagerAccountCommentAdapter adapter, Activity activity) {
        super(activity);
        this.comment = comment;
        this.position = position;
        this.comments = comments;
        this.adapter = adapter;
        this.activity = activity;
    }

    /**
     * Sends params as form-encoded body fields at medium priority. The request is tagged with the
     * class name so the networking library can group or cancel requests by that tag, and the raw
     * reply body reaches listener as a string.
     */
    private void postRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(params);
        request.setPriority(Priority.MEDIUM);
        request.setTag(TAG);
        request.build().getAsString(listener);
    }

    /**
     * Copies the current field values into the list entry at position, sets its status to "0", and
     * redraws only that row through notifyItemChanged. It reads the edit fields again rather than
     * the values that were sent, and within this class it is called only from the success branch
     * of the reply.
     */
    private void updateComment() {
        comments.get(position).setComment_author(nameEdit.getText().toString());
        comments.get(position).setComment_content(commentEdit.getText().toString());
        comments.get(position).setComment_author_email(emailEdit.getText().toString());
        comments.get(position).setStatus("0");
        adapter.notifyItemChanged(position);
    }

    private void bindViews() {
        nameEdit = findViewById(R.id.edtTitel);
        emailEdit = findViewById(R.id.edtContent);
        commentEdit = findViewById(R.id.edtCommentAddComments);
        exitButton = findViewById(R.id.imgExit);
        nameLayout = findViewById(R.id.inputLayoutNameAddComments);
        emailLayout = findViewById(R.id.inputLayoutEmailAddComments);
        commentLayout = findViewById(R.id.inputLayoutCommentAddComments);
        submitView = findViewById(R.id.txtAdd);


        // Each watcher knows which field it guards, so an edit re-runs only that field's check and
        // clears its error as soon as the text becomes valid.
        nameEdit.addTextChangedListener(new ValidationWatcher(nameEdit));
        emailEdit.addTextChangedListener(new ValidationWatcher(emailEdit));
        commentEdit.addTextChangedListener(new ValidationWatcher(commentEdit));
    }

    /**
     * These keys are the field names the edit endpoint reads. IdCommend carries the id of the
     * comment passed to the constructor, while the text values come from the fields at submit
     * time.
     */
    private Map<String, String> buildCommentParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdUser", G.getPrefManager().getId());
        params.put("IdCommend", comment.getComment_ID());
        params.put("NameUser", nameEdit.getText().toString());
        params.put("Text", commentEdit.getText().toString());
        params.put("Email", emailEdit.getText().toString());

        return params;
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus, so a failed check
     * puts the cursor and keyboard on the offending field.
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
                // The loading indicator is hidden on any failure, but this dialog stays open with
                // its text so the user can press submit again. Only a "connectionError" detail
                // produces a message.
                LoadingDialog.dismiss();
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                // The dialog closes before parsing, so it is gone whatever the reply says.
                dismiss();
                try {
                    // A malformed body, or any exception thrown while reading it, lands in the
                    // catch below, which logs the exception and shows its text instead of a result
                    // dialog.
                    NewsResponse newsDate = G.getGson().fromJson(response, NewsResponse.class);
                    boolean error = newsDate.getError();
                    // The local list changes only when the server reports no error, so the row
                    // shown does not run ahead of the stored comment.
                    if (!error) {
                        updateComment();

                        G.showSuccessDialog(activity,
                                activity.getString(R.string.success),
                                "");

                    } else {
                        G.showMessageDialog(activity,
                                activity.getString(R.string.error),
                                "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void submit() {
        // The loading indicator appears before the request and is hidden in both listener
        // callbacks.
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        Map<String, String> data = buildCommentParams();
        String url = "https://news-app.example/api_app/app-server/news/editComment";
        postRequest(url, data, createResponseListener());
    }


    /**
     * Checks run in field order and stop at the first failure, so each press gives only one field
     * focus and an error message. For example, an apostrophe in the name stops the run before the
     * email and comment are checked.
     */
    private void validateAndSubmit() {
        if (!validateName()) {
            return;
        }

        if (!validateEmail()) {
            return;
        }

        if (!validateComment()) {
            return;
        }

        submit();
    }

    /**
     * The apostrophe check comes first, so a comment of just "'" reports the character error
     * rather than the empty one. Whitespace-only text counts as empty because of the trim.
     */
    private boolean validateComment() {
        if (commentEdit.getText().toString().contains("'")) {
            commentLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(commentEdit);
            return false;
        } else if (commentEdit.getText().toString().trim().isEmpty()) {
            commentLayout.setError(activity.getString(R.string.error_edt_caomment));
            focusView(commentEdit);
            return false;
        } else {
            commentLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Email accepts any text without an apostrophe, including an empty field; no format check is
     * done here.
     */
    private boolean validateEmail() {
        if (emailEdit.getText().toString().contains("'")) {
            emailLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(emailEdit);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Name, like email, only rejects an apostrophe and may be empty.
     */
    private boolean validateName() {
        if (nameEdit.getText().toString().contains("'")) {
            nameLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(nameEdit);
            return false;
        } else {
            nameLayout.setErrorEnabled(false);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this dialog while it is showing and otherwise falls back to the default
        // handling.
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within 1000 ms of the last accepted one are dropped without updating
        // lastClickTime. For example, clicks at 5000, 5600 and 6100 ms run the first and third
        // only.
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
        // The no-title feature has to be requested before setContentView, since Android rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_account_edit_comments);
        // A transparent window background leaves the layout's own background as the dialog's
        // visible shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Copies the current window attributes and overrides only size and gravity: full width,
        // height fitting the content, centred.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        // bindViews must follow setContentView, because findViewById searches the layout set
        // there.
        bindViews();
        // Without a comment, the fields start empty and the hints below are not set.
        if (comment != null) {
            commentEdit.setText(comment.getComment_content());
            nameEdit.setText(comment.getComment_author());
            emailEdit.setText(comment.getComment_author_email());
            // The hints are fixed literal strings rather than string resources.
            emailEdit.setHint("\u0627\u06cc\u0645\u06cc\u0644");
            nameEdit.setHint("\u0646\u0627\u0645");
        }
        submitView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }


    /**
     * A TextWatcher that dispatches on the id of the field it was created for; only
     * afterTextChanged does any work.
     */
    private class ValidationWatcher implements TextWatcher {
        private View view;

        private ValidationWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Ids not listed here fall through with no check.
            switch (view.getId()) {
                case R.id.edtTitel:
                    validateName();
                    break;

                case R.id.edtContent:
                    validateEmail();
                    break;


                case R.id.edtCommentAddComments:
                    validateComment();
                    break;
            }
        }
    }
}
