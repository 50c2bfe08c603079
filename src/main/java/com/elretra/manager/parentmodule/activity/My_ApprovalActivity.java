/*
 * Hosts two fragments in one container behind two tab buttons: applications waiting for the user's
 * approval and the user's own applications. Both fragments are added once and then shown or
 * hidden, never replaced, so each keeps its state while the other tab is showing. The selected
 * state of the two tab views always matches which fragment is visible.
 */
package com.elretra.manager.parentmodule.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.fragment.ApprovalFragment;
import com.elretra.manager.parentmodule.fragment.MyFragment;

/** "My approvals": the tab of applications waiting for the user's approval and the tab of the user's own applications (bookings). */
public class My_ApprovalActivity extends BaseActivity implements View.OnClickListener {
    /** This screen has the "my applications" tab. */
    public boolean hasMyApplyTab = true;
    private TextView approvalTab;
    private TextView myTab;
    private Fragment approvalFragment;
    private Fragment myFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_my_approval;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("我的审批");
        findView(R.id.normal_topbar_back).setOnClickListener(this);
        approvalTab = findView(R.id.tab_approval);
        myTab = findView(R.id.tab_my);
        approvalTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        approvalFragment = new ApprovalFragment();
        myFragment = new MyFragment();
        // Both fragments go into the same container, with myFragment hidden at once. commitNow
        // applies this before initViews returns, so showTab can count on both fragments being
        // added.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.approval_container, approvalFragment)
                .add(R.id.approval_container, myFragment)
                .hide(myFragment)
                .commitNow();
        // Selected to match the approval fragment, which is the one visible at first.
        approvalTab.setSelected(true);
    }

    /** Shows the tab of the user's own applications. */
    public void changeTabToMy() {
        // Public way for other code to switch to the tab of the user's own applications.
        showTab(false);
    }

    /**
     * true shows the approval tab and false the user's own. One tab is selected and the other
     * cleared in the same step as the fragment swap.
     */
    private void showTab(boolean approval) {
        approvalTab.setSelected(approval);
        myTab.setSelected(!approval);
        getSupportFragmentManager().beginTransaction()
                .show(approval ? approvalFragment : myFragment)
                .hide(approval ? myFragment : approvalFragment)
                .commitNow();
    }

    @Override
    public void onClick(View v) {
        // The back button and both tabs share this listener and are told apart by view id.
        if (v.getId() == R.id.normal_topbar_back) {
            finish();
        } else if (v.getId() == R.id.tab_approval) {
            showTab(true);
        } else if (v.getId() == R.id.tab_my) {
            showTab(false);
        }
    }
}
