/*
 * Lists the teacher's marking tasks with pull-to-refresh and load-more, a banner that highlights
 * the pending-task count, and a status label on each row. afterView starts the first load and
 * installs the refresh listener. loadTasks sends lastId as the page cursor, and loadType, set by
 * the listener, tells the shared callback whether to replace or append items and which indicator
 * to finish. Each non-empty page updates the banner and then the adapter, which is created on
 * first use over the items list. Tapping a row opens the marking screen for tasks in progress or
 * shows a notice dialog for suspended ones.
 */
package com.elretra.manager.teachermodule.fragment;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.dialog.DialogHelper;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.activity.YueJuanActivity;
import com.elretra.manager.teachermodule.response.YuejuanListModel;

import java.util.ArrayList;
import java.util.List;

public class YuejuanRenwuFragment extends BaseFragment {

    TextView countText;
    RecyclerView recyclerView;
    MultiStateView stateView;
    MaterialRefreshLayout refreshLayout;

    /**
     * Latest non-empty page response. showTaskCount reads its task_count, so it must be set before
     * that call.
     */
    private YuejuanListModel listModel;
    NormalAdapter adapter;
    List<YuejuanListModel.ListBean> items = new ArrayList<>();
    /**
     * Page cursor: 0 for the first page, then the last_id from each non-empty page's pagination. A
     * value of -1 makes load-more stop without sending a request.
     */
    private int lastId = 0;
    /**
     * 1 means refresh (replace items, finish the refresh indicator); 2 means load-more (append
     * items, finish the load-more footer).
     */
    int loadType = 1;
    /**
     * The count replaces %1$s right after the two leading characters, which the highlight span in
     * showTaskCount relies on.
     */
    private String countFormat = "您有%1$s场阅卷任务待完成!";

    public static YuejuanRenwuFragment newInstance() {
        YuejuanRenwuFragment fragment = new YuejuanRenwuFragment();
        return fragment;
    }

    @Override
    public int viewById() {
        return ResourceIds.LayoutIds.fragment_yuejuan_list;
    }

    @Override
    public void bindView(View view) {
        countText = (TextView) $(view, ResourceIds.IdRes.yuejuan_text);
        recyclerView = (RecyclerView) $(view, ResourceIds.IdRes.yuejuan_list);
        stateView = (MultiStateView) $(view, ResourceIds.IdRes.yuejuan_multistate);
        refreshLayout = (MaterialRefreshLayout) $(view, ResourceIds.IdRes.yuejuan_refresh);
    }

    @Override
    public void afterView() {
        // The first load runs with the initial lastId 0 and loadType 1, so it replaces items.
        loadTasks();
        initRefreshListener();
    }

