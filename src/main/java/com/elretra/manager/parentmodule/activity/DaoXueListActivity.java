/*
 * Shows the paged curricula of one course special fetched from
 * guiding_new/student/curricula_list_app and opens DaoXueClassActivity for a tapped entry.
 * initData reads the course and special ids, names and is_toa from the launching Intent, sets the
 * title and calls initRefresh. Pull-to-refresh resets lastId to 0 and calls loadCurricula(1);
 * pulling for more calls loadCurricula(2) with the lastId stored by the previous response. Pages
 * accumulate in curriculaList, whose adapter is built once and afterwards only notified. Binding a
 * row also writes a type into that entry, and the click handler forwards the type the latest bind
 * stored.
 */
package com.elretra.manager.parentmodule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.GuideStudyListModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this route path, and DaoXueActivity also starts it with an explicit Intent, so
 * either way of opening must supply the same extras.
 */
@Route(path = "/parent/DaoXueListActivity")
public class DaoXueListActivity extends BaseActivity{
    private MultiStateView stateView;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView listRecycle;
    /**
     * Paging cursor sent as last_id: 0 asks for the first page, each successful response stores
     * its last_id here, and -1 makes load-more stop with a toast instead of a request.
     */
    private int lastId = 0;

    private String courseName;
    private String courseId;
    private String specialName;
    private String specialId;
    /**
     * Created on the first successful load and reused afterwards; because it wraps curriculaList,
     * later loads only change that list and call notifyDataSetChanged.
     */
    private NormalAdapter curriculaAdapter;
    private String isToa;

    private MarqueeTextView titleView;
    private IconTextView backView;

    private String lessonTitleFormat = "第%1$s课 %2$s";
    private String questionCountFormat = "共%1$s题，请尽快完成！";
    private String correctCountFormat = "正确%1$s题/共%2$s题";

    private ArrayList<String> itemIds = new ArrayList<>();
    /**
     * Replaced by the data of each successful response before its curricula and last_id are read.
     */
    private GuideStudyListModel model = new GuideStudyListModel();

