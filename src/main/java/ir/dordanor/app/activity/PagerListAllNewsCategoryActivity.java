/*
 * Hosts news categories as swipeable tabs: a ViewPager backed by NewsTabsAdapter, linked to a
 * TabLayout whose tab labels get a bold cached font. The toolbar title is built from the
 * "TitelCat" extra, back and toolbar navigation both finish the activity, and the search icon
 * opens SearchNewsActivity.
 */
package ir.dordanor.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.NewsTabsAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.font.TypefaceCacheG;
import com.google.android.material.tabs.TabLayout;

public class PagerListAllNewsCategoryActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout;

    private TextView titleTextView;

    private AppCompatImageButton backButton;

    private ViewPager viewPager;

    public ImageView searchButton;

    private Toolbar toolbar;

    /**
     * Walks the tab strip, which is the TabLayout's first child, then each tab's children, and
     * sets the bold font on every TextView it finds; the walk relies on TabLayout's internal view
     * layout.
     */
    private void applyTabTypeface() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();

        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                View v ;
                if (tabViewChild instanceof TextView) {
                    v = (TextView) tabViewChild;
                    ((TextView) v).setTypeface(TypefaceCacheG.getInstance(G.getContext(), "fonts/is_mobile_bold.ttf").getTypeface(), Typeface.BOLD);
                }

            }
        }
    }

    private void initViews() {

        tabLayout = (TabLayout) findViewById(R.id.tabLayoutAllNews);
        titleTextView = (TextView) findViewById(R.id.titelToolbarAllNews);
        viewPager = (ViewPager) findViewById(R.id.viewPagerAllNews);
        toolbar = (Toolbar) findViewById(R.id.toolBarAllNews);
        backButton = (AppCompatImageButton) findViewById(R.id.imgBtnAllNews);
        searchButton = (ImageView) findViewById(R.id.imgSearch);
    }

    private void setupListeners() {
        // The toolbar must be set as the action bar before getSupportActionBar returns it; its own
        // title is hidden because titleTextView shows the title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initAll() {
        initViews();
        setupViewPager();
        setupListeners();
    }

    private void setupViewPager() {
        NewsTabsAdapter adapter = new NewsTabsAdapter(getSupportFragmentManager(), this);

        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(adapter);

        // A failure in the font walk is only logged, and the tabs keep their default font.
        try{
            applyTabTypeface();
        }catch(Exception ignored) {
            Log.e("PagerCategoryActivity", "Exception: ");
        }

        // Links the tabs to the pager so that tab taps and swipes stay in sync.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onClick(View v) {
        // Only the search icon is routed here; the back buttons have their own listeners from
        // setupListeners.
        switch (v.getId()) {
            case R.id.imgSearch:
                startActivity(new Intent(this, SearchNewsActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_list_all_news_category);
        initAll();
        searchButton.setOnClickListener(this);

        // The title is set only when extras are present: the category name from "TitelCat" is
        // appended to a fixed Persian prefix.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleTextView.setText("خبر های " + bundle.getString("TitelCat"));
        }
    }
}
