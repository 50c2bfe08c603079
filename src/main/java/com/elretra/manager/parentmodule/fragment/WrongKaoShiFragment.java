/*
 * Shows an exam error book for one course as a list paged by cursor: each request sends the
 * last_id from the previous response, and a refresh resets it to 0. newInstance stores the course
 * id, exam type and two names in the arguments, which afterView copies into fields before the
 * first load. The refresh listener calls loadData(1) to replace wrongList and the load-more
 * listener calls loadData(2) to append to it. showList builds the adapter over wrongList on the
 * first non-empty result and only notifies it afterwards. Tapping a row opens
 * ErrorLianXiReviseActivity with that row's exam paper id.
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
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.activity.ErrorLianXiReviseActivity;
import com.elretra.manager.parentmodule.ResourceIds.IdRes;
import com.elretra.manager.parentmodule.ResourceIds.LayoutRes;
import com.elretra.manager.parentmodule.ResourceIds.StringRes;
import com.elretra.manager.parentmodule.response.WrongKaoshiModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;

import java.util.ArrayList;

public class WrongKaoShiFragment extends BaseFragment implements View.OnClickListener {
    MultiStateView stateView;
    MaterialRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Paging cursor: 0 asks for the first page, and any other value is the last_id from the
     * previous response.
     */
    private int lastId=0;
    private String functionName, courseName;
    private String courseId,examType;
    /**
     * The adapter is built on this same list, so clearing or appending here changes what the
     * adapter shows after notifyDataSetChanged.
     */
    private ArrayList<WrongKaoshiModel.ListBean> wrongList=new ArrayList<>();
    /**
     * Positional format: %1$s takes the error count and %2$s the total, so 3 and 20 give
     * 错误3题/共20题.
     */
    private String errorFormat="错误%1$s题/共%2$s题";
    /**
     * Stays null until the first non-empty result; showList uses that to choose between building
     * the adapter and notifying it.
     */
    private NormalAdapter adapter;

    /**
     * Values go into the argument Bundle, and afterView reads them back under the same keys.
     */
    public static WrongKaoShiFragment newInstance(String courseId,String examType,String function_name,String course_name) {

        Bundle args = new Bundle();
        args.putString("course_id",courseId);
        args.putString("function_name",function_name);
        args.putString("exam_type",examType);
        args.putString("course_name",course_name);
        WrongKaoShiFragment fragment = new WrongKaoShiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int viewById() {
        return LayoutRes.fragment_wrongquestion;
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
        // when no arguments were set and this line would throw.
        courseId = getArguments().getString("course_id");
        functionName = getArguments().getString("function_name");
        courseName = getArguments().getString("course_name");
        examType = getArguments().getString("exam_type");
        initErrorViewClickEvent(refreshLayout,stateView);
        EmptyViewClicked(refreshLayout, stateView);
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        setupRefresh();
    }

    private void setupRefresh() {
        // The refresh waits 500 ms, so by the time it runs the listener set below is in place to
        // handle it.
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
                // Reset before loadData(1) so the refresh request asks for the first page.
                lastId=0;
                loadData(1);
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // a last id of -1 means there are no further pages
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                    return;
                }
                // Sends the lastId kept from the previous response, and loadData(2) appends the
                // result instead of replacing the list.
                loadData(2);
            }
        });
    }
    /**
     * pageType 1 means refresh and 2 means load-more. It decides whether handleData clears
     * wrongList first and which finish call onAfter makes.
     */
    public void loadData(final int pageType) {
        HttpUtils2.requestBuilder(getActivity(), "exam_new/toc/student_error_book_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("course_id",courseId)
                .addParams("paging_type","2")
                .addParams("exam_type",examType)
                .addParams("last_id",String.valueOf(lastId))

                .build().execute(new ResponseCallback<BaseModel<WrongKaoshiModel>>() {
            @Override
            public void onSuccess(BaseModel<WrongKaoshiModel> response) {
                handleData((BaseModel<WrongKaoshiModel>) response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // After a refresh, load-more is switched back on, so the next page can be
                // requested again.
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
                // earlier pages are already loaded.
                refreshLayout.finishRefreshing();
                stateView.setViewState(MultiStateView.ViewState.ERROR);
            }

            public void handleData(BaseModel<WrongKaoshiModel> responseList) {
                // Cleared only on a refresh, after its response arrives, so the old rows stay
                // visible until the new ones replace them.
                if (pageType == 1) {
                    if (wrongList != null) wrongList.clear();
                    if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                }
                // Taken from every successful response, so a last_id of -1 makes the next
                // load-more show the toast instead of sending a request.
                lastId=responseList.getData().getPagenation().getLast_id();
                if (responseList.getData().getList() != null) {
                    wrongList.addAll(responseList.getData().getList());
                }
                // Checked on the combined list, so an empty appended page leaves the earlier rows
                // on screen.
                if(wrongList.size()==0||wrongList==null){
                    showEmpty();
                }else {
                    showList();
                }
            }

            @Override
            public void onNoData(ws_ret wsret) {
                // No data on load-more only stops the load-more indicator and keeps the existing
                // rows; on a refresh it switches to the empty state.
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
        // Later results only notify, because the adapter already holds wrongList by reference.
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter =new NormalAdapter<WrongKaoshiModel.ListBean>(wrongList,LayoutRes.item_wrongquestion) {
            @Override
            protected void bindData(BaseViewHolder holder, final int position) {
                TextView view = (TextView) holder.getView(IdRes.item_wrong_title);
                TextView timeView = (TextView) holder.getView(IdRes.item_wrong_time);
                TextView rightView = (TextView) holder.getView(IdRes.item_wrong_right);

                view.setText(wrongList.get(position).getName());
                timeView.setText(Utils.formatDate(String.valueOf(wrongList.get(position).getDate()), 1));
                rightView.setText(String.format(errorFormat, wrongList.get(position).getErr_num(), wrongList.get(position).getTotal_num()));

            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Sends type_id 1 and the course name followed by 考试 as the title;
                // WrongLianXiFragment opens the same activity with type_id 0.
                Intent intent = new Intent(getActivity(), ErrorLianXiReviseActivity.class);
                intent.putExtra("type_id", 1);
                intent.putExtra("title", courseName+"考试");
                intent.putExtra("exercise_id",wrongList.get(position).getExam_paper_id());
                startActivity(intent);
            }
        });
        // The layout manager is set up only on this first-build path, before the adapter is
        // attached.
        ParentUtils.setupLinearList(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Nothing in this file registers this fragment as a click listener, so this method has no
     * effect.
     */
    @Override
    public void onClick(View v) {

    }

}