    /**
     * Accumulates every page since the last reload; a mode 1 load clears it before adding.
     */
    private ArrayList<GuideStudyListModel.CurriculaEntity> curriculaList = new ArrayList<>();
    /**
     * Never assigned or read in this class.
     */
    private int selectedIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guidestudy_projectlist;
    }

    @Override
    public void initViews() {
        titleView = (MarqueeTextView) findView(R.id.normal_topbar_title);
        backView = (IconTextView) findView(R.id.normal_topbar_back);

        stateView = (MultiStateView) findView(R.id.multiStateView);
        refreshLayout = (MaterialRefreshLayout) findView(R.id.mGuideStudyListRefresh);
        listRecycle = (RecyclerView) findView(R.id.mListRecycle);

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
        // Extras must be read before setupTitleAndList, since both the title and the request
        // parameters built later use them.
        readIntentExtras();
        setupTitleAndList();
    }

    public void readIntentExtras(){
        // getExtras() is dereferenced directly, so the Intent must carry extras; is_toa is read
        // with getStringExtra and passed to the request as it arrives.
        courseName = getIntent().getExtras().getString("course_name");
        courseId = getIntent().getExtras().getString("course_id");
        specialName = getIntent().getExtras().getString("name");
        specialId = getIntent().getExtras().getString("special_id");
        isToa = getIntent().getStringExtra("is_toa");
    }

    private void setupTitleAndList() {
        titleView.setText(courseName + " " + specialName);
        ParentUtils.setupLinearList(this, listRecycle);
        initRefresh();
    }

    private void initRefresh(){
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        // Load-more is enabled here, and onAfter turns it back on after each full reload.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resetting the cursor before the request makes a pull-to-refresh fetch the first
                // page no matter how many pages were loaded before.
                lastId = 0;
                loadCurricula(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // a last id of -1 means there is no further page
                if(lastId == -1){
                    // Closes the footer without sending a request, so the list and cursor stay as
                    // they are.
                    ToastUtils.show(refreshLayout,"没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                    return;
                }
                // Sends the cursor stored by the previous response, so the server returns the page
                // after the rows already shown.
                loadCurricula(2);
            }
        });
    }

    /**
     * @param mode 1 reloads the list, 2 appends the next page
     */
    public void loadCurricula(final int mode){
        // Besides the fixed k12av header, every parameter comes from the Intent extras or the
        // lastId cursor; mode is captured so each callback can tell a reload from an appended
        // page.
        HttpUtils2.request(this, "guiding_new/student/curricula_list_app")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("course_id", courseId)
                .addParams("special_id", specialId)
                .addParams("last_id", String.valueOf(lastId))
                .addParams("is_toa", isToa)
                .build()
                .execute(new ResponseCallback<BaseModel<GuideStudyListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GuideStudyListModel> obj) {
                        onCurriculaLoaded((BaseModel<GuideStudyListModel>) obj);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // An append only closes the footer; a reload closes the header spinner and
                        // re-enables load-more.
                        if(mode == 2){
                            refreshLayout.finishRefreshLoadMore();
                        }else{
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        refreshLayout.finishRefreshing();
                        // A failed append leaves the rows already shown in place; only a failed
                        // reload switches to the error view.
                        if(mode != 2){
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        }
                    }

                    public void onCurriculaLoaded(BaseModel<GuideStudyListModel> model) {
                        // A reload clears the list before adding, while an append adds after the
                        // existing rows; e.g. 10 rows shown plus a second page of 10 gives 20
                        // rows, while a refresh returning 10 gives 10.
                        if(mode == 1){
                            if (curriculaList != null) {
                                curriculaList.clear();
                            }
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        DaoXueListActivity.this.model = model.getData();
                        curriculaList.addAll(DaoXueListActivity.this.model.getCurricula());
                        // The response's last_id becomes the cursor for the next load-more, and a
                        // value of -1 stops further requests.
                        lastId = DaoXueListActivity.this.model.getLast_id();
                        // After the first load this call only notifies the existing adapter.
                        setupCurriculaAdapter();
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        // An empty append only closes the footer and leaves lastId unchanged, so
                        // the next pull for more sends the same cursor again.
                        if(mode == 2){
                            refreshLayout.finishRefreshLoadMore();
                        }else{
                            stateView.setEmptyIcon(getString(R.string.icon_empty_view));
                            stateView.setEmptyMsg("暂无课程");
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    }
                });
    }
    private void setupCurriculaAdapter(){
        // The adapter already wraps curriculaList, so notifying is enough to show appended or
        // replaced rows.
        if(curriculaAdapter != null){
            curriculaAdapter.notifyDataSetChanged();
            return;
        }
        ParentUtils.setupLinearList(this, listRecycle);
        curriculaAdapter = new NormalAdapter<GuideStudyListModel.CurriculaEntity>
                (curriculaList, R.layout.item_project_list_bottomstar) {
            @Override
            protected void convert(BaseViewHolder holder, final int position) {
                TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                TextView tv_one_total = (TextView) holder.getView(R.id.tv_one_total);
                TextView tv_two_total = (TextView) holder.getView(R.id.tv_two_total);
                TextView tv_three_time = (TextView) holder.getView(R.id.tv_three_time);
                TextView tv_three_right = (TextView) holder.getView(R.id.tv_three_right);
                TextView tv_three_total = (TextView) holder.getView(R.id.tv_three_total);
                RelativeLayout rl_one = (RelativeLayout) holder.getView(R.id.rl_one);
                RelativeLayout rl_two = (RelativeLayout) holder.getView(R.id.rl_two);
                RelativeLayout rl_three = (RelativeLayout) holder.getView(R.id.rl_three);
                tv_title.setText("第"+curriculaList.get(position).getNumber()+ "课" +"  " + curriculaList.get(position).getTitle());
                final String postTime = curriculaList.get(position).getPost_time();
                final int status = curriculaList.get(position).getStatus();
                final int is_finish = curriculaList.get(position).getFinish();
                final int correct_count = curriculaList.get(position).getCorrect();
                final int isSubject = curriculaList.get(position).getExist_subject();
                // Status picks the panels and also stores the type sent on click: status 0 hides
                // all three panels with type 0, status 2 hides them with type 2, and status 1
                // depends on finish and exist_subject below; any other status, or an unmatched
                // status 1 combination, leaves the panels and the stored type as they were.
                if(status == 0){
                    curriculaList.get(position).setType(0);
                    rl_one.setVisibility(View.GONE);
                    rl_two.setVisibility(View.GONE);
                    rl_three.setVisibility(View.GONE);
                }
                else if(status == 1){
                    // An unfinished entry shows panel two with its question count and gets type 2,
                    // the same type as status 2.
                    if(is_finish == 0){
                        rl_one.setVisibility(View.GONE);
                        rl_two.setVisibility(View.VISIBLE);
                        rl_three.setVisibility(View.GONE);
                        tv_two_total.setText("共"+curriculaList.get(position).getQuestion_count()+"题,请尽快完成!");
                        curriculaList.get(position).setType(2);
                    }
                    else if(is_finish == 1){
                        // For a finished entry with exist_subject 1, correct 0 shows panel one
                        // with the question count and type 1, while correct 1 shows panel three
                        // with type 3.
                        if (isSubject == 1 && correct_count == 0) {
                            rl_one.setVisibility(View.VISIBLE);
                            rl_two.setVisibility(View.GONE);
                            rl_three.setVisibility(View.GONE);
                            tv_one_total.setText("共"+curriculaList.get(position).getQuestion_count()+"题");
                            curriculaList.get(position).setType(1);
                        }
                        else if(isSubject == 1 && correct_count == 1){
                            curriculaList.get(position).setType(3);
                            rl_one.setVisibility(View.GONE);
                            rl_two.setVisibility(View.GONE);
                            rl_three.setVisibility(View.VISIBLE);
                            tv_three_total.setText("共"+curriculaList.get(position).getQuestion_count()+"题");
                            tv_three_time.setText(curriculaList.get(position).getPost_time());
                            int right_count = curriculaList.get(position).getRight_count();
                            int question_count = curriculaList.get(position).getQuestion_count();
                            // right_count 0 is tested first, so 0 of 0 questions shows the
                            // all-wrong text; a count equal to question_count shows all-correct,
                            // and anything else shows the count, e.g. 3 of 5 gives 正确3题.
                            if (right_count == 0) {
                                tv_three_right.setBackgroundColor(Color.parseColor("#FF2D55"));
                                tv_three_right.setText("全部错误");
                            } else if (right_count == question_count) {
                                tv_three_right.setBackgroundColor(Color.parseColor("#4CD964"));
                                tv_three_right.setText("全部正确");
                            } else {
                                tv_three_right.setBackgroundColor(Color.parseColor("#5AC8FA"));
                                tv_three_right.setText("正确" + right_count + "题");
                            }
                         }else if(isSubject == 0){
                            curriculaList.get(position).setType(3);
                            rl_one.setVisibility(View.GONE);
                            rl_two.setVisibility(View.GONE);
                            rl_three.setVisibility(View.VISIBLE);
                            tv_three_total.setText("共"+curriculaList.get(position).getQuestion_count()+"题");
                            tv_three_time.setText(curriculaList.get(position).getPost_time());
                            int right_count = curriculaList.get(position).getRight_count();
                            int question_count = curriculaList.get(position).getQuestion_count();
                            if (right_count == 0) {
                                tv_three_right.setBackgroundColor(Color.parseColor("#FF2D55"));
                                tv_three_right.setText("全部错误");
                            } else if (right_count == question_count) {
                                tv_three_right.setBackgroundColor(Color.parseColor("#4CD964"));
                                tv_three_right.setText("全部正确");
                            } else {
                                tv_three_right.setBackgroundColor(Color.parseColor("#5AC8FA"));
                                tv_three_right.setText("正确" + right_count + "题");
                            }
                         }

                    }

                }
                else if(status == 2){
                    curriculaList.get(position).setType(2);
                    rl_one.setVisibility(View.GONE);
                    rl_two.setVisibility(View.GONE);
                    rl_three.setVisibility(View.GONE);
                }
            }
        };
        curriculaAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The type is read when the row is clicked, so it is whatever the latest bind of
                // that entry stored.
                openClassActivity(position,curriculaList.get(position).getType());
            }
        });
        listRecycle.setAdapter(curriculaAdapter);
    }

    /**
     * The course_id sent here is the curriculum entry's own id, not the course id this screen
     * received; type is passed as an int while the other values are strings.
     */
    private void openClassActivity(int pos, int type){
        Intent intent = new Intent(this, DaoXueClassActivity.class);
        intent.putExtra("toolbar_title", courseName + " " + specialName);
        intent.putExtra("course_id", String.valueOf(curriculaList.get(pos).getId()));
        intent.putExtra("exist_subject",String.valueOf(curriculaList.get(pos).getExist_subject()));
        intent.putExtra("is_toa",isToa);
        intent.putExtra("type", type);
        intent.putExtra("class_id", curriculaList.get(pos).getClass_id()+"");
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage2 eventBusMessage) {
        // A code 10100 event reruns initRefresh, which schedules another automatic refresh and
        // replaces the listener; lastId is reset to 0 only when that listener's onRefresh runs.
        if (eventBusMessage.getCode() == 10100) {
            initRefresh();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
