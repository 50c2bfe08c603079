/*
 * Fills the mine tab when the view is bound: hides the top bar's back button, sets the title, and
 * shows the signed-in teacher's name and school from UserManager. The profile and repairs rows
 * open their screens through launch, and the sign-out row calls TeacherUtils.logout before routing
 * to the login screen through ARouter.
 */
package com.elretra.manager.teachermodule.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

/** The "mine" tab of the teacher home: the teacher, the own profile and signing out. */
public class MineFragment extends BaseFragment {

    @Override
    public int viewById() {
        return R.layout.fragment_teacher_mine;
    }

    @Override
    public void bindView(View view) {
        view.findViewById(R.id.normal_topbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.normal_topbar_title)).setText("我的");
        // The user is read once, when the view is bound, so a later change to the name or school
        // shows only after the view is built again.
        PersonalModel user = UserManager.getInstance().getUser(getActivity());
        ((TextView) view.findViewById(R.id.mine_name)).setText(user.getDetails().getName());
        ((TextView) view.findViewById(R.id.mine_school)).setText(user.getSchool_name());
        // the profile screen is named by its class (teachermodule.activity.PersonInfoActivity)
        view.findViewById(R.id.mine_person_info).setOnClickListener(v -> launch(new Intent()
                .setClassName(getActivity(), "com.elretra.manager.teachermodule.activity.PersonInfoActivity")));
        // the repairs: my repair requests and the repair management (teachermodule.activity.BaoxiuIndexActivity)
        view.findViewById(R.id.mine_repair).setOnClickListener(v -> launch(new Intent(getActivity(),
                com.elretra.manager.teachermodule.activity.BaoxiuIndexActivity.class)));
        // Logout runs before the navigation call, so the login screen is opened only after
        // TeacherUtils.logout has returned.
        view.findViewById(R.id.mine_logout).setOnClickListener(v -> {
            TeacherUtils.logout(getActivity());
            ARouter.getInstance().build("/loginK/LoginActivity").navigation(getActivity());
        });
    }
}
