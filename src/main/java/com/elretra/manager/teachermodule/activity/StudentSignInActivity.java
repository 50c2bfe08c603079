/*
 * Loads the class's attendance for one day and keeps only the students of the chosen sign period
 * who have not yet signed in (type 1) or out (any other type). Tapping a row signs that student
 * and removes the row locally instead of reloading. The students list is shared by the adapter and
 * both request callbacks, so each change is followed by notifyDataSetChanged.
 */
package com.elretra.manager.teachermodule.activity;

import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.CommonAdapter;
import com.elretra.manager.commonmodule.widget.ViewHolder;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.DayDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs students of a class in (type 1) or out (type 2) for one sign period (sign_id) of the day:
 * lists the students not yet signed and signs the one tapped.
 */
public class StudentSignInActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same list instance, so it is changed in place (clear, add,
     * remove) and never replaced.
     */
    private final List<DayDetailModel.ListBean.SignListBean> students = new ArrayList<>();
    private CommonAdapter<DayDetailModel.ListBean.SignListBean> adapter;
    private String classId;
    private String date;
    /**
     * 1 means sign-in; every other value is treated as sign-out in the labels, the filter and the
     * request.
     */
    private int type;
    /**
     * Defaults to 0 when the extra is missing, and then only a period whose sign_id is 0 matches.
     */
    private int signId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_students;
    }

    @Override
    protected void initViews() {
        classId = getIntent().getStringExtra("class_id");
        date = getIntent().getStringExtra("date");
        type = getIntent().getIntExtra("type", 1);
        signId = getIntent().getIntExtra("sign_id", 0);
        ((TextView) findView(R.id.normal_topbar_title)).setText(type == 1 ? "学生签到" : "学生签退");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findView(R.id.sign_students_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<DayDetailModel.ListBean.SignListBean>(this, R.layout.item_sign_student, students) {
            @Override
            protected void convert(ViewHolder holder, final DayDetailModel.ListBean.SignListBean item) {
                holder.setText(R.id.sign_student_name, item.getName());
                holder.setText(R.id.sign_student_state, type == 1 ? "签到" : "签退");
                holder.setOnClickListener(R.id.sign_student_state, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sign(item);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        HttpUtils2.buildClassCardRequest(this, "classcard/attendance_sheet/day_details")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("class_id", classId)
                .addParams("date", date)
                .build().execute(new ResponseCallback<BaseModel<DayDetailModel>>() {
            @Override
            public void onSuccess(BaseModel<DayDetailModel> model) {
                // Clearing first keeps a repeated load from duplicating rows.
                students.clear();
                for (DayDetailModel.ListBean period : model.getData().getList()) {
                    // Periods other than signId are skipped, and so are periods with a null sign
                    // list, which avoids iterating null.
                    if (period.getSign_id() != signId || period.getSign_list() == null) {
                        continue;
                    }
                    for (DayDetailModel.ListBean.SignListBean student : period.getSign_list()) {
                        // For type 1 a student with sign_in 0 is listed and one with sign_in 1 is
                        // hidden; type 2 applies the same test to sign_out.
                        if ((type == 1 ? student.getSign_in() : student.getSign_out()) == 0) {
                            students.add(student);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(ws_ret ret) {
                showSnackbar(recyclerView, ret.getMsg());
            }
        });
    }

    private void sign(final DayDetailModel.ListBean.SignListBean student) {
        showLoading();
        HttpUtils2.buildClassCardRequest(this, "classcard/attendance_sheet/sign")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("class_id", classId)
                .addParams("date", date)
                .addParams("sign_id", String.valueOf(signId))
                .addParams("student_id", String.valueOf(student.getStudent_id()))
                .addParams("type", String.valueOf(type))
                .build().execute(new ResponseCallback<ws_ret>() {
            @Override
            public void onSuccess(ws_ret ret) {
                // Removes that exact entry so the list matches the server without a new
                // day_details request.
                students.remove(student);
                adapter.notifyDataSetChanged();
                showSnackbar(recyclerView, type == 1 ? "签到成功" : "签退成功");
            }

            @Override
            public void onFail(ws_ret ret) {
                showSnackbar(recyclerView, ret.getMsg());
            }

            @Override
            public void onAfter() {
                // Closes the dialog opened at the start of sign().
                hideLoading();
            }
        });
    }
}
