/*
 * Shows the lessons of one guided-study special for one class, and lets the teacher publish or
 * cancel them one at a time or all at once. initData reads the Intent extras and calls
 * loadCurricula, which pages through the server list using the lastId cursor. Each response fills
 * the shared curricula list, which the adapter, the status counters and every click handler read.
 * setupAdapter binds the rows, and updateButtonColors recounts statuses to grey out bulk buttons
 * that have nothing to do. A row button or a bulk button opens showConfirmDialog, and confirming
 * calls submitAction, which on success reloads the list from its first page.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.DaoxueListClassModel;
import com.elretra.manager.teachermodule.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class DaoxueListClassActivity extends BaseActivity implements View.OnClickListener {

    private MarqueeTextView titleView;
    private IconTextView backView, statusView;
    private TextView nameView, publishView, cancelView;
    private MultiStateView stateView;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * These values come from the launching Intent and are passed on unchanged to every request and
     * child screen; curriculaId is instead set by a row click just before its dialog opens.
     */
    private String specialId, classId, courseId, itemName, isToa, specialName, curriculaId;
    /**
     * lastId is the paging cursor: 0 asks for the first page, each response stores the server's
     * last_id here, and -1 means no further page. The two counts are recomputed by
     * updateButtonColors and read by onClick.
     */
    private int lastId = 0, publishedCount, cancelCount;// 是否有下一页的字段
    private BaseAdapter adapter;
    /**
     * Never reassigned, so the adapter always sees the same list after in-place clear and addAll
     * calls.
     */
    private List<DaoxueListClassModel.CurriculaEntity> curricula = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_daoxue_list_class;
    }

    @Override
    public void initViews() {
        titleView = (MarqueeTextView) findView(R.id.normal_topbar_title);
        backView = (IconTextView) findView(R.id.normal_topbar_back);
        statusView = (IconTextView) findView(R.id.normal_topbar_right2);
        nameView = (TextView) findView(R.id.name_tv);
        stateView = (MultiStateView) findView(R.id.daoxue_list_class_mv);
        refreshLayout = (MaterialRefreshLayout) findView(R.id.daoxue_list_class_refresh);
        recyclerView = (RecyclerView) findView(R.id.daoxue_list_class_rv);
        publishView = (TextView) findView(R.id.fabu_tv);
        cancelView = (TextView) findView(R.id.quxiao_tv);

        publishView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        backView.setOnClickListener(this);
        statusView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        specialName = getIntent().getStringExtra("guiding_special_name");
        // The id arrives as an int extra and is turned into a string for request params; when the
        // extra is absent this gives "-1".
        specialId = String.valueOf(getIntent().getIntExtra("guiding_special_id", -1));
        classId = getIntent().getStringExtra("class_id");
        courseId = getIntent().getStringExtra("course_id");
        itemName = getIntent().getStringExtra("item_name");
        isToa = getIntent().getStringExtra("is_toa");

        titleView.setText(specialName);
        nameView.setText(itemName);

        statusView.setText("完成情况");
        statusView.setVisibility(View.VISIBLE);
        statusView.setTextSize(12);
        bindRefreshStateViews(refreshLayout, stateView);
        stateView.setViewState(MultiStateView.ViewState.LOADING);

        setupRefresh();
        // Type 3 is a full load; lastId is still 0 here, so the first page is fetched and replaces
        // the list.
        loadCurricula(3);
    }

    /**
     * type 2 means load more and appends to the list, while 1 (pull refresh) and 3 (first load or
     * reload after an action) replace the list. The request sends the current lastId, so callers
     * must set it to 0 before any load that should start over.
     */
    public void loadCurricula(final int type) {
        HttpUtils2.request(this, "guiding_new/guiding/curricula_list_app")
                .addHeader("k12av", "1.1")
                .addParams("special_id", specialId)
                .addParams("class_id", classId)
                .addParams("course_id", courseId)
                .addParams("is_toa", isToa)
                .addParams("last_id", String.valueOf(lastId))
                .build().execute(new ResponseCallback<BaseModel<DaoxueListClassModel>>() {
            @Override
            public void onSuccess(BaseModel<DaoxueListClassModel> response) {
                handleModel((BaseModel<DaoxueListClassModel>) response);
            }

            @Override
            public void onFail(ws_ret error) {
                // A failed page append only stops the load-more spinner and keeps the rows already
                // shown, while a failed full load switches the whole screen to the error state.
                if (type == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }

            public void handleModel(BaseModel<DaoxueListClassModel> model) {
                // Only non-append loads clear the old rows, so that a refresh does not add the
                // same lessons twice.
                if (type != 2) {
                    curricula.clear();
                    if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                }
                // For example, a response with last_id 20 makes the next load-more send
                // last_id=20, and a response with -1 turns load-more off.
                lastId = model.getData().getLast_id();
                if (lastId == -1) {
                    refreshLayout.setLoadMore(false);
                } else {
                    refreshLayout.setLoadMore(true);
                }
                // addAll runs after the clear above, so for types 1 and 3 the list holds only this
                // page.
                curricula.addAll(model.getData().getCurricula());
                setupAdapter();
                // Runs after every successful load, so the bulk-button colours and counts always
                // match the rows now in the list.
                updateButtonColors();
            }

            @Override
            public void onNoData(ws_ret error) {
                super.onNoData(error);
                // No data means there is nothing further to page, whatever the request type.
                refreshLayout.setLoadMore(false);
                // On a full load with no data, the stale rows are cleared and the adapter notified
                // before the empty view is shown.
                if (type != 2) {
                    if (curricula != null) {
                        curricula.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    setEmptyText("", "暂无数据,点击重新加载");
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // onAfter closes whichever spinner matches the request type: the load-more footer
                // for appends, the pull-refresh header otherwise.
                if (type == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }
        });
    }

    /**
     * Status 1 counts as published and 2 as cancelled. With 5 lessons, 3 published and 2
     * cancelled, neither count equals 5, so both buttons keep the normal colour. With an empty
     * list both counts are 0 and equal the size, so both buttons turn grey.
     */
    private void updateButtonColors() {
        publishedCount = 0;
        cancelCount = 0;
        for (int i = 0; i < curricula.size(); i++) {
            if (curricula.get(i).getStatus() == 1) {
                publishedCount++;
            }
            if (curricula.get(i).getStatus() == 2) {
                cancelCount++;
            }
        }
        // 若全部为已发布
        if (publishedCount == curricula.size()) {
            publishView.setTextColor(ContextCompat.getColor(this, R.color._cccccc));
        } else {
            publishView.setTextColor(ContextCompat.getColor(this, R.color.font_color));
        }
        // 若全部为已取消
        if (cancelCount == curricula.size()) {
            cancelView.setTextColor(ContextCompat.getColor(this, R.color._cccccc));
        } else {
            cancelView.setTextColor(ContextCompat.getColor(this, R.color.font_color));
        }
    }

    private void setupRefresh() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resetting the cursor makes the refresh fetch the first page rather than continue
                // from the last one.
                lastId = 0;
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                loadCurricula(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more keeps the lastId stored by the previous response, so it asks for the
                // page that follows.
                loadCurricula(2);
            }
        });
    }

    private void setupAdapter() {
        // The adapter and layout manager are created on the first load only; later loads just
        // notify the existing adapter.
        if (null == adapter) {
            adapter = new BaseAdapter() {
                @Override
                protected void onBindItem(BaseViewHolder holder, final int position) {
                    TextView itemTitleView = (TextView) holder.getView(R.id.item_title);
                    TextView workCountView = (TextView) holder.getView(R.id.work_count_tv);
                    TextView finishCountView = (TextView) holder.getView(R.id.finish_count_tv);
                    TextView finishLabelView = (TextView) holder.getView(R.id.finish_renshu_tv);
                    View itemView = holder.getView(R.id.item_view);
                    // Holders are recycled, and a fully finished row hides this view, so it is
                    // shown again before each bind.
                    itemView.setVisibility(View.VISIBLE);
                    RelativeLayout buttonLayout = (RelativeLayout) holder.getView(R.id.button_layout);
                    TextView buttonView = (TextView) holder.getView(R.id.button_tv);
                    finishCountView.setText(String.valueOf(curricula.get(position).getFinish_count()));
                    itemTitleView.setText("第" + curricula.get(position).getNumber() + "课 " +
                            curricula.get(position).getTitle());
                    workCountView.setText(String.valueOf(curricula.get(position).getQuestion_count()));
                    // 状态：1 已发布，2 取消发布
                    if (curricula.get(position).getStatus() == 1) {
                        buttonView.setText("取消作业");
                        buttonView.setTextColor(ContextCompat.getColor(DaoxueListClassActivity.this, R.color._4a4a4a));
                        buttonView.setBackground(ContextCompat.getDrawable(DaoxueListClassActivity.this, R.drawable.daoxue_fabu_yinyingbg));
                        finishLabelView.setTextSize(14);
                        finishLabelView.setText("完成人数");
                        finishCountView.setVisibility(View.VISIBLE);
                        // A published lesson that every student has finished, for example 30 of
                        // 30, hides its button and greys its figures; with 28 of 30 the button
                        // stays and the figures turn green.
                        if (curricula.get(position).getFinish_count() == curricula.get(position).getStudent_count()) {
                            itemView.setVisibility(View.GONE);
                            buttonLayout.setVisibility(View.GONE);
                            finishLabelView.setTextColor(ContextCompat.getColor(DaoxueListClassActivity.this, R.color._757575));
                            finishCountView.setTextColor(ContextCompat.getColor(DaoxueListClassActivity.this, R.color._757575));
                        } else {
                            buttonLayout.setVisibility(View.VISIBLE);
                            finishLabelView.setTextColor(ContextCompat.getColor(DaoxueListClassActivity.this, R.color._4CD964));
                            finishCountView.setTextColor(ContextCompat.getColor(DaoxueListClassActivity.this, R.color._4CD964));
                        }
                    } else {
                        buttonView.setText("发布作业");
                        buttonLayout.setVisibility(View.VISIBLE);
                        buttonView.setTextColor(ContextCompat.getColor(DaoxueListClassActivity.this, R.color.white));
                        buttonView.setBackground(ContextCompat.getDrawable(DaoxueListClassActivity.this, R.drawable.daoxue_fabu_yinyingbg_red));
                        finishLabelView.setTextColor(ContextCompat.getColor(DaoxueListClassActivity.this, R.color._757575));
                        // An unpublished lesson that nobody has finished hides the count and shows
                        // a larger "not started" label instead.
                        if (curricula.get(position).getFinish_count() == 0) {
                            finishCountView.setVisibility(View.GONE);
                            finishLabelView.setTextSize(16);
                            finishLabelView.setText("未开始");
                        } else {
                            finishCountView.setVisibility(View.VISIBLE);
                            finishCountView.setTextColor(ContextCompat.getColor(DaoxueListClassActivity.this, R.color._4a4a4a));
                            finishLabelView.setTextSize(14);
                            finishLabelView.setText("完成人数");
                        }
                    }

                    // 发布/取消按钮点击处理
                    buttonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id goes into the field first, because showConfirmDialog reads
                            // curriculaId for the single-lesson types 0 and 2.
                            curriculaId = String.valueOf(curricula.get(position).getId());
                            if (curricula.get(position).getStatus() == 1) {
                                // A published lesson gets the cancel dialog (type 2), which quotes
                                // its finish count; any other status gets the publish dialog (type
                                // 0).
                                showConfirmDialog(2, "第" + String.valueOf(curricula.get(position).getNumber()) + "课",
                                        curricula.get(position).getFinish_count());
                            } else {
                                showConfirmDialog(0, "第" + String.valueOf(curricula.get(position).getNumber()) + "课", -1);
                            }
                        }
                    });

                }

                @Override
                protected int getItemLayoutId(int viewType) {
                    return R.layout.item_daoxue_list_class;
                }

                @Override
                public int getItemCount() {
                    return curricula.size();
                }
            };
            //列表item的点击的点击事件
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // 点击课进入题目详情
                    Intent intent = new Intent(DaoxueListClassActivity.this, DaoxueDetailActivity.class);
                    // The lesson's own id is sent under the key course_id, and its status goes as
                    // a string under listStatus.
                    intent.putExtra("course_id", String.valueOf(curricula.get(position).getId()));
                    intent.putExtra("class_id", classId);
                    intent.putExtra("item_name", curricula.get(position).getTitle());
                    intent.putExtra("is_toa", isToa);
                    intent.putExtra("listStatus", String.valueOf(curricula.get(position).getStatus()));
                    openActivity(intent);

                }
            });

            // Auto-measure lets the list size itself to its content inside the surrounding layout.
            LinearLayoutManager mgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mgr.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(mgr);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * @param type          1:发布全部，3：取消全部
     * @param finishedCount 如果已经处于发布状态，判断提交人数
     */
    private void showConfirmDialog(int type, String text, int finishedCount) {
        // Types 0 and 2 act on one lesson and send curricula_id; types 1 and 3 act on the whole
        // special and send special_id. Any other type matches no case and leaves every string
        // empty.
        String message = "", unableText = "", commitText = "", successMessage = "";
        String requestUrl = "", requestKey = "", paramValue = "";
        switch (type) {
            // 单独发布
            case 0:
                requestUrl = "guiding_new/guiding/publish_curricula";
                requestKey = "curricula_id";
                paramValue = curriculaId;
                commitText = "发布";
                unableText = "取消";
                message = "确认发布" + text + "导学作业并推送通知吗？";
                successMessage = "发布成功";
                break;
            // 全部发布
            case 1:
                requestUrl = "guiding_new/guiding/publish_all_curricula";
                requestKey = "special_id";
                paramValue = specialId;
                commitText = "全部发布";
                unableText = "取消";
                message = "发布本专题的全部导学作业并推送通知，确认全部发布吗？";
                successMessage = "发布全部成功";
                break;
            // 单独取消发布
            case 2:
                requestUrl = "guiding_new/guiding/cancel_curricula";
                requestKey = "curricula_id";
                paramValue = curriculaId;
                commitText = "确认取消";
                unableText = "关闭";
                message = "已有" + finishedCount + "人完成了" + text + "导学作业，若取消导学作业，" +
                        "学生将不可见并且清空本课学生做题记录，确认取消吗？";
                successMessage = "取消成功";
                break;
            // 全部取消发布
            case 3:
                requestUrl = "guiding_new/guiding/cancel_all_curricula";
                requestKey = "special_id";
                paramValue = specialId;
                commitText = "全部取消";
                unableText = "关闭";
                message = "取消本专题的全部导学作业，取消导学作业，学生将不可见并且清空学生做题记录，确认全部取消吗？";
                successMessage = "取消全部成功";
                break;
        }
        // Final copies are made so that the anonymous dialog listener can capture values set
        // inside the switch.
        final String finalRequestUrl = requestUrl;
        final String finalRequestKey = requestKey;
        final String finalParamValue = paramValue;
        final String finalSuccessMessage = successMessage;
        MessageDialog.create(this).setMessage(message)
                //设置你的操作事项
                .setPositiveButton(commitText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        // The loading indicator shown here is hidden in submitAction's onAfter.
                        showLoading();
                        submitAction(finalRequestUrl, finalRequestKey, finalParamValue, finalSuccessMessage);
                    }
                }).setNegativeButton(unableText).build().show();
    }

    private void submitAction(String requestUrl, String requestKey, String requestValue, final String successMessage) {
        // Every action request sends class_id and is_toa, plus the one key and value chosen by
        // showConfirmDialog.
        HttpUtils2.taggedRequest(DaoxueListClassActivity.this, requestUrl).with(this).build()
                .addHeader("k12av", "1.1")
                .addParams("class_id", classId)
                .addParams("is_toa", isToa)
                .addParams(requestKey, requestValue)
                .execute(new ResponseCallback<BaseModel<ws_ret>>() {
                    @Override
                    public void onSuccess(BaseModel<ws_ret> response) {
                        handleModel((BaseModel<ws_ret>) response);
                    }

                    @Override
                    public void onAfter() {
                        // Runs whether the request succeeds or fails, so the loading indicator
                        // opened by the dialog is closed in both cases.
                        hideLoading();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // On failure the server's message is shown and the list is not reloaded.
                        ToastUtils.show(recyclerView, error.getMsg());
                    }

                    public void handleModel(BaseModel<ws_ret> model) {
                        ToastUtils.show(recyclerView, successMessage);
                        // After a publish or cancel, the statuses shown are stale, so the cursor
                        // is reset and the list is reloaded from page one as a full load.
                        lastId = 0;
                        loadCurricula(3);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each of the four registered views is told apart by its id.
        int viewId = v.getId();
        if (viewId == R.id.normal_topbar_back) {// 返回
            onBackPressed();
        } else if (viewId == R.id.normal_topbar_right2) {// 完成情况
            // 无数据，直接返回
            if (null == curricula || curricula.size() == 0) {
                return;
            }
            // 进入学生列表页面
            Intent intent = new Intent(this, DaoxueStuActivity.class);
            intent.putExtra("guiding_special_id", specialId);
            intent.putExtra("class_id", classId);
            intent.putExtra("course_id", courseId);
            intent.putExtra("is_toa", isToa);
            openActivity(intent);
        } else if (viewId == R.id.fabu_tv) {// 发布全部
            // 全部已发布, 直接返回
            if (publishedCount == curricula.size()) {
                return;
            }
            showConfirmDialog(1, "", -1);
        } else if (viewId == R.id.quxiao_tv) {// 取消全部
            // 全部已取消, 直接返回
            if (cancelCount == curricula.size()) {
                return;
            }
            showConfirmDialog(3, "", -1);
        }
    }
}
