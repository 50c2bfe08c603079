/*
 * Shows one student's file: a grade picker in an end-side drawer, the student's details, leave
 * counts for the chosen grade, and four tabbed pages. Loading is a chain of requests. The grade
 * options come first and set the default grade, then the student info, then the leave records. On
 * the first pass only, the leave request's onAfter builds the tabs, shows the student details and
 * fills the drawer. Choosing another grade in the drawer updates the shared gradeId and
 * selectedIndex fields, then reloads the leave counts and every tab page.
 */
package com.elretra.manager.teachermodule.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.activity.SuZhiBaoGaoActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.NestedScrollWebviewFragment;
import com.elretra.manager.teachermodule.fragment.StuFileShijianFragment;
import com.elretra.manager.teachermodule.indicator.PageModel;
import com.elretra.manager.teachermodule.indicator.TabPageIndicator;
import com.elretra.manager.teachermodule.indicator.TabPagerAdapter;
import com.elretra.manager.teachermodule.response.GradeOptionModel;
import com.elretra.manager.teachermodule.response.StudentInfoModel;
import com.elretra.manager.teachermodule.response.StudentLeaveModel;
import com.elretra.manager.teachermodule.utils.NoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentFileActivity extends BaseActivity implements View.OnClickListener {

    MultiStateView stateView;
    SimpleDraweeView avatarView;
    TextView stuNoView, nameView, classView, oneLeaveCountView;
    DrawerLayout drawerLayout;
    RecyclerView recyclerView;
    TabPageIndicator tabIndicator;
    NoScrollViewPager viewPager;
    LinearLayout leaveLayout;
    TextView twoLeaveCountView, leaveNoView, noInfoView;
    RelativeLayout infoLayout;

    private IconTextView backButton, filterButton, growthRecordButton;
    private TextView titleView;

    /**
     * gradeId and gradeName hold the current grade. They are set first from the grade options and
     * then by drawer taps. The request URLs, the leave request, the drawer highlight and the
     * launched screens all read them.
     */
    private String gradeId, studentId, gradeName,fromType;
    private List<StudentLeaveModel.ListEntity> leaveList;
    private StudentInfoModel studentInfo;
    private BaseAdapter gradeAdapter;

    private NestedScrollWebviewFragment examsFragment, physicalsFragment, evaluatesFragment;
    private LinearLayout cardLayout, reportLayout;
    private StuFileShijianFragment shijianFragment;

    /**
     * Comes from the "is_show" extra and defaults to true when absent. It controls the drawer
     * toggle and is passed on to the report screen as "isShow".
     */
    private boolean showFilter;
    private TabPagerAdapter pagerAdapter;
    /**
     * Titles are matched to pages by index, so this order must follow the order in which
     * setupFragments adds the fragments.
     */
    private String[] tabTitles = {"学业水平", "体质健康", "综合评价", "综合实践"};
    /**
     * Filled only by setupFragments, which appends to it. The pager adapter reads its size and
     * entries directly.
     */
    private List<Fragment> pageFragments = new ArrayList<>();
    private List<GradeOptionModel.ListEntity> gradeList;

    /**
     * Stays true until the first leave request finishes. If the grade options fail, it stays true,
     * so a retry from the empty state still builds the tabs and drawer.
     */
    private boolean firstLoad = true;
    /**
     * Stored as 2 minus the drawer position, and read back as 2 minus this value. The start value
     * 2 therefore maps to position 0, the grade that handleGradeOptions picks first.
     */
    private int selectedIndex = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_file;
    }

    @Override
    public void initViews() {
        stateView = (MultiStateView) findView(R.id.student_file_mv);
        avatarView = (SimpleDraweeView) findView(R.id.stu_file_dv);
        stuNoView = (TextView) findView(R.id.stu_file_stu_no_tv);
        nameView = (TextView) findView(R.id.stu_file_stu_name_tv);
        classView = (TextView) findView(R.id.stu_file_stu_class_tv);
        oneLeaveCountView = (TextView) findView(R.id.one_qingjia_count_tv);
        drawerLayout = (DrawerLayout) findView(R.id.stu_file_draw_view);
        recyclerView = (RecyclerView) findView(R.id.tizhi_recycler);
        tabIndicator = (TabPageIndicator) findView(R.id.indicator);
        viewPager = (NoScrollViewPager) findView(R.id.viewpager);
        leaveLayout = (LinearLayout) findView(R.id.stu_leave_lt);
        leaveNoView = (TextView) findView(R.id.leave_no_tv);
        noInfoView = (TextView) findView(R.id.student_no_info_tv);
        infoLayout = (RelativeLayout) findView(R.id.student_info_lt);
        cardLayout = (LinearLayout) findView(R.id.xueji_ka_lt);
        reportLayout = (LinearLayout) findView(R.id.su_zhi_bao_gao_dan);
        growthRecordButton = (IconTextView) findView(R.id.ge_xing_fa_zhan_ji_lu);
        backButton = (IconTextView) findView(R.id.normal_topbar_back);
        titleView = (TextView) findView(R.id.normal_topbar_title);
        filterButton = (IconTextView) findView(R.id.normal_topbar_right2);
        twoLeaveCountView = (TextView) findView(R.id.two_qingjia_count_tv);

        // These three rows are routed to this activity's onClick, which tells them apart by view
        // id.
        cardLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        growthRecordButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setupListeners();
    }

    /**
     * Reads the launch extras before any request, because every request below sends studentId.
     */
    void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentFileActivity.this.onBackPressed();
            }
        });

        Intent intent = getIntent();
        showFilter = intent.getBooleanExtra("is_show", true);
        studentId = intent.getStringExtra("student_id");
        fromType = intent.getStringExtra("from_type");
        LogUtils.log("student_id = " + studentId);

        // With the filter hidden, the button is made invisible and unclickable, so the grade
        // drawer can only be opened by gesture, if the layout allows it.
        if (showFilter) {
            filterButton.setVisibility(View.VISIBLE);
            filterButton.setClickable(true);
            filterButton.setText(getString(R.string.icon_filter));
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                    } else {
                        drawerLayout.openDrawer(Gravity.END);
                    }
                }
            });
        } else {
            filterButton.setVisibility(View.INVISIBLE);
            filterButton.setClickable(false);
        }

        // The tabs stay hidden until setupFragments builds them after the first full load.
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        tabIndicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        loadGradeOptions();
    }

    /**
     * Runs only on the first pass of the leave request's onAfter, so the four fragments are
     * created once. Later grade changes go through refreshFragments instead.
     */
    private void setupFragments() {
        examsFragment = NestedScrollWebviewFragment.newInstance(String.format("app/archives/app_archives/exams?student_id=%1$s&grade_id=%2$s", studentId, gradeId));
        physicalsFragment = NestedScrollWebviewFragment.newInstance(String.format("app/archives/app_archives/physicals?student_id=%1$s&grade_id=%2$s", studentId, gradeId));
        evaluatesFragment = NestedScrollWebviewFragment.newInstance(String.format("app/archives/app_archives/evaluates?student_id=%1$s&grade_id=%2$s", studentId, gradeId));
        shijianFragment = StuFileShijianFragment.newInstance(gradeId,studentId);
        pageFragments.add(examsFragment);
        pageFragments.add(physicalsFragment);
        pageFragments.add(evaluatesFragment);
        pageFragments.add(shijianFragment);

        // Page count and fragments both come from pageFragments, and titles come from tabTitles at
        // the same index.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager()) {
            @Override
            public PageModel getPageModel(int position) {
                return new PageModel(tabTitles[position], 0);
            }

            @Override
            public Fragment getPageFragment(int position) {
                return pageFragments.get(position);
            }

            @Override
            public int getPageCount() {
                return pageFragments.size();
            }
        };
        // Using the page count as the limit keeps all four pages retained, so switching tabs does
        // not rebuild them, and refreshFragments can reach each one.
        viewPager.setOffscreenPageLimit(pageFragments.size());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // The indicator starts on page 0, the exams page.
        tabIndicator.setViewPager(viewPager, 0);
    }

    /**
     * 根据最新选择的学年刷新各个使用网络请求的fragment
     */
    private void refreshFragments()
    {
        // These paths must match the ones built in setupFragments. The method is reached only from
        // a drawer tap, and the drawer is filled after the fragments exist.
        examsFragment.reload(String.format("app/archives/app_archives/exams?student_id=%1$s&grade_id=%2$s", studentId, gradeId));
        physicalsFragment.reload(String.format("app/archives/app_archives/physicals?student_id=%1$s&grade_id=%2$s", studentId, gradeId));
        evaluatesFragment.reload(String.format("app/archives/app_archives/evaluates?student_id=%1$s&grade_id=%2$s", studentId, gradeId));
        shijianFragment.reload(gradeId,studentId);
    }

    /**
     * This is the head of the load chain. It runs at startup and again from the empty-state tap,
     * and on success it continues to loadStudentInfo.
     */
    private void loadGradeOptions() {
        HttpUtils2.request(this, "record/grade_option")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("student_id", studentId)
                .build()
                .execute(new ResponseCallback<BaseModel<GradeOptionModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GradeOptionModel> data) {
                        handleGradeOptions(data);
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        showEmptyState();
                    }

                    public void handleGradeOptions(BaseModel<GradeOptionModel> model) {
                        // Takes the first entry as the default grade, so a successful reply is
                        // expected to hold at least one grade.
                        gradeList = model.getData().getList();
                        // The id is turned into a string the same way the adapter's highlight
                        // check does. That way the two can be compared with equals.
                        gradeId = gradeList.get(0).getGrade_id() + "";
                        gradeName = gradeList.get(0).getName();
                        titleView.setText(gradeName);
                        loadStudentInfo();
                    }

                    @Override
                    public void onNoData(ws_ret result) {
                        showEmptyState();
                    }
                });
    }

    /**
     * Only the student-info block is hidden when this fails. The page stays in the loading state
     * until the leave request ends.
     */
    private void loadStudentInfo() {
        HttpUtils2.request(this, "school/setting/student_info")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("student_id", studentId)
                .build()
                .execute(new ResponseCallback<BaseModel<StudentInfoModel>>() {
                    @Override
                    public void onSuccess(BaseModel<StudentInfoModel> data) {
                        handleStudentInfo(data);
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        noInfoView.setVisibility(View.VISIBLE);
                        noInfoView.setText("请求数据失败");
                        infoLayout.setVisibility(View.GONE);
                    }

                    // Only stores the model. The views are filled later, in the leave request's
                    // first-pass onAfter, by showStudentInfo.
                    public void handleStudentInfo(BaseModel<StudentInfoModel> model) {
                        studentInfo = model.getData();
                    }

                    @Override
                    public void onNoData(ws_ret result) {
                        noInfoView.setVisibility(View.VISIBLE);
                        noInfoView.setText("请求数据失败");
                        infoLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAfter() {
                        // The leave request starts from onAfter, not from the success handler.
                        // studentInfo can still be null there, which is why the first-pass code
                        // checks it before showing it.
                        loadLeaveRecords();
                    }
                });
    }

    @SuppressLint("ResourceAsColor")
    private void showStudentInfo() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setBorder(ContextCompat.getColor(this, R.color.white), 1);
        roundingParams.setRoundAsCircle(true);
        avatarView.getHierarchy().setRoundingParams(roundingParams);
        Utils.setAvatar(this, studentInfo.getName(), studentInfo.getSex() + "", avatarView, studentInfo.getAvatar(), 25);
        stuNoView.setText(studentInfo.getSequence_no() + "");
        nameView.setText(studentInfo.getName());
        classView.setText(UserManager.getInstance().getUserInfo(this).getSchool_name() + studentInfo.getGrade_name() +
                studentInfo.getClass_name());
    }

    /**
     * Sends both student and grade ids. It runs in the load chain and again after each drawer
     * choice, when only the leave counts change.
     */
    private void loadLeaveRecords() {
        HttpUtils2.request(this, "record/leave")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("student_id", studentId)
                .addParams("grade_id",gradeId)
                .build()
                .execute(new ResponseCallback<BaseModel<StudentLeaveModel>>() {
                    @Override
                    public void onSuccess(BaseModel<StudentLeaveModel> data) {
                        handleLeaveData(data);
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        // The same handling as in onNoData: the leave rows are hidden and a
                        // no-data message is shown in their place.
                        leaveLayout.setVisibility(View.GONE);
                        leaveNoView.setVisibility(View.VISIBLE);
                        leaveNoView.setText("暂无数据");
                    }

                    public void handleLeaveData(BaseModel<StudentLeaveModel> model) {
                        // The page leaves the loading state here on success, and in onAfter on the
                        // first pass. The failure branches below change only the leave block.
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        leaveList = model.getData().getList();
                        showLeaveCount();
                    }

                    @Override
                    public void onNoData(ws_ret result) {
                        leaveLayout.setVisibility(View.GONE);
                        leaveNoView.setVisibility(View.VISIBLE);
                        leaveNoView.setText("暂无数据");
                    }

                    @Override
                    public void onAfter() {
                        // This block runs once. Later calls from drawer taps skip it and only
                        // refresh the counts through the success handler.
                        if (firstLoad) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            setupFragments();
                            if (studentInfo != null) {
                                showStudentInfo();
                            }
                            // The drawer is filled last, so a grade tap can only reach
                            // refreshFragments after the fragments exist.
                            setupGradeList(gradeList);
                        }
                        // Set after every completion, so the block above never runs twice.
                        firstLoad = false;
                    }
                });
    }

    private void showLeaveCount() {
        // Reads entries 0 and 1, so the reply must hold at least two. For counts 0 and 0, the rows
        // are hidden and the no-leave message shows.
        if ((leaveList.get(0).getCount() + leaveList.get(1).getCount()) == 0) {
            leaveLayout.setVisibility(View.GONE);
            leaveNoView.setVisibility(View.VISIBLE);
            leaveNoView.setText("暂无请假记录");
        } else {
            leaveLayout.setVisibility(View.VISIBLE);
            leaveNoView.setVisibility(View.GONE);
            // A zero count shows "--" instead of 0. For example, counts 0 and 3 show "--" and "3",
            // with the rows visible.
            if (leaveList.get(0).getCount() == 0) {
                oneLeaveCountView.setText("--");
            } else {
                oneLeaveCountView.setText(String.valueOf(leaveList.get(0).getCount()));
            }
            if (leaveList.get(1).getCount() == 0) {
                twoLeaveCountView.setText("--");
            } else {
                twoLeaveCountView.setText(String.valueOf(leaveList.get(1).getCount()));
            }
        }
    }

    /**
     * grades is the same list object stored in gradeList, so drawer positions match indexes used
     * in onClick.
     */
    private void setupGradeList(final List<GradeOptionModel.ListEntity> grades) {
        gradeAdapter = new StringFilterAdapter(grades);
        gradeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping position 1 sets gradeId to that entry's id, the title to its name, and
                // selectedIndex to 2 - 1 = 1. onClick later reads back 2 - 1 = 1.
                gradeId = grades.get(position).getGrade_id() + "";
                gradeName = grades.get(position).getName();
                titleView.setText(gradeName);
                drawerLayout.closeDrawer(Gravity.END);
                selectedIndex = 2 - position;
                // A full rebind re-runs bindItem on every row, which moves the highlight to the
                // new gradeId.
                gradeAdapter.notifyDataSetChanged();

                // By now firstLoad is false, so this updates only the leave counts, while
                // refreshFragments reloads the four pages.
                loadLeaveRecords();
                refreshFragments();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(gradeAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.xueji_ka_lt) {
            //学籍卡
            Intent intent = newIntent(WebViewActivity.class);
            // The card URL is the host URL plus a path carrying only the student id, with no
            // grade.
            intent.putExtra("url", Utils.getHostUrl() + String.format("app/archives/app_archives/cards?student_id=%1$s", studentId));
            intent.putExtra("title", "学籍卡");
            openActivity(intent);
        } else if (id == R.id.su_zhi_bao_gao_dan) {
            //素质报告单
            Intent intent = newIntent(SuZhiBaoGaoActivity.class);
            // Recovers the drawer position as 2 - selectedIndex and sends that entry's term and
            // grade ids with it. student_id is sent as an int, so studentId must parse as a number
            // here.
            intent.putExtra("checkGradeName", gradeName)
                    .putExtra("isShow", showFilter)
                    .putExtra("gradeList", (Serializable) gradeList)
                    .putExtra("student_id", Integer.parseInt(studentId))
                    .putExtra("term_id", gradeList.get(2 - selectedIndex).getTerm_id())
                    .putExtra("grade_id", gradeList.get(2 - selectedIndex).getGrade_id())
                    .putExtra("pos", 2 - selectedIndex);
            openActivity(intent);
        } else if (id == R.id.ge_xing_fa_zhan_ji_lu) {
            Intent intent = newIntent(ChengZhangJiLuActivity.class);
            // Uses studentInfo's name for the title, and sends the current gradeId under the
            // "term" key.
            intent.putExtra("title", studentInfo.getName() + "  个性发展记录")
                    .putExtra("student_id", studentId)
                    .putExtra("term", gradeId)
                    .putExtra("from_type", "2")
                    .putExtra("click_type", "1000");
            openActivity(intent);
        }
    }

    /**
     * The empty views are looked up inside the state view, because they belong to its empty
     * layout.
     */
    private void showEmptyState() {
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
        LinearLayout emptyRootLayout = (LinearLayout) stateView.findViewById(R.id.empty_root_layout);
        TextView emptyTextView = (TextView) stateView.findViewById(R.id.empty_text);
        emptyTextView.setText("暂无数据,点击重新加载");
        emptyRootLayout.setClickable(true);
        // Tapping the empty area restarts the whole chain from the grade options. All state set by
        // an earlier pass is overwritten when it succeeds again.
        emptyRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                loadGradeOptions();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open grade drawer takes the back press first, so leaving the screen takes a second
        // press.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Drawer adapter for the grade list, keeping its own reference to the list it was given.
     */
    private class StringFilterAdapter extends BaseAdapter {
        private List<GradeOptionModel.ListEntity> gradeList;

        public StringFilterAdapter(List<GradeOptionModel.ListEntity> gradeList) {
            this.gradeList = gradeList;
        }

        @Override
        protected void bindItem(BaseViewHolder holder, int position) {
            TextView nameView = (TextView) holder.getView(R.id.name);
            nameView.setText(gradeList.get(position).getName());

            // A row is highlighted when its id, as a string, equals the current gradeId. With no
            // match, every row shows black text on white.
            if (String.valueOf(gradeList.get(position).getGrade_id()).equals(gradeId)) {
                nameView.setBackgroundResource(R.color.colorAccent);
                nameView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                nameView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                nameView.setTextColor(Color.parseColor("#000000"));
            }
        }

        @Override
        protected int getItemLayoutId(int position) {
            return R.layout.item_tizhi_text;
        }

        @Override
        public int getItemCount() {
            return gradeList.size();
        }
    }
}
