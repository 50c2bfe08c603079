package com.elretra.manager.teachermodule.fragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.teachermodule.R;

/**
 * The home tab of the teacher home (accounts with package_user "1"): the teacher and the school,
 * and "应用中心", which opens the office-style home with the office, teaching-application and
 * management menus.
 */
public class HomePageFragment extends BaseFragment {

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    public int viewById() {
        return R.layout.fragment_teacher_home_page;
    }

    @Override
    public void bindView(View view) {
        view.findViewById(R.id.normal_topbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.normal_topbar_title)).setText("主页");
        // The name and school are read without null checks, so the stored user and its details
        // must exist before this tab is bound.
        PersonalModel user = UserManager.getInstance().getUser(getActivity());
        ((TextView) view.findViewById(R.id.home_page_name)).setText(user.getDetails().getName());
        ((TextView) view.findViewById(R.id.home_page_school)).setText(user.getSchool_name());
        // Opened by its ARouter path, so this string must match the route declared for that
        // activity.
        view.findViewById(R.id.home_page_apps).setOnClickListener(v ->
                ARouter.getInstance().build("/teacher/TeacherIndexActivity").navigation(getActivity()));
    }
}
