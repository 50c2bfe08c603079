/*
 * Lists the students of one sign period with their sign-in and sign-out states. initViews sets the
 * title from the date and sign_id_time extras and binds the adapter to the students list. initData
 * asks day_details for every period of the class on that date. Its callback copies into that same
 * list only the sign lists of periods whose sign_id matches the extra, then refreshes the adapter.
 * The adapter holds the list by reference, so the list must be filled in place rather than
 * replaced.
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

/** The students of one sign period (sign_id) of a class on a day, with their sign states. */
public class AttendanceDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * The adapter holds this list from its construction on, so filling it and calling
     * notifyDataSetChanged is how rows appear.
     */
    private final List<DayDetailModel.ListBean.SignListBean> students = new ArrayList<>();
    private CommonAdapter<DayDetailModel.ListBean.SignListBean> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_students;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText(getIntent().getStringExtra("date") + " "
                + getIntent().getStringExtra("sign_id_time"));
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
            protected void convert(ViewHolder holder, DayDetailModel.ListBean.SignListBean item) {
                holder.setText(R.id.sign_student_name, item.getName());
                // Only the value 1 counts as done, and 0 or any other value shows the 未 form. For
                // example, sign_in 1 and sign_out 0 reads 已签到 / 未签退.
                holder.setText(R.id.sign_student_state, (item.getSign_in() == 1 ? "已签到" : "未签到")
                        + " / " + (item.getSign_out() == 1 ? "已签退" : "未签退"));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The default 0 applies when the extra is missing, and then only a period whose sign_id is
        // 0 contributes students.
        final int signId = getIntent().getIntExtra("sign_id", 0);
        HttpUtils2.buildClassCardRequest(this, "classcard/attendance_sheet/day_details")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("class_id", getIntent().getStringExtra("class_id"))
                .addParams("date", getIntent().getStringExtra("date"))
                .build().execute(new ResponseCallback<BaseModel<DayDetailModel>>() {
            @Override
            public void onSuccess(BaseModel<DayDetailModel> model) {
                // The server returns every period of the day, so filtering happens here. Matching
                // periods with a null sign list are skipped, and if several periods share the id,
                // their lists are appended in order.
                for (DayDetailModel.ListBean period : model.getData().getList()) {
                    if (period.getSign_id() == signId && period.getSign_list() != null) {
                        students.addAll(period.getSign_list());
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(ws_ret ret) {
                // A failure only shows the server message, and the list stays empty.
                showSnackbar(recyclerView, ret.getMsg());
            }
        });
    }
}
