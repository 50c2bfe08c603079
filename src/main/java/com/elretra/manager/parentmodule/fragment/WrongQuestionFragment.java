/*
 * Fetches a course's wrong-question records page by page and shows them as a list, or as an empty
 * or error state. afterView reads the course id, function name and course name from the arguments
 * built by newInstance, then initRefresh starts a pull-to-refresh. Refresh and load-more both call
 * loadData, whose callback adds to wrongList, updates lastId and chooses the empty or list state.
 * showList builds the adapter once and later only notifies it; tapping a row opens
 * ErrorBenActivity for that row's lesson.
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
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.activity.ErrorBenActivity;
import com.elretra.manager.parentmodule.response.WrongListModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;

import java.util.ArrayList;

public class WrongQuestionFragment extends BaseFragment implements View.OnClickListener {
    MultiStateView stateView;
    MaterialRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private NormalAdapter adapter;
    private String courseId;
    private String functionName;
    private String courseName;
    /**
     * Paging cursor taken from each response's last_id and sent back on load-more; it starts at 0,
     * the same value a refresh sends.
     */
    private int lastId = 0;
    private int pageIndex;
    /**
     * Two positional placeholders, first the error count and then the question count; showList
     * fills them for each row.
     */
    private String wrongCountFormat = "错误%1$s题/共%2$s题";
    /**
     * Bind and click callbacks read this list by adapter position, so it is changed in place with
     * clear and addAll rather than replaced.
     */
    private ArrayList<WrongListModel.ListBean> wrongList = new ArrayList<>();

    /**
     * Arguments go into a Bundle so afterView can read them back with getArguments under the same
     * three keys.
     */
    public static WrongQuestionFragment newInstance(String courseId,String functionName,String courseName) {
        Bundle args = new Bundle();
        args.putString("course_id", courseId);
        args.putString("function_name", functionName);
        args.putString("course_name", courseName);
        WrongQuestionFragment fragment = new WrongQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public int viewById() {
        return R.layout.fragment_wrongquestion;
    }

    @Override
    public void bindView(View v) {
        stateView = (MultiStateView) $(v, R.id.multiStateView);
        refreshLayout = (MaterialRefreshLayout) $(v, R.id.mWrongQuestionRefresh);
        recyclerView = (RecyclerView) $(v, R.id.mRecycleWrong);
    }

    @Override
    public void afterView() {
        // getArguments is only non-null when the fragment was built through newInstance.
        courseId = getArguments().getString("course_id");
        functionName = getArguments().getString("function_name");
        courseName = getArguments().getString("course_name");
        // These register the error and empty views' click handling on refreshLayout and stateView;
        // CONTENT is set first so the refresh animation is visible instead of a stale state.
        initErrorViewClickEvent(refreshLayout, stateView);
        EmptyViewClicked(refreshLayout, stateView);
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        initRefresh();

    }

    private void initRefresh() {
        // The 500 ms delay gives the layout time to be attached and measured before autoRefresh
        // starts, which then calls onRefresh.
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
                pageIndex = 1;
                loadData(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

                // -1 marks that there is nothing more to load
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    // Any other lastId continues from the cursor: after a response with last_id
                    // 57, this request sends last_id=57.
                    loadData(2);
                }
            }

        });
    }

    /**
     * type 1 is a full refresh that sends last_id "0" and replaces the list; type 2 is load-more
     * that sends the stored lastId and appends.
     */
    public void loadData(final int type) {
        HttpUtils2
                .buildRequest(getActivity(), "lesson_new/error_book/list_app")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("course_id", courseId)
                .addParams("last_id", type == 2 ? String.valueOf(lastId) : "0")
                .build()
                .execute(new ResponseCallback<BaseModel<WrongListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<WrongListModel> result) {
                        // Clearing happens only after a refresh succeeds, so a failed refresh
                        // leaves the old rows in place.
                        if (type == 1) {
                            if (wrongList != null) {
                                wrongList.clear();
                            }
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        // A null page list adds nothing, but the cursor below is still updated.
                        if (result.getData().getList() != null)
                            wrongList.addAll(result.getData().getList());
                        lastId = result.getData().getLast_id();
                        if (wrongList.size() == 0 || wrongList == null) {
                            showEmpty();
                        } else {
                            showList();
                        }


                    }


                    // Each type closes its own indicator: load-more stops the footer, while
                    // refresh stops the header and turns load-more back on.
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (type == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    // Any failure switches the whole view to the error state, whichever type was
                    // running.
                    @Override
                    public void onFail(ws_ret result) {
                        refreshLayout.finishRefreshing();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    // For load-more an empty page only stops the footer, so rows already shown
                    // stay; for a refresh the empty message is shown.
                    @Override
                    public void onNoData(ws_ret result){
                        if (type == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            showEmpty();
                        }
                    }
                });
    }

    /**
     * Icon and message are set before the state changes, so the empty view appears with this text.
     */
    private void showEmpty() {
        stateView.setEmptyIcon(getString(R.string.icon_error_ben));
        stateView.setEmptyMsg("恭喜您，本堂课无错题。");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * On later calls, notifying the existing adapter is enough, because its bind callback reads
     * wrongList.
     */
    private void showList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        ParentUtils.initRecyclerView(getActivity(), recyclerView);
        adapter = new NormalAdapter<WrongListModel.ListBean>(wrongList, R.layout.item_wrongquestion) {

            @Override
            protected void onBindItem(BaseViewHolder bh, int position) {
                TextView title = (TextView) bh.getView(R.id.item_wrong_title);
                TextView time = (TextView) bh.getView(R.id.item_wrong_time);
                TextView right = (TextView) bh.getView(R.id.item_wrong_right);
                title.setText(wrongList.get(position).getTitle());
                time.setText(Utils.formatDate(wrongList.get(position).getCreate_time(), 1));
                // A record with error_count 0 reads as all correct; with error_count 3 and
                // question_count 10 the format gives "错误3题/共10题".
                if (wrongList.get(position).getError_count() == 0) {
                    right.setText("全部正确");
                } else {
                    right.setText(String.format(wrongCountFormat, wrongList.get(position).getError_count(), wrongList.get(position).getQuestion_count()));
                }

            }
        };

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), ErrorBenActivity.class);
                // The lesson id is sent as a String, and the function and course names pass
                // through unchanged from this fragment's arguments.
                intent.putExtra("lesson_id", String.valueOf(wrongList.get(position).getLesson_id()));
                intent.putExtra("function_name", functionName);
                intent.putExtra("course_name", courseName);
                intent.putExtra("source_uuid", "");
                startActivity(intent);

            }
        });
        recyclerView.setAdapter(adapter);

    }

}
