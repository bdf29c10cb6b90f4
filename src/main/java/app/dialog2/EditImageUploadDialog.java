/*
 * Shows a full-screen dialog for editing the name, title and text of one uploaded image entry,
 * prefilled from the ImageUpload it is given. Submitting runs three validators in order. If all
 * pass, it POSTs the edited fields together with the signed-in user's id. On a non-error reply the
 * matching entry in the shared list is updated in place, its status is reset to "0", and the
 * adapter redraws that row. Name and text are rechecked as the user types; title is rechecked only
 * on submit.
 */
package app.dialog2;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textfield.TextInputLayout;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.adapter.ImageUploadAdapter;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.ImageUpload;
import app.network.NewsResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class EditImageUploadDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = EditImageUploadDialog.class.getSimpleName();
    private ImageUploadAdapter adapter;
    private ImageUpload imageUpload;
    private EditText titleEdit,textEdit,nameEdit;
    private ImageView imageView;
    private Activity activity;
    /**
     * Index into imageUploads that updateItem writes on success. It must still refer to the same
     * entry when the reply arrives.
     */
    private int position;
    private List<ImageUpload> imageUploads;
    private TextInputLayout nameLayout, titleLayout, textLayout;
    private AppCompatImageView backButton;
    private TextView submitText;
    /**
     * Time since boot, in ms, of the last accepted click. It starts at 0, so the first click
     * passes.
     */
    private long lastClickTime = 0;

    public EditImageUploadDialog(ImageUpload imageUpload, int position, List<ImageUpload> imageUploads,
            ImageUploadAdapter adapter, Activity activity) {
        super(activity);
        this.imageUpload = imageUpload;
        this.position = position;
        this.imageUploads = imageUploads;
        this.adapter = adapter;
        this.activity = activity;
    }

    private void sendRequest(String URL, Map<String, String> map,
            StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder builder2 = AndroidNetworking.post(URL);
        builder2.addBodyParameter(map);
        builder2.setPriority(Priority.MEDIUM);
        builder2.setTag(TAG);
        builder2.build().getAsString(responseListener);
    }

    /**
     * Copies the current field text, not data from the reply, into the list entry. Status "0" is
     * set on every successful edit.
     */
    private void updateItem() {
        imageUploads.get(position).setNameUser(nameEdit.getText().toString());
        imageUploads.get(position).setText(textEdit.getText().toString());
        imageUploads.get(position).setTitel(titleEdit.getText().toString());
        imageUploads.get(position).setStatus("0");
        adapter.notifyItemChanged(position);
    }

    /**
     * The watchers are attached before onCreate sets the prefilled text. Because setText notifies
     * them, the prefilled name and text are validated as soon as the dialog is created.
     */
    private void bindViews() {
        nameEdit = findViewById(R.id.edtNameUser);
        titleEdit = findViewById(R.id.edtTitelNews);
        textEdit = findViewById(R.id.edtTextlNews);
        backButton = findViewById(R.id.imgBtnBack);
        imageView = findViewById(R.id.imgChooseImage);
        nameLayout = findViewById(R.id.inputLayoutNameUser);
        titleLayout = findViewById(R.id.inputLayoutEdtTitelNews);
        textLayout = findViewById(R.id.inputLayoutEdtTextlNews);
        submitText = findViewById(R.id.txtInter);
        nameEdit.addTextChangedListener(new ValidationWatcher(nameEdit));
        titleEdit.addTextChangedListener(new ValidationWatcher(titleEdit));
        textEdit.addTextChangedListener(new ValidationWatcher(textEdit));
    }

    /**
     * IdUser is the signed-in user's id from preferences, and IdImageUpload is the entry's own id.
     * The three text values are sent as typed, without trimming.
     */
    private Map<String, String> buildParams() {
        Map<String, String> p2 = new HashMap<>();
        p2.put("Package", G.getContext().getPackageName());
        p2.put("IdUser", G.getPrefManager().getId());
        p2.put("IdImageUpload", imageUpload.getId());
        p2.put("NameUser", nameEdit.getText().toString());
        p2.put("Text", textEdit.getText().toString());
        p2.put("Titel", titleEdit.getText().toString());
        return p2;
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Both callbacks dismiss the loading dialog shown by sendEdit. Only a parsed reply with
     * isError false updates the list.
     */
    private StringRequestListener createResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                LoadingDialog.dismiss();
                if ("connectionError".equals(error.getErrorDetail())) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                } else {
                    G.showMessageDialog(activity, activity.getString(R.string.error), "");
                }
            }

            @Override
            public void onResponse(String response) {

                LoadingDialog.dismiss();
                // Closes the edit dialog on success and on server error alike. On a network error
                // onError runs instead, and the dialog stays open with the typed text.
                dismiss();
                try {
                    NewsResponse newsResponse = G.getGson()
                            .fromJson(response, NewsResponse.class);
                    if (!newsResponse.isError()) {
                        // The list is updated before the success dialog is shown.
                        updateItem();
                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");
                    }
                    else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }

                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void sendEdit() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://news.example/api/app-server/news/editImageUpload",
                buildParams(),createResponseListener());
    }

    /**
     * Checks stop at the first failing field, so each attempt shows one error and focuses one
     * field. For example, an apostrophe in the name stops before title and text are checked.
     */
    private void submit() {
        if (!validateName()) {
            return;
        }
        if (!validateTitle()) {
            return;
        }
        if (!validateText()) {
            return;
        }
        sendEdit();
    }

    /**
     * The apostrophe test runs before the empty test. "it's" gets the character error, while "   "
     * passes that test and then fails the empty check after trimming.
     */
    private boolean validateText() {
        if (textEdit.getText().toString().contains("'")) {
            textLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(textEdit);
            return false;
        } else if (textEdit.getText().toString().trim().isEmpty()) {
            textLayout.setError(activity.getString(R.string.error_edt_caomment));
            focusView(textEdit);
            return false;
        } else {
            // Disabling the error also clears a message left by an earlier failed check.
            textLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Title may be empty; only an apostrophe fails it.
     */
    private boolean validateTitle() {
        if (titleEdit.getText().toString().contains("'")) {
            titleLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(titleEdit);
            return false;
        } else {
            titleLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Name may be empty; only an apostrophe fails it.
     */
    private boolean validateName() {
        if (nameEdit.getText().toString().contains("'")) {
            nameLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(nameEdit);
            return false;
        } else {
            nameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * While the dialog is shown, back just closes it; super is reached only when it is not
     * showing.
     */
    @Override
    public void onBackPressed() {
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps within 1000 ms of the last accepted tap are dropped. If a tap is accepted at 5000,
        // one at 5600 is ignored without moving lastClickTime, and one at 6100 is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.txtInter: {
                submit();
                break;
            }
            case R.id.imgBtnBack: {
                dismiss();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_manager_account_edit_image_upload);
        // Copies the current window attributes so that only size and gravity change, which makes
        // the dialog fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        bindViews();
        // With a null imageUpload no image is loaded and the fields start empty.
        if (imageUpload != null) {
            // The placeholder shows while the image loads, and the same drawable replaces a failed
            // load. ALL caches both the source and the resized image on disk.
            Glide
                    .with(activity)
                    .load(imageUpload.getPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.img_banner2)
                    .error(R.drawable.img_banner2)
                    .into(imageView);

            titleEdit.setText(imageUpload.getTitel());
            textEdit.setText(imageUpload.getText());
            nameEdit.setText(imageUpload.getNameUser());
            nameEdit.setHint("نام");
        }
        // Only the submit text and the back button route to onClick, and both pass through its
        // click debounce.
        submitText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Revalidates the field it was created for after each change by switching on that view's id.
     * The name and text fields run their checks; the title field matches no case and does nothing.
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
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edtNameUser: {
                    validateName();
                    break;
                }
                case R.id.edtTextlNews: {
                    validateText();
                    break;
                }
            }
        }

    }

}
