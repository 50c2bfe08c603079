/*
 * Fetches the per-student completion list from guiding_new/guiding/student_list using four ids
 * from the starting intent, and shows each student as a row with their name and finished/total
 * lessons. The adapter has no data of its own and reads the students field directly, so the
 * request callback only appends to that list and asks the adapter to redraw. That callback uses
 * recyclerView and its adapter, so both must already be set when the response arrives.
 */
package com.elretra.manager.teachermodule.activity;

import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.DaoxueStuModel;

import java.util.ArrayList;
import java.util.List;

/** 完成情况: how many lessons of a guided-study topic each student of the class has finished. */
public class DaoxueStuActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Backing list shared by the adapter and the request callback; it starts empty, so the screen
     * shows no rows until a successful response arrives.
     */
    private final List<DaoxueStuModel.ListEntity> students = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_czjl_stu_list;
    }

    @Override
    protected void initViews() {
        recyclerView = findView(R.id.recycler);
        ((MarqueeTextView) findView(R.id.normal_topbar_title)).setText("完成情况");
        findView(R.id.normal_topbar_back).setOnClickListener(v -> onBackPressed());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The item count and every binding come from students, so any change to that list shows
        // only after a notify call.
        recyclerView.setAdapter(new BaseAdapter() {
            @Override
            protected void bindView(BaseViewHolder holder, int position) {
                DaoxueStuModel.ListEntity student = students.get(position);
                ((TextView) holder.getView(R.id.tv_class)).setText(student.getName());
                ((TextView) holder.getView(R.id.tv_num)).setText("已完成" + student.getFinish_count() + "/" + student.getCurricula_count() + "课");
            }

            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.item_czjl_stu_list;
            }

            @Override
            public int getItemCount() {
                return students.size();
            }
        });
    }

    @Override
    protected void initData() {
        // Each extra is read with getStringExtra, so the starter must store them as strings; the
        // topic id is read from guiding_special_id but sent as special_id.
        HttpUtils2.get(this, "guiding_new/guiding/student_list").addHeader("k12av", "1.1").with(this)
                .addParams("special_id", getIntent().getStringExtra("guiding_special_id"))
                .addParams("class_id", getIntent().getStringExtra("class_id"))
                .addParams("course_id", getIntent().getStringExtra("course_id"))
                .addParams("is_toa", getIntent().getStringExtra("is_toa"))
                .build()
                .execute(new ResponseCallback<BaseModel<DaoxueStuModel>>() {
                    @Override
                    public void onSuccess(BaseModel<DaoxueStuModel> model) {
                        // The returned students are appended, never replacing earlier ones, so the
                        // list matches the server only while a single request is made.
                        students.addAll(model.getData().getList());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // An empty result and a failure behave the same way: the server's message
                        // appears as a tip anchored to the list, and the list stays empty.
                        showTip(recyclerView, ret.getMsg());
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showTip(recyclerView, ret.getMsg());
                    }
                });
    }
}
