/*
 * Hosts the student's tabs. initData builds the three fragments, gives them to a PageSwitcher that
 * shows one at a time in R.id.container, and selects the restored tab. Bottom-navigator taps reach
 * onItemClick, which switches the page and marks the item so both stay in step. The school info is
 * fetched on each start and stored in UserManager for other screens.
 */
package com.elretra.manager.parentmodule.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.response.SchoolInfoModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.widget.PageSwitcher;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.adapter.ParentFragmentAdapter;
import com.elretra.manager.parentmodule.fragment.KeChengBiaoFragment;
import com.elretra.manager.parentmodule.fragment.MineFragment;
import com.elretra.manager.parentmodule.fragment.ParentHomePageFragment;
import com.elretra.manager.parentmodule.widget.BottomNavigatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's home (a student account, role 0): the tabs home, timetable and mine of the parent
 * home, opening on home.
 */
@Route(path = "/parent/StudentIndexActivity")
public class StudentIndexActivity extends BaseActivity implements BottomNavigatorView.OnItemClickListener {
    private BottomNavigatorView bottomNavigator;
    /**
     * Created in initData; onSaveInstanceState uses it, so initData must have run first.
     */
    private PageSwitcher pageSwitcher;

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_student_index;
    }

    @Override
    protected void findViews() {
        bottomNavigator = findView(R.id.bottomNavigatorView);
        // This activity is the listener, so item taps arrive at onItemClick.
        bottomNavigator.setOnBottomNavigatorViewItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // List order fixes the indexes: the position the navigator reports selects the fragment at
        // the same position, so 0 is home, 1 the timetable and 2 mine.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ParentHomePageFragment.newInstance());
        fragments.add(KeChengBiaoFragment.newInstance());
        fragments.add(new MineFragment());
        pageSwitcher = new PageSwitcher(getSupportFragmentManager(), new ParentFragmentAdapter(fragments), R.id.container);
        // Restoring before the first switch lets a recreated activity return to the tab it was
        // showing.
        pageSwitcher.restoreState(savedInstanceState);
        // Goes through the tap handler with a null view so that the page and the navigator
        // selection are set by the same path as a tap; onItemClick never reads the view.
        onItemClick(pageSwitcher.getCurrentIndex(), null);
        loadSchoolInfo();
    }

    /** The school's info (its current term for the report card), as the parent's home loads it. */
    private void loadSchoolInfo() {
        HttpUtils2.newRequest(this, "school_public/school_info")
                .with(this)
                .addHeader("k12av", "1.1").build().execute(new ResponseCallback<BaseModel<SchoolInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<SchoolInfoModel> response) {
                // Only success is handled; on failure nothing is stored.
                UserManager.getInstance().saveSchoolInfoModel(StudentIndexActivity.this, response.getData());
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the switcher's state lets restoreState bring back the current tab after
        // recreation.
        pageSwitcher.saveState(outState);
    }

    @Override
    public void onItemClick(int position, View itemView) {
        pageSwitcher.switchTo(position);
        bottomNavigator.setSelectedItem(position);
    }
}
