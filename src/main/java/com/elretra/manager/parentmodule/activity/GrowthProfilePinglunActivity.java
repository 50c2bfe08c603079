/*
 * Loads the comments of one growth record from comment/list, keyed by the comment_index_id extra,
 * and shows each comment as one line of name and content. The items list is shared by the adapter
 * and the response callback. The multi-state view shows the list, 暂无评论 or the error state,
 * depending on which callback runs. initData relies on the views that initView finds.
 */
package com.elretra.manager.parentmodule.activity;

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
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.GrowthCommentModel;

import java.util.ArrayList;
import java.util.List;

/** The comments (评论) of a growth record (extra comment_index_id). */
public class GrowthProfilePinglunActivity extends BaseActivity {
    private MultiStateView stateView;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this list by reference; the callback appends to it and then notifies
     * the adapter.
     */
    private final List<GrowthCommentModel.ListBean> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_list;
    }

    @Override
    protected void initView() {
        stateView = findView(R.id.multiStateView);
        recyclerView = findView(R.id.rlvList);
        ((TextView) findView(R.id.normal_topbar_title)).setText("评论");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are plain TextViews. Each joins the commenter's name and the text with a full-width
        // colon, so name A with content hi shows as A：hi.
        recyclerView.setAdapter(new NormalAdapter<GrowthCommentModel.ListBean>(items, R.layout.p_item_home_menu) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position).getName() + "：" + items.get(position).getContent());
            }
        });
        // The comment_index_id extra is passed on unchanged; it is the only query parameter.
        HttpUtils2.get(this, "comment/list")
                .with(this)
                .addParams("comment_index_id", getIntent().getStringExtra("comment_index_id"))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<GrowthCommentModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GrowthCommentModel> model) {
                        // Appends to whatever items already holds, then refreshes the whole list
                        // at once.
                        items.addAll(model.getData().getList());
                        recyclerView.getAdapter().notifyDataSetChanged();
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        stateView.setEmptyMsg("暂无评论");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
    }
}
