/*
 * Fills a SliderLayout with one TextSliderView per News item, showing its post title and picture,
 * and opens ShowItemNews for the item that is clicked. run() only posts the building work through
 * getMainHandler(). Each slide's bundle carries the item's id and picture so that onSliderClick
 * can read them back. The same instance is the click listener for every slide, and auto-cycling
 * starts only when there is not exactly one item.
 */
package ir.dordanor.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.potyvideo.slider.library.Indicators.PagerIndicator;
import com.potyvideo.slider.library.SliderLayout;
import com.potyvideo.slider.library.SliderTypes.BaseSliderView;
import com.potyvideo.slider.library.SliderTypes.TextSliderView;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemNews;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.SliderAnimation;
import ir.dordanor.app.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsSliderTask extends Thread implements BaseSliderView.OnSliderClickListener {

    /**
     * This must be an Activity whose layout contains R.id.custom_indicator, because run() casts it
     * to find the indicator; any other Context throws ClassCastException.
     */
    private Context context;
    private SliderLayout slider;
    private List<News> news = new ArrayList<>();

    public NewsSliderTask(Context context, SliderLayout slider, List<News> news) {
        this.context = context;
        this.slider = slider;
        this.news = news;
    }

    @Override
    public void onSliderClick(BaseSliderView sliderView) {

        Intent intent = new Intent(context, ShowItemNews.class);
        // NEW_TASK lets startActivity work even when the stored context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both values were stored with putString, so the casts yield the News getters' strings, or
        // null if a getter returned null.
        intent.putExtra("IdNews", (String) sliderView.getBundle().get("IdNews"));
        intent.putExtra("Pic", (String) sliderView.getBundle().get("Pic"));
        context.startActivity(intent);


    }

    @Override
    public void run() {
        super.run();
        G.getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < news.size(); i++) {
                    BaseSliderView sliderView = new TextSliderView(context);
                    sliderView
                            .description(news.get(i).getPost_title())
                            .image(news.get(i).getPic())
                            .setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
                            .empty(R.drawable.img_banner2)
                            .error(R.drawable.placeholder)
                            .setOnSliderClickListener(NewsSliderTask.this)
                            .bundle(new Bundle());

                    // onSliderClick reads IdNews and Pic back when a slide is clicked; nothing reads extra.
                    sliderView.getBundle().putString("extra", news.get(i).getPost_title());
                    sliderView.getBundle().putString("IdNews", news.get(i).getId());
                    sliderView.getBundle().putString("Pic", news.get(i).getPic());
                    slider.addSlider(sliderView);
                }
                // The custom animation and indicator are applied after all slides are added, so
                // they cover every slide.
                slider.setCustomAnimation(new SliderAnimation());
                slider.setCustomIndicator(((PagerIndicator) ((Activity) context).findViewById(R.id.custom_indicator)));
                slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                slider.setPresetTransformer(SliderLayout.Transformer.Default);
                // Each slide stays for 5000 ms before the auto-cycle moves to the next one.
                slider.setDuration(5000);
                // A single item gets Fade and a hidden indicator, and startAutoCycle() is not called. An empty
                // list takes the else branch.
                if (news.size() == 1) {
                    slider.setPresetTransformer(SliderLayout.Transformer.Fade);
                    slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

                } else {
                    slider.startAutoCycle();

                }
            }
        });
    }
}
