/*
 * Builds a two-tab price screen in which each tab is a fragment page in a ViewPager tied to a
 * TabLayout, under a toolbar whose back button and navigation icon both close the screen. onCreate
 * first builds the views, pager, toolbar and tab icons through initViews, then restyles the tab
 * text with a cached font. It then sets the title from the intent extras and wires the floating
 * button and the source icon. The two public setters take the callbacks that the shared fab click
 * later calls.
 */
package ir.dordanor.app.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.toast.CustomToast;

import app.fragment.AllPricesFragment;
import app.fragment.AllPricesFragment2;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.ContextTabPagerAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.font.TypefaceCacheA;
import ir.dordanor.app.interfaces.FabButtonClick;
import ir.dordanor.app.interfaces.FabButtonClickTwo;
import com.google.android.material.tabs.TabLayout;

/**
 * Two-page screen. The current page index decides which registered listener a fab click goes to.
 * The fab hides while a page is dragged and shows again when the pager settles.
 */
public class PricesActivity extends AppCompatActivity implements OnClickListener {

    private static final  String TAG = PricesActivity.class.getSimpleName();

    private TabLayout tabLayout ;
    private ViewPager viewPager ;
    private TextView titleText ;
    private AppCompatImageButton backButton ;
    private Toolbar toolbar ;
    private FloatingActionButton fab;

    /**
     * Indexed by tab position, and setupTabIcons reads entries 0 and 1, so this array needs at
     * least two entries while the pager has two pages.
     */
    private final int[] tabIcons = {
            R.drawable.ic_coins,
            R.drawable.ic_money
    };

    /**
     * Walks the TabLayout's first child, which holds one view per tab, and each tab's children,
     * setting the font on every TextView found. It relies on casts into the TabLayout's internal
     * views, so a ClassCastException or null here propagates to the try in onCreate. It must run
     * after setupWithViewPager has created the tabs, or there is nothing to restyle.
     */
    private void applyTabFonts() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(TypefaceCacheA.getInstance(G.getContext() ,"fonts/IRAN-Sans.ttf" ).getTypeface(), Typeface.NORMAL);
                }
            }
        }
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayoutAllNews);
        titleText = (TextView) findViewById(R.id.titelToolbarAllNews);
        viewPager = (ViewPager) findViewById(R.id.viewPagerAllNews);
        toolbar = (Toolbar) findViewById(R.id.toolBarAllNews);
        backButton = (AppCompatImageButton) findViewById(R.id.imgBtnAllNews);
        fab = (FloatingActionButton) findViewById(R.id.fabShare);
    }

    /**
     * getTabAt(0) and getTabAt(1) only return tabs after setupWithViewPager has built them from
     * the adapter's two pages, which is why initViews calls this after setupViewPager.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
    }

    /**
     * setSupportActionBar must come first, because getSupportActionBar returns the toolbar only
     * after it. The built-in title is turned off so the custom titleText is the only title shown.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Order matters: bindViews fills every field the later steps use, and setupTabIcons needs the
     * tabs that setupViewPager creates.
     */
    private void initViews() {

        bindViews();
        setupViewPager();
        setupToolbar();
        setupTabIcons();

    }

    /**
     * Page 0 is AllPricesFragment2 and page 1 is AllPricesFragment. The fab click switch in
     * onCreate depends on this order.
     */
    private void setupViewPager() {
        ContextTabPagerAdapter adapter = new ContextTabPagerAdapter(getSupportFragmentManager(), PricesActivity.this);

        AllPricesFragment2 allPricesFragment2 = new AllPricesFragment2() ;
        AllPricesFragment allPricesFragment = new AllPricesFragment();

        // These strings are the page titles given to the adapter; setupWithViewPager takes each
        // tab's text from the adapter's page titles.
        adapter.addFragment(allPricesFragment2, "\u0637\u0644\u0627");
        adapter.addFragment(allPricesFragment, "\u0627\u0631\u0632");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {
                // The argument is a ViewPager scroll-state constant despite its name: a drag hides
                // the fab and an idle pager shows it. SETTLING matches neither case, so the fab
                // keeps its current state until the pager goes idle.
                switch (position){

                    case ViewPager.SCROLL_STATE_IDLE : {
                        fab.show();
                    }break;

                    case ViewPager.SCROLL_STATE_DRAGGING : {
                        fab.hide();
                    } break;

                }
            }

            @Override
            public void onPageSelected(int state) {

            }
        });
    }

    /**
     * Stays null until setFabClickListener is called; the fab click uses it for page 0 and for any
     * index other than 1.
     */
    private FabButtonClick fabClickListener;
    public void setFabClickListener(FabButtonClick fabClickListener){
        this.fabClickListener = fabClickListener;
    }

    /**
     * Stays null until setFabClickListenerTwo is called; the fab click uses it only when page 1 is
     * current.
     */
    private FabButtonClickTwo fabClickListenerTwo;
    public void setFabClickListenerTwo(FabButtonClickTwo fabClickListenerTwo){
        this.fabClickListenerTwo = fabClickListenerTwo;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {



        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prices);

        initViews();
        // Any exception from the view walk in applyTabFonts is logged without detail, and the tabs
        // keep their default font instead of crashing the screen.
        try
        {
            applyTabFonts();
        }catch (Exception e)
        {
            Log.e(TAG, "Exception: " );
        }

        /*
         * get title from intent
         * */

        Bundle bundle = getIntent().getExtras();
        // With no extras, the title is left as the layout's own text; with extras but no
        // "TitelCat" key, getString returns null.
        if (bundle != null){
            titleText.setText(bundle.getString("TitelCat"));
        }


        // forward fab clicks to the listener of the current page
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                // Reads the page index at click time, so the callback always matches the page the
                // user is on right now.
                switch (viewPager.getCurrentItem()){

                    case 0: {
                        fabClickListener.onFabClicked();
                    }break;

                    case 1: {
                        fabClickListenerTwo.onFabClickedTwo();
                    } break;

                    default: {
                        fabClickListener.onFabClicked();
                    }
                }

            }
        });


        // show the source as a toast if one was passed
        findViewById(R.id.imgSource).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                getIntent().getExtras();

                // Uses the bundle captured in onCreate, so the toast shows the "Source" extra as
                // it was when the screen was created. Nothing is shown when there are no extras or
                // no such key.
                if (bundle != null && bundle.containsKey("Source")){

                    String text = bundle.getString("Source");
                    CustomToast.makeToast(G.getContext(), text + "", Toast.LENGTH_SHORT, CustomToast.TYPE_CUSTOM, false).show();
                }

            }
        });

    }

}
