/*
 * Lets a logged-in admin compose a push message with a title, a body and an optional cropped
 * image, then post it to a fixed server endpoint. Taps reach onClick, which debounces, checks
 * login and length limits, and hands off to confirmAndSend. That method validates both fields and
 * asks for confirmation in a dialog. Confirming either posts the fields as form parameters through
 * sendTextPush, or writes the shown bitmap to a JPEG in G.tempDir and sends it with the same
 * parameters through uploadImage. Both requests share one response listener that resets the form
 * on success, and both are tagged with TAG so onDestroy can cancel them.
 */
package admin.push;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.androidnetworking.error.ANError;
import com.canhub.cropper.legacy.CropImage;
import com.canhub.cropper.CropImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;

import app.network.InsertResultResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.helper.FixAppBarLayoutBehavior;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheA;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.model.modelAdmin.Admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import androidx.appcompat.content.res.AppCompatResources;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

public class SendPushAdvertisingActivity extends AppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Doubles as the request tag for both network calls, so AndroidNetworking.cancel(TAG) in
     * onDestroy finds them.
     */
    private static final String TAG = SendPushAdvertisingActivity.class.getSimpleName();
    private EditText edtTitle, edtText;
    private TextView sendButton;
    private TextView chooseImageButton;
    private ImageView chosenImage;
    private Bitmap bitmap;
    private TextInputLayout textInputLayoutTitle, textInputLayoutText;
    private Toolbar toolbar;
    private View toolbarColorView;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppCompatImageView backButton;
    private Admin admin;
    /**
     * Held so the anonymous listeners below can use the activity as a Context without qualifying
     * this.
     */
    private Activity activity = this;
    /**
     * Compared against SystemClock.elapsedRealtime in onClick to drop taps that come less than
     * 1000 ms after the last accepted one.
     */
    private long lastClickTime = 0;
    /**
     * True only after a successful crop has put a bitmap into chosenImage, and reset to false
     * after a successful send. Together with the placeholder check in confirmAndSend it picks
     * between the text path and the upload path.
     */
    public boolean imageSelected = false;

    /**
     * On Android 11 and above the cropper starts only when all-files access is already granted.
     * Otherwise the settings page for this package opens, and the user has to tap the choose
     * button again after granting. Older versions request WRITE_EXTERNAL_STORAGE through
     * PermissionHelper and launch the cropper from its granted callback. The crop result arrives
     * in onActivityResult.
     */
    private void startImagePicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                G.createTempDirectories();
                try {
                    // Exceptions from building or starting the crop activity are only printed, so
                    // a failure leaves the screen unchanged with no message to the user.
                    CropImage.ActivityBuilder activityBuilder = CropImage.activity();
                    activityBuilder.setGuidelines(CropImageView.Guidelines.ON);
                    activityBuilder.start(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        } else {
            PermissionHelper permissionHelper = new PermissionHelper();

            permissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            G.createTempDirectories();
                            try {
                                CropImage.ActivityBuilder activityBuilder = CropImage.activity();
                                activityBuilder.setGuidelines(CropImageView.Guidelines.ON);
                                activityBuilder.start(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied() {
                            // A denial only shows a toast, and the picker is not started.
                            Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    /**
     * Must run after setContentView and before setupToolbar and the listener registration in
     * onCreate, because those read these fields. The two watchers revalidate their field on every
     * edit, so errors appear and clear while the admin types.
     */
    private void bindViews() {
        edtTitle = findViewById(R.id.edtTitel);
        edtText = findViewById(R.id.edtText);
        sendButton = findViewById(R.id.txtSend);
        chooseImageButton = findViewById(R.id.txtChooseImage);
        chosenImage = findViewById(R.id.imgChooseImage);

        textInputLayoutTitle = findViewById(R.id.inputLayoutTitel);
        textInputLayoutText = findViewById(R.id.inputLayoutText);
        edtTitle.addTextChangedListener(new FieldWatcher(edtTitle));
        edtText.addTextChangedListener(new FieldWatcher(edtText));

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbarColorView = findViewById(R.id.viewToolbarColor);
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.imgBtnBack);
    }

    /**
     * Builds the parameter map shared by both request types. Title and text are sent exactly as
     * typed, without trimming. uidAdmin is added only when onCreate loaded an admin, which it does
     * only if the admin login flag was set at creation.
     */
    private Map<String, String> buildParams() {
        Map<String, String> remote_Map = new HashMap<>();
        remote_Map.put("Package", G.getContext().getPackageName());
        if (admin != null) remote_Map.put("uidAdmin", admin.getUnique_id());
        remote_Map.put("Titel", edtTitle.getText().toString());
        remote_Map.put("Text", edtText.getText().toString());
        return remote_Map;
    }

    /**
     * The soft input mode changes only when the view actually took focus.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One listener serves both the text request and the image request, and each outcome first
     * dismisses the loading dialog. Only an error whose detail equals connectionError produces a
     * toast; any other error just closes the dialog.
     */
    private StringRequestListener createResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                LoadingDialog.dismiss();
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                try {
                    // An empty or unparsable body ends in the catch below, through either a Gson
                    // exception or a null result, and there the exception text is logged and shown
                    // in a toast.
                    InsertResultResponse insertRsponse = G.getGson().fromJson(response, InsertResultResponse.class);
                    boolean error = insertRsponse.isError();
                    String errorMsg = insertRsponse.getErrorMsg();
                    if (!error) {
                        // On success the form is reset for another message. Clearing the fields
                        // fires the FieldWatchers, chosenImage goes back to the placeholder, and
                        // imageSelected is cleared so the next send defaults to text only. Focus
                        // then returns to the title.
                        edtText.setText("");
                        edtTitle.setText("");
                        chosenImage.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.placeholder));
                        imageSelected = false;
                        focusAndShowKeyboard(edtTitle);
                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");
                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Posts only the form parameters, with no image, to the same endpoint that uploadImage uses.
     */
    private void sendTextPush() {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://push.example/api/app-server/admin/sendPushAdvertising");
        requestBuilder.addBodyParameter(buildParams());
        requestBuilder.setTag(TAG);
        requestBuilder.setPriority(Priority.HIGH);
        ANRequest networkRequest = requestBuilder.build();
        networkRequest.getAsString(createResponseListener());
    }

    /**
     * Sends the JPEG as the multipart part named image, along with the buildParams values. A
     * dedicated OkHttp client raises the connect, read and write timeouts to 300 seconds each. The
     * caller must have shown LoadingDialog first, since the progress callback updates it and the
     * response listener dismisses it.
     */
    private void uploadImage(File imgFile) {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();
        ANRequest.MultiPartBuilder builder = AndroidNetworking.upload("https://push.example/api/app-server/admin/sendPushAdvertising");
        builder.setOkHttpClient(okHttpClient);
        builder.addMultipartFile("image", imgFile);
        builder.addMultipartParameter(buildParams());
        builder.setTag(TAG);
        builder.setOkHttpClient(okHttpClient);
        builder.setPriority(Priority.HIGH);
        ANRequest networkRequest = builder.build();
        networkRequest.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
                // The percentage is computed in float and then truncated: 512 of 2048 bytes gives
                // 0.25 * 100 = 25, shown as 25%.
                LoadingDialog.updateMessage("در حال آپلود عکس ", String.valueOf((int) ((bytesUploaded / (float) totalBytes) * 100)) + "%");
                // Once every byte has been sent, the message switches to the generic waiting label
                // while the server response is pending.
                if (bytesUploaded != 0 && totalBytes != 0 && bytesUploaded == totalBytes) {
                    LoadingDialog.updateMessage(activity.getString(R.string.label_setMessage_Dialog), "");
                }
            }
        });
        networkRequest.getAsString(createResponseListener());
    }

    /**
     * Expects the app bar to be a direct child of a CoordinatorLayout, because its layout params
     * are cast to CoordinatorLayout.LayoutParams. Registering this activity as the offset listener
     * drives the fade in onOffsetChanged.
     */
    private void setupToolbar() {
        collapsingToolbar.setTitleEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        AppBarLayout appbarLayout = findViewById(R.id.app_bar_layout);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbarLayout.getLayoutParams();
        params.setBehavior(new FixAppBarLayoutBehavior());
        appbarLayout.addOnOffsetChangedListener(this);
    }

    /**
     * Runs only after the length checks in onClick pass. If the title fails, the text is not
     * checked, so this path shows at most one error at a time.
     */
    private void confirmAndSend() {
        if (!validateTitle()) return;
        if (!validateText()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheA.getInstance(activity, "fonts/IRAN-Sans.ttf").getTypeface(), "آیا مطمئن هستید؟"));
        builder.setMessage("\u062f\u0631 \u0635\u0648\u0631\u062a \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u0627\u0632 \u0627\u0631\u0633\u0627\u0644 \u0627\u06cc\u0646 \u067e\u0648\u0634 \u0646\u0648\u062a\u06cc\u0641\u06cc\u06a9\u06cc\u0634\u0646 \u060c\u0631\u0648\u06cc \u062a\u0627\u06cc\u06cc\u062f \u0627\u0631\u0633\u0627\u0644 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f.\u062a\u0648\u062c\u0647 \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u06cc\u062f \u06a9\u0647 \u0628\u0639\u062f \u0627\u0632 \u0627\u0631\u0633\u0627\u0644 \u0627\u0645\u06a9\u0627\u0646 \u0648\u06cc\u0631\u0627\u06cc\u0634 \u0628\u0647 \u0647\u06cc\u0686 \u0639\u0646\u0648\u0627\u0646 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
        builder.setPositiveButton("\u062a\u0627\u06cc\u06cc\u062f \u0627\u0631\u0633\u0627\u0644", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The text-only path runs when G.hasSameDrawable reports the placeholder for
                // chosenImage, or when no crop has set imageSelected. Otherwise the displayed
                // bitmap is the one that gets sent.
                boolean isDefault = G.hasSameDrawable(G.getContext(), chosenImage, R.drawable.placeholder);
                if (isDefault || !imageSelected) sendTextPush();
                else {
                    // The bitmap is taken from the ImageView rather than from the crop Uri, then
                    // encoded at JPEG quality 100 into a fixed temp.jpg. Any earlier temp.jpg is
                    // deleted first.
                    bitmap = ((BitmapDrawable) chosenImage.getDrawable()).getBitmap();
                    String str = G.tempDir.toString();
                    File imgFile = new File(str, "temp.jpg");
                    if (imgFile.exists()) imgFile.delete();
                    try (FileOutputStream outStream = new FileOutputStream(imgFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.flush();
                    } catch (Exception e) {
                        Log.e(TAG, "outStream bitmap Exception AddNews: " + e);
                        Toast.makeText(G.getContext(), activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return;
                    }
                    // Integer division rounds down. A file of up to 4,195,327 bytes truncates to
                    // 4096 KB and is accepted. A file of 4,195,328 bytes gives 4097 KB and is
                    // refused with a toast, and no request is made.
                    long imgSizeKB = imgFile.length() / 1024;
                    if (imgSizeKB > (4096)) { // 4 MB
                        Toast.makeText(G.getContext(), "متاسفانه حجم عکس بیش از 4 مگابایت است", Toast.LENGTH_SHORT).show();

                    } else {
                        // The non-cancelable loading dialog is shown before the upload, so the
                        // progress updates and the listener's dismiss have a dialog to act on.
                        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
                        uploadImage(imgFile);
                    }
                }
                // Reached on the text path and after both outcomes of the size check; only the
                // write-failure branch returns earlier.
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("\u0644\u063a\u0648 \u0627\u0631\u0633\u0627\u0644", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Rejects any apostrophe first, then blank or whitespace-only text. Each failure sets the
     * layout error, focuses the field and returns false; each passed check clears the error.
     * Called from confirmAndSend and on every edit through FieldWatcher.
     */
    private boolean validateText() {
        String title = edtText.getText().toString();
        if (title.contains("'")) {
            textInputLayoutText.setError(activity.getString(R.string.error_edt_carocter));
            focusAndShowKeyboard(edtText);
            return false;
        } else {
            textInputLayoutText.setErrorEnabled(false);
        }
        if (edtText.getText().toString().trim().isEmpty()) {
            textInputLayoutText.setError(activity.getString(R.string.error_edt_text));
            focusAndShowKeyboard(edtText);
            return false;

        } else {
            textInputLayoutText.setErrorEnabled(false);
        }
        return true;

    }

    /**
     * Applies the same two checks as validateText to the title field, with the title-specific
     * message for an empty field.
     */
    private boolean validateTitle() {
        String titel = edtTitle.getText().toString();
        if (titel.contains("'")) {
            textInputLayoutTitle.setError(activity.getString(R.string.error_edt_carocter));
            focusAndShowKeyboard(edtTitle);
            return false;
        } else {
            textInputLayoutTitle.setErrorEnabled(false);
        }
        if (edtTitle.getText().toString().trim().isEmpty()) {
            textInputLayoutTitle.setError(activity.getString(R.string.error_edt_titel));
            focusAndShowKeyboard(edtTitle);
            return false;

        } else {
            textInputLayoutTitle.setErrorEnabled(false);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only cropper results are handled here; other request codes just reach super.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUriContent();
                // This local shadows the bitmap field, which is set only in confirmAndSend.
                Bitmap bitmap = null;
                try {
                    // If the cropped image cannot be read, the preview and imageSelected stay as
                    // they were.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                chosenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                chosenImage.setImageBitmap(bitmap);
                chooseImageButton.setText("تغییر تصویر");
                imageSelected = true;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: " + error);
            }
        }
    }

    /**
     * Wall-clock time of the previous back press; it is 0 until the first press.
     */
    long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // Exits only when two presses fall within 1000 ms. For example, presses at t and t+800 ms
        // close the screen, while a second press at t+1200 ms shows the toast again. The time is
        // updated after every press, so each toast starts a new window.
        if (lastBackPressTime + 1000 > System.currentTimeMillis()) super.onBackPressed();
        else
            Toast.makeText(getBaseContext(), "برای بازگشت دوباره کلیک کنید", Toast.LENGTH_SHORT).show();
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        // Taps on any of the three registered views are ignored if they come within 1000 ms of the
        // last accepted tap, which keeps a double tap from sending twice.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.txtSend:
                // Login state is checked again at tap time, because admin was read only once in
                // onCreate.
                if (!G.getPrefManager().isLoggedInAdmin()) {
                    G.showRedirectDialog(activity, "برای ارسال  باید وارد حساب کاربری خود شوید");
                    return;
                }
                // These length limits run before confirmAndSend's character checks, and lengths
                // are counted untrimmed. A title over 50 characters, or text under 5 characters,
                // shows the error and stops. For example, a 4-character text such as test is
                // refused here even though validateText alone would accept it.
                if (edtTitle.getText().toString().length() > 50) {
                    textInputLayoutTitle.setError(activity.getString(R.string.error_edt_carocter_length_titel));
                    focusAndShowKeyboard(edtTitle);
                } else if (edtText.getText().toString().length() < 5) {
                    textInputLayoutText.setError(activity.getString(R.string.error_edt_carocter_length_text));
                    focusAndShowKeyboard(edtText);
                } else confirmAndSend();
                break;
            case R.id.txtChooseImage:
                startImagePicker();
                break;
            case R.id.imgBtnBack:
                // The toolbar back button closes the screen directly, bypassing the double-press
                // rule in onBackPressed.
                activity.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_push_advertising);

        // The window pans rather than resizes when the keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // admin stays null when no admin is logged in, and in that case buildParams omits
        // uidAdmin.
        if (G.getPrefManager().isLoggedInAdmin()) admin = G.getAdminDbHelper().getAdmin();
        bindViews();
        setupToolbar();

        sendButton.setOnClickListener(this);
        chooseImageButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels both request kinds by their shared tag before teardown, so pending requests are
        // dropped along with the activity.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    /**
     * fade toolbar color view
     * scroll change color collapsingToolbar
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // offset is 0 when the bar is fully expanded and grows negative while it collapses, and
        // each pixel lowers alpha by 0.001. Offset -500 gives 0.5. Offset -900 gives 0.1, which is
        // below 0.1111 and forced to 0. Offsets beyond -1000 give a negative alpha that skips the
        // first set and is also forced to 0.
        float alpha = 1f + (float) offset * 0.001f;
        if (!(alpha < 0f)) {
            toolbarColorView.setAlpha(alpha);
        }
        if (alpha < 0.1111) {
            toolbarColorView.setAlpha(0f);
        }
    }

    /**
     * Revalidates the watched field after every change, picking the validator by the view's id;
     * views with any other id are ignored.
     */
    private class FieldWatcher implements TextWatcher {

        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edtTitel:
                    validateTitle();
                    break;
                case R.id.edtText:
                    validateText();
                    break;
            }
        }
    }

}
