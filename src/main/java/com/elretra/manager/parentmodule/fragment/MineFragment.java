/*
 * Fills the "mine" tab from the user that UserManager holds: the name, the school and the child's
 * name. It hides the top bar's back button and hands signing out to ParentUtils.
 */
package com.elretra.manager.parentmodule.fragment;

import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.utils.ParentUtils;

/** The "mine" tab of the parent home: the account, the child and signing out. */
public class MineFragment extends BaseFragment {

    @Override
    public int viewById() {
        return R.layout.p_fragment_mine;
    }

    @Override
    public void bindView(View view) {
        view.findViewById(R.id.normal_topbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.normal_topbar_title)).setText("我的");
        // The user is read once, when the view is bound, so later changes to the account show only
        // after the view is built again. A null child_list leaves the child field empty.
        PersonalModel user = UserManager.getInstance().getUser(getActivity());
        ((TextView) view.findViewById(R.id.mine_name)).setText(user.getDetails().getName());
        ((TextView) view.findViewById(R.id.mine_school)).setText(user.getSchool_name());
        ((TextView) view.findViewById(R.id.mine_child)).setText(user.getChild_list() == null ? ""
                : user.getChild_list().getName());
        view.findViewById(R.id.mine_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out is left entirely to ParentUtils.logoutParent, which gets the host
                // activity.
                ParentUtils.logoutParent(getActivity());
            }
        });
    }
}
