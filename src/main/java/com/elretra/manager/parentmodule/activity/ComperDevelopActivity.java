/*
 * Hosts ComperDevelopFragment in the fragment_host container of a plain layout.
 */
package com.elretra.manager.parentmodule.activity;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.fragment.ComperDevelopFragment;

/** Holds the comprehensive-development (综合发展) menu. */
public class ComperDevelopActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_fragment_host;
    }

    @Override
    protected void initData() {
        // commitNow attaches the fragment at once instead of queueing the transaction.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_host, new ComperDevelopFragment()).commitNow();
    }
}
