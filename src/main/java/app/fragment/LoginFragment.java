/*
 * Runs the phone-number step of sign-in. A tap on the login button reads the number and checks it
 * locally. It then shows a progress dialog the user can't cancel and posts the number, the package
 * name and the device id to the register endpoint. A response without the error flag hides the
 * keyboard and replaces the container with VerifyCodeFragment, passing on the number held in
 * mobileNumber. The collapsing app bar drives the back-icon color, the title color and title
 * visibility through onOffsetChanged. Requests carry the class tag, so onDestroyView can cancel
 * one still in flight before the view goes away.
 */
package app.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.error.ANError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.network.NewsResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.LoginActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.CustomToast;
import ir.dordanor.app.helper.FixAppBarLayoutBehavior;

import java.util.HashMap;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class LoginFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Set by submitPhone and read later by buildRegisterParams and the success callback. The
     * number sent and the one handed to VerifyCodeFragment match unless a second submit overwrites
     * it before the response arrives.
     */
    private String mobileNumber = "";
    private FragmentManager fragmentManager;
    private AppCompatImageView backImage;
    private EditText phoneInput;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView titleText,rulesText;
    private AppBarLayout appBarLayout;
    private TextView loginButton;
    /**
     * True while the toolbar is in its grey, scrimmed state. It lets onOffsetChanged switch back
     * to white once, on leaving that state, rather than on every offset event.
     */
    private boolean isScrimmed;
    private ProgressDialog progressDialog;
    private Animation shakeAnimation;
    private FrameLayout loginLayout;
    private View rootView;

    /**
     * Empty input shakes the form and stops. Otherwise the text must start with 09 and have at
     * least 11 characters: 09123456789 passes, while 0912345 and 9123456789 fail. Longer strings
     * and non-digit characters after the prefix are not rejected here.
     */
    private void submitPhone() {
        mobileNumber = phoneInput.getText().toString();
        if (mobileNumber.equals("") || mobileNumber.length() == 0) {
            loginLayout.startAnimation(shakeAnimation);
            new CustomToast().showToast(getActivity(), rootView, "لطفا اطلاعات را کامل وارد کنید.");
            return;
        }

        //check number mobile correctly
        if (mobileNumber.startsWith("09") && (mobileNumber.length() >= 11)) {
            progressDialog.setMessage("لطفا چند لحظه صبر کنید ...");
            // The dialog is shown before the request starts and is hidden by both callbacks. Since
            // it can't be cancelled, the form stays blocked until a response or an error arrives.
            showProgress();

            // valid number
            mobileNumber = phoneInput.getText().toString();
            requestRegister();
        } else {
            // show invalid number
            loginLayout.startAnimation(shakeAnimation);
            new CustomToast().showToast(getActivity(), rootView, " شماره موبایل شما نامعتبر است.");
        }
    }


    /**
     * The keys are the server's form field names. The mobile value is whatever mobileNumber holds
     * when the request is built.
     */
    private Map<String, String> buildRegisterParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Mobile", mobileNumber);
        params.put("AndroidId", G.androidId);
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
        rulesText = rootView.findViewById(R.id.txtRules);
        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        // The fragment manager comes from the activity, so the later replace targets the
        // activity's frameContainer.
        this.fragmentManager = getActivity().getSupportFragmentManager();
        phoneInput = rootView.findViewById(R.id.edtPhone);
        loginButton = rootView.findViewById(R.id.loginBtn);
        loginLayout = rootView.findViewById(R.id.login_layout);
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
    }

    /**
     * Both branches hide the progress dialog first, so it never stays up after a reply or a
     * failure.
     */
    private StringRequestListener createRegisterCallback() {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    NewsResponse responseModel = G.getGson().fromJson(response, NewsResponse.class);
                    // When the error flag is set, nothing beyond hiding the progress happens. The
                    // user stays on this screen with no message.
                    if (!responseModel.getError()) {
                        hideKeyboard();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.right_enter, R.anim.left_out);
                        fragmentTransaction.replace(R.id.frameContainer, new VerifyCodeFragment(mobileNumber), "FragmentVerifyCodeLogin");
                        fragmentTransaction.commit();
                    }

                } catch (Exception e) {
                    // A body Gson can't map, or one that yields no object, ends up here and its
                    // exception message is shown in a long toast.
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(ANError error) {
                hideProgress();
                // Only transport-level failures (code 0) get a dialog; non-zero HTTP codes show
                // nothing. A request cancelled by onDestroyView reports requestCancelledError and
                // is skipped here.
                if (error.getErrorCode() == 0) {
                    if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                        G.showInfoDialog(getActivity(), "خطا در اتصال اینترنت");
                    } else if (!"requestCancelledError".equals(error.getErrorDetail())) {
                        G.showInfoDialog(getActivity(), "خطای غیر منتظره رخ داد");
                    }
                }
            }
        };
    }

    private void requestRegister() {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://news-portal.example/api/app-server/news/registerUser");
        requestBuilder.addBodyParameter(buildRegisterParams());
        requestBuilder.setPriority(Priority.MEDIUM);
        // The tag ties this request to AndroidNetworking.cancel(TAG) in onDestroyView.
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(createRegisterCallback());
    }

    private void setListeners() {
        appBarLayout.addOnOffsetChangedListener(this);
        loginButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        rulesText.setOnClickListener(this);
    }

    private void setupToolbar() {
        // Requires the host to be LoginActivity, since the casts below throw on any other
        // activity. The last step replaces the app bar's CoordinatorLayout behavior with
        // FixAppBarLayoutBehavior.
        collapsingToolbar.setTitleEnabled(false);
        ((LoginActivity) getActivity()).setSupportActionBar(toolbar);
        ((LoginActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
                .setBehavior(new FixAppBarLayoutBehavior());
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                getActivity().finish();
                break;
            case R.id.loginBtn:
                submitPhone();
                break;
            case R.id.txtRules:
                String url = "https://news-portal.example/app-policy/";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Prefers one specific browser package. If it isn't installed, startActivity
                // throws ActivityNotFoundException and the catch opens the same URL through a
                // chooser with no package set.
                intent.setPackage("com.android.chrome");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // chrome BROWSER isn't installed, try other browser apps:
                    intent.setPackage(null);
                    startActivity(Intent.createChooser(intent, "Select Browser"));
                }
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Offset i is 0 when fully expanded and grows negative as the bar collapses. For example,
        // with a collapsing height of 600 and a scrim trigger of 200: i = -450 gives 650 > 600 and
        // turns icon and title grey; i = -300 gives 500 and restores white, but only if the state
        // was scrimmed.
        boolean isShow = Math.abs(i) + collapsingToolbar.getScrimVisibleHeightTrigger() > collapsingToolbar
                .getHeight();
        if (isShow) {
            this.isScrimmed = true;
            backImage.setColorFilter(Color.parseColor("#666666"));
            titleText.setTextColor(Color.parseColor("#666666"));
        } else if (this.isScrimmed) {
            this.isScrimmed = false;
            backImage.setColorFilter((Color.WHITE));
            titleText.setTextColor(Color.WHITE);
        }
        // The title shows only at the exact fully collapsed offset. With a collapsing height of
        // 600 and a toolbar of 150, i must equal -450; any other value hides it.
        if (i == -collapsingToolbar.getHeight() + toolbar.getHeight()) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

        // A user who is already logged in gets a success toast and the activity finishes. The view
        // is still built and returned below, because finish takes effect later.
        if (G.getPrefManager().isLoggedIn()) {
            app.ui.toast.CustomToast.makeToast(G.getContext(), " با موفقیت وارد حساب کاربری خود شدید. ", Toast.LENGTH_SHORT, app.ui.toast.CustomToast.TYPE_SUCCESS, false).show();
            getActivity().finish();
        }

        // bindViews must run before setupToolbar and setListeners, since both dereference the
        // bound fields.
        bindViews();
        setupToolbar();

        setListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels the tagged register request. Its onError then reports requestCancelledError,
        // which the callback ignores.
        AndroidNetworking.cancel(TAG);
        hideProgress();
        super.onDestroyView();
    }
}
