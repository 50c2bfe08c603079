/*
 * Shows every comment of one content and adds new ones. initData fetches comment/list for the ids
 * in the extras into the shared comments list, which the adapter reads directly. send posts
 * comment/add with the same ids and the typed text, and on success clears the box and calls
 * initData again, so the list is reloaded from the server instead of being patched locally.
 */
package com.elretra.manager.teachermodule.activity;

import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.PingLunModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论: all comments of one content (extras id = comment_index_id, content_id, function_id) and
 * a box to add one.
 */
public class PingLunActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private EditText input;
    /**
     * Filled by initData and read by the adapter, whose item count is this list's size.
     */
    private final List<PingLunModel> comments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ping_lun;
    }

    @Override
    protected void initViews() {
        recyclerView = findView(R.id.recycler);
        input = findView(R.id.ed_post);
        ((MarqueeTextView) findView(R.id.normal_topbar_title)).setText("评论");
        // The back button behaves like the system back key.
        findView(R.id.normal_topbar_back).setOnClickListener(v -> onBackPressed());
        findView(R.id.tv_post).setOnClickListener(v -> send());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The anonymous adapter binds from comments, so refilling the list plus
        // notifyDataSetChanged is all a reload needs.
        recyclerView.setAdapter(new BaseAdapter() {
            @Override
            protected void bindView(BaseViewHolder holder, int position) {
                ((TextView) holder.getView(R.id.tv_class)).setText(comments.get(position).getName());
                ((TextView) holder.getView(R.id.tv_num)).setText(comments.get(position).getContent());
            }

            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.item_czjl_stu_list;
            }

            @Override
            public int getItemCount() {
                return comments.size();
            }
        });
    }

    @Override
    protected void initData() {
        // The "id" extra is sent as comment_index_id. The same three extras identify the content
        // in send.
        HttpUtils2.get(this, "comment/list").addHeader("k12av", "1.1").with(this)
                .addParams("comment_index_id", getIntent().getStringExtra("id"))
                .addParams("content_id", getIntent().getStringExtra("content_id"))
                .addParams("function_id", getIntent().getStringExtra("function_id"))
                .build()
                .execute(new ResponseCallback<BaseModel<CommentList>>() {
                    @Override
                    public void onSuccess(BaseModel<CommentList> model) {
                        // Cleared first, so a reload after posting does not repeat the old
                        // comments.
                        comments.clear();
                        comments.addAll(model.getData().list);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // The server's message is shown and the current list stays as it is.
                        showTip(recyclerView, ret.getMsg());
                    }
                });
    }

    private void send() {
        // Text is trimmed, so an empty or blank box sends nothing.
        String content = input.getText().toString().trim();
        if (content.isEmpty()) {
            return;
        }
        HttpUtils2.post(this, "comment/add").addHeader("k12av", "1.1").with(this)
                .addParams("comment_index_id", getIntent().getStringExtra("id"))
                .addParams("content", content)
                .addParams("function_id", getIntent().getStringExtra("function_id"))
                .addParams("content_id", getIntent().getStringExtra("content_id"))
                .build()
                .execute(new ResponseCallback<BaseModel<PingLunModel>>() {
                    @Override
                    public void onSuccess(BaseModel<PingLunModel> model) {
                        // Emptying the box and reloading shows the new comment in the list as the
                        // server keeps it.
                        input.setText("");
                        initData();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // The text stays in the box on failure, so it can be sent again.
                        showTip(recyclerView, ret.getMsg());
                    }
                });
    }

    /** The reply of comment/list. */
    static class CommentList {
        /**
         * The list of the reply's data, copied into comments by initData.
         */
        List<PingLunModel> list;
    }
}
