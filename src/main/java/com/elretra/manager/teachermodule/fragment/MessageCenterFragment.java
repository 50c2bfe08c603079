package com.elretra.manager.teachermodule.fragment;

import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.teachermodule.R;

/** The message-center tab of the office-style teacher home; in its plainest form it shows its
 * title. */
public class MessageCenterFragment extends BaseFragment {

    /**
     * Takes no arguments; the tab has nothing of its own to keep.
     */
    public static MessageCenterFragment newInstance() {
        return new MessageCenterFragment();
    }

    @Override
    public int viewById() {
        // Reuses the plain title-bar layout; bindView sets its text.
        return R.layout.fragment_teacher_title;
    }

    @Override
    public void bindView(View view) {
        // The tab sits inside the teacher home, so the title bar's back button is hidden.
        view.findViewById(R.id.normal_topbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.normal_topbar_title)).setText("消息中心");
    }
}
