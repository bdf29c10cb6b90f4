/*
 * Edits the signed-in user's profile: name, email and an optional avatar picked from the gallery.
 * Submitting requires a name. It then either writes the shown avatar bitmap to a temporary JPEG
 * and sends a multipart upload, or sends a plain form post; both are built from buildUpdateParams
 * and handled by the same callback. On success the returned user replaces the stored session,
 * MainActivity is started, a result and a local broadcast are sent, and the host activity
 * finishes. The avatar view, its label and the imageSelected flag are static, so every instance
 * shares them.
 */
package app.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.network.NewsResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.MainActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.CustomToast;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

public class SignUpFragment extends Fragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = SignUpFragment.class.getSimpleName();

    /**
     * Bound by bindViews. onDestroyView sets them to null only while they still point into this
     * instance's view.
     */
    public static ImageView profileImage;
    public static TextView chooseImageText;

    // Change this when the image changed
    public static boolean imageSelected = false;


    private AppCompatImageView backImage;
    private EditText nameInput, emailInput;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView titleText;
    private AppBarLayout appBarLayout;
    private TextView signUpButton;
    private Animation shakeAnimation;
    private FrameLayout layoutContainer;
    private ProgressDialog progressDialog;
    private View rootView;


    /**
     * Only the name is required; an empty email is sent as it is. The image path is taken only
     * when the avatar differs from the default drawable and imageSelected is true, so an avatar
     * loaded from the stored user in onCreateView is not uploaded again unless the flag was set.
     */
    private void submitForm() {

        String name = nameInput.getText().toString();

        if (name.equals("")) {
            layoutContainer.startAnimation(shakeAnimation);
            new CustomToast().showToast(getActivity(), rootView, "لطفا نام و نام خانوادگی را وارد کنید.");
            return;
        }

        progressDialog.setMessage("در حال ویرایش اطلاعات ..."); // message or content
        showProgress();


        if (!G.hasSameDrawable(getContext(), profileImage, R.drawable.default_avatar) && imageSelected) {
            // The cast requires the avatar drawable to be a BitmapDrawable; the asBitmap loads in
            // onCreateView set one.
            Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
            OutputStream outStream;
            String tmpDirPath = G.tempDir.toString();// Get the directory
            // One fixed file name in the temp directory: any earlier temp.jpg is deleted and
            // replaced, written as JPEG at quality 100.
            File file = new File(tmpDirPath, "temp.jpg");
            if (file.exists())   // Check if file exists
            {
                file.delete();
            }
            try {
                outStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                Log.e(TAG, "outStream bitmap Exception : " + e);
                // The file is empty or partial, so nothing is uploaded.
                hideProgress();
                Toast.makeText(G.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Reached only after the stream has been flushed and closed, so the whole file exists
            // before it is attached.
            uploadImage(file);
        } else
            requestUpdate();

    }

    /**
     * From API level R upward, the picker opens only when all-files access is granted. Without it,
     * the system settings page for this package opens, and the user must tap again after granting.
     * Below that level, WRITE_EXTERNAL_STORAGE is requested through PermissionHelper instead.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // Permission granted
                G.createTempDirectories();
                try {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    // Started from the activity with request code 1, so the picked image arrives
                    // in the activity's onActivityResult, not in this fragment.
                    getActivity().startActivityForResult(photoPickerIntent, 1);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                getActivity().startActivity(intent);
            }
        } else {
            PermissionHelper helperPermission = new PermissionHelper();
            helperPermission.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    G.createTempDirectories();
                    try {
                        // this means that user granted access to
                        // external storage, resume your stuff
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        photoPickerIntent.setType("image/*");
                        getActivity().startActivityForResult(photoPickerIntent, 1);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onDenied() {
                    Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();

                }
            });
        }

    }


    /**
     * Name and Email always come from the current inputs. IdUser and Mobile come from the stored
     * session, or are sent as empty strings when no one is logged in.
     */
    private Map<String, String> buildUpdateParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Name", nameInput.getText().toString());
        params.put("Email", emailInput.getText().toString());
        params.put("AndroidId", G.androidId);

        if (G.getPrefManager().isLoggedIn()) {
            User user = G.getPrefManager().getUser();
            params.put("IdUser", user.getId());
            params.put("Mobile", user.getPhone());
        } else {
            params.put("IdUser", "");
            params.put("Mobile", "");
        }
        return params;
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void bindViews() {

        backImage = rootView.findViewById(R.id.imgBack);
        toolbar = rootView.findViewById(R.id.toolbar);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        titleText = rootView.findViewById(R.id.titelToolbarLogin);
        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        nameInput = rootView.findViewById(R.id.fullName);
        emailInput = rootView.findViewById(R.id.userEmailId);
        signUpButton = rootView.findViewById(R.id.signUpBtn);
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        layoutContainer = rootView.findViewById(R.id.singup_layout);
        profileImage = rootView.findViewById(R.id.profile_image);
        chooseImageText = rootView.findViewById(R.id.txtChooseImageUser);
    }

    /**
     * Used by both requestUpdate and uploadImage, so the plain post and the upload finish the same
     * way.
     */
    private StringRequestListener createUpdateCallback() {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    NewsResponse responseModel = G.getGson().fromJson(response, NewsResponse.class);
                    if (!responseModel.getError()) {
                        // Cleared as soon as the server reports success, even if reading the user
                        // object below then fails.
                        imageSelected = false;
                        // The body is parsed a second time with org.json to reach the nested user
                        // object. A missing key makes getString throw JSONException, which only
                        // prints a stack trace. Because every read happens before clearSession,
                        // the stored session stays unchanged and the screen stays open with the
                        // dialog already hidden.
                        JSONObject jsonObject = new JSONObject(response);


                        if (!jsonObject.getBoolean("error")) {
                            JSONObject infoUser = jsonObject.getJSONObject("user");

                            String uId = infoUser.getString("user_id");
                            String uName = infoUser.getString("name");
                            String uEmail = infoUser.getString("email");
                            String uMobil = infoUser.getString("phone");
                            String uPic = infoUser.getString("pic");
                            String uBirthDate = infoUser.getString("tavalod");
                            String uCity = infoUser.getString("shahr");

                            // The old session is cleared before the user is marked logged in and
                            // saved, so no field of the earlier user remains.
                            G.getPrefManager().clearSession();

                            // mark as logged in and store the user
                            G.getPrefManager().setLoggedIn(true);
                            G.getPrefManager().saveUser(uId, uName, uEmail, uMobil, uPic, uBirthDate, uCity);

                            // Launch main activity
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            Toast.makeText(getContext(), "ویرایش اطلاعات با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                            getActivity().setResult(1);
                            // Receivers must filter on the action "DordaNor.loginComplete".
                            // Result code 1 is set before finish is called.
                            Intent ints = new Intent("DordaNor.loginComplete");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(ints);

                            getActivity().finish();

                        }

                    } else {
                        // A response with the error flag set shows a generic error dialog.
                        // imageSelected keeps its value, so the next submit sends the image again.
                        G.showInfoDialog(getActivity(), "خطا رخ داد");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError error) {
                hideProgress();
                // Non-zero codes come from the server and offer a retry, which runs requestUpdate,
                // the plain form post, with parameters rebuilt from the current inputs. Code 0
                // covers connection failures, which show a dialog, and requestCancelledError,
                // which shows nothing.
                if (error.getErrorCode() != 0) {
                    G.showRetryDialog(getActivity(), "خطا در سرور( خطا " + error.getErrorCode() + ")",
                            true, new G.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    requestUpdate();
                                }
                            });
                } else {
                    if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                        G.showInfoDialog(getActivity(), "خطا در اتصال اینترنت");
                    } else if (!"requestCancelledError".equals(error.getErrorDetail())) {
                        G.showInfoDialog(getActivity(), "خطای غیر منتظره رخ داد");
                    }
                }
            }
        };
    }

    private void requestUpdate() {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://news-portal.example/api/app-server/news/UpdateRegisterUser");
        requestBuilder.addBodyParameter(buildUpdateParams());
        requestBuilder.setPriority(Priority.MEDIUM);
        // The upload uses the same tag, so cancelling TAG reaches either request.
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(createUpdateCallback());
    }


    /**
     * This is a multipart post to the same endpoint as requestUpdate. It carries the file under
     * "image" plus the same fields, and uses Priority.HIGH where the plain request uses MEDIUM.
     */
    private void uploadImage(File inputFile) {
        ANRequest.MultiPartBuilder post = AndroidNetworking.upload("https://news-portal.example/api/app-server/news/UpdateRegisterUser");
        post.addMultipartFile("image", inputFile);
        post.addMultipartParameter(buildUpdateParams());
        post.setTag(TAG);
        post.setPriority(Priority.HIGH);
        ANRequest request = post.build();
        request.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
                // The percentage comes from the byte counts: 512 of 2048 bytes gives 25.0, shown
                // as 25%. The int cast truncates, so 2047 of 2048 shows 99%.
                float porsent = (float) bytesUploaded / totalBytes * 100;

                LoadingDialog.updateMessage("در حال آپلود عکس ", String.valueOf((int) porsent) + "%");

                if (bytesUploaded != 0 & totalBytes != 0) {
                    if (bytesUploaded == totalBytes) {
                        // Once every byte has been sent, the message switches to the label string
                        // while the server handles the upload.
                        LoadingDialog.updateMessage(getActivity().getString(R.string.label_setMessage_Dialog), "");
                    }
                }

            }
        });

        request.getAsString(createUpdateCallback());
    }

    private void setListeners() {
        appBarLayout.addOnOffsetChangedListener(this);
        signUpButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        chooseImageText.setOnClickListener(this);
    }


    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the avatar and its label open the picker.
            case R.id.profile_image:
                pickImage();
                break;
            case R.id.txtChooseImageUser:
                pickImage();
                break;
            case R.id.signUpBtn:
                submitForm();
                break;
            case R.id.imgBack:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

        // Unlike the login screen, there is no color change here. The title shows only at the
        // exact fully collapsed offset, for example -450 for a collapsing layout of 600 under a
        // toolbar of 150.
        if (i == -collapsingToolbar.getHeight() + toolbar.getHeight()) {
            titleText.setVisibility(View.VISIBLE);

        } else {
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_singup, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        // setListeners needs the views bound first. The progress dialog is created right after,
        // still inside onCreateView, so it exists before submitForm can use it.
        bindViews();
        setListeners();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);


        // When no one is logged in, the inputs stay empty and the avatar keeps whatever the layout
        // sets.
        if (G.getPrefManager().isLoggedIn()) {
            User user;
            user = G.getPrefManager().getUser();
            String tempImage = user.getPic();
            nameInput.setText(user.getName());
            emailInput.setText(user.getEmail());
            // A null, empty or literal "null" picture falls back to the default avatar. Any other
            // value is loaded with full disk caching.
            if (tempImage == null || tempImage.equals("") || tempImage.equals("null")) {
                Glide.with(getActivity()).asBitmap().load(R.drawable.default_avatar).into(profileImage);
            } else {
                Glide.with(getActivity()) // get Current activity context
                        .asBitmap()
                        .load(tempImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(profileImage);

            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The identity check stops an older view's teardown from clearing views that a newer
        // instance has already bound.
        if (rootView != null && profileImage == rootView.findViewById(R.id.profile_image)) {
            profileImage = null;
            chooseImageText = null;
        }
    }
}
