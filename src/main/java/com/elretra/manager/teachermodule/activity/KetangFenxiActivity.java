/*
 * Lists the teacher's recorded lessons from lesson_new/teacher_lesson_list with a title and a
 * creation time per row. It serves as a base class whose title and tap action subclasses override,
 * as KeTangRecordActivity does. The adapter is bound to the lessons field, so a load refills that
 * list in place and notifies the adapter. The load result drives the state view: content, empty or
 * error. A tapped lesson by default opens KetangFenxiDetailActivity with its exercise, class and
 * video keys.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.KeTangListModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Classroom analysis (课堂分析): the teacher's recorded lessons (lesson_new/teacher_lesson_list);
 * a lesson opens its question statistics.
 */
public class KetangFenxiActivity extends BaseActivity {
    /**
     * Final and shared with the adapter, so it is refilled in place rather than replaced.
     */
    private final List<KeTangListModel.ListEntity> lessons = new ArrayList<>();
    private MultiStateView stateView;
    private RecyclerView recycler;

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_list;
    }

    /**
     * Hook for subclasses; it is read once in initViews for the top bar.
     */
    protected String getTitleText() {
        return "课堂分析";
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText(getTitleText());
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stateView = findView(R.id.t_state);
        recycler = findView(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        NormalAdapter<KeTangListModel.ListEntity> adapter = new NormalAdapter<KeTangListModel.ListEntity>(lessons, R.layout.t_item_row) {
            @Override
            protected void bindView(BaseViewHolder holder, int position) {
                KeTangListModel.ListEntity lesson = lessons.get(position);
                holder.setText(R.id.t_row_title, lesson.getTitle());
                // The creation time is shown as month-day hour:minute, for example "03-07 14:05".
                holder.setText(R.id.t_row_value, TeacherUtils.formatTimestampWithPattern(lesson.getCreate_time(), "MM-dd HH:mm"));
            }
        };
        // The position indexes the same lessons list the rows were bound from. The action goes
        // through openLesson, so subclasses change it there.
        adapter.setOnItemClickListener(position -> openLesson(lessons.get(position)));
        recycler.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        HttpUtils2.request(this, "lesson_new/teacher_lesson_list")
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<KeTangListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<KeTangListModel> model) {
                        lessons.clear();
                        // An old list is cleared first, so a second load does not append
                        // duplicates.
                        lessons.addAll(model.getData().getList());
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        recycler.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // No data switches to the empty state and keeps whatever rows the list
                        // held.
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
    }

    /** Opens the question statistics of the lesson's exercise in its class. */
    protected void openLesson(KeTangListModel.ListEntity lesson) {
        Intent intent = new Intent(this, KetangFenxiDetailActivity.class);
        intent.putExtra("type_id", 2);
        intent.putExtra("content_id", lesson.getExercise_id());
        intent.putExtra("class_id", String.valueOf(lesson.getClass_id()));
        intent.putExtra("title", lesson.getTitle());
        intent.putExtra("uri", lesson.getVideo_keys());
        startActivity(intent);
    }
}