    private void initRefreshListener() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resets the cursor so the request fetches the first page again.
                lastId = 0;
                loadTasks();
                loadType = 1;
                refreshLayout.setLoadMore(true);

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // At -1 no request is sent, so the footer is finished here and load-more is
                // disabled until the next refresh turns it back on.
                loadType = 2;
                if (lastId == -1) {
                    toast("暂无更多数据");
                    refreshLayout.finishRefreshLoadMore();
                    refreshLayout.setLoadMore(false);
                } else {
                    loadTasks();
                }
            }
        });
    }

    private void loadTasks() {
        HttpUtils2.requestBuilder(getActivity(), "marking_new/manage/task_list_app")
                .with(this)
                .addHeader("k12av","2.0")
                .addParams("last_id", String.valueOf(lastId))
                .build()
                .execute(new ResponseCallback<BaseModel<YuejuanListModel>>() {

                    @Override
                    public void onSuccess(BaseModel<YuejuanListModel> data) {
                        handleTasks((BaseModel<YuejuanListModel>) data);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    // Restores the content view first. An empty page shows the empty view on
                    // refresh, or when no rows are listed, and leaves lastId unchanged. Otherwise
                    // it stores the cursor and response, clears items on refresh, appends the
                    // page, then updates the banner and adapter.
                    public void handleTasks(BaseModel<YuejuanListModel> data) {
                        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // An empty page shows the empty view only when no items are already shown.
                        if (data.getData().getList() == null || data.getData().getList().size() == 0) {
                            if (loadType == 1 || items.isEmpty()) {
                                showEmptyView();
                            }
                            return;
                        }
                        lastId = data.getData().getPagenation().getLast_id();
                        listModel = data.getData();
                        if (loadType == 1) {
                            items.clear();
                        }
                        if (data.getData().getList() != null && data.getData().getList().size() != 0) {
                            items.addAll(data.getData().getList());
                        }
                        showTaskCount();
                    }

                    @Override
                    public void onNoData(ws_ret msg) {
                        // No data during load-more keeps the existing rows; only a refresh, or an
                        // empty list, shows the empty view.
                        if (loadType == 1 || items.isEmpty()) {
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onAfter() {
                        // Finishes the indicator that matches loadType, so a pull and a load-more
                        // each stop their own spinner.
                        if (loadType == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishRefreshLoadMore();
                        }
                    }
                });
    }

    /**
     * Hides the banner and, in the empty view, clears the icon text, sets an image background and
     * hides the message text.
     */
    private void showEmptyView() {
        countText.setVisibility(View.GONE);
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
        LinearLayout emptyLayout = (LinearLayout) stateView.findViewById(ResourceIds.IdRes.empty_root_layout);
        IconTextView emptyImgView = (IconTextView) emptyLayout.findViewById(ResourceIds.IdRes.empty_icon_text);
        TextView emptyTextView = (TextView) emptyLayout.findViewById(ResourceIds.IdRes.empty_text);
        emptyTextView.setVisibility(View.GONE);
        emptyImgView.setText("");
        emptyImgView.setBackgroundResource(ResourceIds.MipmapRes.no_yuejuan);
    }

    /**
     * A count of 0 hides the banner. Otherwise the count's digits are colored from index 2 to 2
     * plus their length: a count of 12 colors characters 2 to 4. The method always ends by
     * updating the adapter.
     */
    private void showTaskCount() {
        if (TextUtils.isEmpty(String.valueOf(listModel.getTask_count())) || listModel.getTask_count() == 0) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            String content = String.format(countFormat, String.valueOf(listModel.getTask_count()));
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceIds.ColorRes._ff3b30)), 2, 2 + String.valueOf(listModel.getTask_count()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countText.setText(builder);
        }
        initAdapter();
    }

    /**
     * Builds the adapter once over the shared items list and sets up the RecyclerView. Later calls
     * only notify a data change.
     */
    private void initAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            adapter = new NormalAdapter<YuejuanListModel.ListBean>(items, ResourceIds.LayoutIds.item_yuejuan_list) {

                @Override
                protected void onBindHolder(BaseViewHolder holder, int position) {
                    IconTextView icon = (IconTextView) holder.getView(ResourceIds.IdRes.item_yuejuan_icon);
                    TextView content = (TextView) holder.getView(ResourceIds.IdRes.item_yuejuan_content);
                    TextView time = (TextView) holder.getView(ResourceIds.IdRes.item_yuejuan_time);
                    TextView status = (TextView) holder.getView(ResourceIds.IdRes.item_yuejuan_status);
                    content.setText(items.get(position).getMarking_name());
                    time.setText(items.get(position).getDate());

                    // Suspension takes priority over status for the label. The icon is hidden only
                    // for completed tasks (status 2), whether or not they are suspended.
                    if (items.get(position).getIs_suspend() == 1) {
                        status.setText("阅卷暂停中");
                        status.setTextColor(getResources().getColor(ResourceIds.ColorRes._9b9b9b));
                    } else if (items.get(position).getStatus() == 1) {
                        status.setText("阅卷中");
                        status.setTextColor(getResources().getColor(ResourceIds.ColorRes._2D8CF0));
                    } else if (items.get(position).getStatus() == 2) {
                        status.setText("阅卷已完成");
                        status.setTextColor(getResources().getColor(ResourceIds.ColorRes._70C75E));
                    }
                    if (items.get(position).getStatus() == 2) {
                        icon.setVisibility(View.INVISIBLE);
                    } else {
                        icon.setVisibility(View.VISIBLE);
                    }
                }
            };
            // Suspended tasks show the dialog, status 1 opens the marking screen with the marking
            // paper id, and completed tasks do nothing.
            adapter.setOnItemClickListener((position) -> {
                if (items.get(position).getIs_suspend() == 1) {
                    showSuspendDialog();
                } else if (items.get(position).getStatus() == 1) {
                    openActivity(new Intent(getActivity(), YueJuanActivity.class).putExtra("id", items.get(position).getMarking_paper_id()));
                } else if (items.get(position).getStatus() == 2) {
                    return;
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    private void showSuspendDialog() {
        DialogHelper.showMessageDialog(getActivity(),
                "",
                "阅卷暂停中，暂时无法进行批阅",
                "确定",
                null);
    }

}
