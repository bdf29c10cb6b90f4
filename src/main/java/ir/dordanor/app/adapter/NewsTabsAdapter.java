/*
 * Feeds a view pager with three news-list pages and their tab titles. getPageTitle and getItem
 * switch on the same position order, so each title labels the fragment built at that index. The
 * state pager adapter calls getItem to create a new fragment instance whenever a page is needed.
 */
package ir.dordanor.app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fragment.MostCommentNewsCategoryFragment;
import app.fragment.NewNewsCategoryFragment;
import app.fragment.NewsCategoryFragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class NewsTabsAdapter extends FragmentStatePagerAdapter {

    public NewsTabsAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "تازه ترین ها";
            case 1:
                return "پر بازدید ترین ها";
            case 2:
                return "پر بحث ترین ها";
            default:
                return "تازه ترین ها";
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getPageTitle and getItem; positions past 2 only
        // reach their default branches.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return NewNewsCategoryFragment.newInstance();
            case 1:
                return NewsCategoryFragment.newInstance();
            case 2:
                return MostCommentNewsCategoryFragment.newInstance();
            default:
                return NewNewsCategoryFragment.newInstance();
        }
    }
}
