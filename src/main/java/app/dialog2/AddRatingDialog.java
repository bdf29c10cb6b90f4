/*
 * Shows a star-rating dialog and sends the chosen rating for a news item to the server. The rating
 * bar listener keeps the latest value in the rating field. onClick submits only when that value is
 * not 0 and shows a toast otherwise. submitRating sends the form built by buildParams and closes
 * the dialog immediately, so createResponseListener can report the outcome only through toasts.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import app.network.InsertResultResponse;

import java.util.HashMap;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class AddRatingDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = AddRatingDialog.class.getSimpleName();

    private long lastClickTime = 0;

    private TextView submitButton;
    private AppCompatImageButton closeButton;

    private RatingBar ratingBar;

    /**
     * Last rating taken from the bar. A value of 0 means nothing was chosen and blocks submission.
     */
    private float rating = 0;

    private Activity activity;

    /**
     * May be null; buildParams then sends an empty IdNews.
     */
    private Bundle extras;

    public AddRatingDialog(Activity activity, Bundle extras) {
        super(activity);
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_rating);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        getWindow().setAttributes(layoutParams);

        bindViews();

        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingCount, boolean fromUser) {
                // User changes are stored as given, including 0 when the stars are cleared.
                // Changes not made by the user are stored only when above 0, so they can raise or
                // change the value but never reset it to 0.
                if (fromUser) {
                    AddRatingDialog.this.rating = ratingCount;
                } else {
                    if (ratingCount > 0)
                        AddRatingDialog.this.rating = ratingCount;
                }
            }
        });

        // Tint the filled stars
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // The cast requires the bar's progress drawable to be a LayerDrawable. Layer 2 is the
        // progress layer of the standard rating bar drawable, the part drawn for the selected
        // stars.
        stars.getDrawable(2).setColorFilter(ContextCompat.getColor(G.getContext(), R.color.ratingbar), PorterDuff.Mode.SRC_ATOP);
    }

    private void bindViews() {
        closeButton = (AppCompatImageButton) findViewById(R.id.imgExitDialogAddRating);

        submitButton = (TextView) findViewById(R.id.txtAddRating);
        ratingBar = findViewById(R.id.ratingBarAddRating);
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted clicks move the mark. Taps at 0, 500 and 1000 ms let the first and third
        // through, because 1000 - 0 is not below 1000.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.imgExitDialogAddRating:
                dismiss();
                break;
            case R.id.txtAddRating:
                // rating is a float, so any nonzero value such as 0.5 counts as chosen.
                if (rating != 0) {
                    submitRating();
                } else {
                    Toast.makeText(activity, "امتیاز خود را وارد کنید", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void submitRating() {
        sendRequest("https://news-portal.example/api/app-server/news/addRatingNotebook", buildParams(), createResponseListener());
        // The dialog closes right after the request is queued rather than on reply. The listener
        // still runs afterwards, and its dismiss call finds the dialog already closed.
        dismiss();
    }


    private StringRequestListener createResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                dismiss();

                try {

                    String errorMsg;
                    boolean requstaducation_Error;

                    // Only getError decides which toast appears; the parsed error message is not
                    // shown. A body Gson cannot parse, or one that parses to null, throws and ends
                    // in the catch.
                    InsertResultResponse request = G.getGson().fromJson(response, InsertResultResponse.class);
                    requstaducation_Error = request.getError();
                    errorMsg = request.getErrorMsg();

                    if (!requstaducation_Error) {
                        Toast.makeText(G.getContext(), "امتیاز شما با موفقیت ثبت گردید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(G.getContext(), "خطا در ثبت امتیاز", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {

                // Only an error detail equal to "connectionError" is reported. Other failures show
                // nothing, since the dialog is already closed.
                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {
                        Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();

        params.put("Package", G.getContext().getPackageName());
        // String.valueOf on the float gives, for example, "4.0" for four stars and "3.5" for three
        // and a half.
        params.put("Rating", String.valueOf(rating));
        params.put("IdUser", G.getPrefManager().getId());

        if (extras != null) {
            // The news id is read from the "IdNews" key of the Bundle handed to the constructor.
            params.put("IdNews", extras.getString("IdNews"));
        } else {
            params.put("IdNews", "");
        }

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

    @Override
    public void onBackPressed() {
        // While the dialog is shown, Back only dismisses it.
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
