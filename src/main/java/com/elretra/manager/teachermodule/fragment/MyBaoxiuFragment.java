/*
 * Shows the user's own repair requests as a paged list with pull-to-refresh and load-more, and
 * lets pending ones be revoked or edited. A refresh (type 1) resets lastId to 0 and replaces
 * items, while load-more (type 2) sends the current lastId and appends. Each response stores the
 * next lastId, and -1 marks that nothing more can be loaded. refreshList creates the adapter once
 * and later only notifies it. Row binding reads the shared items list. An EventBus subscription,
 * registered in onCreate and removed in onDestroy, triggers a new refresh when certain events
 * arrive.
 */
package com.elretra.manager.teachermodule.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.BaseLazyFragment;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.AlertDialogBuilder;
import com.elretra.manager.teachermodule.activity.BaoxiuIndexActivity;
import com.elretra.manager.teachermodule.activity.BaoxiuPublishActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.FixPublishModel;
import com.elretra.manager.teachermodule.response.MyBaoXiuModel;
import com.elretra.manager.teachermodule.widget.RoundFillTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The single adapter and the request callbacks share items; the callbacks clear it or append to
 * it, and the adapter only reads it by position.
 */
public class MyBaoxiuFragment extends BaseLazyFragment {

    MaterialRefreshLayout refreshLayout;
    MultiStateView stateView;
    RecyclerView recyclerView;

    private List<MyBaoXiuModel.ListEntity> items = new ArrayList<>();
    private BaseAdapter adapter;

    /**
     * Holds the paging cursor sent as last_id. A value of 0 requests the first page, the last
     * page's value is copied from the response, and -1 is set when the server reports no data,
     * which turns load-more off.
     */
    private int lastId = 0;

