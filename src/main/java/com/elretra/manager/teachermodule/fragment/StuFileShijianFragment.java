/*
 * Shows one student's practice records for one school year as a list, fetched from record/activity
 * ten at a time. newInstance stores the grade and student ids as arguments, and afterView reads
 * them unless reload has already set them, then starts load at 0. Each successful reply is added
 * to records, the list the adapter draws. A positive last_id in a reply starts the next request,
 * so every page is fetched without the user scrolling. reload switches the ids and starts over
 * once the views exist, and stateView moves between content, empty and error.
 */
package com.elretra.manager.teachermodule.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.CommonAdapter;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.ViewHolder;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.StuPracticeModel;

import java.util.ArrayList;
import java.util.List;

/** The comprehensive practice (综合实践) tab of a student's file: the records of a school year. */
public class StuFileShijianFragment extends BaseFragment {
    private MultiStateView stateView;
    /**
     * The adapter's backing list: load changes it in place and then calls notifyDataSetChanged, so
     * the field stays final and is never swapped for another list.
     */
    private final List<StuPracticeModel.ListBean> records = new ArrayList<>();
    private CommonAdapter<StuPracticeModel.ListBean> adapter;
    /**
     * Null until afterView or reload sets it. A non-null value tells afterView to keep ids that
     * reload passed in before the view was built.
     */
    private String gradeId;
    private String studentId;

    public static StuFileShijianFragment newInstance(String gradeId, String studentId) {
        StuFileShijianFragment fragment = new StuFileShijianFragment();
        Bundle args = new Bundle();
        args.putString("grade_id", gradeId);
        args.putString("student_id", studentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int viewById() {
        return R.layout.fragment_stu_file_shijian;
    }

    @Override
    public void bindView(View view) {
        stateView = $(view, R.id.shijian_mv);
        RecyclerView list = $(view, R.id.shijian_rv);
        // Rows are bound from records by convert, which puts the title on the first line and the
        // details on the second.
        adapter = new CommonAdapter<StuPracticeModel.ListBean>(getActivity(), R.layout.item_stu_file_shijian, records) {
            @Override
            protected void convert(ViewHolder holder, StuPracticeModel.ListBean item) {
                holder.setText(R.id.shijian_title, item.getTitle());
                // Sub-class name, teacher name and the created date formatted by Utils.formatDate
                // in mode 1, with two spaces between each.
                holder.setText(R.id.shijian_info, item.getSubclass_name() + "  " + item.getTeacher_name() + "  " + com.elretra.manager.commonmodule.utils.Utils.formatDate(item.getCreated(), 1));
            }
        };
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        ((android.widget.TextView) stateView.findViewById(R.id.empty_text)).setText("暂无综合实践记录");
    }

    @Override
    public void afterView() {
        // Only the first afterView reads the arguments. After a reload the fields already hold the
        // newer ids, which must not be reset to the ones given to newInstance.
        if (gradeId == null) {
            gradeId = getArguments().getString("grade_id");
            studentId = getArguments().getString("student_id");
        }
        load(0);
    }

    /** Shows the records of another school year (or student). */
    public void reload(String gradeId, String studentId) {
        this.gradeId = gradeId;
        this.studentId = studentId;
        // Before bindView has run, stateView and adapter are still null. Here only the ids are
        // stored, and afterView loads with them later.
        if (stateView != null) {
            load(0);
        }
    }

    /** Ten records below lastId (0: from the newest), then the next ten until the last. */
    private void load(final int lastId) {
        // The request is tied to this fragment through with(this), and each call asks for at most
        // ten records below last_id.
        HttpUtils2.request(getActivity(), "record/activity")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("grade_id", gradeId)
                .addParams("student_id", studentId)
                .addParams("last_id", String.valueOf(lastId))
                .addParams("limit", "10")
                .build()
                .execute(new ResponseCallback<BaseModel<StuPracticeModel>>() {
                    @Override
                    public void onSuccess(BaseModel<StuPracticeModel> model) {
                        // A lastId of 0 marks the first page of a new load, so its rows replace
                        // the previous year's rows; later pages are appended.
                        if (lastId == 0) {
                            records.clear();
                        }
                        records.addAll(model.getData().getList());
                        adapter.notifyDataSetChanged();
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        // The request chains itself. For example, with twelve records the first
                        // reply fills ten rows and returns a positive last_id, the second appends
                        // the other two, and a last_id of -1 or 0 ends the chain.
                        if (model.getData().getLast_id() > 0) {
                            load(model.getData().getLast_id());
                        }
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // An empty reply clears the list and shows the empty view, with the text
                        // set in bindView.
                        records.clear();
                        adapter.notifyDataSetChanged();
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // A failure leaves records as they are but covers the list with the error
                        // view.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
    }
}
