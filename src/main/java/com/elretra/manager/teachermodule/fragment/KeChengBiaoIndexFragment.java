package com.elretra.manager.teachermodule.fragment;

import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.activity.WebViewActivity;
import com.elretra.manager.teachermodule.utils.ProgressWebView;

/**
 * The timetable tab of the teacher home: the school's timetable page, with the login cookies, in
 * a web view that shows its progress and opens the page's links.
 */
public class KeChengBiaoIndexFragment extends BaseFragment {

    public static KeChengBiaoIndexFragment newInstance() {
        return new KeChengBiaoIndexFragment();
    }

    @Override
    public int viewById() {
        return R.layout.fragment_kechengbiao_index;
    }

    @Override
    public void bindView(View view) {
        view.findViewById(R.id.normal_topbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.normal_topbar_title)).setText("课程表");
        // Cookies are synced before loadUrl so the timetable request carries the login session.
        // The other order sends the first request without it.
        WebViewActivity.syncCookies(getActivity());
        ((ProgressWebView) view.findViewById(R.id.kechengbiao_web)).loadUrl(Utils.getHostUrl() + "app/schedule/app_schedule/index");
    }
}