    /**
     * The arguments Bundle is empty; the fragment takes all its data from the network.
     */
    public static MyBaoxiuFragment newInstance() {
        Bundle args = new Bundle();
        MyBaoxiuFragment fragment = new MyBaoxiuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int viewById() {
        return R.layout.fragment_baoxiu;
    }

    @Override
    public void afterView() {
        // These lookups have to run before onActivityCreated, which uses refreshLayout and
        // stateView directly.
        refreshLayout = (MaterialRefreshLayout) $(rootView, R.id.myqingjia_refresh);
        stateView = (MultiStateView) $(rootView, R.id.myqingjia_mv);
        recyclerView = (RecyclerView) $(rootView, R.id.myqingjia_rv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events are delivered for
        // the whole fragment lifetime and not only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both base-class hooks receive the refresh layout and the state view, so they must run
        // after afterView has assigned those fields.
        initErrorViewClickEvent(refreshLayout, stateView);
        EmptyViewClicked(refreshLayout, stateView);

        IconTextView emptyIcon = (IconTextView) stateView.findViewById(R.id.empty_icon_text);
        // Clears the empty-state icon, so the empty state shows only the text set below.
        emptyIcon.setText("");
        TextView emptyText = (TextView) stateView.findViewById(R.id.empty_text);
        emptyText.setText("暂无报修");

        // Starts in CONTENT so the error or empty panel is not shown before the first request
        // finishes.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        initRefresh();
    }

    private void initRefresh() {
        // The automatic first refresh is posted 500 ms later, and the listener is set immediately
        // below, so the listener is in place when the delayed refresh runs.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                // Type 1 is a full reload; any type other than 2 resets the cursor inside
                // requestList.
                requestList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                // Type 2 is load-more, which keeps lastId and appends to items.
                requestList(2);
            }
        });
    }

    /**
     * Type 2 means append using the current lastId, and any other value means reload from the
     * start. Each outcome callback below branches on the same type, so a refresh replaces the list
     * and shows error or empty panels, while a load-more failure only shows a snackbar.
     */
    public void requestList(final int type) {
        if (type != 2) {
            lastId = 0;
        }
        HttpUtils2.get(getActivity(), "manage/repair/list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .addParams("paging_type", "2")
                .build().execute(new ResponseCallback<BaseModel<MyBaoXiuModel>>() {
            @Override
            public void onSuccess(BaseModel<MyBaoXiuModel> response) {
                handleModel(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the indicator that matches the kind of request, so a load-more does not
                // end a pull-to-refresh animation or the reverse.
                if (type == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
                // Load-more is re-enabled after every request unless onNoData has set lastId to
                // -1. For example, an empty page sets lastId to -1, this sets setLoadMore(false),
                // and only a refresh (which resets lastId to 0) can enable it again.
                if (lastId != -1) {
                    refreshLayout.setLoadMore(true);
                } else {
                    refreshLayout.setLoadMore(false);
                }
            }

            @Override
            public void onFail(ws_ret wsRet) {
                // On a failed refresh the old rows are removed before the ERROR panel is shown, so
                // stale data is not left under it. A failed load-more keeps the loaded rows and
                // only reports the message.
                if (type != 2) {
                    if (items != null) {
                        items.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                } else {
                    showSnackBar(recyclerView, wsRet.getMsg());
                }
            }

            public void handleModel(BaseModel<MyBaoXiuModel> baseModel) {
                // Only a refresh clears the list and leaves a previous error or empty panel; a
                // load-more appends to what is already shown.
                if (type != 2) {
                    items.clear();
                    if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                }

                items.addAll(baseModel.getData().getList());
                // The next cursor comes from the server's pagination block. A following load-more
                // sends this value as last_id.
                lastId = baseModel.getData().getPagenation().getLast_id();
                refreshList();
            }

            @Override
            public void onNoData(ws_ret wsRet) {
                super.onNoData(wsRet);
                // A no-data result ends paging: lastId becomes -1, so onAfter leaves load-more
                // disabled.
                lastId = -1;
                refreshLayout.setLoadMore(false);
                // An empty refresh shows the EMPTY panel with cleared rows. An empty load-more
                // keeps the existing rows and only notifies the adapter.
                if(type != 2){
                    if (items != null){
                        items.clear();
                    }
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                }else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The adapter is created lazily on the first successful response. Later calls only notify it,
     * because it reads items directly and needs no new data passed in.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                protected void onBindItem(BaseViewHolder holder, int position) {
                    // Both binders read from items at the same position, so they must run while
                    // items has not changed since the adapter was notified.
                    MyBaoxiuFragment.this.bindItem(holder, items.get(position));
                    bindOperateButtons(holder, items.get(position), position);
                }

                @Override
                protected int getLayoutId(int viewType) {
                    return R.layout.item_mybaoxiu;
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Fixed size tells RecyclerView that item changes do not change the list's own size,
            // which holds here because it fills its parent layout.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only status 1 shows the revoke and edit buttons. Because rows are recycled, the status-1
     * branch sets every view in the bar back to VISIBLE instead of relying on the layout defaults.
     */
    private void bindOperateButtons(BaseViewHolder holder, final MyBaoXiuModel.ListEntity entity, final int position) {
        // operate1
        LinearLayout operate1 = (LinearLayout) holder.getView(R.id.item_mybaoxiu_operate_1);
        IconTextView iconTextView1 = (IconTextView) holder.getView(R.id.operate1_icon);
        TextView textView1 = (TextView) holder.getView(R.id.operate1_text);
        // operate2
        LinearLayout operate2 = (LinearLayout) holder.getView(R.id.item_mybaoxiu_operate_2);
        IconTextView iconTextView2 = (IconTextView) holder.getView(R.id.operate2_icon);
        TextView textView2 = (TextView) holder.getView(R.id.operate2_text);

        View operateLine = holder.getView(R.id.item_mybaoxiu_operate_line);
        View operateLine1 = holder.getView(R.id.top_operate_line);

        LinearLayout operateBtnLayout = (LinearLayout) holder.getView(R.id.item_mybaoxiu_operate);

        // For example, a row with status 1 gets the revoke action in slot 1 and the edit action in
        // slot 2. After a successful revoke, status 0 sends the row into the else branch, which
        // hides the whole bar.
        if (entity.getStatus() == 1) {
            operateBtnLayout.setVisibility(View.VISIBLE);
            operateLine1.setVisibility(View.VISIBLE);
            operate1.setVisibility(View.VISIBLE);
            operate2.setVisibility(View.VISIBLE);

            operateLine.setVisibility(View.VISIBLE);
            iconTextView2.setText(getString(R.string.icon_bianji));
            textView2.setText("编辑");
            iconTextView1.setText(getString(R.string.icon_lianxi_undo));
            textView1.setText("撤销");
        } else {
            operateBtnLayout.setVisibility(View.GONE);
            operateLine.setVisibility(View.GONE);
        }

        // Listeners are attached only to visible buttons, and each captures this row's entity and
        // adapter position.
        if (operate1.getVisibility() == View.VISIBLE) {
            operate1.setClickable(true);
            operate1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRevokeDialog(entity, position);
                }
            });
        }

        if (operate2.getVisibility() == View.VISIBLE) {
            operate2.setClickable(true);
            operate2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editRepair(entity);
                }
            });
        }

    }

    /**
     * The revoke request is sent only after the positive button is pressed; the negative button
     * just closes the dialog.
     */
    private void showRevokeDialog(final MyBaoXiuModel.ListEntity entity, final int position) {
        AlertDialogBuilder.from(getActivity())
                .setMessage("确认撤销本次报修？").setNegativeButton("取消")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        revokeRepair(entity, position);
                    }
                })
                .create().show();
    }

    private void revokeRepair(final MyBaoXiuModel.ListEntity entity, final int position) {
        // The waiting progress opened here is closed in onAfter.
        showWaitingProgress();
        HttpUtils2.post(getActivity(), "manage/repair/del")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("manage_repair_id", String.valueOf(entity.getManage_repair_id()))
                .build()
                .execute(new ResponseCallback<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret response) {
                        handleDeleted(response);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret wsRet) {
                        showSnackBar(recyclerView, wsRet.getMsg());
                    }

                    // The row is updated locally instead of being reloaded: status 0 hides the
                    // action bar on rebind. The size check guards against a position captured
                    // before a refresh shrank items.
                    public void handleDeleted(ws_ret wsRet) {
                        showSnackBar(recyclerView, "撤销成功");
                        if (items.size() > position) {
                            items.get(position).setStatus(0);
                            adapter.notifyItemChanged(position);
                        }
                    }
                });
    }

    private void editRepair(MyBaoXiuModel.ListEntity entity) {
        startEditActivity(entity);
    }

    /**
     * Copies the editable fields into a FixPublishModel passed as the "model" extra. IDs are sent
     * as strings to match the model's setters.
     */
    private void startEditActivity(MyBaoXiuModel.ListEntity listEntity) {
        FixPublishModel fixPublishModel = new FixPublishModel();
        fixPublishModel.setId(String.valueOf(listEntity.getManage_repair_id()));
        fixPublishModel.setRemark(listEntity.getRemark());
        fixPublishModel.setRank(listEntity.getRank());
        fixPublishModel.setShenHeRenId(String.valueOf(listEntity.getAuditor_teacher_id()));
        fixPublishModel.setShenHeRenName(listEntity.getAuditor_teacher_name());

        Intent intent = new Intent(getActivity(), BaoxiuPublishActivity.class);
        intent.putExtra("model", fixPublishModel);
        openActivity(intent);
    }

    private void bindItem(BaseViewHolder holder, MyBaoXiuModel.ListEntity entity) {

        // 表头状态标签
        RoundFillTextView item_state = (RoundFillTextView) holder.getView(R.id.item_state);
        // getStatusInfo is called twice for the same status. Index 0 is the label text and index 1
        // is a colour string that Color.parseColor must be able to read.
        item_state.setDataByQingJiaState(BaoxiuIndexActivity.RepairStatus.getStatusInfo(entity.getStatus())[0],
                Color.parseColor(BaoxiuIndexActivity.RepairStatus.getStatusInfo(entity.getStatus())[1]));

        // 发布时间
        TextView item_time = (TextView) holder.getView(R.id.item_time);
        item_time.setText(formatTime(entity.getRepair_time()));




        // 是否紧急
        TextView item_mergency = (TextView) holder.getView(R.id.item_mergency);
        // 备注
        TextView item_reason = (TextView) holder.getView(R.id.item_reason);

        // 是否紧急
        if (entity.getRank() == 1) {
            item_mergency.setVisibility(View.GONE);
        } else {
            item_mergency.setVisibility(View.VISIBLE);
        }


        // 备注
        if (TextUtils.isEmpty(entity.getRemark())) {
            item_reason.setVisibility(View.GONE);
        } else {
            item_reason.setVisibility(View.VISIBLE);
            item_reason.setText(entity.getRemark());
        }
        // 审核人
        TextView item_approve = (TextView) holder.getView(R.id.item_approve);
        if (TextUtils.isEmpty(entity.getAuditor_teacher_name())) {
            item_approve.setVisibility(View.GONE);
        } else {
            item_approve.setVisibility(View.VISIBLE);
            item_approve.setText("审核人 ：" + entity.getAuditor_teacher_name());
        }

        // 回馈
        RecyclerView item_recyclerview = (RecyclerView) holder.getView(R.id.item_recyclerview);

        // The nested reply list is rebuilt on every bind of the outer row.
        bindReplies(item_recyclerview,entity.getReply_list());
    }

    /**
     * Null or empty replies hide the nested list and return early, before any layout manager or
     * adapter is set. Otherwise a fresh layout manager and adapter are attached each time, bound
     * to this replies list.
     */
    private void bindReplies(RecyclerView recyclerView, final List<MyBaoXiuModel.ListEntity.ReplyListEntity> replies) {
        if (replies != null && replies.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure lets the nested vertical list take the height of its rows inside the
        // scrolling outer list.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new BaseAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                MyBaoXiuModel.ListEntity.ReplyListEntity entity = replies.get(position);
                TextView approve_name = (TextView) holder.getView(R.id.myqingjia_approve_name);
                TextView approve_time = (TextView) holder.getView(R.id.myqingjia_approve_time);
                TextView approve_tips = (TextView) holder.getView(R.id.myqingjia_approve_tips);
                SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.myqingjia_icon);

                approve_name.setText(entity.getTeacher_name());
                // The reply time is converted with Long.valueOf and then passed as seconds, the
                // same unit used for repair_time.
                approve_time.setText(formatTime(Long.valueOf(entity.getReply_time())));
                approve_tips.setText(entity.getRemark());

                Utils.setAvatar(getActivity(), entity.getTeacher_name(),
                        entity.getSex() + "",
                        avatar,
                        entity.getTeacher_avatar(),
                        14);
            }

            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.item_baoxiu_reply;
            }

            @Override
            public int getItemCount() {
                return replies.size();
            }
        });

    }


    /**
     * Takes Unix seconds and multiplies by 1000 into the milliseconds Date expects, formatting in
     * the device's default time zone. For example, second 60 becomes Date(60000), one minute after
     * the epoch. A new formatter is made on each call.
     */
    private static String formatTime(long second) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return sdf.format(new Date(second * 1000L));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage event) {
        // Either of the two event codes makes the list refresh from the first page.
        // ThreadMode.MAIN guarantees the refresh layout is touched on the UI thread.
        if(event.getCode() == 500001 || event.getCode() == 500002){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
