/*
 * Drives the second login step, where the user enters a code for the mobile number given to the
 * constructor. Login submits the code with that number, package name and device id as a POST; the
 * resend link posts a registration request without the code. Both requests share one listener
 * factory, and the request type picks what a success does. A verified code stores the user, opens
 * the account screen and finishes the host. A two-minute countdown keeps the resend link disabled,
 * both when the view is created and after each resend reply.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.androidnetworking.error.ANError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.LoginActivity;
import ir.dordanor.app.activity.MainActivity;
import ir.dordanor.app.activity.ManagerAccountActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.CustomToast;
import ir.dordanor.app.helper.FixAppBarLayoutBehavior;
import app.network.NewsResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

@SuppressLint("ValidFragment")
public class VerifyCodeFragment extends Fragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

	/**
	 * Inflated layout, set in onCreateView; bindViews and the toast calls read it, so none of them
	 * may run before onCreateView.
	 */
	private View root;
	/**
	 * Number being verified; it is shown in the header and sent with both requests.
	 */
	private String mobile;

	private CollapsingToolbarLayout collapsingToolbar;
	private AppBarLayout appBarLayout;
	private Toolbar toolbar;
	private TextView toolbarTitle, phoneText;
	private AppCompatImageView backImage;
	/**
	 * True while the back icon and title use the dark color, so onOffsetChanged repaints them
	 * white only once when leaving that state.
	 */
	private boolean toolbarDark;
	private FrameLayout loginLayout;
	private Animation shakeAnimation;
	/**
	 * Only the most recent countdown is kept here; cancelTimer can stop only that one.
	 */
	private CountDownTimer timer;
	private EditText codeInput;
	/**
	 * Starts empty and holds the last text read from the input, which verifyParams sends.
	 */
	private String code;
	private TextView loginButton,createAccountButton ;
	/**
	 * Created in onCreateView as non-cancelable, so only dismissProgress in the response listener
	 * closes it.
	 */
	private ProgressDialog progressDialog;
	private static final String TAG = VerifyCodeFragment.class.getSimpleName();

	/**
	 * The fragment receives its number through this constructor, not through an arguments bundle.
	 */
	public VerifyCodeFragment(String mobile) {
		code = "";
		this.mobile = mobile;
	}

	/**
	 * The null check covers a fragment destroyed before startCountdown ever ran.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Input is rejected on the client when it is empty or shorter than four characters. For
	 * example, "123" shakes the form and shows the invalid-code toast, while "1234" opens the
	 * progress dialog and sends the request.
	 */
	private void submitCode() {
		code = codeInput.getText().toString();
		if (code.equals("") || code.length() == 0) {
			loginLayout.startAnimation(shakeAnimation);
			CustomToast mToast = new CustomToast();
			mToast.showToast(getActivity(), root, "لطفا اطلاعات را کامل وارد کنید.");
		}
		else if(code.length()<4){
			loginLayout.startAnimation(shakeAnimation);
			CustomToast mToast = new CustomToast();
			mToast.showToast(getActivity(), root, " کد فعال سازی  نامعتبر است.");
		}
		else {
			progressDialog.setMessage("لطفا چند لحظه صبر کنید ...");
			showProgress();
			code = codeInput.getText().toString();
			sendVerifyCodeRequest();
		}
	}

	/**
	 * Fields for the verify call; it differs from registerParams only by adding the entered code.
	 */
	private Map<String,String> verifyParams(){
		Map<String,String> params = new HashMap<>();
		params.put("Package",G.getContext().getPackageName());
		params.put("Mobile",mobile);
		params.put("Code",code);
		params.put("AndroidId", G.androidId);
		return params;
	}

	private Map<String,String> registerParams(){
		Map<String,String> params = new HashMap<>();
		params.put("Package",G.getContext().getPackageName());
		params.put("Mobile",mobile);
		params.put("AndroidId", G.androidId);
		return params;
	}


	private void dismissProgress() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	private void bindViews() {
		backImage = (AppCompatImageView) root.findViewById(R.id.imgBack);
		toolbar = (Toolbar) root.findViewById(R.id.toolbar);
		collapsingToolbar = (CollapsingToolbarLayout) root.findViewById(R.id.collapsing_toolbar);
		toolbarTitle = (TextView) root.findViewById(R.id.titelToolbarLogin);
		appBarLayout = (AppBarLayout) root.findViewById(R.id.app_bar_layout);
		codeInput = (EditText) root.findViewById(R.id.login_code);
		loginButton = (TextView) root.findViewById(R.id.loginBtn);
		phoneText = (TextView) root.findViewById(R.id.txtPhone);
		phoneText.setText(mobile);
		createAccountButton = (TextView) root.findViewById(R.id.createAccount);
		loginLayout = (FrameLayout) root.findViewById(R.id.login_layout);
		shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
	}

	/**
	 * Both requests build their listener here; requestType is "VerifyCode" for login and
	 * "TryVerifyCode" for resend, and it picks the branch in onResponse.
	 */
	private StringRequestListener createResponseListener(final String requestType){
		return new StringRequestListener() {
			@Override
			public void onError(ANError anError) {
				// The progress dialog is closed before the detach check, so it never stays up
				// after a failure.
				dismissProgress();
				// A detached fragment has no activity to host a dialog, so errors are dropped.
				if (getActivity() == null)
					return;

				// A dialog appears only when anError.getErrorCode() returns 0. A "connectionError" gets the
				// connection message, "requestCancelledError" stays silent, and any other value
				// gets the generic message.
				if (anError.getErrorCode() == 0) {
					if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")){
						G.showInfoDialog(getActivity(), "خطا در اتصال اینترنت");
					}
					else if(!"requestCancelledError".equals(anError.getErrorDetail()))
						G.showInfoDialog(getActivity(), "خطای غیر منتظره رخ داد");
				}
			}

			@Override
			public void onResponse(String response) {
				dismissProgress();
				try {
					switch (requestType){
						case "VerifyCode":
							// The reply is parsed twice: Gson reads the error flag, then
							// JSONObject reads the user fields.
							NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
							if(!newsResponse.getError()) {
								JSONObject object = new JSONObject(response);
								boolean error = object.getBoolean("error");
								if (!error) {
									G.getPrefManager().setWaitingForSms(true);
									// Each getString throws if its key is missing; the catch below
									// then shows the exception message in a toast, and no user is
									// saved or screen opened.
									JSONObject userData = object.getJSONObject("user");
									String user_id = userData.getString("user_id");
									String name = userData.getString("name");
									String email = userData.getString("email");
									String phone = userData.getString("phone");
									String img = userData.getString("pic");
									String tavalod = userData.getString("tavalod");
									String shahr = userData.getString("shahr");


									G.getPrefManager().saveUser(user_id, name, email, phone, img,tavalod,shahr);
									// Checked after saving the user, so a detached fragment still
									// stores the login but skips navigation.
									if (getActivity() == null)
										return;

									Intent myActivity = new Intent(getActivity(), ManagerAccountActivity.class);
									startActivity(myActivity);

									Toast.makeText(getContext(), "با موفقیت وارد حساب کاربری خود شدید", Toast.LENGTH_LONG).show();
									// The result and the "DordaNor.loginComplete" intent are
									// both sent before the activity finishes.
									getActivity().setResult(1);
									Intent intent = new Intent("DordaNor.loginComplete");
									LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
									getActivity().finish();
								}
							}
							else if (getActivity() != null)
								Toast.makeText(getActivity(), "کد فعال سازی نامعتبر است", Toast.LENGTH_SHORT).show();
							break;
						case "TryVerifyCode":
							// A resend reply of any content lands here and restarts the two-minute
							// lockout on the resend link.
							createAccountButton.setClickable(false);
							createAccountButton.setTextColor(Color.parseColor("#757575"));
							startCountdown();
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (getContext() != null)
						Toast.makeText(getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		};
	}
	/**
	 * Tagged with the class name like the register request, and it replies through the
	 * "VerifyCode" branch.
	 */
	private void sendVerifyCodeRequest(){
		ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://news-app.example/api/app-server/news/verifyCodeLogin");
		builder.addBodyParameter(verifyParams());
		builder.setPriority(Priority.MEDIUM);
		builder.setTag(TAG);
		builder.build().getAsString(createResponseListener("VerifyCode"));
	}
	/**
	 * Sends no code; its reply goes through the "TryVerifyCode" branch and restarts the countdown.
	 */
	private void sendRegisterRequest(){
		ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://news-app.example/api/app-server/news/registerUser");
		builder.addBodyParameter(registerParams());
		builder.setPriority(Priority.MEDIUM);
		builder.setTag(TAG);
		builder.build().getAsString(createResponseListener("TryVerifyCode"));
	}

	/**
	 * Requires bindViews to have run, since every listener is added to a field it assigns.
	 */
	private void setListeners() {
		appBarLayout.addOnOffsetChangedListener(this);
		loginButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		createAccountButton.setOnClickListener(this);
	}

	/**
	 * The host must be a LoginActivity; the cast throws for any other activity.
	 */
	private void setupToolbar() {
		collapsingToolbar.setTitleEnabled(false);
		((LoginActivity) getActivity()).setSupportActionBar(toolbar);
		((LoginActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
		// The app bar's coordinator behavior is replaced by the FixAppBarLayoutBehavior helper.
		params.setBehavior(new FixAppBarLayoutBehavior());
	}

	private void showProgress() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	private void startCountdown() {
		// Runs 120,000 ms with a 1,000 ms tick. With 59,500 ms left, integer division shows 59 in
		// the label.
		timer = new CountDownTimer(2 * 1000 * 60, 1 * 1000) {
			@Override
			public void onFinish() {
				// On finish the label shows zero and the link turns blue and clickable again.
				createAccountButton.setText("ارسال مجدد کد فعال سازی : ( " + 0 + " )");
				createAccountButton.setTextColor(Color.parseColor("#2196f3"));
				createAccountButton.setClickable(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				createAccountButton.setText("ارسال مجدد کد فعال سازی : ( " + millisUntilFinished / 1000 + " )");
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id, so each case must match an id that setListeners registered.
		switch (v.getId()) {
			case R.id.createAccount:
				progressDialog.setMessage("لطفا چند لحظه صبر کنید ...");
				showProgress();
				// Clearing the flag before resending keeps the next onCreateView from sending the
				// user back to the login fragment.
				G.getPrefManager().setWaitingForSms(false);

				sendRegisterRequest();
				break;
			case R.id.loginBtn:
				submitCode();
				break;
			case R.id.imgBack:
				((LoginActivity) getActivity()).showLoginFragment();
				G.getPrefManager().setWaitingForSms(false);
				break;
		}
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Dark colors apply once the scrim trigger plus the scrolled distance exceeds the
		// collapsing toolbar's height.
		if (collapsingToolbar.getScrimVisibleHeightTrigger() + Math.abs(verticalOffset) > collapsingToolbar.getHeight()) {
			toolbarDark = true;
			backImage.setColorFilter(Color.parseColor("#666666"));
			toolbarTitle.setTextColor(Color.parseColor("#666666"));
		} else {
			if (toolbarDark) {
				toolbarDark = false;
				backImage.setColorFilter(Color.parseColor("#ffffff"));
				toolbarTitle.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		// The title shows only at the exact fully collapsed offset. With a 600 px collapsing
		// toolbar and a 150 px toolbar, that offset is -450.
		if (verticalOffset == -collapsingToolbar.getHeight() + toolbar.getHeight()) {
			toolbarTitle.setVisibility(View.VISIBLE);
		} else {
			toolbarTitle.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_verify_code_login, container, false);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		// A logged-in user is sent to MainActivity and the host is finished, but the view below is
		// still built and returned.
		if (G.getPrefManager().isLoggedIn()){
			Intent newIntent = new Intent(getActivity(), MainActivity.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
			getActivity().finish();
		}
		// A set flag sends the user back to the login fragment and clears the flag.
		if (G.getPrefManager().isWaitingForSms()){
			((LoginActivity) getActivity()).showLoginFragment();
			G.getPrefManager().setWaitingForSms(false);
		}
		bindViews();
		setupToolbar();
		setListeners();

		// The resend link starts locked, so a new code can be requested only after the first two
		// minutes.
		createAccountButton.setClickable(false);
		createAccountButton.setTextColor(Color.parseColor("#757575"));
		startCountdown();

		return root;
	}


	@Override
	public void onDestroy() {
		// Cancelled in both onDestroy and onDestroyView because the timer callbacks write to
		// createAccountButton, which belongs to the destroyed view.
		cancelTimer();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		cancelTimer();
		super.onDestroyView();
	}

}
