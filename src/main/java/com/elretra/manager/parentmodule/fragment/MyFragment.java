/*
 * Shows a list of class reservations from classcard/special/list in one pull-to-refresh list, and
 * lets each entry be cancelled. afterView registers with EventBus, builds the adapter and starts
 * an automatic refresh. Each refresh calls loadData, whose callback either hands the returned list
 * to the adapter or switches the MultiStateView to its empty state. Each row's cancel button calls
 * cancelReservation with that row's id and position, and a successful cancel removes the row
 * locally instead of reloading. EventBus messages of type 0 or 2 start a new refresh, and the
 * subscription is dropped in onDestroy.
 */
package com.elretra.manager.parentmodule.fragment;

import android.jiang.com.library.ws_ret;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage3;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.CommonAdapter;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.ViewHolder;
import com.elretra.manager.parentmodule.activity.OrderClassroomActivity;
import com.elretra.manager.parentmodule.ResourceIds.ColorRes;
import com.elretra.manager.parentmodule.ResourceIds.IdRes;
import com.elretra.manager.parentmodule.ResourceIds.LayoutRes;
import com.elretra.manager.parentmodule.response.ListModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private MultiStateView stateView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView reserveText;
    private CommonAdapter<ListModel.Info> adapter;

    /**
     * The initial, empty list given to the adapter when it is built; later loads replace the
     * adapter's data through adapter.setData rather than through this field.
     */
    private List<ListModel.Info> items = new ArrayList<>();

    @Override
    public void onClick(View view) {
        // Only the reserve text view is given this listener in bindView, so other ids fall through
        // and do nothing.
        if (view.getId() == IdRes.tv_yuyue) {
            openActivity(OrderClassroomActivity.class);
        }
    }

    @Override
    public int viewById() {
        return LayoutRes.fragment_my;
    }

    @Override
    public void bindView(View rootView) {
        stateView = $(rootView, IdRes.multiStateView);
        refreshLayout = $(rootView, IdRes.refreshLayout);
        recyclerView = $(rootView, IdRes.recycler_view);
        reserveText = $(rootView, IdRes.tv_yuyue);
        reserveText.setOnClickListener(this);
    }

    @Override
    public void afterView() {
        // The registration lasts until onDestroy, so refresh events are received for that whole
        // span.
        EventBus.getDefault().register(this);

        // Load-more is switched off because loadData sends no paging parameter and fetches the
        // whole list in one request.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts in CONTENT; the callbacks in loadData and cancelReservation can move it to EMPTY,
        // and handleList moves it back once a non-empty list arrives.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);

        // The adapter must exist before the refresh below, because handleList and handleCancel
        // call methods on it.
        initAdapter();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Starts the first load through the listener set just above; event() reuses the same path
        // for later reloads.
        refreshLayout.autoRefresh();
    }

    public void initAdapter() {
        // Every row shows the time block and the cancel button whatever its status. The status
        // string is compared with 1, 2, 3 and 15, and any other value, null included, gets the
        // last label. Only status 3 uses the red color resource.
        adapter = new CommonAdapter<ListModel.Info>(context, LayoutRes.item_approval, items) {
            @Override
            public void convert(ViewHolder holder, final ListModel.Info item, final int position) {
                View bottomTimeLayout = holder.getView(IdRes.bottomTimeLayout);
                bottomTimeLayout.setVisibility(View.VISIBLE);

                TextView cancelText = holder.getView(IdRes.tv_delete);
                cancelText.setVisibility(View.VISIBLE);

                holder.setText(IdRes.tv_approve, "课程预约");
                holder.setText(IdRes.tv_time, "约课时间: " + item.getClass_start_time());
                holder.setText(IdRes.tv_time2, "课程时间: " + item.getClass_start_time() + " - " + item.getClass_end_time());
                if ("1".equals(item.getStatus())) {
                    holder.setText(IdRes.tv_status, "待审核");
                    holder.setTextColor(IdRes.tv_status, getResources().getColor(ColorRes.c919191));
                } else if ("2".equals(item.getStatus())) {
                    holder.setText(IdRes.tv_status, "已通过");
                    holder.setTextColor(IdRes.tv_status, getResources().getColor(ColorRes.c919191));
                } else if ("3".equals(item.getStatus())) {
                    holder.setText(IdRes.tv_status, "已拒绝");
                    holder.setTextColor(IdRes.tv_status, getResources().getColor(ColorRes.cff0000));
                } else if ("15".equals(item.getStatus())) {
                    holder.setText(IdRes.tv_status, "预约成功");
                    holder.setTextColor(IdRes.tv_status, getResources().getColor(ColorRes.c919191));
                } else {
                    holder.setText(IdRes.tv_status, "预约取消");
                    holder.setTextColor(IdRes.tv_status, getResources().getColor(ColorRes.c919191));
                }
                cancelText.setText("取消预约");

                // The id travels on the view tag and is cast back to int in the click handler,
                // while position is the row index captured when this row was bound.
                cancelText.setTag(item.getId());
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        cancelReservation(tag, position);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests the whole list with type 2. onAfter stops the refresh animation in every outcome,
     * and failure or no data both lead to the empty state.
     */
    private void loadData() {
        HttpUtils2.requestBuilder(context, "classcard/special/list")
                .addHeader("k12av", "1.1")
                .addParams("type", "2")
                .build().execute(new ResponseCallback<BaseModel<ListModel>>() {
            @Override
            public void onSuccess(BaseModel<ListModel> response) {
                handleList(response);
            }

            @Override
            public void onFail(ws_ret wsret) {
                showEmpty();
            }

            @Override
            public void onNoData(ws_ret wsret) {
                super.onNoData(wsret);
                showEmpty();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }

            // Shows CONTENT and replaces the adapter data only when the data object and list are
            // non-null and the list has at least one entry; a null data object, a null list or an
            // empty list all go to showEmpty.
            public void handleList(BaseModel<ListModel> response) {
                if (response.getData() != null &&
                        response.getData().getList() != null &&
                        response.getData().getList().size() > 0) {

                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    adapter.setData(response.getData().getList());
                } else {
                    showEmpty();
                }
            }
        });
    }

    /**
     * Deletes one reservation by id. The row is removed only after the server reports success; on
     * failure the row stays and the server's message is shown in a snackbar on the list.
     */
    private void cancelReservation(int id, final int position) {
        HttpUtils2.request(context, "classcard/special/del")
                .addHeader("k12av", "1.1")
                .addParams("id", "" + id)
                .execute(new ResponseCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                handleCancel(response);
            }

            @Override
            public void onFail(ws_ret wsret) {
                showSnackBar(recyclerView, wsret.getMsg());
            }

            public void handleCancel(BaseModel response) {
                toast("取消预约成功");
                adapter.removeItem(position);
                // Removing the last row leaves nothing to show, so the empty state replaces the
                // list without another request.
                if (adapter.getData().size() == 0) {
                    showEmpty();
                }
            }
        });
    }

    private void showEmpty() {
        stateView.setEmptyMsg("暂无数据");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * Types 0 and 2 reload the list through the same auto-refresh used at start-up; any other type
     * is ignored.
     */
    @Subscribe
    public void event(EventMessage3 message) {
        if (message.type == 0 || message.type == 2) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterView.
        EventBus.getDefault().unregister(this);
    }
}
