/*
 * Shows a paged, pull-to-refresh feed of records from a list endpoint. Each row has an author
 * avatar, a date and source line, a bold label tag before collapsible text, a picture grid,
 * attachment files, praise names and a comment count. loadData fetches a page using the lastId
 * cursor and the labelId filter and fills the shared entries list, which setupRecyclerView binds
 * through one adapter that is created once and afterwards only notified. Rows start their own
 * requests: loadPraises for rows with praises, and deleteRecord after a confirm dialog. An
 * EventBus subscription, registered in afterView and removed in onDestroy, reacts to a delete or a
 * label change by restarting the refresh cycle.
 */
package com.elretra.manager.parentmodule.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.ConfirmDialog;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ResourceIds;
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

public class GrowthProfileTeacherFragment extends BaseFragment {


    MultiStateView multiStateView;
    MaterialRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView recommendText;
    ImageView checkBox;
    RelativeLayout recommendLayout;
    LinearLayout topLayout;
    private NormalAdapter<GrowthListModel.ListEntity> adapter;
    /**
     * Paging cursor sent as last_id. 0 asks for the first page, a positive value is the cursor
     * taken from the last page's pagination, and -1 marks that a load-more came back empty, so no
     * further page is requested.
     */
    private int lastId;
    /**
     * Backing list shared by loadData, which clears or appends to it, and by the feed adapter,
     * which binds rows straight from it. It is only cleared and refilled, never replaced, so the
     * adapter built over it stays in step.
     */
    private List<GrowthListModel.ListEntity> entries = new ArrayList<>();
    /**
     * Label filter sent as label_id. It stays empty until an event of type 100212 sets it from
     * that event's bundle.
     */
    private String labelId = "";
    /**
     * One list reused by every loadPraises response: each response clears it, refills it and
     * builds that row's names from it.
     */
    private List<GrowthZanModel.ListBean> praiseList = new ArrayList<>();

    /**
     * Builds the fragment with an empty argument bundle; no arguments are read back in this class.
     */
    public static GrowthProfileTeacherFragment newInstance() {
        GrowthProfileTeacherFragment growthFragment = new GrowthProfileTeacherFragment();
        growthFragment.setArguments(new Bundle());
        return growthFragment;
    }


    @Override
    public int viewById() {
        return ResourceIds.LayoutRes.fragment_growth_profile;
    }

    @Override
    public void bindView(View view) {
        // Binds each view field by id; loadData, initRefresh and setupRecyclerView all use these
        // fields.
        multiStateView = $(view, ResourceIds.IdRes.multiStateView);
        refreshLayout = $(view, ResourceIds.IdRes.mRefresh);
        recyclerView = $(view, ResourceIds.IdRes.rlvGrowth);
        recommendText = $(view, ResourceIds.IdRes.faxianTuijian);
        checkBox = $(view, ResourceIds.IdRes.faxianCheckBox);
        recommendLayout = $(view, ResourceIds.IdRes.zhikanTuijian);
        topLayout = $(view, ResourceIds.IdRes.faxianTop);
    }


    @Override
    public void afterView() {
        // Pairs with the unregister in onDestroy; receiverEventBus gets events only between the
        // two calls.
        EventBus.getDefault().register(this);
        // Loads the first page at once; initRefresh then also schedules an automatic refresh.
        loadData(1);
        initRefresh();

    }

