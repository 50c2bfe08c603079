/*
 * Supplies a ViewPager with the wrong-question pages. The pager takes its size from getCount, then
 * asks getItem and getPageTitle for each position, and each call reads the entry at that index of
 * its own list.
 */
package com.elretra.manager.parentmodule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elretra.manager.parentmodule.response.WrongCourseModel;

import java.util.List;

/** The pages of the wrong-question books: one fragment per tab, titled by its tab entry. */
public class TabLayoutWrongAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    /**
     * Only getPageTitle reads this list. It must have an entry at every index below
     * fragments.size(), or the title lookup for a page past its end fails.
     */
    private final List<WrongCourseModel.ListEntity> titles;

    public TabLayoutWrongAdapter(FragmentManager manager, List<Fragment> fragments, List<WrongCourseModel.ListEntity> titles) {
        super(manager);
        this.fragments = fragments;
        this.titles = titles;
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
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getName();
    }
}
