/*
 * Fills a screen from the launching intent's extras. The title and date are shown as plain text,
 * and the message is rendered from HTML. An image is loaded with Glide only when a usable link is
 * present. Without extras the views keep their layout contents.
 */
package ir.dordanor.app.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;

/**
 * Shows an advertising push as MainActivity.handleIntentAction passes it: "title", "message",
 * "image" and "advertisingDate". The push service sends the text "null" for a missing image.
 */
public class AdvertisingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising);

        TextView titleText = findViewById(R.id.txtTitel);
        TextView messageText = findViewById(R.id.txtMessage);
        TextView dateText = findViewById(R.id.txtDate);
        ImageView image = findViewById(R.id.imgAdvertising);
        // The back listener is set before the extras check, so back still works when the screen is
        // opened without extras.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle b = getIntent().getExtras();
        if (b == null) return;

        String title = b.getString("title");
        String message = b.getString("message");
        String pic = b.getString("image");
        titleText.setText(title);
        // The notification shows the message through Html.fromHtml as well.
        if (message != null) messageText.setText(Html.fromHtml(message));
        dateText.setText(b.getString("advertisingDate"));

        // The image is hidden in three cases: an absent extra (null), empty text, or the literal
        // text "null". For example, a pic of "null" sets the view to GONE, so no empty frame
        // remains.
        if (pic != null && !pic.isEmpty() && !pic.equals("null")) {
            image.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.ALL caches both the downloaded original and the resized result.
            // The placeholder shows until loading finishes.
            Glide.with(this)
                    .load(pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.img_banner2)
                    .into(image);
        } else {
            image.setVisibility(View.GONE);
        }
    }
}
