/*
 * Lists the evaluation tasks returned by evaluate/task_list and opens EvaluateActivity for the
 * task the user taps. initData uses the state view and the list that initView looks up, so it
 * needs initView to have run first. The single items list is both the adapter's data and the list
 * the response is appended to, so the callback only has to add the tasks and notify the adapter.
 * The multi-state view then shows the content, the empty message or the error state, depending on
 * which callback runs.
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
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.EvaluateModel;

import java.util.ArrayList;
import java.util.List;

/** The child's evaluation tasks (综合评价); a tap opens the task's evaluations. */
public class EvaluateListActivity extends BaseActivity {
    private MultiStateView stateView;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this list by reference, and the request callback appends to the same
     * list, so notifyDataSetChanged is enough to show the new rows.
     */
    private final List<EvaluateModel.ListBean> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_list;
    }

    @Override
    protected void initView() {
        stateView = findView(R.id.multiStateView);
        recyclerView = findView(R.id.rlvList);
        ((TextView) findView(R.id.normal_topbar_title)).setText("综合评价");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Each row's root view is cast to TextView, so the root of the p_item_home_menu layout
        // must be a TextView; each row shows only the task title.
        NormalAdapter<EvaluateModel.ListBean> adapter = new NormalAdapter<EvaluateModel.ListBean>(items, R.layout.p_item_home_menu) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position).getTitle());
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads task_id and type from the same position in items as the row that was
                // tapped, so row order and list order must stay in line.
                Intent intent = new Intent(EvaluateListActivity.this, EvaluateActivity.class);
                intent.putExtra("task_id", items.get(position).getTask_id());
                intent.putExtra("type", items.get(position).getType());
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Sent once for each initData call, with the k12av header set to 1.1 like every request on
        // these screens.
        HttpUtils2.request(this, "evaluate/task_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<EvaluateModel>>() {
                    @Override
                    public void onSuccess(BaseModel<EvaluateModel> model) {
                        // Appends instead of replacing, so a second successful response would add
                        // the tasks again after the first ones.
                        items.addAll(model.getData().getList());
                        recyclerView.getAdapter().notifyDataSetChanged();
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // When there is no data, the screen shows the empty state with its own
                        // message instead of an empty list.
                        stateView.setEmptyMsg("暂无评价");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
    }
}
