package com.elretra.manager.parentmodule.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.activity.WebViewActivity;

/** The timetable tab of the parent home: the school's timetable page, with the login cookies. */
public class KeChengBiaoFragment extends BaseFragment {

    /** The tab as the parent home makes it. */
    public static Fragment newInstance() {
        return new KeChengBiaoFragment();
    }

    @Override
    public int viewById() {
        return R.layout.p_fragment_kechengbiao;
    }

    @Override
    public void bindView(View view) {
        // No back arrow, as this is a tab of the home screen.
        view.findViewById(R.id.normal_topbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.normal_topbar_title)).setText("课程表");
        // Cookies are synced before loadUrl, so the page request already carries the login
        // session.
        WebViewActivity.syncCookies(getActivity());
        ((X5WebView) view.findViewById(R.id.kechengbiao_web)).loadUrl(Utils.getHostUrl() + "app/schedule/app_schedule/index");
    }
}
