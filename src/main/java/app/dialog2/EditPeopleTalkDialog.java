/*
 * Shows a dialog for editing a comment that is already listed on screen and sends the changes to
 * the server. The constructor receives the comment, its position in the shared list and the
 * adapter showing that list. onCreate prefills the fields from the comment and makes the email
 * field non-focusable. A submit tap validates name, email and comment in that order, shows a
 * loading dialog and posts the form from buildParams. On a successful reply, updateLocalComment
 * writes the new values into the list entry at position and refreshes that row, so the list,
 * position and adapter must still match when the reply arrives.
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
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.adapter.PeopleTalkAdapter2;
import ir.dordanor.app.model.PeopleTalk;
import app.network.NewsResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class EditPeopleTalkDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = EditPeopleTalkDialog.class.getSimpleName();

    private long lastClickTime = 0;

    /**
     * The comment being edited; its id is sent as IdCommend.
     */
    private PeopleTalk comment;

    private TextView submitButton;
    private AppCompatImageButton closeButton;

    private EditText nameInput;
    private EditText emailInput;
    private EditText commentInput;

    private TextInputLayout nameLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout commentLayout;
    /**
     * Index into comments of the entry to update after a successful edit. comments and adapter are
     * the list and adapter that display it, and both are changed in place.
     */
    private int position;
    private List<PeopleTalk> comments;
    private PeopleTalkAdapter2 adapter;

    private Activity activity;

    public EditPeopleTalkDialog(PeopleTalk comment, int position, List<PeopleTalk> comments, PeopleTalkAdapter2 adapter, Activity activity) {
        super(activity);
        this.comment = comment;
        this.position = position;
        this.comments = comments;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_account_edit_comments);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        getWindow().setAttributes(layoutParams);

        bindViews();

        // The watchers are attached in bindViews before these setText calls, so each prefilled
        // field is validated immediately. An apostrophe in the stored text shows its error as soon
        // as the dialog opens.
        if (comment != null) {
            commentInput.setText(comment.getText());
            nameInput.setText(comment.getNameUser());
            emailInput.setText(comment.getEmail());
            // A non-focusable email field cannot be typed into, yet it is still validated and sent
            // back unchanged.
            emailInput.setFocusable(false);

            emailInput.setHint("ایمیل");
            nameInput.setHint("نام");
        }

        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void bindViews() {
        nameInput = (EditText) findViewById(R.id.edtTitel);
        emailInput = (EditText) findViewById(R.id.edtContent);
        commentInput = (EditText) findViewById(R.id.edtCommentAddComments);
        closeButton = (AppCompatImageButton) findViewById(R.id.imgExit);

        nameLayout = (TextInputLayout) findViewById(R.id.inputLayoutNameAddComments);
        emailLayout = (TextInputLayout) findViewById(R.id.inputLayoutEmailAddComments);
        commentLayout = (TextInputLayout) findViewById(R.id.inputLayoutCommentAddComments);

        submitButton = (TextView) findViewById(R.id.txtAdd);

        nameInput.addTextChangedListener(new EditFieldWatcher(nameInput));
        emailInput.addTextChangedListener(new EditFieldWatcher(emailInput));
        commentInput.addTextChangedListener(new EditFieldWatcher(commentInput));
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted clicks move the mark, so rapid taps on either button within a second of
        // the last accepted one are dropped.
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

    private void validateAndSubmit() {
        // Submission stops at the first failing check, so only that field gets focus and the
        // keyboard. Fields later in the order keep whatever error their watchers last set.
        if (!validateName()) {
            return;
        }
        if (!validateEmail()) {
            return;
        }
        if (!validateComment()) {
            return;
        }

        submitEdit();
    }

    private void submitEdit() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);

        sendRequest("https://news-portal.example/api/app-server/news/editPeopleTalk", buildParams(), createResponseListener());
    }


    private StringRequestListener createResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // Both dialogs close on any server reply. The list changes only when the server
                // reports no error.
                LoadingDialog.dismiss();
                dismiss();

                try {
                    // A body Gson cannot parse, or one that parses to null, throws and ends in the
                    // catch. In that case the list is left unchanged.
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
                    if (!newsResponse.getError()) {
                        updateLocalComment();
                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");
                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }

                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // A failure leaves this dialog open so the edit can be sent again. A
                // "connectionError" shows a toast; any other failure shows an error dialog.
                LoadingDialog.dismiss();

                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {
                        Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                G.showMessageDialog(activity, activity.getString(R.string.error), "");
            }
        };
    }

    // Applies the edited values to the shown list and refreshes that row
    private void updateLocalComment() {
        // The entry is edited in place, so every holder of this list sees the new values. position
        // must be a valid index, otherwise get throws IndexOutOfBoundsException.
        comments.get(position).setNameUser(nameInput.getText().toString());
        comments.get(position).setText(commentInput.getText().toString());
        comments.get(position).setEmail(emailInput.getText().toString());
        // Status becomes "0" after every successful edit, whatever its previous value was.
        comments.get(position).setStatus("0");

        // Only this one row is redrawn, so the adapter's row for position must show
        // comments.get(position).
        adapter.notifyItemChanged(position);
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();

        params.put("Package", G.getContext().getPackageName());
        params.put("IdUser", G.getPrefManager().getId());
        // Requires the comment passed to the constructor to be non-null.
        params.put("IdCommend", comment.getId());
        params.put("NameUser", nameInput.getText().toString());
        params.put("Text", commentInput.getText().toString());
        params.put("Email", emailInput.getText().toString());

        return params;
    }

    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);

        // Each map entry becomes a form body field of the POST, and the raw response string goes
        // to the listener.
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder
                .build()
                .getAsString(listener);
    }


    /**
     * Name and email reject only an apostrophe, so empty values pass.
     */
    private boolean validateName() {
        if (nameInput.getText().toString().contains("\'")) {
            nameLayout.setError(activity.getString(R.string.error_edt_carocter));
            requestFocusOn(nameInput);
            return false;
        } else {
            nameLayout.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateEmail() {

        if (emailInput.getText().toString().contains("\'")) {
            emailLayout.setError(activity.getString(R.string.error_edt_carocter));
            requestFocusOn(emailInput);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateComment() {
        if (commentInput.getText().toString().contains("\'")) {
            commentLayout.setError(activity.getString(R.string.error_edt_carocter));
            requestFocusOn(commentInput);
            return false;
        }
        // This check has no minimum length, so a single non-blank character passes.
        if (commentInput.getText().toString().trim().isEmpty()) {
            commentLayout.setError(activity.getString(R.string.error_edt_caomment));
            requestFocusOn(commentInput);
            return false;
        }

        commentLayout.setErrorEnabled(false);
        return true;
    }

    private void requestFocusOn(View view) {
        // The keyboard mode is changed only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the dialog is shown, Back only dismisses it; the default handling runs otherwise.
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps each field to its own validator, so errors update as the user types. All three fields
     * have a case.
     */
    private class EditFieldWatcher implements TextWatcher {

        private View view;

        private EditFieldWatcher(View view) {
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
