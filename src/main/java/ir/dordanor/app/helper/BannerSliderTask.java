/*
 * Fills a SliderLayout with one DefaultSliderView per image URL. Clicking a slide opens
 * FullScreenViewActivity with the whole image list. run() first copies the URLs into an
 * index-keyed map and a list, then posts the view building through getMainHandler(). The same
 * instance is the click listener for every slide it creates.
 */
package ir.dordanor.app.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.potyvideo.slider.library.Indicators.PagerIndicator;
import com.potyvideo.slider.library.SliderLayout;
import com.potyvideo.slider.library.SliderTypes.BaseSliderView;
import com.potyvideo.slider.library.SliderTypes.DefaultSliderView;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.FullScreenViewActivity;
import ir.dordanor.app.app.G;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerSliderTask extends Thread implements BaseSliderView.OnSliderClickListener {

    private Activity activity;
    private SliderLayout slider;
    private List<String> images = new ArrayList<>();
    private String title;
    /**
     * Filled by run() and sent whole to the full-screen view on every click.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private HashMap<String, String> imageMap = new HashMap<>();

    public BannerSliderTask(Activity activity, SliderLayout slider, List<String> images, String title) {
        this.activity = activity;
        this.slider = slider;
        this.images = images;
        this.title = title;
    }

    @Override
    public void onSliderClick(BaseSliderView sliderView) {

        Intent intent = new Intent(activity, FullScreenViewActivity.class);
        // NEW_TASK lets the activity start outside the usual activity-task flow, since the start
        // goes through the stored Activity from a listener callback.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pic", imageList);
        intent.putExtra("titel", title);
        // "position" is the slide's index string stored under IdNews, for example "2" for the
        // third slide, not a news id.
        intent.putExtra("position", sliderView.getBundle().getString("IdNews"));
        activity.startActivity(intent);


    }

    @Override
    public void run() {
        super.run();

        // Because the keys are "0" to "n-1", duplicate URLs still become separate slides.
        for (int i = 0; i < images.size(); i++) {
            imageMap.put("" + i, images.get(i));
            imageList.add(images.get(i));
            Log.e("BannerHelper", "run: " + i);

        }

        G.getMainHandler().post(new Runnable() {

            @Override
            public void run() {


                // Slide order follows the numeric index keys, matching the image list.
                for (int i = 0; i < imageMap.size(); i++) {
                    String key = "" + i;
                    BaseSliderView sliderView = new DefaultSliderView(activity);
                    sliderView
                            .description(key)
                            .image(imageMap.get(key))
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                            .empty(R.drawable.img_banner2)
                            .error(R.drawable.placeholder)
                            .setOnSliderClickListener(BannerSliderTask.this)
                            .bundle(new Bundle());
                    // The index key is stored so that onSliderClick can report which slide was
                    // tapped.
                    sliderView.getBundle().putString("IdNews", key);
                    slider.addSlider(sliderView);
                }
                // Default is set first so a single image can override it with Fade and a hidden
                // indicator. An empty list adds no slides and keeps Default.
                slider.setPresetTransformer(SliderLayout.Transformer.Default);
                if (imageMap.size() == 1) {
                    slider.setPresetTransformer(SliderLayout.Transformer.Fade);
                    slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                }
            }
        });
    }
}
