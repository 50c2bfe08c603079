/*
 * Lists pending approval requests (queried with type "1") and lets the user approve one. afterView
 * registers with EventBus, attaches an adapter over the infos list, and triggers an automatic
 * refresh, which runs loadApprovals. Tapping a row shows one of two dialogs. If the requester is
 * the current user, the dialog offers to switch My_ApprovalActivity to its own-requests tab.
 * Otherwise a confirm dialog leads to approve, which posts the id and type and removes the row. An
 * EventMessage3 of type 0 or 1 reloads the list, and approving one's own request posts type 2. The
 * fragment is unregistered in onDestroy.
 */
package com.elretra.manager.parentmodule.fragment;

import android.content.DialogInterface;
import android.jiang.com.library.ws_ret;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage3;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.CommonAdapter;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.ViewHolder;
import com.elretra.manager.parentmodule.activity.My_ApprovalActivity;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.ListModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类说明：待审核Fragment
 */
public class ApprovalFragment extends BaseFragment {

    private MultiStateView stateView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Starts empty and is handed to the adapter at creation; later results are passed through
     * adapter.setData.
     */
    private List<ListModel.Info> infos = new ArrayList<>();
    private CommonAdapter<ListModel.Info> adapter;
    @Override
    public int viewById() {
        return R.layout.fragment_approval;
    }

    @Override
    public void bindView(View v) {
        stateView = (MultiStateView) $(v, R.id.multiStateView);
        refreshLayout = (SmartRefreshLayout) $(v, R.id.refreshLayout);
        recyclerView = (RecyclerView) $(v,R.id.recycler_view);
    }

    @Override
    public void afterView() {
        // Refresh is on and load-more is off, so each refresh fetches the whole list in a single
        // request.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);

        // Registered here and unregistered in onDestroy; the event method below depends on this
        // registration.
        EventBus.getDefault().register(this);

        stateView.setViewState(MultiStateView.ViewState.CONTENT);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setupAdapter();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadApprovals();
            }
        });
        // Fires the refresh listener, and so loadApprovals, which is why the listener is attached
        // first.
        refreshLayout.autoRefresh();
    }

    public void setupAdapter(){
        adapter = new CommonAdapter<ListModel.Info>(context, R.layout.item_approval, infos) {

            @Override
            protected void convert(ViewHolder holder, final ListModel.Info item, final int position) {
                // Type 1 is labelled "请假", type 2 "补签", and any other value "其他", each with its
                // own background. The badge is hidden further down.
                if (item.getType() == 1) {
                    holder.setText(R.id.type, "请假");
                    holder.setBackgroundRes(R.id.type, R.drawable.shape_approval_qingjia);
                } else if (item.getType() == 2) {
                    holder.setText(R.id.type, "补签");
                    holder.setBackgroundRes(R.id.type, R.drawable.shape_approval_buqian);
                } else {
                    holder.setText(R.id.type, "其他");
                    holder.setBackgroundRes(R.id.type, R.drawable.shape_approval_qita);
                }

                String content = "";
                // When Utils.isLetter accepts create_time, the time is left out. Example:
                // originator "A", time "10:30", form type "X" gives "A 的10:30X申请"; otherwise it
                // gives "A 的X申请".
                if(Utils.isLetter(item.getCreate_time())){
                    content = item.getOriginator() + " 的"+item.getForm_type()+"申请";
                }else{
                    content = item.getOriginator() + " 的"+item.getCreate_time()+item.getForm_type()+"申请";
                }
                holder.setText(R.id.content, content);
                holder.getView(R.id.type).setVisibility(View.GONE);
                // The date view shows the form type.
                holder.setText(R.id.date,item.getForm_type());
                holder.setOnClickListener(R.id.approval, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The requester is compared with the current user's display name. A match
                        // means the user sent this request, so a redirect dialog appears instead
                        // of the approval prompt.
                        if (item.getOriginator().equals(UserManager.getInstance().getUserInfo(context).getDetails().getName())) {
                            (new AlertDialog.Builder(context)).setTitle("提示")
                                    .setMessage("请在“我发出的申请”中处理审核。")
                                    .setNegativeButton("我知道了", null)
                                    .setPositiveButton("去处理", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The tab switch happens only when the host activity
                                            // is My_ApprovalActivity.
                                            if (getActivity() instanceof My_ApprovalActivity){
                                                ((My_ApprovalActivity)getActivity()).changeTabToMy();
                                            }
                                        }
                                    }).show();
                            return;
                        }
                        (new AlertDialog.Builder(context)).setTitle("提示")
                                .setMessage("是否审核申请？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Uses the id, type and position captured when the row was
                                        // bound.
                                        approve(item.getId(), item.getType(), position);
                                    }
                                }).show();
                    }
                });
            }
        };

        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取申请列表
     */
    private void loadApprovals() {
        // Fetches requests with type=1. The refresh is finished in onAfter, whatever the outcome;
        // the null check covers a layout reference that may no longer exist.
        HttpUtils2.get(context, "classcard/special/list")
                .addHeader("k12av", "1.1")
                .addParams("type", "1")
                .build()
                .execute(new ResponseCallback<BaseModel<ListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ListModel> t) {
                        handleList(t);
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        showEmpty();
                    }

                    @Override
                    public void onNoData(ws_ret result) {
                        super.onNoData(result);
                        showEmpty();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }

                    // A non-null, non-empty list switches to CONTENT and replaces the adapter's
                    // data; anything else shows the empty state.
                    public void handleList(BaseModel<ListModel> model) {
                        if (model.getData() != null && model.getData().getList() != null && model.getData().getList().size() > 0) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            adapter.setData(model.getData().getList());
                        } else {
                            showEmpty();
                        }
                    }
                });
    }

    /**
     * 处理审核
     * @param id 申请id
     * @param type 申请类型
     * @param position 列表位置
     */
    final void approve(int id, int type, final int position) {
        HttpUtils2.post(context, "classcard/special/approval")
                .addHeader("k12av", "1.1")
                .addParams("id", id + "")
                .addParams("type", type + "")
                .execute(new ResponseCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel t) {
                        handleApproved(t);
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        showSnackBar(recyclerView,result.getMsg());
                    }

                    public void handleApproved(BaseModel model) {
                        toast("审核成功");
                        //当前用户待审核tab界面处理了当前用户的申请
                        if (getActivity() instanceof My_ApprovalActivity && ((My_ApprovalActivity)getActivity()).hasMyApplyTab &&
                                ((ListModel.Info) adapter.getData().get(position)).getOriginator().equals(UserManager.getInstance().getUserInfo(getActivity()).getDetails().getName()))
                            EventBus.getDefault().post(new EventMessage3(2));

                        // Removes the row at the position captured at bind time.
                        adapter.remove(position);

                        if (adapter.getData().size() == 0) {
                            showEmpty();
                        }
                    }
                });
    }

    /**
     * Types 0 and 1 reload the list; all other types are ignored.
     */
    @Subscribe
    public void event(EventMessage3 event) {
        if (event.type == 0 || event.type == 1) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the empty message and then switches to the EMPTY state.
     */
    private void showEmpty() {
        stateView.setEmptyMsg("暂无数据");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }
}
