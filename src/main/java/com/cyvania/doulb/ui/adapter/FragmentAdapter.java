/*
 * Pages a caller-owned list of fragments in a ViewPager. Position N returns the Nth fragment, and
 * the page count is the list size.
 */
package com.cyvania.doulb.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/***
 * FragmentAdapter
 */

public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public FragmentAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        // Kept by reference, so changing the list later changes what getItem and getCount report.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delegates unchanged, so pages leaving the kept range get FragmentPagerAdapter's default
        // handling.
        super.destroyItem(container, position, object);
    }
}
