package com.elretra.manager.teachermodule.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages of a pager under a TabPageIndicator: one fragment and one PageModel (the tab title)
 * per page. Subclasses give the pages either as getItem/getCount or as
 * getPageFragment/getPageCount.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract PageModel getPageModel(int position);

    /**
     * The default for subclasses that override getItem instead. One of the two must be overridden.
     */
    public Fragment getPageFragment(int position) {
        return null;
    }

    /**
     * Zero pages unless getPageCount or getCount is overridden.
     */
    public int getPageCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return getPageFragment(position);
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // getPageModel must return a model for every position below getCount.
        return getPageModel(position).getName();
    }
}
