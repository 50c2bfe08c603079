/*
 * Runs a notice search screen, where the IME search action or a pull-to-refresh starts a
 * first-page load and scrolling to the list end pages further. A first-page load resets the lastId
 * cursor to 0, captures the field text into searchKey and bumps requestSeq. Every page request
 * sends lastId and searchKey, and a successful response passes through handleData. handleData
 * refills or extends items, stores the server's next cursor and calls updateList. updateList
 * builds the load-more adapter once and afterwards only notifies it. A cursor of -1 ends paging,
 * and multiStateView switches between content, empty and error for first-page results.
 */
package com.elretra.manager.parentmodule.activity;

import android.content.Intent;
import android.jiang.com.library.utils.HttpUtils;
import android.jiang.com.library.ws_ret;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.refresh.BaseLoadMoreAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.response.JiaXiaoListModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;

import java.util.ArrayList;
import java.util.List;

public class JiaoXiaoSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText     searchEditText;
    private ImageView    clearImage;
    private TextView     cancelText;
    MultiStateView       multiStateView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView       recyclerView;
    private BaseLoadMoreAdapter adapter;
    /**
     * Backing list read directly by the adapter for its size and rows; a first-page response
     * clears it and next-page responses append to it.
     */
    private List<JiaXiaoListModel.ListBean> items = new ArrayList<>();
    /**
     * Paging cursor sent as last_id: 0 before a first page, then replaced by the server's
     * pagination value, with -1 meaning no further page to request.
     */
    private int    lastId         = 0;
    /**
     * Index of the row last tapped, written in onItemClick.
     */
    private int    clickedPosition;
    /**
     * Search text of the current query, taken when a first-page load starts.
     */
    private String searchKey      = "";
    /**
     * Incremented by every first-page load; responses that belong to an earlier query are dropped.
     */
    private int    requestSeq     = 0;

    @Override
    public void onClick(View view) {
        // Emptying the field also hides this clear icon again through the TextWatcher, which sees
        // a length of 0.
        if (view.getId() == ResourceIds.IdRes.img_del) {
            searchEditText.setText("");
        } else if (view.getId() == ResourceIds.IdRes.tv_quxiao) {
            finish();
        }
    }

    @Override
    public void initView() {
        searchEditText = (EditText) findView(ResourceIds.IdRes.et_count);
        clearImage = (ImageView) findView(ResourceIds.IdRes.img_del);
        cancelText = (TextView) findView(ResourceIds.IdRes.tv_quxiao);
        multiStateView = (MultiStateView) findView(ResourceIds.IdRes.jiaxiao_index_mv);
        refreshLayout = (SwipeRefreshLayout) findView(ResourceIds.IdRes.refresh_layout);
        recyclerView = (RecyclerView) findView(ResourceIds.IdRes.recyclerview);

        cancelText.setOnClickListener(this);
        clearImage.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_jiaoxiao_search;
    }

    @Override
    public void initData() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH; any other editor action returns false and is
                // left to default handling.
                if (actionId == 3) {
                    //点击搜索的时候隐藏软键盘
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        showToast("请输入搜索内容");
                        return false;
                    } else {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // The spinner is turned on by hand because this load is not started by a
                        // swipe; onAfter, onFail or onNoData turns it off.
                        refreshLayout.setRefreshing(true);
                        // Reset before loadData(1) so the first page is requested from the start
                        // rather than after the previous query's cursor.
                        lastId = 0;
                        loadData(1);
                        return true;
                    }
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field holds text.
                if (s.length() == 0) {
                    clearImage.setVisibility(View.GONE);
                } else {
                    clearImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The shared empty state is adapted for search: its icon is hidden and its text replaced.
        IconTextView emptyIconText = (IconTextView) multiStateView.findViewById(ResourceIds.IdRes.empty_icon_text);
        emptyIconText.setText(getString(ResourceIds.StringRes.icon_no_jiaxiaogonggao));
        emptyIconText.setVisibility(View.GONE);
        TextView textView = (TextView) multiStateView.findViewById(ResourceIds.IdRes.empty_text);
        textView.setText("没有搜索到相关内容");
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout.setColorSchemeColors(getResources().getColor(ResourceIds.ColorRes.colorAccent));
        // A pull repeats the first-page path with whatever the field holds now; unlike the IME
        // path there is no empty check, so an empty key can be sent.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lastId = 0;
                loadData(1);
            }
        });
    }

    /**
     * @param loadType 1 loads the first page, 2 loads the next page
     */
    private void loadData(final int loadType) {
        // The key parameter is read from the field when a first page is loaded; later page loads
        // reuse it, so text edited after the search does not change them.
        if (loadType == 1) {
            // Captured only for first pages so next-page requests keep the key of the query that
            // produced the list.
            searchKey = searchEditText.getText().toString();
            requestSeq++;
        }
        // Each callback keeps the sequence number current when it was issued. Example: search "a"
        // makes requestSeq 1, then search "b" before the reply makes it 2; the reply for "a"
        // carries 1, and 1 ≠ 2, so its data is not applied.
        final int seq = requestSeq;
        // Request for the notice list, with a fixed k12av header plus the cursor and key
        // parameters.
        HttpUtils2.request(this, "noticep/list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .addParams("key", searchKey)
                .notConvert(false)
                .build()
                .execute(new ResponseCallback<BaseModel<JiaXiaoListModel>>() {
                    // Only the success path checks the sequence number; the other callbacks act on
                    // the loadType of their own request.
                    public void onSuccess(BaseModel<JiaXiaoListModel> response) {
                        if (seq == requestSeq) {
                            handleData(response);
                        }
                    }

                    // Stops the indicator this load started: the load-more footer for next pages,
                    // the refresh spinner for first pages.
                    public void onAfter() {
                        super.onAfter();
                        if (loadType == 2) {
                            adapter.loadMoreComplete();
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    // A failed first page shows the error state, while a failed next page only
                    // ends the footer and keeps the rows already shown.
                    public void onFail(ws_ret data) {
                        if (loadType == 2) {
                            adapter.loadMoreComplete();
                        } else {
                            refreshLayout.setRefreshing(false);
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        }
                    }

                    // Merges one page into items, moves the cursor, and picks the view state
                    // before the list is redrawn.
                    public void handleData(BaseModel<JiaXiaoListModel> response) {
                        if (loadType == 1) {
                            // A first page replaces the list, and clearing noMoreData lets the
                            // footer page again after an earlier query ran out.
                            items.clear();
                            if (adapter != null) {
                                adapter.setNoMoreData(false);
                            }
                            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT)
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // Rows are appended only when the page has a non-empty list.
                        if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                            items.addAll(response.getData().getList());
                        }
                        // Without pagination data the cursor keeps its previous value.
                        if (response.getData() != null && response.getData().getPagenation() != null) {
                            lastId = response.getData().getPagenation().getLast_id();
                        }

                        // Load-more stays enabled for any non-negative cursor; -1 is handled in
                        // onLoadMore and updateList by ending the footer.
                        if ((adapter != null) && (lastId >= 0)) {
                            adapter.setLoadMoreEnabled(true);
                        }

                        // An empty first page overrides the CONTENT state set above with EMPTY.
                        if (loadType == 1 && (response.getData() == null || response.getData().getList() == null
                                || response.getData().getList().size() == 0)) {
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                        updateList();
                    }

                    // No data on a first page shows the empty state; on a next page it only ends
                    // the footer.
                    public void onNoData(ws_ret data) {
                        if (loadType == 2) {
                            adapter.loadMoreComplete();
                        } else {
                            refreshLayout.setRefreshing(false);
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    }
                });
    }

    /**
     * The first call creates the adapter, layout manager and load-more listener, and later calls
     * reuse that adapter over the same items list.
     */
    private void updateList() {
        if (adapter == null) {
            adapter = new BaseLoadMoreAdapter() {
                @Override
                public void bindView(BaseViewHolder viewHolder, int position) {
                    bindItem(viewHolder, position);
                }

                @Override
                public int getItemLayout(int position) {
                    return ResourceIds.LayoutRes.item_jiaxiao;
                }

                @Override
                public int getItemSize() {
                    // Read live from items, so a notify after items changes is enough to resize
                    // the list.
                    return items.size();
                }

                @Override
                public void onItemClick(View v, int position) {
                    clickedPosition = position;
                    // Rebinds the tapped row before the detail screen opens.
                    adapter.notifyItemChanged(position);
                    Intent intent = new Intent(JiaoXiaoSearchActivity.this, AnnouncementDetailActivity.class);
                    // The detail screen gets the notice id, a fixed function id of 1 and the
                    // questionnaire start and end times from the tapped row.
                    intent.putExtra("noticep_id", items.get(position).getNoticep());
                    intent.putExtra("function_id", 1);
                    intent.putExtra("startTime", items.get(position).getQuestionnaire_start_time());
                    intent.putExtra("endTime", items.get(position).getQuestionnaire_end_time());
                    openActivity(intent);
                }

                @Override
                public boolean canLoadMore() {
                    return true;
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
                public void onLoadMore() {
                    // With a cursor of -1 no request is made; loadMoreEnd is posted, so it runs on
                    // the UI thread after this callback returns.
                    if (lastId == -1) {
                        recyclerView.post(new Runnable() {
                            public void run() {
                                adapter.loadMoreEnd();
                            }
                        });

                    } else {
                        // Next page request using the saved cursor and searchKey.
                        loadData(2);
                    }
                }
            });
        } else {
            // Later responses only notify the adapter; the next page is requested by load-more.
            adapter.notifyDataSetChanged();
            // When the page just applied was the last one, the footer is ended here too, without
            // waiting for another load-more event.
            if (lastId == -1) {
                recyclerView.post(new Runnable() {
                    public void run() {
                        adapter.loadMoreEnd();
                    }
                });

            }
        }
    }

    /**
     * Fills one notice row: author, time, optional picture, content and the voice, vote,
     * questionnaire and comment sections.
     */
    private void bindItem(BaseViewHolder viewHolder, int position) {
        SimpleDraweeView avatar = viewHolder.getView(ResourceIds.IdRes.rlvAvatar);
        TextView name = viewHolder.getView(ResourceIds.IdRes.tvName);
        TextView tvDate = viewHolder.getView(ResourceIds.IdRes.tvDate);
        SimpleDraweeView ivAlbum = viewHolder.getView(ResourceIds.IdRes.ivAlbum);

        TextView tvContent = viewHolder.getView(ResourceIds.IdRes.tvContent);
        RelativeLayout rlAudioVote = viewHolder.getView(ResourceIds.IdRes.rlAudioVote);
        RelativeLayout rlAudio = viewHolder.getView(ResourceIds.IdRes.rl_audio);
        RelativeLayout rlVote = viewHolder.getView(ResourceIds.IdRes.rl_vote);

        TextView tvPraiseNum = viewHolder.getView(ResourceIds.IdRes.tvPraiseNum);
        TextView tvConnNum = viewHolder.getView(ResourceIds.IdRes.tvConnNum);
        ImageView unread_imageview = viewHolder.getView(ResourceIds.IdRes.unread);
        LinearLayout comment_layout = viewHolder.getView(ResourceIds.IdRes.comment_layout);
        LinearLayout zan_layout = viewHolder.getView(ResourceIds.IdRes.zan_layout);
        RelativeLayout rlDiaocha = viewHolder.getView(ResourceIds.IdRes.rl_diaocha);
        JiaXiaoListModel.ListBean listBean = items.get(position);

        // The avatar is loaded from the author's name, the sex value converted to a string, and
        // the avatar URL.
        ParentUtils.loadAvatar(avatar.getContext(), items.get(position).getName(), items.get(position).getSex() + "", avatar,
                items.get(position).getAvatar(), 12);
        name.setText(items.get(position).getName());
        // create_time is converted to a string before formatting it as a relative time.
        tvDate.setText(Utils.formatTimeAgo(String.valueOf(items.get(position).getCreate_time())));

        if (listBean == null) {
            return;
        }
        unread_imageview.setVisibility(View.GONE);

        // The picture view is shown only for a non-empty picture path, with the URL built from the
        // view's current width and height.
        if (listBean.getPicture() != null && !TextUtils.isEmpty(listBean.getPicture())) {
            ivAlbum.setVisibility(View.VISIBLE);
            ivAlbum.setImageURI(Utils.parseUri(Utils.buildImageUrl(this,
                    listBean.getPicture(), ivAlbum.getWidth(), ivAlbum.getHeight(), Utils.IMGTYPE.WH)));
        } else {
            ivAlbum.setVisibility(View.GONE);
        }
        tvContent.setText(HttpUtils.getAllContent(listBean.getContent()));
        // The shared container is hidden only when the voice, vote and questionnaire flags are all
        // zero; each inner row is toggled below on its own flag.
        if (listBean.getExist_voice() == 0 && listBean.getExist_vote() == 0 && listBean.getQuestionnaire_id() == 0) {
            rlAudioVote.setVisibility(View.GONE);
        } else {
            rlAudioVote.setVisibility(View.VISIBLE);
        }
        if (listBean.getExist_vote() == 0) {
            rlVote.setVisibility(View.GONE);
        } else {
            rlVote.setVisibility(View.VISIBLE);
        }
        if (listBean.getExist_voice() == 0) {
            rlAudio.setVisibility(View.GONE);
        } else {
            rlAudio.setVisibility(View.VISIBLE);
        }

        // The like section is hidden in every search row.
        zan_layout.setVisibility(View.GONE);

        // A positive aid hides the comment section; otherwise it shows the pl_num and dz_num
        // counts.
        if (listBean.getAid() > 0) {
            comment_layout.setVisibility(View.GONE);
        } else {
            comment_layout.setVisibility(View.VISIBLE);
            tvConnNum.setText(String.valueOf(listBean.getPl_num()));
            tvPraiseNum.setText(String.valueOf(listBean.getDz_num()));
        }

        // The questionnaire row appears only for a non-zero questionnaire id.
        if (listBean.getQuestionnaire_id() == 0) {
            rlDiaocha.setVisibility(View.GONE);
        } else {
            rlDiaocha.setVisibility(View.VISIBLE);
        }
    }
}
