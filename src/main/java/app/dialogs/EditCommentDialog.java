/*
 * Lets an admin edit an existing comment's author name, email, text and publish state, post the
 * change, and on success copy it into the shared comment list and refresh that row. onCreate
 * inflates the layout, loads the logged-in admin, binds the views and fills them from the comment.
 * A click on submit then runs validateAll, submitForm, request and the listener. The list,
 * position and adapter come from the caller and are changed only after the server reports success,
 * so the list on screen follows what the server accepted.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.androidnetworking.error.ANError;
import com.google.android.material.textfield.TextInputLayout;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.Comments;
import ir.dordanor.app.model.modelAdmin.Admin;
import app.adapter.CommentAdapter;
import app.network.NewsResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class EditCommentDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = EditCommentDialog.class.getSimpleName();
    private CheckBox checkBoxNotPublic;
    private Activity activity;
    private Comments comment;
    /**
     * Set in onCreate only when preferences say an admin is logged in; while null, getParams sends
     * no uidAdmin key.
     */
    private Admin admin;
    private TextInputLayout inputLayoutEmail, inputLayoutname, inputLayoutComment;
    private EditText edtName, edtEmail, edtComment;
    private TextView txtSubmit;
    private AppCompatImageView imgExitDialog;
    private List<Comments> comments;
    /**
     * Index of the edited comment in comments; changeComment writes through it, so it must still
     * be valid when the reply arrives.
     */
    private int position;
    private CommentAdapter adapter;

    private long mLastClickTime = 0;

    /**
     * Stores the caller's list and adapter references as given, so changeComment's writes show up
     * in the caller's list.
     */
    public EditCommentDialog(Comments comment, int position, List<Comments> comments, CommentAdapter adapter, Activity a) {
        super(a);

        this.comment = comment;
        this.position = position;
        this.comments = comments;
        this.adapter = adapter;
        this.activity = a;
    }

    private void request(String url, final Map<String, String> params, StringRequestListener listener) {

        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(listener);


    }

    private void changeComment() {
        // "1" when the publish box is ticked, otherwise "0", matching the State parameter sent.
        String status = "0";
        if (checkBoxNotPublic.isChecked()) {
            status = "1";
        }

        // Reads the field text at reply time and writes it into the list entry at position, so
        // what is stored matches what getParams sent as long as the fields were not edited
        // meanwhile.
        comments.get(position).setComment_author(edtName.getText().toString());
        comments.get(position).setComment_content(edtComment.getText().toString());
        comments.get(position).setComment_author_email(edtEmail.getText().toString());
        comments.get(position).setStatus(status);

        // Notifies only this row, so the adapter rebinds one item instead of the whole list.
        adapter.notifyItemChanged(position);
    }


    private void initilaze() {
        checkBoxNotPublic = (CheckBox) findViewById(R.id.checkBoxNotPublic);
        edtName = (EditText) findViewById(R.id.edtNameAddComments);
        edtEmail = (EditText) findViewById(R.id.edtEmailAddComments);
        edtComment = (EditText) findViewById(R.id.edtCommentAddComments);
        imgExitDialog = (AppCompatImageView) findViewById(R.id.imgExitDialogAddComment);
        inputLayoutname = (TextInputLayout) findViewById(R.id.inputLayoutNameAddComments);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.inputLayoutEmailAddComments);
        inputLayoutComment = (TextInputLayout) findViewById(R.id.inputLayoutCommentAddComments);
        txtSubmit = (TextView) findViewById(R.id.txtAddComment);

        // One watcher per field, each holding its field so afterTextChanged picks the matching
        // validator.
        edtName.addTextChangedListener(new EditCommentWatcher(edtName));
        edtEmail.addTextChangedListener(new EditCommentWatcher(edtEmail));
        edtComment.addTextChangedListener(new EditCommentWatcher(edtComment));


    }

    // param for request to net
    private Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        // uidAdmin names the acting admin and is sent only when onCreate found one.
        if (admin != null) {
            params.put("uidAdmin", admin.getUnique_id());
        }
        // The id comes from the comment given to the constructor, so getParams needs that comment
        // non-null even though onCreate accepts null.
        params.put("IdCommend", comment.getComment_ID());

        // Same rule as changeComment: ticked gives "1", unticked "0", so the local status matches
        // what the server received.
        if (checkBoxNotPublic.isChecked()) {
            params.put("State", "1");
        } else {
            params.put("State", "0");
        }
        params.put("NameUser", edtName.getText().toString());
        params.put("Text", edtComment.getText().toString());
        params.put("Email", edtEmail.getText().toString());

        return params;
    }

    private void requestForCLickFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private StringRequestListener getListener() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // "connectionError" shows a toast, any other failure the error message. On any
                // failure the dialog stays open with its edits, so the user can submit again.
                LoadingDialog.dismiss();
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                } else {
                    G.showMessageDialog(activity, activity.getString(R.string.error), "");
                }
            }

            @Override
            public void onResponse(String response) {
                // The loading dialog and this form close before parsing, so a server-reported
                // error or a parse failure drops the edits and leaves the caller's list untouched.
                LoadingDialog.dismiss();
                dismiss();
                try {


                    // Only the error flag of the parsed NewsResponse decides success; a body that
                    // cannot be parsed goes to the catch, which logs and toasts the exception.
                    NewsResponse insertResultResponse = G.getGson().fromJson(response, NewsResponse.class);
                    boolean errore = insertResultResponse.getError();

                    if (!errore) {
                        // The list changes only here, after the server reports no error, so a
                        // rejected edit never reaches the adapter.
                        changeComment();
                        G.showSuccessDialog(activity,activity.getString(R.string.success),"");

                    } else {
                        G.showMessageDialog(activity,activity.getString(R.string.error),"");
                    }
                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }


    // request : edit comment
    private void submitForm() {
        // Non-cancelable loading indicator, closed by whichever listener callback runs.
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        request("https://api.example/api_app/app-server/admin/editComment", getParams(), getListener());

    }


    private void validateAll() {


        // Checks run name, email, comment and stop at the first failure, so later fields keep
        // whatever error state they already had.
        if (!validateName()) {

            return;
        }

        if (!validateEmail()) {

            return;
        }

        if (!validateComment()) {

            return;
        }




        // set edited comment
        submitForm();
    }



 //    ex : contains ( ' ) characters in E,name , comment
    private boolean validateComment() {

        // The comment must be non-blank and free of apostrophes: "ok's" fails the character check,
        // "  " fails on trim().
        if (edtComment.getText().toString().contains("\'")) {
            inputLayoutComment.setError(activity.getString(R.string.error_edt_carocter));
            requestForCLickFocus(edtComment);
            return false;
        } else if (edtComment.getText().toString().trim().isEmpty()) {
            inputLayoutComment.setError(activity.getString(R.string.error_edt_caomment));
            requestForCLickFocus(edtComment);
            return false;
        } else {
            inputLayoutComment.setErrorEnabled(false);
        }
        return true;
    }

    //     @exception : contains ( ' ) characters in E,name , comment
    private boolean validateEmail() {

        // Only apostrophes are rejected here; an empty email passes, so a comment can be saved
        // without an email.
        if (edtEmail.getText().toString().contains("\'")) {
            inputLayoutEmail.setError(activity.getString(R.string.error_edt_carocter));
            requestForCLickFocus(edtEmail);
            return false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }
        return true;
    }




    //@exception : contains ( ' ) characters in E,name , comment
    private boolean validateName() {
        // As with email, an empty name passes and only an apostrophe fails.
        if (edtName.getText().toString().contains("\'")) {
            inputLayoutname.setError(activity.getString(R.string.error_edt_carocter));
            requestForCLickFocus(edtName);
            return false;
        } else {
            inputLayoutname.setErrorEnabled(false);
        }
        return true;
    }



    @Override
    public void onBackPressed() {
        // Back closes the dialog directly while it is showing; the super call runs only when it is
        // not.
        if (this.isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // preventing double, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        // The one-second guard is shared by submit and close, so a close tap within a second of a
        // submit tap is ignored too.
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.txtAddComment:
                validateAll();
                break;
            case R.id.imgExitDialogAddComment:
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_manager_edit_comments);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        // The admin is loaded here, before any submit can happen, because getParams reads it; it
        // reflects the login state when the dialog was created.
        if (G.getPrefManager().isLoggedInAdmin()) {
            admin = G.getAdminDbHelper().getAdmin();
        }
        initilaze();

        // Prefills the fields from the comment; the watchers are already attached, so each setText
        // runs its validator once and a stored apostrophe shows its error on open.
        if (comment != null) {
            edtComment.setText(comment.getComment_content());
            edtName.setText(comment.getComment_author());
            edtEmail.setText(comment.getComment_author_email());
            // Ticked only when the stored status is exactly "1"; any other value leaves it
            // unticked and is sent back as "0" unless the admin changes it.
            if (comment.getStatus().equals("1")) {
                checkBoxNotPublic.setChecked(true);
            } else {
                checkBoxNotPublic.setChecked(false);
            }
            edtEmail.setHint("ایمیل");
            edtName.setHint("نام");
        }
        txtSubmit.setOnClickListener(this);
        imgExitDialog.setOnClickListener(this);
    }


    private class EditCommentWatcher implements TextWatcher {

        private View view;

        private EditCommentWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Maps the watched field's id to its validator, so every edit rechecks only that field and
         * updates its error live.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {

                case R.id.edtNameAddComments:
                    validateName();
                    break;
                case R.id.edtEmailAddComments:
                    validateEmail();
                    break;
                case R.id.edtCommentAddComments:
                    validateComment();
                    break;
            }
        }
    }


}
