/*
 * Shows the courses returned by guiding_new/student/course_list, each as a row that holds a nested
 * list of that course's specials, and opens DaoXueListActivity when a special is tapped. initData
 * registers with EventBus, sets the title from the function_name extra and calls initRefresh,
 * which schedules an automatic pull-to-refresh; that listener's onRefresh calls loadCourses, whose
 * callback refills courseList and builds the outer adapter. Each outer row's convert stores that
 * row's inner RecyclerView in the shared specialRecycle field and then calls setupSpecialAdapter,
 * which reads that field, so those two steps must stay in that order. Registration in initData is
 * paired with unregistration in onDestroy.
 */
package com.elretra.manager.parentmodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.GuideStudyModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.RecycleViewDivider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DaoXueActivity extends BaseActivity {
    private MultiStateView stateView;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView courseRecycle;
    /**
     * Holds the inner RecyclerView of whichever outer row was bound most recently;
     * setupSpecialAdapter reads it, so it refers to the right row only right after convert assigns
     * it.
     */
    private RecyclerView specialRecycle;

    /**
     * Overwritten on every outer row bind, so it points at the adapter of the last row bound, not
     * at any particular course.
     */
    private NormalAdapter specialAdapter;

    private MarqueeTextView titleView;
    private IconTextView backView;

    private String functionName;

    /**
     * Backing list of the outer adapter and, through getSpecial(), of each inner adapter; loads
     * clear and refill it in place rather than replacing the object.
     */
    ArrayList<GuideStudyModel.ListEntity> courseList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_guidestudy;
    }

    @Override
    public void initViews() {
        stateView = (MultiStateView) findView(R.id.multiStateView);
        refreshLayout = (MaterialRefreshLayout) findView(R.id.mGuideStudyRefresh);
        courseRecycle = (RecyclerView) findView(R.id.mRecycle);

        titleView = (MarqueeTextView) findView(R.id.normal_topbar_title);
        backView = (IconTextView) findView(R.id.normal_topbar_back);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getExtras() is dereferenced without a check, so the launching Intent must carry an
        // extras bundle; a missing function_name key just leaves the title empty.
        functionName = getIntent().getExtras().getString("function_name");
        titleView.setText(functionName);
        initRefresh();
    }

    private void initRefresh(){
        // Within this class the listener's onRefresh is the only caller of loadCourses, so this
        // delayed autoRefresh is what starts the first load; the listener set below is already in
        // place when it fires 500 ms later.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        // Load-more stays off here; if onRefreshLoadMore fires anyway it only closes the footer
        // without a request.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadCourses();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                refreshLayout.finishRefreshLoadMore();
            }
        });
    }
    public void loadCourses(){
        // The callback splits the outcome: onSuccess fills the list, onNoData shows the empty
        // view, onFail shows the error view, and onAfter closes the refresh indicator and keeps
        // load-more off.
        HttpUtils2.request(this, "guiding_new/student/course_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<GuideStudyModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GuideStudyModel> obj) {
                        onCoursesLoaded((BaseModel<GuideStudyModel>) obj);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadMore(false);
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        refreshLayout.finishRefreshing();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    // Replaces courseList's contents with the response list, strips unnamed
                    // specials from every course, then shows either the empty view or a freshly
                    // built outer adapter.
                    public void onCoursesLoaded(BaseModel<GuideStudyModel> model) {
                        if (courseList != null) {
                            courseList.clear();
                        }
                        courseList.addAll(model.getData().getList());
                        // drop specials that have no name
                        for(int i=0;i<courseList.size();i++){
                            // The j-- after a removal keeps the index on the element that slid
                            // into slot j; e.g. with names ["", "", "A"], j=0 removes the first
                            // blank, steps back to -1, and the loop's j++ returns to 0 to test the
                            // second blank.
                            for(int j=0;j<courseList.get(i).getSpecial().size();j++){
                                if(TextUtils.isEmpty(courseList.get(i).getSpecial().get(j).getName())){
                                    courseList.get(i).getSpecial().remove(j);
                                    j--;
                                }
                            }

                        }

                        // CONTENT is set before the empty check, and an empty list then overrides
                        // it with EMPTY; a course whose specials were all removed still counts and
                        // gets a row.
                        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        if (courseList == null || courseList.size() == 0) {
                            showEmptyView();
                            return;
                        }

                        // A new outer adapter is built on every successful load rather than
                        // notifying the previous one.
                        setupCourseAdapter();
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        showEmptyView();
                    }
                });
    }
    /**
     * Shared by onNoData and by a successful response whose list is empty, so both cases look the
     * same to the user.
     */
    private void showEmptyView() {
        stateView.setEmptyIcon(getString(R.string.icon_resources));
        stateView.setEmptyMsg("暂无导学资源");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    private void setupCourseAdapter(){
        ParentUtils.setupLinearList(this, courseRecycle);
        courseRecycle.setAdapter(new NormalAdapter<GuideStudyModel.ListEntity>
                (courseList, R.layout.item_project) {
            @Override
            protected void convert(BaseViewHolder holder, final int position) {
                ((TextView)holder.getView(R.id.item_guide_project)).setText(courseList
                        .get(position).getCourse_name());
                // Assigns the shared field immediately before setupSpecialAdapter reads it;
                // position picks which course's specials back this row's inner list.
                specialRecycle = (RecyclerView) holder.getView(R.id.item_guide_recycle);
                setupSpecialAdapter(position);
            }
        });
    }

    /**
     * cousePos indexes courseList; both the inner convert and the click handler look the course up
     * again through it when they run, so they read the list's current contents.
     */
    private void setupSpecialAdapter(final int cousePos){
        ParentUtils.setupLinearList(this, specialRecycle);
        // Recycled holders keep their decorations, so the dividers are added only once per
        // RecyclerView.
        if (specialRecycle.getTag(R.id.item_guide_recycle) == null) {
            specialRecycle.addItemDecoration(new RecycleViewDivider(this, 0));
            specialRecycle.addItemDecoration(new RecycleViewDivider
                    (this, 1));
            specialRecycle.setTag(R.id.item_guide_recycle, Boolean.TRUE);
        }
        specialAdapter = new NormalAdapter<GuideStudyModel.ListEntity.SpecialEntity>
                (courseList.get(cousePos).getSpecial(), R.layout.item_project_time) {
            @Override
            protected void convert(BaseViewHolder holder, int pos) {
                TextView timeTextView = (TextView) holder.getView(R.id.item_guide_timeproject);
                TextView timeTv = (TextView) holder.getView(R.id.item_guide_timetv);
                TextView tvPointNum = (TextView) holder.getView(R.id.tvPointNum);
                timeTextView.setText(courseList.get(cousePos).getSpecial().get(pos).getName());
                timeTv.setText(courseList.get(cousePos).getSpecial().get(pos)
                                .getCurricula_count() + "课");
                // A count of 0 hides the badge and any other value shows it; VISIBLE is set
                // explicitly in the else branch because a recycled holder may still carry GONE
                // from an earlier row.
                if (courseList.get(cousePos).getSpecial().get(pos).getCount() == 0){
                    tvPointNum.setVisibility(View.GONE);
                }else {
                    tvPointNum.setVisibility(View.VISIBLE);
                    tvPointNum.setText(String.valueOf(courseList
                            .get(cousePos).getSpecial().get(pos).getCount()));
                }
            }
        };
        // The extras put here are the keys DaoXueListActivity.readIntentExtras reads: course_id,
        // special_id, course_name, name and is_toa, with the numeric ids and is_toa converted to
        // strings.
        specialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int specilPos) {
                Intent intent = new Intent(DaoXueActivity.this, DaoXueListActivity.class);
                intent.putExtra("course_id", String.valueOf(courseList.get(cousePos)
                        .getCourse_id()));
                intent.putExtra("special_id", String.valueOf(courseList.get(cousePos)
                        .getSpecial().get(specilPos).getId()));
                intent.putExtra("course_name",courseList.get(cousePos).getCourse_name());
                intent.putExtra("name", courseList.get(cousePos)
                        .getSpecial().get(specilPos).getName());
                intent.putExtra("is_toa", String.valueOf(courseList.get(cousePos)
                        .getSpecial().get(specilPos).getIs_toa()));
                openActivity(intent);
            }
        });
        specialRecycle.setAdapter(specialAdapter);
    }

    /**
     * Only an EventMessage2 with code 10100 is handled; it calls initRefresh again, which
     * schedules another automatic refresh and replaces the refresh listener with an equivalent
     * one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage2 eventBusMessage) {
        if (eventBusMessage.getCode() == 10100) {
            initRefresh();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
