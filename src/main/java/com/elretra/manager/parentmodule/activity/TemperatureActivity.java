/*
 * Shows a paged list of temperature readings with pull-to-refresh and load-more. Both gestures
 * call loadData, which sends lastId as a cursor: 0 on refresh, otherwise the id of the last record
 * loaded. A response either replaces the list (refresh) or appends to it (load more), and moves
 * lastId to that page's final item. The autoRefresh call at the end of initData triggers the first
 * load.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.CommonAdapter;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.ViewHolder;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.response.TemperatureModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class TemperatureActivity extends BaseActivity implements View.OnClickListener {
    private CommonAdapter<TemperatureModel.Info> adapter;
    private List<TemperatureModel.Info> items = new ArrayList<TemperatureModel.Info>();
    private MultiStateView stateView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private IconTextView backView;
    private MarqueeTextView titleView;
    private IconTextView rightButton;
    /**
     * Paging cursor. 0 means start from the beginning; after each non-empty page it holds the id
     * of that page's last item.
     */
    public int lastId = 0;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_temperature;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.normal_topbar_back) {
            finish();
        }
    }

    @Override
    public void initViews() {
        backView = (IconTextView) findView(ResourceIds.IdRes.normal_topbar_back);
        titleView = (MarqueeTextView) findView(ResourceIds.IdRes.normal_topbar_title);
        rightButton = (IconTextView) findView(ResourceIds.IdRes.normal_topbar_right2);
        stateView = (MultiStateView) findView(ResourceIds.IdRes.multiStateView);
        refreshLayout = (SmartRefreshLayout) findView(ResourceIds.IdRes.refreshLayout);
        recyclerView = (RecyclerView) findView(ResourceIds.IdRes.recycler_view);
        backView.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        // The adapter starts on the items list. Later pages go through adapter.setData and
        // adapter.addData.
        adapter = new CommonAdapter<TemperatureModel.Info>(context, ResourceIds.LayoutRes.item_temperature, items) {
            @Override
            public void convert(ViewHolder holder, TemperatureModel.Info obj) {
                holder.setText(ResourceIds.IdRes.tv_time, obj.getTime());
                // A degree sign is appended to the raw value, so 36.5 is shown as "36.5°".
                holder.setText(ResourceIds.IdRes.tv_temperature, obj.getTemperature()+"°");
            }
        };

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        titleView.setText("温度检测");
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setupRecyclerView();

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        // autoRefresh fires onRefresh, which calls loadData(true), so the first page loads without
        // a gesture.
        refreshLayout.autoRefresh();
    }

    private void loadData(boolean refresh) {
        if (refresh)
            lastId = 0;
        HttpUtils2.request(context, "classcard/temperature/list")
                .addHeader("k12av", "1.1")
                .addParams("id", String.valueOf(lastId))
                .build().execute(new ResponseCallback<BaseModel<TemperatureModel>>() {
            @Override
            public void onSuccess(BaseModel<TemperatureModel> model) {
                handleResponse(model);
            }

            @Override
            public void onFail(ws_ret ret) {
                // On failure only the refresh or load-more indicator is stopped. The rows already
                // shown and the view state stay as they are.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (refresh) {
                    // finishRefresh(100) closes the refresh header after a 100 ms delay. Load-more
                    // closes at once.
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onNoData(ws_ret ret) {
                super.onNoData(ret);
                // An empty refresh shows the empty state. For load-more, this override adds
                // nothing beyond super.
                if (refresh) {
                    refreshLayout.finishRefresh();
                    showEmpty();
                }
            }

            // Declared inside the callback so it can read the captured refresh flag.
            public void handleResponse(BaseModel<TemperatureModel> model){
                if (refresh) {
                    refreshLayout.finishRefresh();
                    if (model.getData() != null && model.getData().getList() != null && model.getData().getList().size() > 0) {
                        // The cursor becomes the id of the page's last element. For example, ids
                        // [7, 8, 9] set lastId to 9, and the next load-more sends id=9.
                        lastId = model.getData().getList().get(model.getData().getList().size() - 1).getId();//上次加载的位置
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        adapter.setData(model.getData().getList());
                    } else {
                        // A null data object, null list or empty list all count as empty on
                        // refresh.
                        showEmpty();
                    }
                } else {
                    refreshLayout.finishLoadMore();

                    // An empty load-more page leaves lastId unchanged, so the next load-more sends
                    // the same cursor again.
                    if (model.getData() != null && model.getData().getList() != null && model.getData().getList().size() > 0) {
                        lastId = model.getData().getList().get(model.getData().getList().size() - 1).getId();//上次加载的位置
                        adapter.addData(model.getData().getList());
                    }
                }
            }
        });
    }

    /**
     * Used both by onNoData and by a refresh whose response list is empty.
     */
    private void showEmpty() {
        stateView.setEmptyMsg("暂无数据");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }
}
