package ir.dordanor.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.potyvideo.slider.library.Indicators.PagerIndicator;
import com.potyvideo.slider.library.SliderLayout;
import com.potyvideo.slider.library.g.a;
import com.potyvideo.slider.library.g.c;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemNews;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.SliderAnimation;
import ir.dordanor.app.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a SliderLayout with one slide per news item. run() does all view work on G's main handler,
 * so starting this thread only hands the work over.
 */
public class NewsSliderTask extends Thread implements a.e_2 {

    private Context context;
    private SliderLayout slider;
    private List<News> news = new ArrayList<>();

    public NewsSliderTask(Context context, SliderLayout slider, List<News> news) {
        this.context = context;
        this.slider = slider;
        this.news = news;
    }

    /**
     * Opens ShowItemNews with the IdNews and Pic stored in the slide's bundle below. NEW_TASK lets
     * the start work from a non-activity context.
     */
    @Override
    public void a(a sliderView) {

        Intent intent = new Intent(context, ShowItemNews.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IdNews", (String) sliderView.g().get("IdNews"));
        intent.putExtra("Pic", (String) sliderView.g().get("Pic"));
        context.startActivity(intent);


    }

    @Override
    public void run() {
        super.run();
        G.getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < news.size(); i++) {
                    a sliderView = new c(context);
                    sliderView
                            .d(news.get(i).getPost_title())
                            .m(news.get(i).getPic())
                            .q(a.f_2.FitCenterCrop)
                            .e(R.drawable.img_banner2)
                            .f(R.drawable.placeholder)
                            .p(NewsSliderTask.this)
                            .c(new Bundle());

                    // These are the keys a(...) reads back when a slide is clicked.
                    sliderView.g().putString("extra", news.get(i).getPost_title());
                    sliderView.g().putString("IdNews", news.get(i).getId());
                    sliderView.g().putString("Pic", news.get(i).getPic());
                    slider.c(sliderView);
                }
                slider.setCustomAnimation(new SliderAnimation());
                // context must be an Activity whose layout holds R.id.custom_indicator, or this
                // cast or lookup fails.
                slider.setCustomIndicator(((PagerIndicator) ((Activity) context).findViewById(R.id.custom_indicator)));
                slider.setIndicatorVisibility(PagerIndicator.b.Visible);
                slider.setPresetTransformer(SliderLayout.g_2.Default);
                slider.setDuration(5000);
                // A single item gets Fade and a hidden indicator, and k() is not called. An empty
                // list takes the else branch.
                if (news.size() == 1) {
                    slider.setPresetTransformer(SliderLayout.g_2.Fade);
                    slider.setIndicatorVisibility(PagerIndicator.b.Invisible);

                } else {
                    slider.k();

                }
            }
        });
    }
}
