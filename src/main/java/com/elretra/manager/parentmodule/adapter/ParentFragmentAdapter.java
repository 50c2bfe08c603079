package com.elretra.manager.parentmodule.adapter;

import android.support.v4.app.Fragment;

import com.elretra.manager.commonmodule.widget.PageSwitcher;

import java.util.List;

/** The tabs of the parent home, in the order of the bottom bar. */
public class ParentFragmentAdapter implements PageSwitcher.Adapter {
    private final List<Fragment> fragments;

    /**
     * The list is kept as given, and position i is the tab at place i of the bottom bar.
     */
    public ParentFragmentAdapter(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
