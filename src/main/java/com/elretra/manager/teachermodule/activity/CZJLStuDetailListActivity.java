/*
 * Lets the teacher tick students of one class and returns the ticked ids. picked holds student ids
 * as strings, seeded from the comma-separated stu_id extra. initData fills students from
 * activity/class_student_list, and the adapter marks a row 已选 when its id is in picked. A tap
 * toggles that id and redraws the list. 确定 joins picked with commas into stu_id and sends it back
 * with the incoming class_id.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.CZJLStudentModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择学生 of one class for a growth record: a tap picks or unpicks a student; 确定 returns the
 * class_id and the picked ids (stu_id, comma-separated, "" for none).
 */
public class CZJLStuDetailListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private final List<CZJLStudentModel.ListEntity> students = new ArrayList<>();
    /**
     * Insertion order is kept, so the result lists the seeded ids first and then new picks in tap
     * order.
     */
    private final List<String> picked = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_czjl_stu_list;
    }

    @Override
    protected void initViews() {
        recyclerView = findView(R.id.recycler);
        ((MarqueeTextView) findView(R.id.normal_topbar_title)).setText(getIntent().getStringExtra("class_name"));
        findView(R.id.normal_topbar_back).setOnClickListener(v -> onBackPressed());
        IconTextView submit = findView(R.id.normal_topbar_right2);
        submit.setText("确定");
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(v -> {
            // With nothing picked, TextUtils.join yields "". class_id is passed back unchanged
            // from the launching Intent.
            setResult(RESULT_OK, new Intent().putExtra("class_id", getIntent().getStringExtra("class_id"))
                    .putExtra("stu_id", TextUtils.join(",", picked)));
            finish();
        });
        String stuId = getIntent().getStringExtra("stu_id");
        // A null or empty stu_id leaves picked empty. Otherwise a value such as "3,7" seeds ["3",
        // "7"].
        if (!TextUtils.isEmpty(stuId)) {
            picked.addAll(Arrays.asList(stuId.split(",")));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            protected void bindView(BaseViewHolder holder, int position) {
                // Ids are compared as strings, so the numeric id goes through String.valueOf to
                // match the entries split from stu_id.
                CZJLStudentModel.ListEntity student = students.get(position);
                ((TextView) holder.getView(R.id.tv_class)).setText(student.getName());
                ((TextView) holder.getView(R.id.tv_num)).setText(picked.contains(String.valueOf(student.getStudent_id())) ? "已选" : "");
            }

            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.item_czjl_stu_list;
            }

            @Override
            public int getItemCount() {
                return students.size();
            }
        };
        adapter.setOnItemClickListener(position -> {
            String id = String.valueOf(students.get(position).getStudent_id());
            // remove returns true when the id was present, so one call both detects and undoes a
            // pick, and otherwise the id is added. With picked ["3","7"], tapping student 7 leaves
            // ["3"], then tapping 9 gives ["3","9"], which returns as "3,9".
            if (!picked.remove(id)) {
                picked.add(id);
            }
            // Redraws every row so each 已选 mark follows the current contents of picked.
            adapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        HttpUtils2.get(this, "activity/class_student_list").addHeader("k12av", "1.1").with(this)
                .addParams("class_id", getIntent().getStringExtra("class_id"))
                .build()
                .execute(new ResponseCallback<BaseModel<CZJLStudentModel>>() {
                    @Override
                    public void onSuccess(BaseModel<CZJLStudentModel> model) {
                        // Rows are appended, and ids seeded before the data arrived show as 已选
                        // once their rows bind.
                        students.addAll(model.getData().getList());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    // No data and failure both end in the same tip with the server message, and
                    // the list stays empty.
                    @Override
                    public void onNoData(ws_ret ret) {
                        showTip(recyclerView, ret.getMsg());
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showTip(recyclerView, ret.getMsg());
                    }
                });
    }
}
