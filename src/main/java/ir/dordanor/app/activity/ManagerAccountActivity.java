/*
 * Shows the signed-in user's account area as five swipeable tabs backed by a ViewPager and a
 * TabLayout with custom tab views. onCreate builds the pager and links the tab strip to it. It
 * then replaces each tab's view with an inflated TextView whose colour and top icon switch as tabs
 * are selected or unselected. An "action" extra can open a specific tab. The exit button logs the
 * user out after a confirmation dialog and announces it through a local broadcast.
 */
package ir.dordanor.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.fragment.AccountBazaarFragment;
import app.fragment.EditProfileFragment;
import app.fragment.ImageUploadFragment;
import app.fragment.NewsCommentsFragment;
import app.fragment.PeopleTalkFragment;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;

import java.util.ArrayList;
import java.util.List;

public class ManagerAccountActivity extends AppCompatActivity  implements android.view.View.OnClickListener
{
    private TabLayout         tabLayout;
    private ViewPager         viewPager;
    private Toolbar           toolbar;
    private AppCompatImageView         backButton;
    private AppCompatImageView exitButton;

    /**
     * Custom tab views, one per tab position 0 to 4, inflated in bindViews and attached by
     * setTabItem; they are kept as fields so the listeners and select methods restyle the same
     * view objects.
     */
    TextView          tabInformation;
    TextView          tabPosts;
    TextView          tabComments;
    TextView          tabMessages;
    TextView          tabBazaar;

    /**
     * Pager adapter over two parallel lists; addFragment appends to both, so position i always
     * pairs a fragment with its title, and getCount follows the fragment list. As a state adapter
     * it may destroy pages that are out of view and keep only their saved state.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String>   titles    = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // These titles are what setupWithViewPager uses to label the tabs it creates, before
            // setupTabs swaps in the custom views.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int i)
        {
            return fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title)
        {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    private void bindViews()
    {
        tabLayout = findViewById(R.id.tabLayoutManagerAccount);
        viewPager = findViewById(R.id.viewPagerManagerAccount);
        toolbar = findViewById(R.id.toolBarManagerAccount);
        backButton = findViewById(R.id.imgBtnBackManagerAccount);
        exitButton = findViewById(R.id.imgExitManagerAccount);
        // Inflated with no parent, so each TextView stands alone until setTabItem sets it as a
        // tab's custom view.
        tabInformation = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabPosts = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabComments = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabMessages = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabBazaar = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
    }

    private void setTabIndicatorColor(int color)
    {
        tabLayout.setSelectedTabIndicatorColor(color);
        // Height is 5 dp converted to pixels, e.g. 5 × density 2.0 = 10 px; with the transparent
        // colour set in setupTabs, the indicator is not visible.
        tabLayout.setSelectedTabIndicatorHeight((int) (5 * getResources().getDisplayMetrics().density));
    }

    /**
     * Restyles one tab: its label, its colour and an icon drawn above the text (the top slot of
     * the compound drawables), then attaches the view to the tab at position. getTabAt returns
     * null for a position with no tab, so this must run after the tabs exist.
     */
    private void setTabItem(TextView textView, int text, int textColor, int drawableId, int position)
    {
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        tabLayout.getTabAt(position).setCustomView(textView);
    }

