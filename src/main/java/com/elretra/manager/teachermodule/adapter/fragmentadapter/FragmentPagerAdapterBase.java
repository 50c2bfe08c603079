package com.elretra.manager.teachermodule.adapter.fragmentadapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** Base of the app's fragment pagers' adapters: one kept fragment per page (getItem). */
public abstract class FragmentPagerAdapterBase extends FragmentPagerAdapter {

    /**
     * FragmentPagerAdapter keeps each page's fragment in fm once it has been created.
     */
    public FragmentPagerAdapterBase(FragmentManager fm) {
        super(fm);
    }
}
