/*
 * Hosts the notice list of the teacher menus and picks the kind of list from the "function" extra.
 * When function is 1 it shows JiaXiaoIndexFragment; any other value shows XiaoNeiIndexFragment
 * with an all-read button. The same function decides the title, the mFunction passed to search and
 * the type passed to the publish screen.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.JiaXiaoIndexFragment;
import com.elretra.manager.teachermodule.fragment.XiaoNeiIndexFragment;

/**
 * The notices of the teacher menus: "function" 1 the home-school notices (家校公告), otherwise the
 * school notices (校内通知). The top bar searches them and writes a new one (and marks the school
 * notices all read).
 */
public class JiaXiaoNeiIndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Defaults to 1, the home-school list, when the extra is absent.
     */
    private int function;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiaxiao_nei_index;
    }

    @Override
    protected void initView() {
        function = getIntent().getIntExtra("function", 1);
        ((TextView) findView(R.id.normal_topbar_title)).setText(function == 1 ? "家校公告" : "校内通知");
        TextView search = findView(R.id.normal_topbar_right1);
        search.setText("搜索");
        search.setVisibility(View.VISIBLE);
        TextView publish = findView(R.id.normal_topbar_right2);
        publish.setText("发布");
        publish.setVisibility(View.VISIBLE);
        findView(R.id.normal_topbar_back).setOnClickListener(this);
        search.setOnClickListener(this);
        publish.setOnClickListener(this);
        // Created on every path because it is the click listener of the all-read view, even when
        // function 1 hides that view and shows the other fragment.
        XiaoNeiIndexFragment xiaoNei = XiaoNeiIndexFragment.newInstance();
        View allRead = findView(R.id.xiaonei_index_top_allread);
        allRead.setVisibility(function == 1 ? View.GONE : View.VISIBLE);
        allRead.setOnClickListener(xiaoNei);
        // replace rather than add, so the content container holds only the chosen fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_content,
                function == 1 ? JiaXiaoIndexFragment.newInstance() : xiaoNei).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.normal_topbar_back) {
            finish();
        } else if (v.getId() == R.id.normal_topbar_right1) {
            // The search screen receives the same function value under "mFunction".
            openActivity(new Intent(this, JiaXiaoSearchActivity.class).putExtra("mFunction", function));
        } else if (v.getId() == R.id.normal_topbar_right2) {
            // the publish screen: type 0 a home-school notice, 1 a school notice
            openActivity(new Intent(this, JiaXiaoPublishActivity.class).putExtra("type", function == 1 ? 0 : 1));
        }
    }
}
