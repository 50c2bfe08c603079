/*
 * Lists the students of one class for one exercise and the state of each answer, reloaded from
 * exercise_new/student_list on every resume. The adapter and the loader share the students list:
 * the loader refills it in place and then notifies the adapter. A tap on a row forwards this
 * screen's exercise, class, state and type extras, plus the student, to
 * LianxiStuAnsDetailActivity.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.LianxiStudentListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The students' answers to one exercise (exercise_new/student_list): a row per student with the
 * state of the answer; a row opens that student's answer.
 */
public class LianxiClassDetailActivity extends BaseActivity {
    /**
     * Indexed by the student's status: 0 not submitted, 1 to be marked, 2 marked, 3 correction to
     * be marked.
     */
    private static final String[] STATES = {"未提交", "待批阅", "已批阅", "待批阅订正"};
    /**
     * The same list instance is read by the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private final List<LianxiStudentListModel.ListEntity> students = new ArrayList<>();
    private MultiStateView stateView;
    private RecyclerView recycler;

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_list;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText(getIntent().getStringExtra("title"));
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stateView = findView(R.id.t_state);
        recycler = findView(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        NormalAdapter<LianxiStudentListModel.ListEntity> adapter = new NormalAdapter<LianxiStudentListModel.ListEntity>(students, R.layout.t_item_row) {
            @Override
            protected void bindView(BaseViewHolder holder, int position) {
                LianxiStudentListModel.ListEntity student = students.get(position);
                holder.setText(R.id.t_row_title, student.getStudent_name());
                // The status picks its label directly from STATES, e.g. status 2 shows 已批阅.
                holder.setText(R.id.t_row_value, STATES[student.getStatus()]);
            }
        };
        adapter.setOnItemClickListener(position -> openStudent(students.get(position)));
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume brings back states changed by marking on the screens opened
        // from here.
        loadStudents();
    }

    private void openStudent(LianxiStudentListModel.ListEntity student) {
        Intent intent = new Intent(this, LianxiStuAnsDetailActivity.class);
        intent.putExtra("exercise_id", getIntent().getStringExtra("exercise_id"));
        intent.putExtra("class_id", getIntent().getStringExtra("class_id"));
        // state and type are passed through from this screen's own intent, 0 when absent.
        intent.putExtra("state", getIntent().getIntExtra("state", 0));
        intent.putExtra("type", getIntent().getIntExtra("type", 0));
        intent.putExtra("student_id", student.getStudent_id());
        intent.putExtra("student_name", student.getStudent_name());
        startActivity(intent);
    }

    private void loadStudents() {
        // The exercise and class ids come from the extras this screen was opened with.
        HttpUtils2.request(this, "exercise_new/student_list")
                .addHeader("k12av", "1.1")
                .addParams("exercise_id", getIntent().getStringExtra("exercise_id"))
                .addParams("class_id", getIntent().getStringExtra("class_id"))
                .build()
                .execute(new ResponseCallback<BaseModel<LianxiStudentListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<LianxiStudentListModel> model) {
                        // Clearing first keeps repeated resumes from piling up duplicate rows.
                        students.clear();
                        students.addAll(model.getData().getList());
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        recycler.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // An empty reply clears the rows and shows the empty view.
                        students.clear();
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // On failure the last loaded rows stay in the list behind the error view.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
    }
}
