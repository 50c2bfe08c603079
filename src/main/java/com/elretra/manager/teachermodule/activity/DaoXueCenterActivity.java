/*
 * Lists the teacher's guided-study topics from guiding_new/guiding/special_list, one row per
 * entry, and opens DaoxueListClassActivity for a tapped entry. initViews binds an adapter over the
 * topics field. initData appends the server list to that field and notifies the adapter, so rows
 * appear only after the request returns. Each row shows the class and course names on the first
 * line and the topic name with its lesson count on the second.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.DaoXueCenterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 导学: the teacher's guided-study topics, one row per class; a tap opens the topic's lessons for
 * that class (DaoxueListClassActivity).
 */
public class DaoXueCenterActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and the callback. initData fills it, and nothing in this class clears
     * it.
     */
    private final List<DaoXueCenterModel.ListEntity> topics = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_czjl_stu_list;
    }

    @Override
    protected void initViews() {
        recyclerView = findView(R.id.recycler);
        ((MarqueeTextView) findView(R.id.normal_topbar_title)).setText("导学");
        findView(R.id.normal_topbar_back).setOnClickListener(v -> onBackPressed());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            protected void bindView(BaseViewHolder holder, int position) {
                // The second line shows a topic named N with curricula_count 5 as "N（5课）".
                DaoXueCenterModel.ListEntity topic = topics.get(position);
                ((TextView) holder.getView(R.id.tv_class)).setText(topic.getClass_name() + " " + topic.getCourse_name());
                ((TextView) holder.getView(R.id.tv_num)).setText(topic.getName() + "（" + topic.getCurricula_count() + "课）");
            }

            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.item_czjl_stu_list;
            }

            @Override
            public int getItemCount() {
                return topics.size();
            }
        };
        // Everything the next screen receives is taken from the tapped entry. item_name carries
        // the class name, not the topic name.
        adapter.setOnItemClickListener(position -> {
            DaoXueCenterModel.ListEntity topic = topics.get(position);
            // is_toa is always the string "0" from this screen, so the receiver must read it as a
            // string.
            openActivity(new Intent(this, DaoxueListClassActivity.class)
                    .putExtra("guiding_special_name", topic.getName())
                    .putExtra("guiding_special_id", topic.getSpecial_id())
                    .putExtra("class_id", topic.getClass_id())
                    .putExtra("course_id", topic.getCourse_id())
                    .putExtra("item_name", topic.getClass_name())
                    .putExtra("is_toa", "0"));
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        HttpUtils2.get(this, "guiding_new/guiding/special_list").addHeader("k12av", "1.1").with(this).build()
                .execute(new ResponseCallback<BaseModel<DaoXueCenterModel>>() {
                    @Override
                    public void onSuccess(BaseModel<DaoXueCenterModel> model) {
                        topics.addAll(model.getData().getList());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // An empty topic list shows this fixed message instead of the server's,
                        // while a failure shows the server message.
                        showTip(recyclerView, "暂无导学资源");
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showTip(recyclerView, ret.getMsg());
                    }
                });
    }
}
