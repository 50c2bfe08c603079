/*
 * Shows administrators a paged list of repair requests fetched from "manage/repair/admin_list",
 * using a cursor kept in lastId. A refresh resets the cursor to 0, a load-more sends its current
 * value, and each page's last_id replaces it; -1 marks that no further pages exist. Fetched
 * entries accumulate in dataList, which the outer adapter reads for every row. For open entries,
 * an action sheet starts a handler activity whose result is posted to "manage/repair/handle"; on
 * success the matching entry's status and replies are patched locally instead of reloading.
 * EventBus registration in onCreate and removal in onDestroy bracket a subscriber that triggers an
 * auto-refresh.
 */
package com.elretra.manager.teachermodule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.OkHttpRequest;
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
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.activity.BaoxiuIndexActivity;
import com.elretra.manager.teachermodule.activity.BaoxiuManagerDealActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.BaoXiuManagerModel;
import com.elretra.manager.teachermodule.response.MyBaoXiuModel;
import com.elretra.manager.teachermodule.widget.ActionSheet;
import com.elretra.manager.teachermodule.widget.RoundFillTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 报修管理列表页面
 */
public class BaoXiuManagerFragment extends BaseLazyFragment {
    /**
     * Assigned in bindView; onActivityCreated, the network callbacks and the event subscriber all
     * dereference these views, so they must be bound before any of those run.
     */
    MaterialRefreshLayout refreshLayout;
    MultiStateView stateView;
    RecyclerView recyclerView;

    /**
     * Created lazily by setupAdapter on the first successful page, so it is null until then; the
     * fail and no-data handlers check for null for that reason.
     */
    private BaseAdapter adapter;
    /**
     * Backing list for the outer adapter: cleared on a refresh, appended to on load-more, and
     * mutated in place by updateLocalReply.
     */
    private List<BaoXiuManagerModel.ListEntity> dataList = new ArrayList<>();
    /**
     * Paging cursor sent as last_id: 0 asks for the first page, -1 is set by onNoData once the
     * data runs out, and onAfter reads it to decide whether load-more stays enabled.
     */
    private int lastId = 0;

    public static BaoXiuManagerFragment newInstance() {
        return new BaoXiuManagerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without this, receiverEventBus never receives
        // posted messages.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands the refresh layout and state view to base-class helpers that handle clicks on the
        // error and empty views.
        initErrorViewClickEvent(refreshLayout, stateView);
        EmptyViewClicked(refreshLayout, stateView);
        ((IconTextView) stateView.findViewById(R.id.empty_icon_text)).setText("");
        ((TextView) stateView.findViewById(R.id.empty_text)).setText("暂无报修");
        // Starts in the content state; handleData switches back to CONTENT only when the view is
        // in another state.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        initRefresh();
    }

    @Override
    public int viewById() {
        return R.layout.fragment_baoxiu;
    }

    @Override
    public void afterView() {

    }

    @Override
    public void bindView(View view) {
        refreshLayout = (MaterialRefreshLayout) $(view, R.id.myqingjia_refresh);
        stateView = (MultiStateView) $(view, R.id.myqingjia_mv);
        recyclerView = (RecyclerView) $(view, R.id.myqingjia_rv);
    }

