/*
 * Shows a class feed of recommended growth records in a pull-to-refresh list, fetched page by page
 * from "micro_blog_new/list_app" and filtered by the student's class, grade and a label id.
 * loadData keeps a cursor in lastId. A refresh resets it to 0 and replaces items; a load-more
 * appends rows and either advances it or sets it to -1 to stop paging. refreshAdapter builds the
 * row adapter once, and each row binds its avatar, bold label text, collapsible body, image grid,
 * attachments, counts and praise names, which loadPraises fetches. The fragment listens on
 * EventBus between afterView and onDestroy, and its own delete posts event 10021, which makes it
 * refresh itself.
 */
package com.elretra.manager.parentmodule.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.ConfirmDialog;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.activity.GrowthProfilePinglunActivity;
import com.elretra.manager.parentmodule.response.GrowthListModel;
import com.elretra.manager.parentmodule.response.GrowthZanModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.ninegridimg.NineGridAdapter;
import com.elretra.manager.parentmodule.widget.ninegridimg.NineGridlayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view fields are filled in bindView and read by afterView, the network callbacks and the row
 * binder, so those paths assume bindView has already run.
 */
public class GrowthProfileClassFragment extends BaseFragment {
    MultiStateView multiStateView;
    MaterialRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView tuijianText;
    ImageView checkBox;
    RelativeLayout zhikanLayout;
    LinearLayout topLayout;

    /**
     * Stays null until the first refreshAdapter call builds it. Event 100211 sets it back to null
     * so the next successful page builds a new adapter and attaches it again.
     */
    private NormalAdapter<GrowthListModel.ListEntity> adapter;
    /**
     * This is the list handed to the row adapter, and every row callback reads it by index. A
     * page-1 response clears it and a load-more response appends to it.
     */
    private List<GrowthListModel.ListEntity> items = new ArrayList<>();
    private boolean loaded = false;
    /**
     * Paging cursor: 0 asks for the first page, a server-given last_id asks for the rows after it,
     * and -1 means the end was reached, which onRefreshLoadMore checks.
     */
    private int lastId;
    private int showTotal;
    /**
     * Empty until event 100211 sets it from the bundle's "label_id" int, which gives "0" when the
     * key is absent. It is sent as the label_id parameter on every list request.
     */
    private String labelId = "";
    /**
     * Positional format: argument 1 is the total and argument 2 the recommended count. showEmpty
     * fills both with 0.
     */
    private String countFormat = "共%1$s条，推荐%2$s条";
    /**
     * Shared by the praise requests of all rows. Each response clears it before filling it, so it
     * only ever holds the names from the latest reply.
     */
    private List<GrowthZanModel.ListBean> praiseList = new ArrayList<>();

    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments back.
     */
    public static GrowthProfileClassFragment newInstance() {
        GrowthProfileClassFragment r = new GrowthProfileClassFragment();
        Bundle args = new Bundle();
        r.setArguments(args);
        return r;
    }

    @Override
    public int viewById() {
        return R.layout.fragment_growth_profile;
    }

    @Override
    public void bindView(View v) {
        multiStateView = $(v, R.id.multiStateView);
        refreshLayout = $(v, R.id.mRefresh);
        recyclerView = $(v, R.id.rlvGrowth);
        tuijianText = $(v, R.id.faxianTuijian);
        checkBox = $(v, R.id.faxianCheckBox);
        zhikanLayout = $(v, R.id.zhikanTuijian);
        topLayout = $(v, R.id.faxianTop);
    }

    @Override
    public void afterView() {
        // Paired with the unregister in onDestroy, so events reach this fragment only while its
        // view is set up.
        EventBus.getDefault().register(this);

        // Loads the first page at once with lastId still 0. setupRefresh then also schedules an
        // automatic refresh of the layout.
        loadData(1);
        // The top bar stays hidden here, although showEmpty still writes zero counts into
        // tuijianText inside it.
        topLayout.setVisibility(View.GONE);

        setupRefresh();

    }

