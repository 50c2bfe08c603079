/*
 * Lists practice errors for one course with numbered paging. page and total come from each
 * non-empty response, and load-more stops once page times 30 reaches total. newInstance stores the
 * course id and two names in the arguments, and afterView copies them before the delayed first
 * refresh. A refresh sets page to 1 and calls loadData(1) to replace wrongList, while load-more
 * increments page and calls loadData(2) to append. Each request also sends the grade id of the
 * user returned by UserManager. showList builds the adapter once over wrongList and afterwards
 * only notifies it, and tapping a row opens ErrorLianXiReviseActivity with that row's exercise id.
 */
package com.elretra.manager.parentmodule.fragment;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.activity.ErrorLianXiReviseActivity;
import com.elretra.manager.parentmodule.ResourceIds.IdRes;
import com.elretra.manager.parentmodule.ResourceIds.LayoutRes;
import com.elretra.manager.parentmodule.ResourceIds.StringRes;
import com.elretra.manager.parentmodule.response.WrongLianXiModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;

import java.util.ArrayList;

public class WrongLianXiFragment extends BaseFragment {
    MultiStateView stateView;
    MaterialRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Page number sent with each request: set to 1 on refresh, raised by one before a load-more,
     * then overwritten with the page the server reports.
     */
    private int page;
    /**
     * Total entry count from the last non-empty response. If the first refresh returns nothing, it
     * stays 0, and 1 × 30 ≥ 0 stops load-more at once.
     */
    private int total;
    private String functionName, courseName;
    private String courseId;
    /**
     * A single placeholder for the error count, so 4 gives 错误4题.
     */
    private String errorFormat="错误%1$s题";
    private NormalAdapter adapter;
    /**
     * The adapter is built on this list; handleData clears and appends in place so the adapter
     * sees each change.
     */
    ArrayList<WrongLianXiModel.ListEntity> wrongList=new ArrayList<>();

    @Override
    public int viewById() {
        return LayoutRes.fragment_wrongquestion;
    }

    /**
     * Values go into the argument Bundle, and afterView reads them back under the same keys.
     */
    public static WrongLianXiFragment newInstance(String courseId,String function_name,String course_name) {

        Bundle args = new Bundle();
        args.putString("course_id",courseId);
        args.putString("function_name",function_name);
        args.putString("course_name",course_name);
        WrongLianXiFragment fragment = new WrongLianXiFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void bindView(View rootView) {
        stateView = $(rootView,IdRes.multiStateView);
        refreshLayout = $(rootView,IdRes.mWrongQuestionRefresh);
        recyclerView = $(rootView,IdRes.mRecycleWrong);



    }

    @Override
    public void afterView() {
        // The fragment must be created through newInstance, because getArguments() returns null
        // without arguments and this line would throw.
        courseId = getArguments().getString("course_id");
        functionName = getArguments().getString("function_name");
        courseName = getArguments().getString("course_name");
        initErrorViewClickEvent(refreshLayout,stateView);
        EmptyViewClicked(refreshLayout, stateView);

        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        setupRefresh();
    }
    private void setupRefresh()
    {
        // The 500 ms delay means the listener set below is already registered when the automatic
        // refresh runs.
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
                // Reset so the refresh request asks for page 1, which also makes the load-more
                // check start from 30.
                page = 1;
                loadData(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // pages hold 30 entries each
                if (page * 30 >= total) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                    return;
                }
                // With total 75: after page 1, 30 < 75 so page becomes 2; after page 2, 60 < 75 so
                // page becomes 3; after page 3, 90 ≥ 75 and the toast is shown instead.
                page++;
                loadData(2);
            }
        });
    }
    /**
     * pageType 1 replaces wrongList and 2 appends to it. The page field is read when the request
     * is built, so callers set it before calling.
     */
    public void loadData(final int pageType) {
        HttpUtils2.requestBuilder(getActivity(), "exercise/errorbook_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("course_id",courseId)
                .addParams("paging_type","2")
                .addParams("grade_id", String.valueOf(UserManager.getInstance().getUser(getActivity()).getDetails().getGrade_id()))
                .addParams("page",String.valueOf(page))
                .build().execute(new ResponseCallback<BaseModel<WrongLianXiModel>>() {
            @Override
            public void onSuccess(BaseModel<WrongLianXiModel> response) {
                handleData((BaseModel<WrongLianXiModel>) response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // After a refresh, load-more is switched back on, so later pages can be requested
                // again.
                if (pageType == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                    refreshLayout.setLoadMore(true);
                }

            }

            @Override
            public void onFail(ws_ret wsret) {
                // On failure the error state replaces the list whatever the page type, even when
                // earlier pages are loaded.
                refreshLayout.finishRefreshing();
                stateView.setViewState(MultiStateView.ViewState.ERROR);
            }

            public void handleData(BaseModel<WrongLianXiModel> responseList) {
                // Cleared only on a refresh, after its response arrives, so the old rows stay
                // until the new ones replace them.
                if (pageType == 1) {
                    if (wrongList != null) wrongList.clear();
                    if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                }

                if (responseList.getData().getList() != null) {
                    wrongList.addAll(responseList.getData().getList());
                }
                if(wrongList.size()==0||wrongList==null){
                    showEmpty();
                }else {
                    // page and total are updated only when the combined list is non-empty, so an
                    // empty result leaves their earlier values for the next load-more check.
                    page = responseList.getData().getPagenation().getPage();
                    total = responseList.getData().getPagenation().getTotal();
                    showList();
                }
            }

            @Override
            public void onNoData(ws_ret wsret) {
                // No data on load-more only stops the load-more indicator and keeps the rows
                // already shown; on a refresh it switches to the empty state.
                if (pageType == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    showEmpty();
                }

            }
        });
    }

    private void showEmpty() {
        stateView.setEmptyIcon(getString(StringRes.icon_error_ben));
        stateView.setEmptyMsg("暂无错题本");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    private void showList() {
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Set with the adapter, once, so a later page keeps the scroll position.
        ParentUtils.setupLinearList(getActivity(), recyclerView);
        // Uses the item_wrong_question row layout, which is a different resource from the
        // item_wrongquestion layout the exam list uses.
        adapter =new NormalAdapter<WrongLianXiModel.ListEntity>(wrongList,LayoutRes.item_wrong_question) {
            @Override
            protected void bindData(BaseViewHolder holder, final int position) {
                TextView view = (TextView) holder.getView(IdRes.item_wrong_title);
                TextView timeView = (TextView) holder.getView(IdRes.item_wrong_time);
                TextView rightView = (TextView) holder.getView(IdRes.item_wrong_right);

                view.setText(wrongList.get(position).getContent());
                timeView.setText(Utils.formatDate(String.valueOf(wrongList.get(position).getCreated()), 1));
                rightView.setText(String.format(errorFormat, wrongList.get(position).getErr_number()));

            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), ErrorLianXiReviseActivity.class);
                // Sends type_id 0 and the function and course names joined by a space as the
                // title; WrongKaoShiFragment opens the same activity with type_id 1.
                intent.putExtra("type_id", 0);
                intent.putExtra("title", functionName + " " + courseName);
                intent.putExtra("exercise_id",wrongList.get(position).getExercise_id());
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
    }


}
