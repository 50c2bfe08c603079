/*
 * Shows a student's lesson list for one course in a pull-to-refresh RecyclerView, paging with a
 * last id that the server returns. afterView reads the course id and name from the arguments set
 * by newInstance and seeds listData from the cache. Each time the fragment becomes visible,
 * setupRefresh schedules an automatic refresh. A refresh calls loadPage(1), which resets the
 * cursor, replaces the list and writes it to the cache; load-more calls loadPage(2), which appends
 * using the stored lastId. The adapter is built once around the shared listData and afterwards
 * only notified, and tapping a row opens KeTangDetailActivity for that lesson.
 */
package com.elretra.manager.parentmodule.fragment;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.elretra.manager.commonmodule.BaseLazyFragment;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.activity.KeTangDetailActivity;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.response.KeTangListModel;

import java.util.ArrayList;
import java.util.List;

public class KeTangListFragment extends BaseLazyFragment {

    MultiStateView stateView;
    MaterialRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private String courseName;
    private String courseId;
    private NormalAdapter<KeTangListModel.ListEntity> adapter;
    /**
     * Paging cursor sent as last_id. A value of 0 starts from the beginning, and each successful
     * response sets it to the server's pagination last_id; load-more treats -1 as the end of the
     * data.
     */
    private int lastId = 0;
    /**
     * Shared by the adapter, the click handler and the cache. Once the adapter exists it must be
     * changed in place, because the adapter was built around this same list.
     */
    private List<KeTangListModel.ListEntity> listData = new ArrayList<>();