    private void initRefresh() {
        // The first load comes from autoRefresh after 500 ms, which fires onRefresh and thus
        // loadList(1); postDelayed runs it on the view's UI thread once the layout is attached.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);

        // Load-more starts enabled; onAfter re-evaluates it after every list response.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // loadList treats any loadType other than 2 as a full refresh.
                loadList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadList(2);
            }
        });
    }

    /**
     * loadType 2 appends the next page, and any other value replaces the list. Example: a refresh
     * sends last_id=0; if that page returns last_id 37, the next load-more sends last_id=37 and
     * appends its rows.
     */
    public void loadList(final int loadType) {
        // Only a refresh rewinds the cursor, so a load-more continues from the last page's
        // last_id.
        if (loadType != 2) {
            lastId = 0;
        }

        HttpUtils2.get(getActivity(), "manage/repair/admin_list")
                .with(BaoXiuManagerFragment.this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .addParams("paging_type", "2")
                .build()
                .execute(new ResponseCallback<BaseModel<BaoXiuManagerModel>>() {
                    @Override
                    public void onSuccess(BaseModel<BaoXiuManagerModel> result) {
                        handleData(result);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Stops whichever spinner this loadType started, pull-down for a refresh
                        // or footer for load-more.
                        if (loadType == 2) refreshLayout.finishRefreshLoadMore();
                        else refreshLayout.finishRefresh();

                        // Load-more is turned off only while the cursor is -1, the value onNoData
                        // sets; a later refresh resets it to 0.
                        if (lastId != -1) {
                            refreshLayout.setLoadMore(true);
                        } else {
                            refreshLayout.setLoadMore(false);
                        }

                    }

                    @Override
                    public void onFail(ws_ret result) {
                        // A failed refresh empties the list and shows the error view. A failed
                        // load-more keeps the rows already shown and only displays the server
                        // message.
                        if (loadType != 2) {
                            if (dataList != null) dataList.clear();
                            if (adapter != null) adapter.notifyDataSetChanged();
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            showSnackBar(recyclerView, result.getMsg());
                        }
                    }

                    @Override
                    public void onNoData(ws_ret result) {
                        super.onNoData(result);
                        // Marks the cursor exhausted and disables load-more immediately, without
                        // waiting for onAfter.
                        lastId = -1;
                        refreshLayout.setLoadMore(false);
                        // An empty refresh clears the rows and shows the empty view. An empty
                        // load-more keeps existing rows and only redraws.
                        if (loadType != 2) {
                            if (dataList != null) dataList.clear();
                            if (adapter != null) adapter.notifyDataSetChanged();
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }

                    // On a refresh, the list is cleared before the page is added so earlier pages
                    // do not appear twice. The page's rows are then appended, and its last_id
                    // becomes the cursor for the next load-more.
                    public void handleData(BaseModel<BaoXiuManagerModel> baoXiuModel) {
                        if (loadType != 2) {
                            dataList.clear();
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }

                        dataList.addAll(baoXiuModel.getData().getList());
                        lastId = baoXiuModel.getData().getPagenation().getLast_id();
                        // The first success builds and attaches the adapter; later successes only
                        // notify it.
                        setupAdapter();
                    }
                });
    }

    private void setupAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                protected void bindData(BaseViewHolder holder, int position) {
                    // Both binders read the same dataList entry that getItemCount sizes, so the
                    // rows always mirror the current list.
                    BaoXiuManagerFragment.this.bindItem(holder, dataList.get(position));
                    bindOperate(holder, dataList.get(position), position);
                }

                @Override
                protected int getLayoutId(int position) {
                    return R.layout.item_baoxiumanager_fragment;
                }

                @Override
                public int getItemCount() {
                    return dataList.size();
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定底部操作按钮
     */
    private void bindOperate(BaseViewHolder holder, final BaoXiuManagerModel.ListEntity entity, final int position) {
        View operateLine = holder.getView(R.id.top_operate_line);
        final LinearLayout operate = (LinearLayout) holder.getView(R.id.item_baoxiumanager_operate);

        // Only status 1 or 3 shows the operate row; bindItem hides the status badge on the same
        // condition, so each row shows either the buttons or the badge.
        if (entity.getStatus() == 1 || entity.getStatus() == 3) {
            operateLine.setVisibility(View.VISIBLE);
            operate.setVisibility(View.VISIBLE);
            operate.setClickable(true);
            // The listener captures the entity bound at this time; rebinding a recycled holder
            // replaces it with the new row's entity.
            operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionSheet(entity, position);
                }
            });
        } else {
            // Holders are recycled, so the row is hidden explicitly in case a previous binding
            // made it visible.
            operateLine.setVisibility(View.GONE);
            operate.setVisibility(View.GONE);
        }
    }

    /**
     * 展示ActionSheet
     */
    private void showActionSheet(final BaoXiuManagerModel.ListEntity entity, final int position) {
        // Uses the activity's platform FragmentManager for the sheet.
        ActionSheet.createBuilder(getActivity(), getActivity().getFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancel))
                .setItemTitles("处理中","已完成")
                .setCancelable(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onItemClick(ActionSheet actionSheet, int index) {
                        // The first item opens the handler with state 3 and title 处理中, the second
                        // with state 2 and title 已完成. Both pass the entry's manage_repair_id as
                        // "id" and use request code 100.
                        if (index == 0) {
                            openActivityForResult(new Intent(getActivity(), BaoxiuManagerDealActivity.class).putExtra("id", entity.getManage_repair_id())
                                    .putExtra("title", "处理中")
                                    .putExtra("tips", false)
                                    .putExtra("hint", "输入回复内容")
                                    .putExtra("state", 3), 100);
                        } else if (index == 1) {
                            openActivityForResult(new Intent(getActivity(), BaoxiuManagerDealActivity.class).putExtra("id", entity.getManage_repair_id())
                                    .putExtra("title", "已完成")
                                    .putExtra("tips", false)
                                    .putExtra("hint", "输入回复内容")
                                    .putExtra("state", 2), 100);
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean dismissedManually) {

                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the reply text and the id and state extras, with each missing int defaulting to
        // -1, and forwards them to handleRepair.
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            int id = data.getIntExtra("id", -1);
            int state = data.getIntExtra("state", -1);
            handleRepair(result, id, state);
        }
    }

    /**
     * 修改报修状态,添加回复
     */
    private void handleRepair(final String result, final int id, final int state) {
        // The progress shown here is dismissed in onAfter.
        showWaitingProgress();
        OkHttpRequest.Builder builder = HttpUtils2
                .post(getActivity(), "manage/repair/handle")
                .with(BaoXiuManagerFragment.this)
                .addHeader("k12av", "1.1");
        // The remark is sent only when non-empty, so a bare status change posts just the id and
        // the status.
        if (!TextUtils.isEmpty(result)) {
            builder.addParams("remark", result);
        }
        builder.addParams("manage_repair_id", String.valueOf(id))
                .addParams("status", String.valueOf(state))
                .build()
                .execute(new ResponseCallback<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret result) {
                        handleSuccess(result);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        showSnackBar(recyclerView, result.getMsg());
                    }

                    public void handleSuccess(ws_ret response) {
                        showSnackBar(recyclerView, "处理成功");
                        // Broadcasts code 600003 for other subscribers; receiverEventBus here
                        // reacts only to 500001 and 500002, so this post does not refresh this
                        // list.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(600003, null));
                        //更新本地缓存
                        updateLocalReply(result,id,state);
                    }
                });
    }

    /**
     * 本地更新缓存
     */
    private void updateLocalReply(final String result, int id, int state) {
            // A one-element array holds the matched row index. The scan stops at the first entry
            // whose id matches, sets its status, and appends a reply only when reply text exists.
            int[] index = new int[1];
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getManage_repair_id() == id) {
                    index[0] = i;
                    dataList.get(i).setStatus(state);
                    if(!TextUtils.isEmpty(result)){
                        // Creates the reply list when it is null so that the add below succeeds.
                        if (dataList.get(i).getReply_list() == null)
                            dataList.get(i).setReply_list(new ArrayList<MyBaoXiuModel.ListEntity.ReplyListEntity>());
                        MyBaoXiuModel.ListEntity.ReplyListEntity replyListEntity = new MyBaoXiuModel.ListEntity.ReplyListEntity();
                        replyListEntity.setRemark(result);
                        // The new reply takes its sex, name, id and avatar from the logged-in
                        // user's details, matching the fields bindReplies displays.
                        replyListEntity.setSex(UserManager.getInstance().getUserInfo(getActivity()).getDetails().getSex());
                        // Stored as whole seconds because formatTime multiplies by 1000. For
                        // example, 5,000 ms becomes "5".
                        replyListEntity.setReply_time(String.valueOf(System.currentTimeMillis() / 1000));
                        replyListEntity.setTeacher_name(UserManager.getInstance().getUserInfo(getActivity()).getDetails().getName());
                        replyListEntity.setTeacher_id(UserManager.getInstance().getUserInfo(getActivity()).getDetails().getTeacher_id());
                        replyListEntity.setTeacher_avatar(UserManager.getInstance().getUserInfo(getActivity()).getDetails().getAvatar());
                        dataList.get(i).getReply_list().add(replyListEntity);
                    }
                    break;
                }
            }
            // The response can arrive after the host activity is gone, so UI updates stop here in
            // that case.
            if (getActivity().isDestroyed()) return;
            // index[0] starts at 0, so this check always passes; when no id matches, row 0 is
            // notified.
            if (adapter != null && index[0] >= 0) {
                adapter.notifyItemChanged(index[0]);
            }
    }

    /**
     * 绑定数据
     */
    private void bindItem(BaseViewHolder holder, final BaoXiuManagerModel.ListEntity entity) {
        SimpleDraweeView sdv = (SimpleDraweeView) holder.getView(R.id.item_icon);
        TextView nameTv = (TextView) holder.getView(R.id.item_name);
        // The sex value is passed as a string, with the displayed name and avatar for the header
        // icon.
        Utils.setAvatar(getActivity(), entity.getTeacher_name(), entity.getSex() + "", sdv, entity.getTeacher_avatar(), 14);
        nameTv.setText(entity.getTeacher_name());

        RoundFillTextView roundFillTextView = (RoundFillTextView) holder.getView(R.id.item_state);
        // Statuses 1 and 3 hide the badge because those rows show the operate buttons instead.
        // Other statuses take their text from element 0 and a colour string from element 1 of
        // RepairStatus.getTextAndColor; Color.parseColor then parses the colour.
        if (entity.getStatus() == 1 || entity.getStatus() == 3) {
            roundFillTextView.setVisibility(View.GONE);
        } else {
            roundFillTextView.setVisibility(View.VISIBLE);
            roundFillTextView.setDataByQingJiaState(BaoxiuIndexActivity.RepairStatus.getTextAndColor(entity.getStatus())[0],
                    Color.parseColor(BaoxiuIndexActivity.RepairStatus.getTextAndColor(entity.getStatus())[1]));
        }

        TextView timeTv = (TextView) holder.getView(R.id.item_time);
        timeTv.setText(formatTime(entity.getRepair_time()));

        TextView emergencyTv = (TextView) holder.getView(R.id.item_mergency);
        TextView reasonTv = (TextView) holder.getView(R.id.item_reason);
        // Rank 1 hides the emergency label, and any other rank shows it.
        if (entity.getRank() == 1) {
            emergencyTv.setVisibility(View.GONE);
        } else {
            emergencyTv.setVisibility(View.VISIBLE);
        }
        // Every branch sets visibility explicitly because recycled holders keep their previous
        // state.
        if (!TextUtils.isEmpty(entity.getRemark())) {
            reasonTv.setVisibility(View.VISIBLE);
            reasonTv.setText(entity.getRemark());
        } else {
            reasonTv.setVisibility(View.GONE);
        }

        RecyclerView repliesRecycler = (RecyclerView) holder.getView(R.id.item_recyclerview);
        bindReplies(repliesRecycler, entity.getReply_list());
    }

    /**
     * 绑定回复
     */
    private void bindReplies(RecyclerView repliesRecycler, final List<MyBaoXiuModel.ListEntity.ReplyListEntity> replies) {
        // A null or empty reply list hides the nested list and skips building an adapter.
        if (replies == null || replies.size() == 0) {
            repliesRecycler.setVisibility(View.GONE);
            return;
        } else {
            repliesRecycler.setVisibility(View.VISIBLE);
        }
        // A fresh layout manager and adapter are built on every bind. Auto-measure lets the nested
        // list size itself to its content inside the outer row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        repliesRecycler.setLayoutManager(linearLayoutManager);
        // The adapter keeps a reference to the entity's reply list, so replies appended by
        // updateLocalReply appear once the outer row is rebound.
        repliesRecycler.setAdapter(new BaseAdapter() {
            @Override
            protected void bindData(BaseViewHolder holder, int position) {
                MyBaoXiuModel.ListEntity.ReplyListEntity reply = replies.get(position);
                TextView name = (TextView) holder.getView(R.id.myqingjia_approve_name);
                TextView time = (TextView) holder.getView(R.id.myqingjia_approve_time);
                TextView content = (TextView) holder.getView(R.id.myqingjia_approve_tips);
                SimpleDraweeView iconSdv = (SimpleDraweeView) holder.getView(R.id.myqingjia_icon);

                name.setText(reply.getTeacher_name());
                // reply_time is a string of seconds; Long.valueOf throws NumberFormatException if
                // the string is not numeric.
                time.setText(formatTime(Long.valueOf(reply.getReply_time())));
                content.setText(reply.getRemark());

                Utils.setAvatar(getActivity(), reply.getTeacher_name(), reply.getSex() + "", iconSdv, reply.getTeacher_avatar(), 14);
            }

            @Override
            protected int getLayoutId(int position) {
                return R.layout.item_baoxiu_reply;
            }

            @Override
            public int getItemCount() {
                return replies.size();
            }
        });
    }

    /**
     * 时间转换方法
     */
    private static String formatTime(long timestamp) {
        // Converts epoch seconds to milliseconds and formats them with the device's default time
        // zone. For example, 90 seconds becomes 90,000 ms.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date(timestamp * 1000L);
        return sdf.format(date);
    }

    /**
     * Runs on the main thread. Both codes call autoRefresh, which fires onRefresh and reloads from
     * the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage messageEvent) {
        if (messageEvent.getCode() == 500001) {
            refreshLayout.autoRefresh();
        } else if (messageEvent.getCode() == 500002) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops holding this fragment.
        EventBus.getDefault().unregister(this);
    }
}