    /**
     * Called from afterView and from each handled event code. Every call schedules one more
     * delayed autoRefresh, installs a fresh listener and turns load-more back on after
     * onRefreshLoadMore has switched it off.
     */
    private void setupRefresh() {
        // View.postDelayed runs the Runnable on the UI thread after 500 ms.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resetting the cursor makes the server return the first page, and handleResponse
                // clears items for page 1, so a pull replaces the list instead of appending to it.
                lastId = 0;
                loadData(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // -1 is set when a load-more page comes back empty or with no data. The toast is
                // shown, the spinner stopped and load-more disabled until a page-1 load or
                // setupRefresh turns it back on.
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                    refreshLayout.setLoadMore(false);
                } else {
                    loadData(2);
                }
            }
        });
    }

    /**
     * page 1 means replace and page 2 means append; those are the only values passed. The same
     * page value decides which spinner onAfter stops and how an empty reply is treated.
     */
    private void loadData(final int page) {
        // class_id and term come from the stored personal info, recommend is always "1", and
        // last_id carries the cursor, so the server does the filtering and paging.
        HttpUtils2.get(getActivity(), "micro_blog_new/list_app")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("class_id", String.valueOf(ParentUtils.getPersonalInfo(getActivity()).getDetails().getClass_id()))
                .addParams("term", String.valueOf(ParentUtils.getPersonalInfo(getActivity()).getDetails().getGrade_id()))
                .addParams("label_id", String.valueOf(labelId))
                .addParams("recommend", "1")
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false)
                .build()
                .execute(new ResponseCallback<BaseModel<GrowthListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GrowthListModel> responseModel) {
                        handleResponse(responseModel);
                    }

                    @Override
                    public void onAfter() {
                        // A load-more only stops its footer spinner. A page-1 finish stops the
                        // header spinner and turns load-more back on, undoing the switch-off in
                        // onRefreshLoadMore.
                        if (page == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret wsRet) {
                        // Any failure, including a failed load-more, switches the whole view to
                        // the error state.
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    public void handleResponse(BaseModel<GrowthListModel> responseModel) {
                        if (page == 1) {
                            if (!items.isEmpty()) {
                                items.clear();
                            }
                            // Returning to CONTENT first means a previous empty or error state
                            // does not hide the new rows. An empty first page then moves on to
                            // EMPTY through showEmpty below.
                            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }

                        // lastId advances only when rows arrive. An empty first page shows the
                        // empty state; an empty load-more page marks the end of the data.
                        if (responseModel.getData().getList() != null && responseModel.getData().getList().size() != 0) {
                            // The next load-more sends this last_id, so it asks for the rows after
                            // this page.
                            lastId = responseModel.getData().getPagenation().getLast_id();
                            items.addAll(responseModel.getData().getList());
                        } else if (page == 1) {
                            showEmpty();
                        } else {
                            lastId = -1;
                        }

                        // Read from every successful response, including one with no rows.
                        showTotal = responseModel.getData().getPagenation().getShow_total();
                        // Builds the adapter on the first call and only notifies it on later
                        // calls.
                        refreshAdapter();
                    }

                    @Override
                    public void onNoData(ws_ret wsRet) {
                        if (page == 1) {
                            showEmpty();
                        } else {
                            lastId = -1;
                        }
                    }
                });
    }

    private void showEmpty() {
        // With countFormat this writes "共0条，推荐0条".
        tuijianText.setText(String.format(countFormat, 0, 0));
        multiStateView.setEmptyIcon(getString(R.string.icon_growth_jilu));
        multiStateView.setEmptyMsg("暂无个性发展记录");
        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * Only the build branch sets the layout manager and adapter on recyclerView. That is why
     * nulling the adapter in the event handler is enough to rebuild and re-attach on the next
     * response.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new NormalAdapter<GrowthListModel.ListEntity>(items, R.layout.item_growth_profile) {

                @Override
                protected void convert(BaseViewHolder helper, int position) {
                    SimpleDraweeView avatarView = (SimpleDraweeView) helper.getView(R.id.rlvAvatar);
                    TextView nameView = (TextView) helper.getView(R.id.tvName);
                    TextView dateView = (TextView) helper.getView(R.id.tvDate);
                    final TextView contentView = (TextView) helper.getView(R.id.tvCollapseContent);
                    final TextView clickView = (TextView) helper.getView(R.id.tvClick);
                    TextView deleteView = (TextView) helper.getView(R.id.tvDelete);
                    TextView tuijianView = (TextView) helper.getView(R.id.tvTuijian);
                    NineGridlayout gridLayout = (NineGridlayout) helper.getView(R.id.gridLayout);
                    RecyclerView docRecycler = (RecyclerView) helper.getView(R.id.recycleDoc);
                    TextView commentView = (TextView) helper.getView(R.id.pinglun);
                    TextView zanText = (TextView) helper.getView(R.id.zan);
                    View zanContainer = (View) helper.getView(R.id.zanView);
                    TextView zanNameView = (TextView) helper.getView(R.id.zanName);

                    // The sex value is passed as a string, and 24 is the size argument loadAvatar
                    // takes.
                    ParentUtils.loadAvatar(avatarView.getContext(), items.get(position).getStudent_name(), items.get(position).getSex() + "", avatarView, items.get(position).getAvatar(), 24);
                    nameView.setText(items.get(position).getStudent_name());
                    String timeCreated = items.get(position).getCreated();
                    // created is parsed as "yyyy-MM-dd HH:mm:ss" into epoch milliseconds. On a
                    // ParseException timeLong stays 0, so formatDate receives "0".
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long timeLong = 0;
                    try {
                        timeLong = ft.parse(timeCreated).getTime();
                    } catch (ParseException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                    dateView.setText(ParentUtils.formatDate(String.valueOf(timeLong), 6));

                    // Every row shows the recommend tag, since the list request always asks for
                    // recommend=1.
                    tuijianView.setVisibility(View.VISIBLE);

                    // Delete is offered only on records whose student_id matches the logged-in
                    // student's, and the click handler checks the same condition again when
                    // tapped.
                    if (items.get(position).getStudent_id() == ParentUtils.getPersonalInfo(getActivity()).getDetails().getStudent_id()) {
                        deleteView.setVisibility(View.VISIBLE);
                    } else {
                        deleteView.setVisibility(View.GONE);
                    }

                    String text;
                    // Builds "#label[sub]#  content" when a sub label exists and "#label#
                    // content" otherwise, with two spaces before the content in both cases.
                    if (!TextUtils.isEmpty(items.get(position).getSub_label_name())) {
                        text = "#" + items.get(position).getLabel_name() + "[" + items.get(position).getSub_label_name() + "]#  " + items.get(position).getContent();
                    } else {
                        text = "#" + items.get(position).getLabel_name() + "#  " + items.get(position).getContent();
                    }
                    // Bold the leading label tag
                    SpannableString spannableString = new SpannableString(text);
                    // The bold span covers "#", both label names, and the "[", "]" and "#" around
                    // them, so its length is the two names plus 4. Example: label "Art", sub label
                    // "Draw" gives "#Art[Draw]#", 3 + 4 + 4 = 11 characters. When the sub label is
                    // empty or null the text has only two marks, so the span also covers the two
                    // spaces after them.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, (items.get(position).getLabel_name() + (items.get(position).getSub_label_name() == null ? "" : items.get(position).getSub_label_name())).length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentView.setText(spannableString);

                    // Posting defers the check until the TextView has been laid out. Before layout
                    // getLineCount returns 0, and the toggle would always be hidden.
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            int lineCount = contentView.getLineCount();
                            // Text of up to 4 lines needs no toggle. Longer text is cut to 4 lines
                            // unless the record's expand flag is set, and that flag on the entity
                            // keeps the choice while the row scrolls out and back.
                            if (contentView.getLineCount() <= 4) {
                                clickView.setVisibility(View.GONE);
                            } else {
                                clickView.setVisibility(View.VISIBLE);
                                if (!items.get(position).isExpand()) {
                                    contentView.setMaxLines(4);
                                    clickView.setText("全文");
                                } else {
                                    contentView.setMaxLines(contentView.getLineCount());
                                    clickView.setText("收起");
                                }
                                // Each tap switches between 4 lines and the full line count, swaps
                                // the label between "全文" and "收起", and stores the new state on the
                                // record.
                                clickView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (items.get(position).isExpand()) {
                                            contentView.setMaxLines(4);
                                            clickView.setText("全文");
                                            items.get(position).setExpand(false);
                                        } else {
                                            contentView.setMaxLines(contentView.getLineCount());
                                            clickView.setText("收起");
                                            items.get(position).setExpand(true);
                                        }
                                    }
                                });
                            }
                        }
                    });

                    // Split the comma-separated picture list
                    final List<String> list = new ArrayList<>();
                    // Cuts at each comma until no comma is left. For example "a.jpg,b.jpg" gives
                    // ["a.jpg", "b.jpg"], "a.jpg," gives ["a.jpg", ""], and "" gives [""]. A null
                    // pics value leaves the list empty.
                    String img = items.get(position).getPics();
                    if (img != null) {
                        do {
                            if (img.contains(",")) {
                                list.add(img.substring(0, img.indexOf(",")));
                                img = img.substring(img.indexOf(",") + 1, img.length());
                            } else {
                                list.add(img);
                                img = null;
                            }
                        } while (img != null);
                    }
                    // Visibility is decided from the raw pics string, so an empty string hides the
                    // grid even though the loop above put one empty entry in the list.
                    if (TextUtils.isEmpty(items.get(position).getPics())) {
                        gridLayout.setVisibility(View.GONE);
                    } else {
                        gridLayout.setVisibility(View.VISIBLE);
                        gridLayout.setAdapter(new GridImageAdapter(getActivity(), list));
                        // Inside this listener, position is the tapped picture's index, not the
                        // row position. Every picture is turned into a full URL with
                        // Utils.getImageUrl, and the pager opens at the tapped one.
                        gridLayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                List<String> paths = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    paths.add(Utils.getImageUrl(getActivity(), list.get(i)));
                                }

                                PhotoPagerActivity.launch(getActivity(), paths, position);
                            }
                        });
                    }

                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (items.get(position).getStudent_id() == ParentUtils.getPersonalInfo(getActivity()).getDetails().getStudent_id()) {
                                confirmDelete(items.get(position).getId());
                            }
                        }
                    });

                    // A new vertical adapter is built for the nested list on every bind. Each
                    // attachment row shows its name and an icon chosen by file_type, and a tap
                    // opens the viewer with its key, name and uuid.
                    if (items.get(position).getAttachment() != null && items.get(position).getAttachment().size() != 0) {
                        docRecycler.setVisibility(View.VISIBLE);
                        docRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        docRecycler.setHasFixedSize(true);
                        NormalAdapter<GrowthListModel.ListEntity.AttachmentEntity> docRecyclerViewAdapter = new NormalAdapter<GrowthListModel.ListEntity.AttachmentEntity>(items.get(position).getAttachment(), R.layout.item_chengzhang_fujian) {
                            @Override
                            protected void convert(BaseViewHolder helper, int position1) {
                                ImageView imageView = (ImageView) helper.getView(R.id.img_pic);
                                TextView nameText = (TextView) helper.getView(R.id.tv_name);

                                // position is the outer record and position1 the attachment within
                                // it.
                                nameText.setText(items.get(position).getAttachment().get(position1).getName());
                                imageView.setImageResource(ParentUtils.getFileIconRes(items.get(position).getAttachment().get(position1).getFile_type()));
                            }
                        };

                        docRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                openAttachment(items.get(position).getAttachment().get(index));
                            }
                        });

                        docRecycler.setAdapter(docRecyclerViewAdapter);
                    } else {
                        docRecycler.setVisibility(View.GONE);
                    }

                    // Both labels show their count in brackets, e.g. a comment_total of 3 gives
                    // "评论(3)".
                    commentView.setText("评论(" + items.get(position).getComment_total() + ")");
                    zanText.setText("赞(" + items.get(position).getPraise_total() + ")");
                    // With no praises the whole praise area is hidden. Otherwise every bind of the
                    // row sends a praise/list request to fill in the names.
                    if (items.get(position).getPraise_total() == 0) {
                        zanContainer.setVisibility(View.GONE);
                        zanNameView.setVisibility(View.GONE);
                    } else {
                        zanContainer.setVisibility(View.VISIBLE);
                        zanNameView.setVisibility(View.VISIBLE);
                        loadPraises(items.get(position).getId(), zanNameView);
                    }

                    // The listener is set only when there are comments. Otherwise it is cleared
                    // so a recycled view does not keep an earlier row's handler.
                    if (items.get(position).getComment_total() != 0) {
                        commentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), GrowthProfilePinglunActivity.class);
                                // The comment screen receives the record's comment_index_id as a
                                // string extra.
                                intent.putExtra("comment_index_id", String.valueOf(items.get(position).getComment_index_id()));
                                startActivity(intent);
                            }
                        });
                    } else {
                        commentView.setOnClickListener(null);
                    }
                }
            };

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * The view is tagged with the record id before the request goes out. If the row is recycled
     * for record 9 before record 5's reply arrives, the tag reads 9, and the reply for 5 is
     * dropped instead of writing the wrong names.
     */
    private void loadPraises(final int id, final TextView nameView) {
        nameView.setTag(id);
        HttpUtils2.get(getActivity(), "praise/list")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("function_id", "22")
                .addParams("content_id", String.valueOf(id))
                .notConvert(false)
                .build()
                .execute(new ResponseCallback<BaseModel<GrowthZanModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GrowthZanModel> responseModel) {
                        handlePraises(responseModel);
                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onFail(ws_ret wsRet) {
                        Toast.makeText(getActivity(), "获取点赞数据失败", Toast.LENGTH_SHORT).show();
                    }

                    public void handlePraises(BaseModel<GrowthZanModel> responseModel) {
                        // setTag(id) stored a boxed Integer, so equals compares the numeric
                        // values.
                        if (!Integer.valueOf(id).equals(nameView.getTag())) {
                            return;
                        }
                        // Clearing first keeps names from an earlier row's reply out of this row.
                        if (praiseList.size() != 0) {
                            praiseList.clear();
                        }

                        // With no data the toast is shown, the list stays empty, and the label
                        // ends up as just "觉得很赞".
                        if (responseModel.getData() == null) {
                            Toast.makeText(getActivity(), "暂无点赞数据", Toast.LENGTH_SHORT).show();
                        } else {
                            praiseList.addAll(responseModel.getData().getList());
                        }

                        StringBuffer stringBuffer = new StringBuffer();
                        // Names are joined with "、" and no trailing separator, e.g. A, B, C gives
                        // "A、B、C觉得很赞".
                        for (int i = 0; i < praiseList.size(); i++) {
                            if (i == praiseList.size() - 1) {
                                stringBuffer.append(praiseList.get(i).getUser_name());
                            } else {
                                stringBuffer.append(praiseList.get(i).getUser_name() + "、");
                            }
                        }

                        nameView.setText(stringBuffer + "觉得很赞");
                    }

                    @Override
                    public void onNoData(ws_ret wsRet) {
                        Toast.makeText(getActivity(), "暂无点赞数据", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Feeds the nine-picture grid from a list of picture keys. The list and context fields it
     * reads come from NineGridAdapter.
     */
    class GridImageAdapter extends NineGridAdapter {

        public GridImageAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero pictures.
            return list == null ? 0 : list.size();
        }

        public String getItemUrl(int position) {
            // Returns null when the list is null; otherwise the entry's string form.
            return getItem(position) == null ? null : list.get(position).toString();
        }

        public Object getItem(int i) {
            return list == null ? null : list.get(i);
        }

        @Override
        public View getView(int position, View view) {
            SimpleDraweeView imageView;
            // A recycled view is reused only if it is already a SimpleDraweeView; any other view
            // is replaced with a new one.
            if (view != null && view instanceof SimpleDraweeView) {
                imageView = (SimpleDraweeView) view;
            } else {
                imageView = new SimpleDraweeView(context);
            }

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            String url = getItemUrl(position);
            if (!TextUtils.isEmpty(url)) {
                // Width and height are read at bind time, and a view not yet laid out reports 0
                // for both. An empty url leaves the picture unset.
                imageView.setController(ParentUtils.buildImageRequest(Utils.parseUri(Utils.buildImageUrl(getActivity(), url, imageView.getWidth(), imageView.getHeight(), Utils.IMGTYPE.WH))));
            }

            return imageView;
        }
    }

    private void openAttachment(GrowthListModel.ListEntity.AttachmentEntity attachment) {
        // The viewer is given the attachment's key, name and uuid.
        ParentUtils.openViewer(getActivity(), attachment.getKey(), attachment.getName(), attachment.getUuid());
    }

    private void confirmDelete(final int id) {
        // Cancel only closes the dialog. Confirm shows the progress indicator before sending the
        // delete, and deleteRecord's onAfter closes it again.
        ConfirmDialog.getInstance().init(getActivity(), "您确定要删除这条记录吗？", "").setButtons("确认", "取消").setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                showWaitingProgress();
                deleteRecord(id);
            }
        }).show();
    }

    private void deleteRecord(int id) {
        // Sends the record id by POST. Success and failure each show a toast.
        HttpUtils2.post(getActivity(), "micro_blog_new/delete")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("id", String.valueOf(id))
                .build()
                .execute(new ResponseCallback<BaseModel<ws_ret>>() {
                    @Override
                    public void onSuccess(BaseModel<ws_ret> responseModel) {
                        handleDelete(responseModel);
                    }

                    @Override
                    public void onFail(ws_ret wsRet) {
                        // Shows the server's message text.
                        ToastUtils.show(recyclerView, wsRet.getMsg());
                    }

                    public void handleDelete(BaseModel<ws_ret> responseModel) {
                        ToastUtils.show(recyclerView, "删除记录成功");
                    }

                    @Override
                    public void onAfter() {
                        // Posting 10021 makes this fragment's own subscriber run setupRefresh,
                        // which reloads the list without the deleted row. It also closes the
                        // progress opened in confirmDelete.
                        EventBus.getDefault().post(new EventMessage2(10021));
                        dismissProgress();
                    }
                });
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so it can touch views and the refresh
     * layout directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage2 msg) {
        switch (msg.getCode()) {
            // Posted by deleteRecord once the delete request has finished.
            case 10021:
                setupRefresh();
                break;
            // Changes the label filter. lastId is not touched here, but the refresh that follows
            // resets it in onRefresh, and nulling the adapter makes the next page build and attach
            // a new one.
            case 100211:
                Bundle bundle = msg.getBundle();
                labelId = String.valueOf(bundle.getInt("label_id", 0));
                adapter = null;
                setupRefresh();
                break;
            // Triggers a plain refresh. As the last case it needs no break.
            case 100214:
                setupRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this fragment, balancing the register in afterView.
        EventBus.getDefault().unregister(this);
    }
}
