/*
 * Shows a student's comprehensive practice records for one grade as a paged list, with a header
 * row of summary counts above the records. The grade and student ids travel through the fragment
 * arguments set in newInstance and are read back in afterView, which then sets up the refresh
 * layout. A pull-down refresh calls loadData(1) and a pull-up load-more calls loadData(2). Each
 * successful non-empty response updates the shared items list, practiceModel and lastId, then
 * calls setupAdapter. The adapter reads items and practiceModel directly when it binds rows.
 */
package com.elretra.manager.parentmodule.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.response.GrowthPracticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：     综合实践记录入口
 */
public class GrowthPracticeFragment extends BaseFragment{
    //上次请求的最后一条ID，表示从这条记录之后再请求
    private int lastId = 0;

    /**
     * Filled in afterView from the fragment arguments and sent as the grade_id and student_id
     * parameters on every request.
     */
    private String gradeId;
    private String studentId;

    /**
     * Record rows shown below the header; a refresh replaces them and a load-more appends to them.
     * The adapter reads this list live, so row i of the list sits at adapter position i+1.
     */
    private List<GrowthPracticeModel.ListBean> items = new ArrayList<>();
    private com.elretra.manager.commonmodule.adapter.BaseAdapter adapter;

    /**
     * Data of the most recent non-empty response, which the header row reads its counts from. It
     * is set before setupAdapter, so the adapter only exists once this is non-null.
     */
    private GrowthPracticeModel practiceModel;
    MultiStateView multiStateView;
    RecyclerView recyclerView;
    MaterialRefreshLayout refreshLayout;

