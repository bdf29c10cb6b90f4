/*
 * Shows the same swipeable full-screen gallery, backed by FullScreenImageAdapter2 instead. The
 * "pic" list of image paths and the "titel" string come from the intent extras and go to the
 * adapter, which drives a HackyViewPager. An optional "position" extra picks the first page. A
 * counter shows the image count and the current 1-based index. Download acts on currentPosition;
 * share takes the drawable from the adapter's imageViews entry at the pager's current item.
 * Without any extras, the activity finishes and shows a toast.
 */
package ir.dordanor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.FullScreenImageAdapter2;
import ir.dordanor.app.custom.HackyViewPager;

import java.util.ArrayList;

/**
 * Activity class for taking full screen picture, You can swipe the images
 */
public class FullScreenViewActivityPress extends Activity{

	private FullScreenImageAdapter2 pagerAdapter;
	private HackyViewPager viewPager;
	/**
	 * Zero-based index of the page shown; the download button passes it to the adapter.
	 */
	public int currentPosition;
	private ImageView closeButton,downloadButton,shareButton;
	private TextView counterText;
	private ArrayList<String> imagePaths;
	private String title;
	private Bundle extras;


	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);
		closeButton = (ImageView) findViewById(R.id.btnClose);
		downloadButton = (ImageView) findViewById(R.id.btnDowanload);
		shareButton = (ImageView) findViewById(R.id.btnShare);
		counterText = (TextView) findViewById(R.id.textView);

		// get intent data
		Intent customIntent=getIntent();
		extras = customIntent.getExtras();

		if (extras != null) {
			// The caller must supply "pic", because imagePaths.size() is called on it below.
			imagePaths = extras.getStringArrayList("pic");
			title = extras.getString("titel");
		}else{
			finish();
			Toast.makeText(this, "not pic", Toast.LENGTH_SHORT).show();
			return;
		}
		viewPager = (HackyViewPager) findViewById(R.id.pager);

		getIntent();

		pagerAdapter = new FullScreenImageAdapter2(FullScreenViewActivityPress.this,	imagePaths,title);

		viewPager.setAdapter(pagerAdapter);
		counterText.setText("عکس "+imagePaths.size() +" / "+1);
		// displaying selected image first
		if (extras.containsKey("position")) {
			// The position arrives as a string and must parse as an int, or parseInt throws.
			// Example: "0" keeps the first image and the counter shows index 1.
			int pos = Integer.parseInt(extras.getString("position"));
			viewPager.setCurrentItem(pos);
			currentPosition=viewPager.getCurrentItem();

			counterText.setText("عکس "+imagePaths.size() +" / "+(pos+1));
		}

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// currentPosition is what the download button uses; it is set from the initial
				// position and then updated in this page-change callback.
				currentPosition=position;
				// Pages are zero-based, so position 4 is shown as 5.
				counterText.setText("عکس "+imagePaths.size() +" / "+(position+1));
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pagerAdapter.downloadImageAt(currentPosition);
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Share reads the pager's live current item rather than currentPosition. The
				// adapter's imageViews list must hold a view at that index.
				int currentItem = viewPager.getCurrentItem();

				// Now we retrieve the image from the current page's view.
				Drawable d = pagerAdapter.imageViews.get(currentItem).getDrawable();
				pagerAdapter.shareImage(d);

			}
		});

	}
}
