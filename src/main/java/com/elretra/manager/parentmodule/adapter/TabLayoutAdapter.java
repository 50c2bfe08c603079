/*
 * Supplies a ViewPager with its pages. The pager takes the page count from getCount, then calls
 * getItem and getPageTitle for each position, and each call reads the entry at that index of its
 * own list.
 */
package com.elretra.manager.parentmodule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elretra.manager.parentmodule.response.ModuleModel;

import java.util.List;

/** The pages of a tabbed screen: fragment i under the title of module i. */
public class TabLayoutAdapter extends FragmentPagerAdapter {
    /**
     * Fragment i and module i make up one page. The page count comes from this list alone, so
     * modules must have an entry at every index below fragments.size(), or getPageTitle fails.
     */
    private final List<Fragment> fragments;
    private final List<ModuleModel.ListEntity> modules;

    public TabLayoutAdapter(FragmentManager fm, List<Fragment> fragments, List<ModuleModel.ListEntity> modules) {
        super(fm);
        this.fragments = fragments;
        this.modules = modules;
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
        return modules.get(position).getName();
    }
}