    /**
     * The keys "grade_id" and "stu_id" must match the ones afterView reads back.
     */
    public static GrowthPracticeFragment newInstance(String gradeId, String studentId) {
        GrowthPracticeFragment fragment = new GrowthPracticeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("grade_id", gradeId);
        bundle.putString("stu_id", studentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int viewById() {
        return ResourceIds.LayoutRes.p_fragment_growth_practice;
    }

    @Override
    public void bindView(View view) {
        multiStateView = $(view, ResourceIds.IdRes.multiStateView);
        multiStateView = $(view, ResourceIds.IdRes.multiStateView);
        recyclerView = $(view, ResourceIds.IdRes.rlvBaseLayout);
        refreshLayout = $(view, ResourceIds.IdRes.mRefresh);
    }

    @Override
    public void afterView() {
        // Relies on the arguments Bundle set by newInstance.
        gradeId = getArguments().getString("grade_id");
        studentId = getArguments().getString("stu_id");
        initRefresh();
    }

    private void initRefresh() {
        //下拉刷新
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadData(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // A lastId of -1, taken from the server's last_id, marks the end of the list, so
                // no request is sent and the spinner is simply stopped.
                if (lastId == -1) {
                    ToastUtils.showMessage(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                } else { //加载下一页
                    loadData(2);
                }
            }
        });
    }

    /**
     * A type of 1 reloads from the start and a type of 2 fetches the next 10 records after lastId.
     * For example, if the first page returns last_id 57, the next load-more sends last_id=57,
     * while a refresh resets it to 0.
     */
    private void loadData(final int type) {
        if(type == 1) {
            lastId = 0;
        }
        HttpUtils2.request(getActivity(),"record/activity")
                .addParams("grade_id",gradeId)
                .addParams("student_id",studentId)
                .addParams("last_id", String.valueOf(lastId))
                .addParams("limit", String.valueOf(10))
                .addHeader("k12av", "1.1")
                .build().execute(new ResponseCallback<BaseModel<GrowthPracticeModel>>() {
            @Override
            public void onSuccess(BaseModel<GrowthPracticeModel> response) {
                handleModel(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops whichever indicator this request started. After a refresh, load-more is
                // turned back on.
                if( type == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                    refreshLayout.setLoadMore(true);
                }
            }

            @Override
            public void onFail(ws_ret result) {
                // A failed first page replaces the screen with the error state. A failed load-more
                // only shows the server message, so records already shown stay visible.
                if(type != 2){
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } else {
                    ToastUtils.showMessage(recyclerView, result.getMsg());
                }

            }

            public void handleModel(BaseModel<GrowthPracticeModel> model) {
                // An empty page on refresh switches to the empty state. On load-more it only
                // reports that no more data exists.
                if(model.getData().getList().size() == 0) {
                    if (type == 1) {
                        multiStateView.setIconVisibility();
                        multiStateView.setEmptyMsg("暂无综合实践记录");
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } else {
                        ToastUtils.showMessage(refreshLayout, "没有更多数据");
                        refreshLayout.finishRefreshLoadMore();
                    }
                } else {
                    // A refresh clears the old pages before adding the new one, so earlier pages
                    // are not duplicated. It also brings the list back from an empty or error
                    // state.
                    if( type == 1 ) {
                        if (items.size() != 0) {
                            items.clear();
                        }
                        if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                    }
                    if(items == null) {
                        items = new ArrayList<>();
                    }
                    practiceModel = model.getData();
                    items.addAll(model.getData().getList());
                    // The next load-more continues after this id.
                    lastId = model.getData().getLast_id();
                    setupAdapter();
                }
            }

            @Override
            public void onNoData(ws_ret result) {
                if(type == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    multiStateView.setEmptyIcon(getString(ResourceIds.StringRes.icon_empty_active));
                    multiStateView.setEmptyMsg("暂无综合实践记录");
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }
        });
    }

    /**
     * Builds the adapter and layout manager only once. Later loads just notify the existing
     * adapter, because it reads the same items list.
     */
    private void setupAdapter(){
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new com.elretra.manager.commonmodule.adapter.BaseAdapter() {
            @Override
            protected void onBindHolder(BaseViewHolder holder, int position) {
                // Position 0 is the summary header, and the other positions are shifted down by
                // one. For example, adapter position 3 binds items.get(2).
                if(position == 0) {
                    bindHeader(holder);
                } else {
                    GrowthPracticeFragment.this.bindItem(holder, position-1);
                }
            }

            @Override
            protected int getLayoutId(int position) {
                if (position == 0) {
                    return ResourceIds.LayoutRes.item_growth_practice_top;
                } else {
                    return ResourceIds.LayoutRes.item_growth_practice_center;
                }
            }

            @Override
            public int getItemCount() {
                // The extra 1 is the header row, so the header still shows when items is empty.
                return items.size()+1;
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void bindHeader(BaseViewHolder holder){
        TextView activityNumView = (TextView) holder.getView(ResourceIds.IdRes.tvActivityNum);
        TextView completeNumView = (TextView) holder.getView(ResourceIds.IdRes.tvCompleteNum);
        TextView recommendNumView = (TextView) holder.getView(ResourceIds.IdRes.tvRecommendNum);
        // Counts come from the latest response, so each page load rewrites the header totals.
        activityNumView.setText(practiceModel.getCount() + "");
        completeNumView.setText(practiceModel.getFinish() + "");
        recommendNumView.setText(practiceModel.getRecommend() + "");
    }

    private void bindItem(BaseViewHolder holder, int position) {
        TextView titleView = (TextView) holder.getView(ResourceIds.IdRes.tvTitle);
        ImageView recommendIconView = (ImageView) holder.getView(ResourceIds.IdRes.tvIsRecommend);
        TextView typeView = (TextView) holder.getView(ResourceIds.IdRes.tvType);
        TextView nameView = (TextView) holder.getView(ResourceIds.IdRes.tvName);
        TextView dateView = (TextView) holder.getView(ResourceIds.IdRes.tvDate);
        titleView.setText(items.get(position).getTitle());
        // Only a value of 1 shows the recommend icon. Both branches set the visibility because
        // RecyclerView reuses holders, and a holder may carry a visible icon over from an earlier
        // row.
        if(items.get(position).getIs_recommend() == 1) {
            recommendIconView.setVisibility(View.VISIBLE);
        } else {
            recommendIconView.setVisibility(View.GONE);
        }
        typeView.setText(items.get(position).getSubclass_name());
        nameView.setText(items.get(position).getTeacher_name());
        // The numeric created value is turned into a string before it is passed to
        // Utils.formatDate.
        dateView.setText(Utils.formatDate(items.get(position).getCreated()+"", 8));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