    /**
     * Needs the tabs created by setupWithViewPager first. Tab 0 starts in its selected look
     * (orange, selected icon) and the others in the grey unselected look, matching the pager's
     * first page.
     */
    private void setupTabs()
    {
        setTabItem(tabInformation, R.string.tab_label_information_account, getResources().getColor(R.color.orange_600), R.drawable.tab_ic_person_select, 0);
        setTabIndicatorColor(getResources().getColor(R.color.transparent));
        setTabItem(tabPosts, R.string.tab_label_posts_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_send_deselect, 1);
        setTabItem(tabComments, R.string.tab_label_comments_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_comment_deselect, 2);
        setTabItem(tabMessages, R.string.tab_label_masseg_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_email_deselect, 3);
        setTabItem(tabBazaar, R.string.tab_label_bazaar, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_megaphone_deselect, 4);

        // Unselection greys the affected tab and selection colours it, each looked up by position,
        // and positions beyond 4 are ignored. Each tab has its own selected colour: orange, green,
        // blue, red and dark purple for positions 0 to 4.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            // Reselecting the current tab changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                switch (tab.getPosition()) {
                    case 0:
                        setTabItem(tabInformation, R.string.tab_label_information_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_person_deselect, 0);
                        break;
                    case 1:
                        setTabItem(tabPosts, R.string.tab_label_posts_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_send_deselect, 1);
                        break;
                    case 2:
                        setTabItem(tabComments, R.string.tab_label_comments_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_comment_deselect, 2);
                        break;
                    case 3:
                        setTabItem(tabMessages, R.string.tab_label_masseg_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_email_deselect, 3);
                        break;
                    case 4:
                        setTabItem(tabBazaar, R.string.tab_label_bazaar, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_megaphone_deselect, 4);
                        break;
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                switch (tab.getPosition()) {
                    case 0:
                        setTabItem(tabInformation, R.string.tab_label_information_account, getResources().getColor(R.color.orange_600), R.drawable.tab_ic_person_select, 0);
                        break;
                    case 1:
                        setTabItem(tabPosts, R.string.tab_label_posts_account, getResources().getColor(R.color.green_600), R.drawable.tab_ic_send_select, 1);
                        break;
                    case 2:
                        setTabItem(tabComments, R.string.tab_label_comments_account, getResources().getColor(R.color.blue_600), R.drawable.tab_ic_comment_select, 2);
                        break;
                    case 3:
                        setTabItem(tabMessages, R.string.tab_label_masseg_account, getResources().getColor(R.color.red_600), R.drawable.tab_ic_email_select, 3);
                        break;
                    case 4:
                        setTabItem(tabBazaar, R.string.tab_label_bazaar, getResources().getColor(R.color.dark_purple_600), R.drawable.ic_megaphone_select, 4);
                        break;
                }
            }
        });
    }

    private void setupToolbar()
    {
        // Hides the default title so only the layout's own toolbar views show.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ManagerAccountActivity.this.finish();
            }
        });

        // The activity's own onClick handles the exit button by its id.
        exitButton.setOnClickListener(this);
    }

    private void setupViewPager(ViewPager viewPager)
    {
        TabPagerAdapter adapter;
        // The order of the addFragment calls fixes the tab positions 0 to 4 that setupTabs, the
        // listeners and the select methods hard-code, so reordering here means updating all of
        // them.
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new EditProfileFragment(), "درباره من");
        adapter.addFragment(new ImageUploadFragment(), "ارسال ها");
        adapter.addFragment(new NewsCommentsFragment(), "نظرها");
        adapter.addFragment(new PeopleTalkFragment(), "پیام ها");
        adapter.addFragment(new AccountBazaarFragment(), "آگهی های من");
        viewPager.setAdapter(adapter);
    }

    public void applyTabFont()
    {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRAN-Sans.ttf");
        // The code takes child 0 of the TabLayout as the container of tab views. Each TextView
        // that is a direct child of a tab view gets the asset font and a 7 sp size, while text
        // nested deeper is not reached.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++)
        {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++)
            {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView)
                {
                    ((TextView) tabViewChild).setTypeface(font);
                    ((TextView) tabViewChild).setTextSize(7);
                }
            }
        }
    }


    void selectBazaarTab(int tabNumber)
    {
        // Moves the selected state from the current tab's custom view to the target, scrolls the
        // strip and switches the pager page. setupWithViewPager then runs again and repopulates
        // the tabs from the adapter, so the calls after it reattach custom views. Only positions 0
        // to 3 are restyled, so tabNumber is expected to be 4, the value onCreate passes. Reading
        // getCustomView needs setupTabs to have run.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(false);
        tabLayout.getTabAt(tabNumber).getCustomView().setSelected(true);
        tabLayout.setScrollPosition(tabNumber, 0, true);
        viewPager.setCurrentItem(tabNumber);
        tabLayout.setupWithViewPager(viewPager);

        setTabItem(tabInformation, R.string.tab_label_information_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_person_deselect, 0);
        setTabItem(tabPosts, R.string.tab_label_posts_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_send_deselect, 1);
        setTabItem(tabComments, R.string.tab_label_comments_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_comment_deselect, 2);
        setTabItem(tabMessages, R.string.tab_label_masseg_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_email_deselect, 3);
    }

    void selectCommentsTab(int tabNumber)
    {
        // Same sequence as selectBazaarTab; the restyled positions skip 2, so tabNumber is
        // expected to be 2.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(false);
        tabLayout.getTabAt(tabNumber).getCustomView().setSelected(true);
        tabLayout.setScrollPosition(tabNumber, 0, true);
        viewPager.setCurrentItem(tabNumber);
        tabLayout.setupWithViewPager(viewPager);

        setTabItem(tabInformation, R.string.tab_label_information_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_person_deselect, 0);
        setTabItem(tabPosts, R.string.tab_label_posts_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_send_deselect, 1);
        setTabItem(tabMessages, R.string.tab_label_masseg_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_email_deselect, 3);
        setTabItem(tabBazaar, R.string.tab_label_bazaar, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_megaphone_deselect, 4);
    }

    void selectMessagesTab(int tabNumber)
    {
        // Same sequence; positions 0, 1, 2 and 4 are restyled, so tabNumber is expected to be 3.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(false);
        tabLayout.getTabAt(tabNumber).getCustomView().setSelected(true);
        tabLayout.setScrollPosition(tabNumber, 0, true);
        viewPager.setCurrentItem(tabNumber);
        tabLayout.setupWithViewPager(viewPager);

        setTabItem(tabInformation, R.string.tab_label_information_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_person_deselect, 0);
        setTabItem(tabPosts, R.string.tab_label_posts_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_send_deselect, 1);
        setTabItem(tabComments, R.string.tab_label_comments_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_comment_deselect, 2);
        setTabItem(tabBazaar, R.string.tab_label_bazaar, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_megaphone_deselect, 4);
    }

    void selectPostsTab(int tabNumber)
    {
        // Same sequence; positions 0, 2, 3 and 4 are restyled, so tabNumber is expected to be 1.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(false);
        tabLayout.getTabAt(tabNumber).getCustomView().setSelected(true);
        tabLayout.setScrollPosition(tabNumber, 0, true);
        viewPager.setCurrentItem(tabNumber);
        tabLayout.setupWithViewPager(viewPager);

        setTabItem(tabInformation, R.string.tab_label_information_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_person_deselect, 0);
        setTabItem(tabComments, R.string.tab_label_comments_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_comment_deselect, 2);
        setTabItem(tabMessages, R.string.tab_label_masseg_account, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_email_deselect, 3);
        setTabItem(tabBazaar, R.string.tab_label_bazaar, getResources().getColor(R.color.secondary_text), R.drawable.tab_ic_megaphone_deselect, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands each result to every fragment in the support fragment manager, pager pages
        // included, so a page that started a request receives its result.
        List<Fragment> Fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : Fragments)
        {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgExitManagerAccount:
                // Log out after the user confirms the dialog
                setMyMatrialDialogClickListener setMyMatrialDialogClickListener = new setMyMatrialDialogClickListener()
                {
                    @Override
                    public void OnClickDialog(int rbehavior)
                    {
                        // The confirm callback clears the logged-in flag and the stored login,
                        // shows a toast and sets result code 1 for the caller. It then sends
                        // "DordaNor.loginExit" locally so other screens can react before this one
                        // closes.
                        G.getPrefManager().setLoggedIn(false);
                        G.getPrefManager().logout();

                        Toast.makeText(G.getContext(), "از حساب کاربری خود خارج شدید.", Toast.LENGTH_SHORT).show();
                        setResult(1);
                        // Only receivers registered with LocalBroadcastManager in this process get
                        // this action.
                        Intent ii = new Intent("DordaNor.loginExit");
                        LocalBroadcastManager.getInstance(ManagerAccountActivity.this).sendBroadcast(ii);
                        finish();
                    }
                };
                new FontAlertDialog(ManagerAccountActivity.this, "آیا مطمئن هستید؟", "در صورت اطمینان برای خروج از حساب کاربری ، روی تایید کلیک کنید. ", setMyMatrialDialogClickListener);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_account);
        // Lets vector drawables from resources be used in views, such as the tab icons set as
        // compound drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // finish() does not return from onCreate, so the setup below still runs for a logged-out
        // user before the activity closes.
        if (!G.getPrefManager().isLoggedIn())
            finish();
        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setupViewPager(viewPager);
        // Creates one tab per adapter page, labelled from getPageTitle; setupTabs below depends on
        // these tabs existing.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
        setupToolbar();
        // Runs after setupTabs so the font reaches the tab views as they then stand.
        applyTabFont();
        // Open the tab requested by the "action" extra
        if (getIntent().getExtras() != null)
        {
            for (String key : getIntent().getExtras().keySet())
            {
                // getString returns null for keys whose value is not a String.
                String value = getIntent().getExtras().getString(key);
                // value is only dereferenced when the key is "action", since && stops at the first
                // false. A matching action opens its tab and ends onCreate, and any other value
                // leaves tab 0 showing.
                if (key.equals("action") && value.equals("ManagerAccountActivityComment"))
                {
                    selectCommentsTab(2);
                    return;
                }
                else if (key.equals("action") && value.equals("ManagerAccountActivityImageUpload"))
                {
                    selectPostsTab(1);
                    return;
                }
                else if (key.equals("action") && value.equals("ManagerAccountActivityPeopleTalk"))
                {
                    selectMessagesTab(3);
                    return;
                }
                else if (key.equals("action") && value.equals("ManagerAccountActivityBazaar"))
                {
                    selectBazaarTab(4);
                    return;
                }
            }
        }
    }
}
