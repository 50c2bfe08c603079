/*
 * Shows one student's answer to an exercise and leads on to marking or to correction. Each resume
 * fetches exercise_new/answer_details for the exercise and student from the extras and hands the
 * objective and subjective parts to one adapter created with the field. The adapter is attached to
 * the list only on the first successful reply and is notified on later ones. Its right and left
 * buttons open LianXiPiyueActivity and LianxiCorrectActivity, whose changes show after returning
 * through the reload in onResume.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.adapter.LianxiStudentAnsDetailAdapter;
import com.elretra.manager.teachermodule.response.LianxiStuAnsDetailModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One student's answer to an exercise (exercise_new/answer_details), in the sections of
 * LianxiStudentAnsDetailAdapter. Its right button marks the answer (LianXiPiyueActivity), its left
 * button the correction photos (LianxiCorrectActivity).
 */
public class LianxiStuAnsDetailActivity extends BaseActivity {
    /**
     * Created once with the two section titles, objective (客观题) and subjective (主观题) questions,
     * and reused across reloads.
     */
    private final LianxiStudentAnsDetailAdapter adapter =
            new LianxiStudentAnsDetailAdapter(new ArrayList<>(Arrays.asList("客观题", "主观题")));
    private MultiStateView stateView;
    private RecyclerView recycler;
    /**
     * Review status of the last reply, handed to the adapter with the answer data.
     */
    private int reviewStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_list;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText(getIntent().getStringExtra("student_name"));
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stateView = findView(R.id.t_state);
        recycler = findView(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The row position is not needed: both buttons act on the whole answer of this student.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
                if (view.getId() == R.id.tv_btn_right) {
                    openMarking();
                } else if (view.getId() == R.id.tv_btn_left) {
                    openCorrection();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume shows the result of marking or correction done on the screens opened
        // from here.
        loadDetail();
    }

    private void openMarking() {
        Intent intent = new Intent(this, LianXiPiyueActivity.class);
        intent.putExtra("exercise_id", getIntent().getStringExtra("exercise_id"));
        intent.putExtra("student_name", getIntent().getStringExtra("student_name"));
        intent.putExtra("class_id", getIntent().getStringExtra("class_id"));
        intent.putExtra("student_id", getIntent().getIntExtra("student_id", 0));
        // status is fixed at 1 for marking; state comes from this screen's extras.
        intent.putExtra("status", 1);
        intent.putExtra("state", getIntent().getIntExtra("state", 0));
        // The key is spelled lainxi_type and carries this screen's "type" extra.
        intent.putExtra("lainxi_type", getIntent().getIntExtra("type", 0));
        startActivity(intent);
    }

    private void openCorrection() {
        // lainxi_type 0: the screen follows the state the server gives (2: correction photos)
        Intent intent = new Intent(this, LianxiCorrectActivity.class);
        intent.putExtra("exercise_id", getIntent().getStringExtra("exercise_id"));
        intent.putExtra("student_name", getIntent().getStringExtra("student_name"));
        intent.putExtra("class_id", getIntent().getStringExtra("class_id"));
        intent.putExtra("student_id", getIntent().getIntExtra("student_id", 0));
        intent.putExtra("state", 2);
        intent.putExtra("lainxi_type", 0);
        // The refresh after this screen closes comes from onResume, not from a result handler.
        startActivityForResult(intent, 2);
    }

    private void loadDetail() {
        HttpUtils2.request(this, "exercise_new/answer_details")
                .addHeader("k12av", "1.1")
                .addParams("exercise_id", getIntent().getStringExtra("exercise_id"))
                .addParams("student_id", String.valueOf(getIntent().getIntExtra("student_id", 0)))
                .build()
                .execute(new ResponseCallback<BaseModel<LianxiStuAnsDetailModel>>() {
                    @Override
                    public void onSuccess(BaseModel<LianxiStuAnsDetailModel> model) {
                        LianxiStuAnsDetailModel detail = model.getData();
                        reviewStatus = detail.getReview_status();
                        // The adapter takes the objective errors, the subjective photos and
                        // errors, the fixed value 1, the wrong flag and the review status in that
                        // order.
                        adapter.setAnswerData(detail.getObjective().getError(), detail.getSubject().getPic(),
                                detail.getSubject().getError(), 1, detail.getWrong_flag(), reviewStatus);
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        // Before the first success the list has no adapter. The first reply
                        // attaches it, and later replies only notify it.
                        if (recycler.getAdapter() == null) {
                            recycler.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // Only the view state changes here; data from an earlier load stays in the
                        // adapter.
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
    }
}