    /**
     * Runs more than once, from afterView and from receiverEventBus. Each call schedules another
     * auto refresh half a second later, turns load-more back on and replaces the refresh listener.
     */
    private void initRefresh() {

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                // A pull refresh resets the cursor to 0 so the request asks for the first page
                // again.
                lastId = 0;
                loadData(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                // -1 is set once a load-more returned no items. Instead of sending another
                // request, this branch shows a toast, stops the load-more spinner and switches
                // load-more off until a first-page load turns it back on.
                if (lastId == -1) {
                    ToastUtils.show(GrowthProfileTeacherFragment.this.refreshLayout, "\u6ca1\u6709\u66f4\u591a\u6570\u636e");
                    GrowthProfileTeacherFragment.this.refreshLayout.finishRefreshLoadMore();
                    GrowthProfileTeacherFragment.this.refreshLayout.setLoadMore(false);
                } else {
                    loadData(2);
                }
            }
        });
    }

    // type 1 reloads from the start, type 2 appends the next page
    private void loadData(final int type) {
        // The request is built from the user's grade, labelId and lastId at call time, so a reset
        // lastId or a new labelId must be set before calling this.
        HttpUtils2
                .get(getActivity(), "micro_blog_new/list_app")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("grade_id", String.valueOf(ParentUtils.getUserInfo(getActivity()).getDetails().getGrade_id()))
                .addParams("term", String.valueOf(ParentUtils.getUserInfo(getActivity()).getDetails().getGrade_id()))
                .addParams("label_id", String.valueOf(labelId))
                .addParams("recommend", "1")
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false)
                .build()
                .execute(new ResponseCallback<BaseModel<GrowthListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GrowthListModel> response) {
                        handleListResponse(response);
                    }

                    @Override
                    public void onAfter() {
                        // Stops the spinner that matches the request kind. A first-page load also
                        // re-enables load-more, which the end-of-list branch of onRefreshLoadMore
                        // may have turned off.
                        if (type == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        // Any failure, whether on the first page or a later one, replaces the
                        // whole list with the error state.
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    public void handleListResponse(BaseModel<GrowthListModel> model) {
                        // A fresh load drops the old rows before adding the new page. It also
                        // brings the content view back from an empty or error state left by an
                        // earlier load.
                        if (type == 1) {
                            if (!entries.isEmpty()) {
                                entries.clear();
                            }
                            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        // The paging cursor only moves when a page returns items; an empty first
                        // page shows the empty state, an empty load-more page marks the end.
                        if (model.getData().getList() != null && model.getData().getList().size() != 0) {
                            // The next cursor comes from the response's pagination, so the
                            // following load-more continues after this page.
                            lastId = model.getData().getPagenation().getLast_id();
                            entries.addAll(model.getData().getList());
                        } else if (type == 1) {
                            showEmpty();
                        } else {
                            lastId = -1;
                        }
                        // Runs even for an empty first page, so the adapter is notified that the
                        // list was cleared.
                        setupRecyclerView();
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        // Same outcome as an empty list: the empty state for a fresh load, the
                        // end-of-list marker for a load-more.
                        if (type == 1) {
                            showEmpty();
                        } else {
                            lastId = -1;
                        }
                    }
                });
    }


    /**
     * The icon and message are set before the state switch so the empty view shows them.
     */
    private void showEmpty() {
        multiStateView.setEmptyIcon(getString(ResourceIds.StringRes.icon_growth_jilu));
        multiStateView.setEmptyMsg("\u6682\u65e0\u4e2a\u6027\u53d1\u5c55\u8bb0\u5f55");
        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    private void setupRecyclerView() {
        // The top layout is hidden whenever a page arrives.
        topLayout.setVisibility(View.GONE);
        // Once built, the adapter keeps binding the shared entries list, so a notify is enough.
        // receiverEventBus sets adapter to null to force a rebuild.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new NormalAdapter<GrowthListModel.ListEntity>(entries, ResourceIds.LayoutRes.item_growth_profile) {
                @Override
                protected void onBind(BaseViewHolder holder, final int position) {
                    SimpleDraweeView avatar = holder.getView(ResourceIds.IdRes.rlvAvatar);
                    TextView tvName = holder.getView(ResourceIds.IdRes.tvName);
                    TextView tvDate = holder.getView(ResourceIds.IdRes.tvDate);
                    final TextView tvCollapseContent = holder.getView(ResourceIds.IdRes.tvCollapseContent);
                    final TextView tvClick = holder.getView(ResourceIds.IdRes.tvClick);
                    TextView tvDelete = holder.getView(ResourceIds.IdRes.tvDelete);
                    TextView tvTuijian = holder.getView(ResourceIds.IdRes.tvTuijian);
                    NineGridlayout gridLayout = holder.getView(ResourceIds.IdRes.gridLayout);
                    final RecyclerView recycleView = holder.getView(ResourceIds.IdRes.recycleDoc);
                    final TextView pinglun = holder.getView(ResourceIds.IdRes.pinglun);
                    final TextView zan = holder.getView(ResourceIds.IdRes.zan);
                    final View zanView = holder.getView(ResourceIds.IdRes.zanView);
                    final TextView zanName = holder.getView(ResourceIds.IdRes.zanName);

                    // this.data is the list handed to the adapter, the same entries list read
                    // everywhere else in onBind.
                    ParentUtils.setAvatar(avatar.getContext(), this.data.get(position).getStudent_name(), this.data.get(position).getSex() + "", avatar, this.data.get(position).getAvatar(), 24);

                    tvName.setText(entries.get(position).getStudent_name());

                    String date = entries.get(position).getCreated();
                    // The created date is parsed as yyyy-MM-dd HH:mm:ss into epoch milliseconds.
                    // If parsing throws ParseException, dateLong stays 0 and formatTime receives
                    // "0".
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long dateLong = 0;
                    try {
                        dateLong = sf.parse(date).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // formatTime gets the milliseconds as a string with format code 6, followed by
                    // a fixed text and the entry's source.
                    tvDate.setText(ParentUtils.formatTime(String.valueOf(dateLong), 6) + " \u6765\u81ea " + entries.get(position).getSource());

                    if (entries.get(position).getRecommend() == 1) {
                        tvTuijian.setVisibility(View.VISIBLE);
                    } else {
                        tvTuijian.setVisibility(View.GONE);
                    }
                    // Delete is offered only on rows whose student_id equals the logged-in user's
                    // student_id.
                    if (entries.get(position).getStudent_id() == ParentUtils.getUserInfo(getActivity()).getDetails().getStudent_id()) {
                        tvDelete.setVisibility(View.VISIBLE);
                    } else {
                        tvDelete.setVisibility(View.GONE);
                    }
                    // The tag is built as "#label[sub]#  " with a sub-label, or "#label#  "
                    // without one, and the content follows it.
                    String collapse_content = "";
                    if (!TextUtils.isEmpty(entries.get(position).getSub_label_name())) {
                        collapse_content += "#" + entries.get(position).getLabel_name() + "[" + entries.get(position).getSub_label_name() + "]#  ";
                    } else {
                        collapse_content += "#" + entries.get(position).getLabel_name() + "#  ";
                    }
                    collapse_content += entries.get(position).getContent();
                    // the label tag in front of the content is shown in bold
                    SpannableString ssb = new SpannableString(collapse_content);
                    // Bold covers "#", label, sub-label and "#" plus the opening bracket or
                    // trailing spaces, e.g. label "Art" and sub "Draw" give 3+4+4=11 chars
                    // "#Art[Draw]#" minus one; without a sub-label the length adds nothing for it,
                    // a null sub-label counting as empty.
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, (entries.get(position).getLabel_name() + (entries.get(position).getSub_label_name() == null ? "" : entries.get(position).getSub_label_name())).length() + 4,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvCollapseContent.setText(ssb);

                    // Posted so the line count is read after the new text has been laid out; read
                    // right away, getLineCount would not yet reflect it.
                    tvCollapseContent.post(new Runnable() {
                        @Override
                        public void run() {
                            int lineCount = tvCollapseContent.getLineCount();
                            // Four lines is the collapse limit. Up to four lines shows no toggle.
                            // Above that the toggle shows, and the expand flag stored on the entry
                            // decides whether to clip to four lines or show all, so a recycled row
                            // restores the state the user last picked.
                            if (lineCount <= 4) {
                                tvClick.setVisibility(View.GONE);
                            } else {
                                tvClick.setVisibility(View.VISIBLE);
                                if (!entries.get(position).isExpand()) {
                                    tvCollapseContent.setMaxLines(4);
                                    tvClick.setText("\u5168\u6587");
                                } else {
                                    tvCollapseContent.setMaxLines(tvCollapseContent.getLineCount());
                                    tvClick.setText("\u6536\u8d77");
                                }
                                // Each click flips both the displayed lines and the entry's expand
                                // flag, keeping the flag in step with what is shown.
                                tvClick.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (entries.get(position).isExpand()) {
                                            tvCollapseContent.setMaxLines(4);
                                            tvClick.setText("\u5168\u6587");
                                            entries.get(position).setExpand(false);
                                        } else {
                                            tvCollapseContent.setMaxLines(tvCollapseContent.getLineCount());
                                            tvClick.setText("\u6536\u8d77");
                                            entries.get(position).setExpand(true);
                                        }
                                    }
                                });
                            }
                        }
                    });


                    // Splits pics at each comma. For example, "a,b,c" gives [a, b, c] and "a,"
                    // gives [a, ""]. An empty piece loads nothing, because PicGridAdapter.getView
                    // skips empty paths.
                    final List<String> pictures = new ArrayList<>();
                    String pics = entries.get(position).getPics();
                    while (pics != null) {
                        if (pics.contains(",")) {
                            int splids = pics.indexOf(",");
                            String eachId = pics.substring(0, splids);
                            pictures.add(eachId);
                            pics = pics.substring(splids + 1, pics.length());
                        } else {
                            pictures.add(pics);
                            pics = null;
                        }
                    }

                    // A null or empty pics value hides the grid.
                    if (TextUtils.isEmpty(entries.get(position).getPics())) {
                        gridLayout.setVisibility(View.GONE);
                    } else {
                        gridLayout.setVisibility(View.VISIBLE);
                        gridLayout.setAdapter(new PicGridAdapter(getActivity(), pictures));
                        // Tapping any picture opens the pager at the tapped index, with every
                        // picture key turned into a full URL by Utils.getImageUrl.
                        gridLayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, int Position) {
                                List<String> strings = new ArrayList<>();
                                for (int i = 0; i < pictures.size(); i++) {
                                    strings.add(Utils.getImageUrl(getActivity(), pictures.get(i)));
                                }
                                PhotoPagerActivity.launch(getActivity(), strings, Position);
                            }
                        });
                    }
                    tvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The owner check is repeated at click time, against the current user,
                            // before the confirm dialog opens.
                            if (entries.get(position).getStudent_id() == ParentUtils.getUserInfo(getActivity()).getDetails().getStudent_id()) {
                                confirmDelete(entries.get(position).getId());
                            }
                        }
                    });
                    // Attachments get their own vertical list with a new adapter on every bind; a
                    // null or empty attachment list hides it.
                    if (entries.get(position).getAttachment() != null && entries.get(position).getAttachment().size() != 0) {
                        recycleView.setVisibility(View.VISIBLE);
                        recycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        recycleView.setHasFixedSize(true);
                        NormalAdapter<GrowthListModel.ListEntity.AttachmentEntity> adapter = new NormalAdapter<GrowthListModel.ListEntity.AttachmentEntity>(entries.get(position).getAttachment(), ResourceIds.LayoutRes.item_chengzhang_fujian) {
                            @Override
                            protected void onBind(BaseViewHolder holder, final int index) {
                                ImageView img_pic = holder.getView(ResourceIds.IdRes.img_pic);
                                TextView tvName = holder.getView(ResourceIds.IdRes.tv_name);
                                tvName.setText(entries.get(position).getAttachment().get(index).getName());
                                // The icon is chosen by file_type: "word", "ppt" and "pdf" each
                                // have their own icon, and any other value, null included, gets
                                // the default file image.
                                if ("word".equals(entries.get(position).getAttachment().get(index).getFile_type())) {
                                    img_pic.setImageResource(ResourceIds.MipmapRes.docword);
                                } else if ("ppt".equals(entries.get(position).getAttachment().get(index).getFile_type())) {
                                    img_pic.setImageResource(ResourceIds.MipmapRes.docppt);
                                } else if ("pdf".equals(entries.get(position).getAttachment().get(index).getFile_type())) {
                                    img_pic.setImageResource(ResourceIds.MipmapRes.docpdf);
                                } else {
                                    img_pic.setImageResource(ResourceIds.MipmapRes.default_file_img);
                                }
                            }
                        };
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                // index selects the tapped attachment of this row's entry, which
                                // openAttachment hands to the viewer.
                                openAttachment(entries.get(position).getAttachment().get(index));
                            }
                        });
                        recycleView.setAdapter(adapter);
                    } else {
                        recycleView.setVisibility(View.GONE);
                    }
                    pinglun.setText("\u8bc4\u8bba" + "(" + entries.get(position).getComment_total() + ")");
                    zan.setText("\u8d5e" + "(" + entries.get(position).getPraise_total() + ")");
                    // With no praise, the names area is hidden and no request is made. Otherwise
                    // loadPraises fills zanName asynchronously.
                    if (entries.get(position).getPraise_total() == 0) {
                        zanView.setVisibility(View.GONE);
                        zanName.setVisibility(View.GONE);
                    } else {
                        zanView.setVisibility(View.VISIBLE);
                        zanName.setVisibility(View.VISIBLE);
                        loadPraises(entries.get(position).getId(), zanName);
                    }
                    // The comment screen opens only when there is at least one comment; with none
                    // the count label's listener is cleared.
                    if (entries.get(position).getComment_total() != 0) {
                        pinglun.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), GrowthProfilePinglunActivity.class);
                                intent.putExtra("comment_index_id", String.valueOf(entries.get(position).getComment_index_id()));
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Clearing the listener stops a recycled row from opening the comment
                        // screen of the entry it showed before.
                        pinglun.setOnClickListener(null);
                    }
                }
            };
            // Runs only on the first build; later loads reuse this layout manager and adapter.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }
    }

    private void loadPraises(final int id, final TextView tvZan) {
        // Tags the view with the record id so a late response can tell whether the row has since
        // been rebound to another record.
        tvZan.setTag(id);
        // Asks for the praises of content_id id under function_id 22; the response fills
        // praiseList and then the row's text.
        HttpUtils2.get(getActivity(), "praise/list")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("function_id", "22")
                .addParams("content_id", String.valueOf(id))
                .notConvert(false)
                .build()
                .execute(new ResponseCallback<BaseModel<GrowthZanModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GrowthZanModel> response) {
                        handlePraiseResponse(response);
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        Toast.makeText(getActivity(), "\u83b7\u53d6\u70b9\u8d5e\u6570\u636e\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }

                    public void handlePraiseResponse(BaseModel<GrowthZanModel> baseModel) {
                        // Drops the response if the row's tag no longer holds this id. For
                        // example, a row bound to record 5, then scrolled and rebound to record 9,
                        // ignores the late reply for 5.
                        if (!Integer.valueOf(id).equals(tvZan.getTag())) {
                            return;
                        }
                        if (praiseList.size() != 0) {
                            praiseList.clear();
                        }
                        // With null data a toast is shown and praiseList stays empty, so the row
                        // shows only the fixed suffix.
                        if (baseModel.getData() == null) {
                            Toast.makeText(getActivity(), "\u6682\u65e0\u70b9\u8d5e\u6570\u636e", Toast.LENGTH_SHORT).show();
                        } else {
                            praiseList.addAll(baseModel.getData().getList());
                        }
                        StringBuffer result = new StringBuffer();
                        // A separator follows every name except the last, and then a fixed suffix
                        // is appended. For example, three names give name1, separator, name2,
                        // separator, name3, suffix.
                        for (int i = 0; i < praiseList.size(); i++) {
                            if (i == praiseList.size() - 1) {
                                result.append(praiseList.get(i).getUser_name());
                            } else {
                                result.append(praiseList.get(i).getUser_name() + "\u3001");
                            }
                        }
                        tvZan.setText(result + "\u89c9\u5f97\u5f88\u8d5e");
                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        Toast.makeText(getActivity(), "\u6682\u65e0\u70b9\u8d5e\u6570\u636e", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Passes the attachment's key, name and uuid to the shared viewer helper.
     */
    private void openAttachment(GrowthListModel.ListEntity.AttachmentEntity attachmentEntity) {
        ParentUtils.openViewer(getActivity(), attachmentEntity.getKey(), attachmentEntity.getName(), attachmentEntity.getUuid());
    }


    /**
     * The record is deleted only after the user confirms. The progress shown here is dismissed in
     * deleteRecord's onAfter.
     */
    private void confirmDelete(final int id) {
        ConfirmDialog.getInstance().create(getActivity(), "\u60a8\u786e\u5b9a\u8981\u5220\u9664\u8fd9\u6761\u8bb0\u5f55\u5417\uff1f", "").setButtons("\u786e\u8ba4", "\u53d6\u6d88").setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showWaitingProgress();
                deleteRecord(id);
            }
        }).show();
    }

    private void deleteRecord(int id) {
        // Posts the id to the delete endpoint. The list is not edited in place; it reloads through
        // the event sent from onAfter.
        HttpUtils2.post(getActivity(), "micro_blog_new/delete")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("id", String.valueOf(id))
                .build()
                .execute(new ResponseCallback<BaseModel<ws_ret>>() {
                    @Override
                    public void onSuccess(BaseModel<ws_ret> response) {
                        handleDeleteResponse(response);
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        ToastUtils.show(recyclerView, ws_ret.getMsg());
                    }

                    public void handleDeleteResponse(BaseModel<ws_ret> baseModel) {
                        ToastUtils.show(recyclerView, "\u5220\u9664\u8bb0\u5f55\u6210\u529f");
                    }

                    @Override
                    public void onAfter() {
                        // Event 10021 comes back to receiverEventBus in this fragment, which calls
                        // initRefresh to reload the list.
                        EventBus.getDefault().post(new EventMessage2(10021));
                        dismissProgress();
                    }
                });
    }

    /**
     * Grid adapter over picture keys; each cell is an image view that loads a sized URL built from
     * its key.
     */
    class PicGridAdapter extends NineGridAdapter {
        public PicGridAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pictures.
            return list == null ? 0 : list.size();
        }

        public String getPath(int position) {
            Object temp = getItem(position);
            // Returns null when the item is null, so getView starts no image load for it.
            return temp == null ? null : list.get(position).toString();
        }

        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public View getView(int position, View convertView) {
            SimpleDraweeView photoView;
            // Reuses the recycled cell only when it is already a SimpleDraweeView; otherwise a new
            // one is made.
            if (convertView != null && convertView instanceof SimpleDraweeView) {
                photoView = (SimpleDraweeView) convertView;
            } else {
                photoView = new SimpleDraweeView(context);
            }
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            String path = getPath(position);
            // A null or empty path, such as the piece left by a trailing comma in pics, gets no
            // image request.
            if (!TextUtils.isEmpty(path)) {
                photoView.setController(
                        ParentUtils.buildController(
                                ParentUtils.parseUri(
                                        ParentUtils.buildSizedImageUrl
                                                (getActivity(), path, photoView.getWidth(), photoView.getHeight(),
                                                        ParentUtils.IMGTYPE.WH))
                        ));
            }
            return photoView;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage2 message) {
        // 10021 is posted by deleteRecord, and 100212 carries a label_id in its bundle. Any other
        // type is ignored.
        switch (message.getType()) {
            case 10021:
                initRefresh();
                break;
            case 100212:
                Bundle bundle = message.getBundle();
                // The filter is stored as a string, so a bundle without label_id gives "0" rather
                // than the initial empty value.
                labelId = String.valueOf(bundle.getInt("label_id", 0));
                // Nulling the adapter makes the next setupRecyclerView build a fresh adapter and
                // set it on the list. The new labelId is used by the load that initRefresh
                // triggers.
                adapter = null;
                initRefresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in afterView.
        EventBus.getDefault().unregister(this);
    }
}
