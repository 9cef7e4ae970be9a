package com.talterio.english.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talterio.english.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a ViewPager with fragments and tab titles added in matching order, so one index picks both
 * the page and its title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter
{
    /**
     * fragments and titles are parallel lists, kept the same length because addFragment is the
     * only method that appends to them.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        // FragmentPagerAdapter calls this only when the FragmentManager has no fragment for that
        // position yet; after that the stored instance is reused.
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title)
    {
        fragments.add(fragment);
        titles.add(title);
    }

    public HomeFragment getContentFragment(int position)
    {
        // The cast throws ClassCastException if the fragment at this position is not a
        // HomeFragment.
        return (HomeFragment)fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles.get(position);
    }
}
