/*
 * Supplies a ViewPager with fragments and tab titles held in two parallel lists. addFragment
 * appends to both lists together, so a single index serves getCount, getItem and getPageTitle for
 * the same page.
 */
package ir.dordanor.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /*- implement ViewPager data handlers -*/

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Each call adds one page at the end. Adding both entries in one call keeps the two lists the
     * same length, so every position has a title.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