    /**
     * The course id is stored as an int and turned into a string in afterView, because request
     * params are strings.
     */
    public static KeTangListFragment newInstance(int courseId, String name) {
        KeTangListFragment fragment = new KeTangListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("course_id", courseId);
        bundle.putString("course_name", name);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int viewById() {
        return ResourceIds.LayoutRes.fragment_ketanglist;
    }

    @Override
    public void bindView(View view) {
        stateView = (MultiStateView) $(view, ResourceIds.IdRes.stateView);
        refreshLayout = (MaterialRefreshLayout) $(view, ResourceIds.IdRes.refresh);
        recyclerView = (RecyclerView) $(view, ResourceIds.IdRes.recycler);
    }

    @Override
    public void afterView() {

        // getString returns a String, so String.valueOf turns a missing name into the text "null"
        // rather than leaving courseName null.
        courseId = String.valueOf(getArguments().getInt("course_id"));
        courseName = String.valueOf(getArguments().getString("course_name"));

        //初始化点击错误界面刷新按钮的事件
        initErrorViewClickEvent(refreshLayout, stateView);
        //空布局再刷新
        EmptyViewClicked(refreshLayout, stateView);

        // Uses an empty list when nothing is cached, so the later clear and addAll calls always
        // have a list to work on.
        listData = (List<KeTangListModel.ListEntity>) CacheUtils.readObject(getActivity(),
                "Exercise_list");

        if (listData == null) {
            listData = new ArrayList<>();
        }
        // Starts in the content state; the callbacks in loadPage later switch it to the error or
        // empty state.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
    }


    @Override
    public void loadOnVisible() {
        super.loadOnVisible();
        // Each call registers the listener again and schedules another automatic refresh.
        setupRefresh();
    }


    /**
     * 设置下拉刷新
     */
    private void setupRefresh() {
        // After 500 ms, autoRefresh fires onRefresh, which runs loadPage(1).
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
                loadPage(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

                // A previous response set lastId to -1, so no request is sent; the code shows a
                // toast and closes the load-more spinner.
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();

                    return;
                }
                loadPage(2);
            }
        });

    }

    /**
     * page is a mode flag, not a page number. A value of 1 means refresh: reset the cursor,
     * replace the list, update the cache and allow the error or empty screens. A value of 2 means
     * load more: append the items and only show toasts.
     */
    private void loadPage(final int page) {
        if (page == 1) {
            lastId = 0;
        }

        // Sends course_id and the current lastId; for example, a refresh always sends last_id "0"
        // because the cursor was just reset.
        HttpUtils2.newRequest(getActivity(), "lesson_new/student_lesson_list")
                .with(this)
                .addParams("course_id", courseId)
                .addParams("last_id", String.valueOf(lastId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<KeTangListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<KeTangListModel> model) {

                        // The list is cleared so a refresh replaces the items instead of appending
                        // to them, and the content state comes back after an earlier error or
                        // empty screen.
                        if (page == 1) {
                            if (!listData.isEmpty()) {
                                listData.clear();
                            }
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }

                        // A null model leaves both the list and the cursor unchanged, but the list
                        // is still redrawn below.
                        if (null != model) {


                            listData.addAll(model.getData().getList());
                            lastId = model.getData().getPagenation().getLast_id();
                        }

                        // Only refresh results are cached, so the cache holds the first page.
                        if (page != 2) {
                            CacheUtils.saveObject(getActivity(), "Exercise_list", listData);
                        }
                        // The first success builds the adapter; later successes only notify it.
                        setupAdapter();
                    }

                    @Override
                    public void onFail(ws_ret responseError) {
                        // A failed refresh swaps the list for the error screen. A failed load-more
                        // only shows the server message and keeps the items already loaded.
                        if (page != 2) {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            ToastUtils.show(recyclerView, responseError.getMsg());
                        }
                    }

                    @Override
                    public void onAfter() {
                        // Stops the spinner that this request started; after a refresh, load-more
                        // is turned back on.
                        if (page == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }

                    }

                    @Override
                    public void onNoData(ws_ret responseError) {

                        // No data on load-more means the end of the list was reached; on a refresh
                        // it shows the empty state with its icon and message.
                        if (page == 2) {
                            refreshLayout.finishRefreshLoadMore();
                            ToastUtils.show(refreshLayout, "没有更多数据");
                        } else {
                            stateView.setEmptyIcon(getString(ResourceIds.StringRes.icon_exercise_empty));
                            stateView.setEmptyMsg("空空如也，再等等吧！");
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }

                    }
                });
    }


    /***
     * 创建课堂列表适配器
     */
    private void setupAdapter() {
        // Built only once, around the listData reference, so later loads must change that same
        // list.
        if (adapter == null) {
            adapter = new NormalAdapter<KeTangListModel.ListEntity>(listData,
                    ResourceIds.LayoutRes.item_ketanglist) {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    TextView courseNameView = (TextView) holder.getView(ResourceIds.IdRes.tv_title);
                    TextView tv_num = (TextView) holder.getView(ResourceIds.IdRes.tv_num);
                    TextView timeView = (TextView) holder.getView(ResourceIds.IdRes.tv_time);
                    IconTextView weikeIcon = (IconTextView) holder.getView(ResourceIds.IdRes.icon_weike);
                    // Each row reads its values from listData by position.
                    courseNameView.setText(listData.get(position).getTitle());
                    tv_num.setText("错误" + listData.get(position).getError_count()
                            + "题/共" + listData.get(position).getQuestion_count() + "题");
                    // The date part uses the first 10 characters of create_time and the time part
                    // uses the whole value, joined by two spaces.
                    timeView.setText(Utils.toDateString(Utils.truncate(String.valueOf(listData.get(position).getCreate_time()),10)) + "  " + Utils.toTimeString
                            (String.valueOf(listData.get(position).getCreate_time())));
                    // The icon shows only when the lesson has a non-empty record key, the same key
                    // that a click passes on as filekey.
                    if (listData.get(position).getRecord_key().isEmpty()) {
                        weikeIcon.setVisibility(View.GONE);
                    } else {
                        weikeIcon.setVisibility(View.VISIBLE);
                    }
                }
            };

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(getActivity(),KeTangDetailActivity.class);
                    // The title extra is the course name from the arguments, not the lesson title.
                    intent.putExtra("title",courseName);
                    intent.putExtra("lesson_id",listData.get(position).getLesson_id());
                    intent.putExtra("filekey",listData.get(position).getRecord_key());
                    launchActivity(intent);
                }
            });
        } else {
            // The adapter already shares listData, so notifying it redraws both appended and
            // replaced items.
            adapter.notifyDataSetChanged();
        }
    }

}
