/*
 * Contact screen: onCreate inflates the layout, binds the views, routes their clicks to this
 * activity and loads a remote profile image with Glide. onClick ignores taps that arrive within
 * one second of the previous accepted one, then opens the dialer or an email chooser, or closes
 * the screen, depending on the tapped view.
 */
package ir.dordanor.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import ir.dordanor.app.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Time of the last accepted click in SystemClock.elapsedRealtime milliseconds, a clock
     * counting since boot that wall-clock changes do not affect.
     */
    private long mLastClickTime = 0;
    private View mobileView, mobile2View, emailView, backView, mobileDevView, emailDevView;
    private ImageView profileImage;


    private void bindViews() {
        mobileView = findViewById(R.id.mobile);
        mobile2View = findViewById(R.id.mobile2);
        emailView = findViewById(R.id.email);
        backView = findViewById(R.id.imgBack);
        mobileDevView = findViewById(R.id.mobileDev);
        emailDevView = findViewById(R.id.emailDev);
        profileImage = findViewById(R.id.img_profile_Dev);
    }

    @Override
    public void onClick(View v) {
        // to prevent multiple clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            // A tap 999 ms after the last accepted one is dropped and does not reset the timer;
            // one at 1000 ms or later is handled.
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.mobile:
                try {
                    // ACTION_DIAL only fills in the dialer, so no call permission is needed; the
                    // intent starts from the base context, which is not an activity, hence the
                    // NEW_TASK flag. Any failure, such as a missing dialer, is swallowed silently.
                    Intent i_dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:09000000001"));
                    i_dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(i_dial);
                } catch (Exception ignored) {
                }
                break;
            case R.id.mobile2:
                try {
                    Intent i_dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:09000000002"));
                    i_dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(i_dial);
                } catch (Exception ignored) {
                }
                break;
            case R.id.email:
                try {
                    String[] to = { "contact@mail.example" };
                    // The recipient goes in EXTRA_EMAIL as an array, with empty subject and body;
                    // a chooser lists apps accepting a text/plain send, and an
                    // ActivityNotFoundException leads to a short toast.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ignored) {
                    Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.mobileDev:
                try {
                    // Same number and handling as the mobile item.
                    Intent i_dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:09000000001"));
                    i_dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(i_dial);
                } catch (Exception ignored) {
                }
                break;
            case R.id.emailDev:
                try {
                    String[] to = { "info@app.example" };
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    // Unlike the email item, this one also clears the task and catches any
                    // Exception, showing the same toast.
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (Exception ignored) {
                    Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before bindViews, or findViewById returns null and the listener
        // calls below throw.
        setContentView(R.layout.activity_about);
        bindViews();
        mobileView.setOnClickListener(this);
        mobile2View.setOnClickListener(this);
        emailView.setOnClickListener(this);
        backView.setOnClickListener(this);
        mobileDevView.setOnClickListener(this);
        emailDevView.setOnClickListener(this);
        // Glide.with(this) ties the asynchronous download to this activity's lifecycle, so the
        // request is cancelled when the activity is destroyed.
        Glide.with(this)
                .load("http://www.images.example/profile/photo.jpg")
                .into(profileImage);
    }
}
