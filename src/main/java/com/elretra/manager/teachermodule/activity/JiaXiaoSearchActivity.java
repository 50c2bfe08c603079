/*
 * Searches one of two kinds of notices for typed text, picked once by the integer extra
 * "mFunction": 1, the default, uses noticep/list and any other value uses noticet/list. The
 * keyboard's search action starts the refresh layout, whose listener calls that mode's load method
 * with type 1. Pulling up calls it with type 2 to fetch the next page. Each load sends the stored
 * search key and the paging cursor lastId, fills that mode's list in place, refreshes the one
 * adapter, and switches the MultiStateView between content, empty and error. lastId is 0 for a
 * first page, takes the server's last_id after each page, and becomes -1 once the server reports
 * no data, which stops further paging.
 */
package com.elretra.manager.teachermodule.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.jiang.com.library.utils.HttpUtils;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.JiaXiaoListModel;
import com.elretra.manager.teachermodule.response.XiaoNeiListModel;
import com.elretra.manager.teachermodule.widget.RoundBoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The click listener serves only the clear icon and the cancel text; onClick tells them apart by
 * view id.
 */
public class JiaXiaoSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchEditText;
    private ImageView deleteImage;
    private TextView cancelText;
    MaterialRefreshLayout refreshLayout;
    MultiStateView multiStateView;
    RecyclerView recyclerView;
    /**
     * One adapter for whichever mode is active. It is created on the first init call and only
     * notified afterwards, so it keeps reading the same list object.
     */
    private BaseAdapter adapter;
    /**
     * lastId is the cursor sent as last_id: 0 asks for the first page, a server value asks for the
     * page after it, and -1 marks the end so load-more stops. function picks the mode: 1 for
     * noticep, anything else for noticet.
     */
    private int lastId, function;
    /**
     * The search text of the current query, taken when its first page is loaded, and the number of
     * first-page loads so far; a response of an earlier query is dropped.
     */
    private String searchKey = "";
    private int requestSeq;
    /**
     * Rows for mode 1. The adapter reads this list directly, so it is cleared and refilled in
     * place, never reassigned.
     */
    private List<JiaXiaoListModel.ListBean> jiaXiaoList = new ArrayList<>();
    /**
     * Rows for the non-1 mode, read directly by the adapter in the same way as jiaXiaoList.
     */
    private List<XiaoNeiListModel.ListBean> xiaoNeiList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_jiaxiao_search;
    }

    @Override
    public void findViews() {
        searchEditText = (EditText) findView(R.id.et_count);
        deleteImage = (ImageView) findView(R.id.img_del);
        cancelText = (TextView) findView(R.id.tv_quxiao);
        refreshLayout = (MaterialRefreshLayout) findView(R.id.jiaxiao_index_refresh);
        multiStateView = (MultiStateView) findView(R.id.jiaxiao_index_mv);
        recyclerView = (RecyclerView) findView(R.id.jiaxiao_index_rv);
    }

    @Override
    public void initData() {
        // Defaults to 1 when the starting intent carries no such extra.
        function = getIntent().getIntExtra("mFunction", 1);
        cancelText.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled. Other IME actions return false so the
                // editor's default handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty text never starts a request. Returning false leaves the action
                    // unhandled.
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        showToast("请输入搜索内容");
                        return false;
                    }
                    ((InputMethodManager) JiaXiaoSearchActivity.this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // After toggling the soft keyboard, which is open while typing, autoRefresh
                    // fires the listener's onRefresh. That calls the mode's load with type 1, and
                    // the load reads the new key then.
                    refreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is visible only while the box has text. Clearing through onClick
                // also passes here and hides it.
                if (charSequence.length() == 0) {
                    deleteImage.setVisibility(View.GONE);
                } else {
                    deleteImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Both branches set up the same refresh and state views. They differ only in the empty
        // icon text, the list, the adapter and which load method the refresh listener calls.
        if (function == 1) {
            initRefreshLayout(refreshLayout, multiStateView);
            initMultiStateView(refreshLayout, multiStateView);
            IconTextView emptyIconTextView = (IconTextView) multiStateView.findViewById(R.id.empty_icon_text);
            emptyIconTextView.setText(getString(R.string.icon_no_jiaxiaogonggao));
            // The icon text is set but the icon stays hidden, so an empty result shows only the
            // message set next.
            emptyIconTextView.setVisibility(View.GONE);
            TextView emptyTextView = (TextView) multiStateView.findViewById(R.id.empty_text);
            emptyTextView.setText("没有搜索到相关内容");
            if (jiaXiaoList == null)
                jiaXiaoList = new ArrayList<>();
            // Starts in CONTENT with an empty list, so the screen stays blank until the first
            // search answers, rather than showing the empty message.
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            initJiaXiaoAdapter();
            initJiaXiaoRefresh();
        } else {
            initRefreshLayout(refreshLayout, multiStateView);
            initMultiStateView(refreshLayout, multiStateView);
            IconTextView emptyIconTextView = (IconTextView) multiStateView.findViewById(R.id.empty_icon_text);
            emptyIconTextView.setText(getString(R.string.icon_publish_xiaonei));
            emptyIconTextView.setVisibility(View.GONE);
            TextView emptyTextView = (TextView) multiStateView.findViewById(R.id.empty_text);
            emptyTextView.setText("没有搜索到相关内容");
            if (xiaoNeiList == null)
                xiaoNeiList = new ArrayList<>();
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            initXiaoNeiAdapter();
            initXiaoNeiRefresh();
        }
    }

    /**
     * On the first call this builds the adapter, its click handler and the vertical layout
     * manager. Later calls, such as from loadJiaXiao's success handler, only notify the adapter
     * that data changed.
     */
    private void initJiaXiaoAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter() {

                @Override
                public int getItemCount() {
                    // Count and binding both come straight from jiaXiaoList, so the rows always
                    // follow its current contents.
                    return jiaXiaoList.size();
                }

                @Override
                @SuppressLint("SetTextI18n")
                protected void bindItem(BaseViewHolder viewHolder, int position) {
                    JiaXiaoListModel.ListBean model = jiaXiaoList.get(position);
                    TextView name = (TextView) viewHolder.getView(R.id.item_xiaonei_index_name);
                    SimpleDraweeView icon = (SimpleDraweeView) viewHolder.getView(R.id.item_xiaonei_index_icon);
                    TextView date = (TextView) viewHolder.getView(R.id.item_xiaonei_index_time);

                    TextView bodyText = (TextView) viewHolder.getView(R.id.item_xiaonei_index_body_text);
                    SimpleDraweeView img = (SimpleDraweeView) viewHolder.getView(R.id.item_xiaonei_index_body_img);
                    LinearLayout audio = (LinearLayout) viewHolder.getView(R.id.item_xiaonei_index_body_audio);
                    LinearLayout vote = (LinearLayout) viewHolder.getView(R.id.item_xiaonei_index_body_vote);

                    TextView gradesText = (TextView) viewHolder.getView(R.id.item_jiaxiao_index_buttom_grades);

                    TextView zanCount = (TextView) viewHolder.getView(R.id.item_jiaxiao_index_buttom_zan_count);
                    LinearLayout zan = (LinearLayout) viewHolder.getView(R.id.item_jiaxiao_index_buttom_zan);
                    LinearLayout comment = (LinearLayout) viewHolder.getView(R.id.item_jiaxiao_index_buttom_comment);
                    TextView commentCount = (TextView) viewHolder.getView(R.id.item_jiaxiao_index_buttom_comment_count);
                    View isRead = viewHolder.getView(R.id.vRead);

                    name.setText(model.getName());
                    Utils.setAvatar(name.getContext(), model.getName(), model.getSex() + "", icon, model.getAvatar(), 14);
                    date.setText(Utils.formatTimeAgo(String.valueOf(model.getCreate_time())));
                    bodyText.setText(HttpUtils.getAllContent(model.getContent()));
                    // An empty picture hides the image. Otherwise the URL is built from the
                    // picture value and the view's current width and height.
                    if (TextUtils.isEmpty(model.getPicture())) {
                        img.setVisibility(View.GONE);
                    } else {
                        img.setVisibility(View.VISIBLE);
                        img.setImageURI(Utils.parseUri(Utils.buildImageUrl(JiaXiaoSearchActivity.this, model.getPicture(), img.getWidth(), img.getHeight(), Utils.IMGTYPE.WH)));
                    }
                    // Only a voice flag of 1 shows the audio row. For votes, only 0 hides the row,
                    // so any other value shows it.
                    if (model.getExist_voice() == 1) {
                        audio.setVisibility(View.VISIBLE);
                    } else {
                        audio.setVisibility(View.GONE);
                    }
                    if (model.getExist_vote() == 0)
                        vote.setVisibility(View.GONE);
                    else
                        vote.setVisibility(View.VISIBLE);
                    // the object string is bracketed, strip the first and last character
                    gradesText.setText(model.getObject().toString().substring(1, model.getObject().toString().length() - 1));
                    zanCount.setText(model.getDz_num()+"");
                    // The like button is always hidden on this screen, though its count is still
                    // written.
                    zan.setVisibility(View.GONE);
                    // A positive aid hides the comment control. Otherwise the count is written
                    // only when pl_num is zero or more; a negative value leaves the text the row
                    // already had.
                    if (model.getAid()>0){
                        comment.setVisibility(View.GONE);
                    }else {
                        comment.setVisibility(View.VISIBLE);
                        if (model.getPl_num()>=0)
                            commentCount.setText(model.getPl_num() + "");
                    }

                    // The unread marker is hidden for every search result.
                    isRead.setVisibility(View.GONE);
                }

                @Override
                protected int getItemLayoutId(int position) {
                    return R.layout.item_jiaxiao_index;
                }
            };
            // A click opens the details screen with the row's noticep value as the "id" extra,
            // looked up by position in jiaXiaoList.
            adapter.setOnItemClickListener((OnItemClickListener) position ->
                    openActivity(new Intent(JiaXiaoSearchActivity.this, JiaXiaoDetailsActivity.class).putExtra("id", jiaXiaoList.get(position).getNoticep())));
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same create-once-then-notify pattern as initJiaXiaoAdapter. Binding is delegated to
     * bindXiaoNeiItem.
     */
    private void initXiaoNeiAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter() {

                @Override
                public int getItemCount() {
                    return xiaoNeiList.size();
                }

                @Override
                protected void bindItem(BaseViewHolder viewHolder, int position) {
                    bindXiaoNeiItem(viewHolder, position);
                }

                @Override
                protected int getItemLayoutId(int position) {
                    return R.layout.item_xiaonei_index;
                }
            };
            // Besides the id, the clicked row's questionnaire start and end times go to the
            // details screen as extras.
            adapter.setOnItemClickListener((OnItemClickListener) position ->
                    openActivity(new Intent(JiaXiaoSearchActivity.this, XiaoNeiDetailsActivity.class).
                            putExtra("id", xiaoNeiList.get(position).getNoticet_id()).
                            putExtra("startTime", xiaoNeiList.get(position).getQuestionnaire_start_time()).
                            putExtra("endTime", xiaoNeiList.get(position).getQuestionnaire_end_time())
                    ));
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ties the pull-down and pull-up gestures to loadXiaoNei. initData calls it after
     * initRefreshLayout and the adapter setup.
     */
    private void initXiaoNeiRefresh() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Re-enables load-more, since an earlier query may have turned it off when it ran
                // out of pages.
                refreshLayout.setLoadMore(true);
                loadXiaoNei(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // A lastId of -1 means the last answer was onNoData, so no request is sent.
                // Load-more is turned off and the spinner is closed here, because no request
                // callback will close it.
                if (lastId != -1) {
                    refreshLayout.setLoadMore(true);
                    loadXiaoNei(2);
                } else {
                    refreshLayout.setLoadMore(false);
                    ToastUtils.show(recyclerView, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    /**
     * Same wiring as initXiaoNeiRefresh, but calling loadJiaXiao.
     */
    private void initJiaXiaoRefresh() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshLayout.setLoadMore(true);
                loadJiaXiao(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                if (lastId != -1) {
                    refreshLayout.setLoadMore(true);
                    loadJiaXiao(2);
                } else {
                    refreshLayout.setLoadMore(false);
                    ToastUtils.show(recyclerView, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    // type 2 loads the next page, any other value reloads from the start
    private void loadXiaoNei(final int type) {
        // A first-page load resets the cursor, stores the current text as the key and bumps
        // requestSeq. A next-page load keeps the key of the current query, so text typed since
        // then waits for the next search.
        if (type != 2) {
            lastId = 0;
            searchKey = searchEditText.getText().toString();
            requestSeq++;
        }
        // Captured per request. Example: query A gets seq 1, then query B gets seq 2; when A's
        // answer arrives requestSeq is 2, so onSuccess drops it. Next-page loads reuse the current
        // value, so their answers are accepted.
        final int seq = requestSeq;
        // Sends the cursor and key as the last_id and key parameters. The answer is parsed as a
        // BaseModel wrapping XiaoNeiListModel.
        HttpUtils2.request(this, "noticet/list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .addParams("key", searchKey)
                .notConvert(false)
                .build()
                .execute(new ResponseCallback<BaseModel<XiaoNeiListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<XiaoNeiListModel> o) {
                        // Only onSuccess checks the sequence. onFail, onNoData and onAfter run for
                        // every answer.
                        if (seq == requestSeq)
                            handleSuccess(o);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Closes whichever spinner this request was started for, after any
                        // outcome.
                        if (type == 2)
                            refreshLayout.finishRefreshLoadMore();
                        else
                            refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // A failed first page empties the list and shows the error state. A failed
                        // next page keeps the rows and only toasts the message.
                        if (type != 2) {
                            if (xiaoNeiList != null)
                                xiaoNeiList.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            showToast(error.getMsg());
                        }
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        super.onNoData(ret);
                        // With -1 stored, the next pull-up stops without sending a request.
                        lastId = -1;
                        // On a first page the list is emptied and the empty state shown. On a
                        // later page the rows stay and the server message is toasted.
                        if (type != 2) {
                            if (xiaoNeiList != null)
                                xiaoNeiList.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            showToast(ret.getMsg());
                        }
                    }

                    public void handleSuccess(BaseModel<XiaoNeiListModel> response) {
                        // A first page replaces the rows and switches back to CONTENT from an
                        // empty or error state. A later page appends to the rows.
                        if (type != 2) {
                            xiaoNeiList.clear();
                            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        xiaoNeiList.addAll(response.getData().getList());
                        // The cursor comes from the pagenation part of the answer and is sent back
                        // on the next pull-up.
                        lastId = response.getData().getPagenation().getLast_id();
                        adapter.notifyDataSetChanged();
                        if (type != 2) {
                            // An empty first page switches to the empty state only after the list
                            // and adapter were updated.
                            if (response.getData().getList() == null || response.getData().getList().size() == 0) {
                                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors loadXiaoNei against noticep/list, with type 2 for the next page. It differs in three
     * ways: onNoData also turns load-more off and never toasts, and success refreshes through
     * initJiaXiaoAdapter without an empty-state check.
     */
    public void loadJiaXiao(final int type) {
        if (type != 2) {
            lastId = 0;
            searchKey = searchEditText.getText().toString();
            requestSeq++;
        }
        final int seq = requestSeq;
        HttpUtils2.request(this, "noticep/list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .addParams("key", searchKey)
                .notConvert(false)
                .build()
                .execute(new ResponseCallback<BaseModel<JiaXiaoListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<JiaXiaoListModel> o) {
                        if (seq == requestSeq)
                            handleSuccess(o);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (type == 2)
                            refreshLayout.finishRefreshLoadMore();
                        else
                            refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        if (type != 2) {
                            if (jiaXiaoList != null)
                                jiaXiaoList.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            showToast(error.getMsg());
                        }
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        super.onNoData(ret);
                        lastId = -1;
                        // Turning load-more off here hides the pull-up as soon as the server
                        // reports no data, for a first page as well as a later one.
                        refreshLayout.setLoadMore(false);
                        if (type != 2) {
                            if (jiaXiaoList != null)
                                jiaXiaoList.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            // On a later page the existing rows are kept and only redrawn.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    public void handleSuccess(BaseModel<JiaXiaoListModel> response) {
                        if (type != 2) {
                            jiaXiaoList.clear();
                            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        jiaXiaoList.addAll(response.getData().getList());
                        lastId = response.getData().getPagenation().getLast_id();
                        // The adapter already exists at this point, so this call only notifies it.
                        initJiaXiaoAdapter();
                    }
                });
    }

    /**
     * Fills one noticet row from xiaoNeiList, using the teacher name as the title. The avatar,
     * time, text, image, audio and vote rules match the noticep binder, and a questionnaire block
     * is added.
     */
    private void bindXiaoNeiItem(BaseViewHolder helper, int position) {
        XiaoNeiListModel.ListBean model = xiaoNeiList.get(position);
        TextView name = (TextView) helper.getView(R.id.item_xiaonei_index_name);
        SimpleDraweeView icon = (SimpleDraweeView) helper.getView(R.id.item_xiaonei_index_icon);
        TextView data = (TextView) helper.getView(R.id.item_xiaonei_index_time);
        RoundBoundTextView type = (RoundBoundTextView) helper.getView(R.id.item_xiaonei_index_type);
        TextView body_text = (TextView) helper.getView(R.id.item_xiaonei_index_body_text);
        SimpleDraweeView image = (SimpleDraweeView) helper.getView(R.id.item_xiaonei_index_body_img);
        TextView comment_count = (TextView) helper.getView(R.id.item_jiaxiao_index_buttom_comment_count);
        LinearLayout audio = (LinearLayout) helper.getView(R.id.item_xiaonei_index_body_audio);
        LinearLayout vote = (LinearLayout) helper.getView(R.id.item_xiaonei_index_body_vote);
        LinearLayout comment = (LinearLayout) helper.getView(R.id.item_jiaxiao_index_buttom_comment);
        name.setText(model.getTeacher_name());
        View isRead = helper.getView(R.id.vRead);
        LinearLayout diaochaLayout = (LinearLayout) helper.getView(R.id.rl_diaocha);
        Utils.setAvatar(name.getContext(), model.getTeacher_name(), model.getSex() + "", icon, model.getAvatar(), 14);
        data.setText(Utils.formatTimeAgo(String.valueOf(model.getCreate_time())));
        body_text.setText(HttpUtils.getAllContent(model.getContent()));
        if (TextUtils.isEmpty(model.getPicture())) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.setImageURI(Utils.parseUri(Utils.buildImageUrl(this, model.getPicture(), image.getWidth(), image.getHeight(), Utils.IMGTYPE.WH)));
        }
        if (model.getExist_voice() == 1) {
            audio.setVisibility(View.VISIBLE);
        } else {
            audio.setVisibility(View.GONE);
        }
        if (model.getExist_vote() == 0)
            vote.setVisibility(View.GONE);
        else
            vote.setVisibility(View.VISIBLE);
        isRead.setVisibility(View.GONE);
        // A questionnaire_id of 0 hides the questionnaire block; any other value shows it.
        if (model.getQuestionnaire_id() == 0) {
            diaochaLayout.setVisibility(View.GONE);
        } else {
            diaochaLayout.setVisibility(View.VISIBLE);
        }

        // Unlike the noticep binder, the comment count is written for any pl_num, negative ones
        // included.
        if (model.getAid()>0){
            comment.setVisibility(View.GONE);
        }else {
            comment.setVisibility(View.VISIBLE);
            comment_count.setText(model.getPl_num() + "");
        }

    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires the TextWatcher, which hides this icon. No new search is
        // started.
        if (v.getId() == R.id.img_del) {
            searchEditText.setText("");
        } else if (v.getId() == R.id.tv_quxiao) {
            // Cancel closes the screen without setting a result.
            JiaXiaoSearchActivity.this.finish();
        }
    }
}
