/*
 * Lists the child's activities. initData builds a NormalAdapter over the items list, wires row
 * taps to the detail page, and then requests student_activity_list with the Active_Type extra (1
 * when missing). The response fills items in place and switches the MultiStateView to content,
 * empty or error. The adapter and the tap handler read the same list, so a tapped position indexes
 * straight into what the server returned.
 */
package com.elretra.manager.parentmodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.ActiveListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The child's school activities (extra Active_Type); a tap opens the activity's detail, for a
 * student account the student's.
 */
public class ActiveListActivity extends BaseActivity {
    private MultiStateView stateView;
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and the tap handler; it is filled only by the response to the single
     * request made in initData.
     */
    private final List<ActiveListModel.ListBean> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_list;
    }

    @Override
    protected void initView() {
        stateView = findView(R.id.multiStateView);
        recyclerView = findView(R.id.rlvList);
        ((TextView) findView(R.id.normal_topbar_title)).setText("活动");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The row layout's root view is used directly as a TextView showing "type：title".
        NormalAdapter<ActiveListModel.ListBean> adapter = new NormalAdapter<ActiveListModel.ListBean>(items, R.layout.p_item_home_menu) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position).getType_name() + "：" + items.get(position).getTitle());
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ActiveListModel.ListBean item = items.get(position);
                // Role 0 opens the student's version of the activity page; every other role opens
                // ActiveMainActivity.
                boolean student = UserManager.getInstance().getUser(ActiveListActivity.this).getRole() == 0;
                Intent intent = new Intent(ActiveListActivity.this, student ? StudentActiveMainActivity.class : ActiveMainActivity.class);
                // The detail page needs the activity, its class, its type name and the comment
                // index to load the activity.
                intent.putExtra("activity_id", item.getActivity_id());
                intent.putExtra("class_id", item.getClass_id());
                intent.putExtra("type_name", item.getType_name());
                intent.putExtra("comment_index_id", item.getComment_index_id());
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        HttpUtils2.request(this, "activity/student_activity_list")
                .with(this)
                .addParams("type", String.valueOf(getIntent().getIntExtra("Active_Type", 1)))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<ActiveListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ActiveListModel> model) {
                        // Appends to the list, which is still empty at this point because this is
                        // the only request.
                        items.addAll(model.getData().getList());
                        // Notifies the adapter that is set on the list, which is the same one
                        // built above.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // No activities of this type: the empty state shows "暂无活动".
                        stateView.setEmptyMsg("暂无活动");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // A failed request shows the error state; this page makes no retry.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
    }
}
