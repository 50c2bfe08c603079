/*
 * Lists the students returned by the class_students request in a RecyclerView inside a
 * pull-to-refresh layout, with a MultiStateView switching between content, empty and error.
 * bindView builds the adapter over the shared students list, afterView wires the refresh listener
 * and starts the first load with autoRefresh, and each load replaces the list from the response. A
 * row tap passes that student's id to the student file screen.
 */
package com.elretra.manager.teachermodule.fragment;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.ClassStudentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The students tab of the teacher home: the students of the teacher's classes; a tap opens the
 * student's file. Pull to refresh; the empty and error views reload when tapped.
 */
public class StudentFilesFragment extends BaseFragment {
    /**
     * Read by the adapter on every bind and changed only inside the request callbacks, each time
     * followed by a notify.
     */
    private final List<ClassStudentModel.StudentBean> students = new ArrayList<>();
    private MultiStateView stateView;
    private MaterialRefreshLayout refreshLayout;
    /**
     * Kept as a field so the request callbacks can refresh the list after changing students.
     */
    private BaseAdapter adapter;

    public static StudentFilesFragment newInstance() {
        return new StudentFilesFragment();
    }

    @Override
    public int viewById() {
        return R.layout.fragment_interface_list;
    }

    @Override
    public void bindView(View view) {
        stateView = $(view, R.id.multiStateView);
        refreshLayout = $(view, R.id.mNavigationRefresh);
        view.findViewById(R.id.normal_topbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.normal_topbar_title)).setText("学生");
        RecyclerView recyclerView = $(view, R.id.rlvXueYeMenu);
        adapter = new BaseAdapter() {
            @Override
            protected int getItemLayout(int position) {
                return R.layout.item_student_file;
            }

            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                ((TextView) holder.getView(R.id.student_name)).setText(students.get(position).getName());
                ((TextView) holder.getView(R.id.student_class)).setText(students.get(position).getClass_name());
            }

            @Override
            public int getItemCount() {
                return students.size();
            }
        };
        // The position indexes students, so the tapped row and the opened file match as long as
        // the list is only changed together with a notify.
        adapter.setOnItemClickListener(position -> openStudentFile(students.get(position)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void afterView() {
        // These make the error and empty views reload when tapped; they take the refresh layout,
        // which bindView has already looked up.
        initErrorViewClickEvent(refreshLayout, stateView);
        EmptyViewClicked(refreshLayout, stateView);
        // Loading more is off: one request brings the whole list.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout layout) {
                loadStudents();
            }
        });
        // Starts the first load through the refresh listener set just above, which is why the
        // listener is set first.
        refreshLayout.autoRefresh();
    }

    private void loadStudents() {
        HttpUtils2.request(getActivity(), "school_public/class_students")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<ClassStudentModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ClassStudentModel> model) {
                        // Clearing before adding means a refresh replaces the rows instead of
                        // appending duplicates.
                        students.clear();
                        students.addAll(model.getData().getList());
                        adapter.notifyDataSetChanged();
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // No data empties the list as well, so rows from an earlier load don't
                        // linger behind the empty view.
                        students.clear();
                        adapter.notifyDataSetChanged();
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // A failure keeps the old rows in the list behind the error view and shows
                        // the message returned with the failure.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                        ToastUtils.show(stateView, ret.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        // Stops the refresh spinner started by autoRefresh or by a pull.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * The id is sent as a string extra under "student_id", so a student id of 42 arrives as "42".
     */
    private void openStudentFile(ClassStudentModel.StudentBean student) {
        // the student's file is named by its class (teachermodule.activity.StudentFileActivity)
        launch(new Intent().setClassName(getActivity(), "com.elretra.manager.teachermodule.activity.StudentFileActivity")
                .putExtra("student_id", String.valueOf(student.getStudent_id())));
    }
}
