/*
 * Shows one image full screen in a zoomable PhotoView, loaded with Glide from the "pic" string
 * extra, with a button that closes the activity.
 */
package ir.dordanor.app.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import ir.dordanor.app.R;
import ir.dordanor.app.custom.photoview.PhotoView;

public class FullScreenImgUserCommentActivity extends AppCompatActivity {
    private PhotoView photoView;
    private AppCompatImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_img_comment);
        photoView = findViewById(R.id.imgDisplay);
        closeButton = findViewById(R.id.btnClose);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String imgUrl = extras.getString("pic");
            // fullscreen image
            Glide.with(this).load(imgUrl).into(photoView);
            // The close listener is set only inside the extras check, so without extras the button
            // does nothing and back is the only way out.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }


}
