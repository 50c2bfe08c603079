/*
 * Shows a paged feed of growth records for the current child in a RecyclerView, with
 * pull-to-refresh, load-more paging, a recommended-only toggle and a label filter that arrives as
 * an EventBus message. afterView registers for events, reads the child's stage, starts a first
 * load and wires the refresh layout. A refresh resets the last_id cursor to 0 and replaces
 * growthList, while a load-more appends the next page to it. refreshAdapter builds the adapter
 * once and afterwards only notifies it, so each filter change sets adapter to null to force a
 * rebuild. Each item shows label-prefixed text that can collapse, an image grid, attachments,
 * praise names fetched per item and a delete action whose completion posts an event that reloads
 * the list.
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
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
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
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GrowthProfileFragment extends BaseFragment {

    MultiStateView multiStateView;
    MaterialRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView recommendText;
    ImageView checkBox;
    RelativeLayout recommendLayout;
    LinearLayout topLayout;


    /**
     * Stays null until the first successful load. Setting it back to null makes the next
     * refreshAdapter build a new adapter over the same growthList and attach it to the
     * RecyclerView again.
     */
    private NormalAdapter<GrowthListModel.ListEntity> adapter;
    /**
     * Backing list shared by the adapter and every bind closure. Closures look items up by their
     * bound position, so the list is cleared on a fresh load and appended to on load-more, never
     * reordered.
     */
    private List<GrowthListModel.ListEntity> growthList = new ArrayList<>();
    private int recommend_total;//推荐的个性发展记录总数
    private int show_total;//个性发展记录总数
    /**
     * Paging cursor sent as "last_id". 0 requests the first page, a non-empty page stores the
     * server's pagination last_id, and -1 marks the end so that load-more stops without a request.
     */
    private int last_id;
    /**
     * Sent as the "recommend" parameter. It is 1 while the recommended-only toggle is on and 0
     * otherwise.
     */
    private int recommendFlag = 0;//推荐的值
    /**
     * Whether the recommended-only toggle is on. Each click on recommendLayout flips it, and event
     * 100214 forces it back to false.
     */
    private boolean flag = false;
    /**
     * Sent as "label_id". It stays the empty string until event 100210 stores a label id.
     */
    private String labelId = "";//标签id
    /**
     * Read once in afterView. Stage 3 hides the filter bar and changes the badge text to "通过".
     */
    private int stage;//学段
    /**
     * Positional format: the first argument is the total and the second the recommended count. For
     * example, show_total 12 and recommend_total 3 give "共12条，推荐3条".
     */
    private String countFormat = "共%1$s条，推荐%2$s条";
    /**
     * A single list shared by every loadZan response. Each accepted response clears it and refills
     * it before the names are built.
     */
    private List<GrowthZanModel.ListBean> zanList = new ArrayList<>();

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static GrowthProfileFragment newInstance() {

        GrowthProfileFragment fragment = new GrowthProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int viewById() {
        return R.layout.fragment_growth_profile;
    }

    @Override
    public void bindView(View view) {
        // afterView, the listeners and the adapter all use these fields, so they have to be bound
        // before any of them run.
        multiStateView = (MultiStateView) $(view, R.id.multiStateView);
        refreshLayout = (MaterialRefreshLayout) $(view, R.id.mRefresh);
        recyclerView = (RecyclerView) $(view, R.id.rlvGrowth);
        recommendText = (TextView) $(view, R.id.faxianTuijian);
        checkBox = (ImageView) $(view, R.id.faxianCheckBox);
        recommendLayout = (RelativeLayout) $(view, R.id.zhikanTuijian);
        topLayout = (LinearLayout) $(view, R.id.faxianTop);
    }


    @Override
    public void afterView() {

        // Registration pairs with the unregister in onDestroy, and receiverEventBus is the
        // subscriber method.
        EventBus.getDefault().register(this);
        stage = ParentUtils.getChildInfo(getActivity()).getStage();
        // At stage 3 the filter bar is hidden and setupFilter is skipped, so the recommended-only
        // toggle can never be switched on.
        if (stage == 3) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            setupFilter();
        }
        // Starts a fresh load right away. setupRefresh also posts autoRefresh on the layout 500 ms
        // later.
        loadList(1);
        setupRefresh();
    }

    /**
     * Called from afterView, from the filter toggle and from the event handler. Each call posts
     * another delayed autoRefresh, enables load-more and replaces the refresh listener.
     */
    private void setupRefresh() {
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
                // Resets the cursor so a refresh always asks for the first page, however far
                // earlier paging went.
                last_id = 0;
                loadList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // last_id == -1 means there is no more data
                if (last_id == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                    // Turns load-more off once the end is reached. The onAfter of a later fresh
                    // load (type 1) turns it back on.
                    refreshLayout.setLoadMore(false);
                    return;
                }
                loadList(2);
            }
        });
    }

    private void setupFilter() {
        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the toggle is off, a click turns it on: the drawable changes to shape and
                // recommendFlag becomes 1. The else branch reverses both.
                if (!flag) {
                    checkBox.setBackgroundResource(R.drawable.shape);
                    recommendFlag = 1;
                } else {
                    checkBox.setBackgroundResource(R.drawable.check);
                    recommendFlag = 0;
                }
                flag = !flag;
                // Dropping the adapter means the next successful load rebuilds it, and
                // setupRefresh then schedules that load.
                adapter = null;
                setupRefresh();

            }
        });


    }

    /**
     * type 1 is a fresh load that replaces growthList. type 2 is a load-more that appends the page
     * after last_id. The request sends the child's student id, the grade id as "term", the label
     * filter, the recommend flag and the cursor.
     */
    private void loadList(final int type) {

        HttpUtils2.get(getActivity(), "micro_blog_new/list_app").addHeader("k12av", "1.1")
                .with(this)
                .addParams("student_id", String.valueOf(ParentUtils.getChildInfo(getActivity()).getDetails().getStudent_id()))
                .addParams("term", String.valueOf(ParentUtils.getChildInfo(getActivity()).getDetails().getGrade_id()))
                .addParams("label_id", labelId)
                .addParams("recommend", String.valueOf(recommendFlag))
                .addParams("last_id", String.valueOf(last_id))
                .notConvert(false)
                .build()
                .execute(new ResponseCallback<BaseModel<GrowthListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GrowthListModel> model) {
                        // A fresh load clears the old items and leaves any empty or error state
                        // before new data goes in, so stale rows never mix with the new page.
                        if (type == 1) {
                            if (!growthList.isEmpty()) {
                                growthList.clear();
                            }
                            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        // An empty page switches to the empty state on a fresh load; during
                        // load-more it marks the end of the data and keeps the loaded items.
                        if (model.getData().getList() == null || model.getData().getList().size() == 0) {
                            if (type == 1) {
                                showEmpty();
                            } else {
                                last_id = -1;
                            }
                        } else {
                            // Advances the cursor to the server's value so the next load-more
                            // continues after this page.
                            last_id = model.getData().getPagenation().getLast_id();
                            growthList.addAll(model.getData().getList());

                        }
                        // The totals are taken from the pagination on every success, including an
                        // empty page, and refreshAdapter writes them into the count text.
                        show_total = model.getData().getPagenation().getShow_total();
                        recommend_total = model.getData().getPagenation().getRecommend_total();
                        refreshAdapter();
                        // After each successful load, posts code 100213 with "changes_biaoqian"
                        // set to 1. receiverEventBus has no case for this code.
                        Bundle bundle = new Bundle();
                        bundle.putInt("changes_biaoqian", 1);
                        EventBus.getDefault().post(new EventMessage2(100213, bundle));
                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                        if (type == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // Any failure, a load-more included, switches the whole view to the error
                        // state.
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        if (type == 1) {
                            showEmpty();
                        } else {
                            last_id = -1;
                        }
                    }
                });

    }

    /**
     * Sets the count text to 0 and 0 and shows the growth-record empty icon and message.
     */
    private void showEmpty() {
        recommendText.setText(String.format(countFormat, 0, 0));
        multiStateView.setEmptyIcon(getString(R.string.icon_growth_jilu));
        multiStateView.setEmptyMsg("暂无个性发展记录");
        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * The count text is updated on every call. The first call, or the first after adapter was set
     * to null, creates the adapter, layout manager and attachment to the RecyclerView. Later calls
     * only notify the adapter.
     */
    private void refreshAdapter() {

        recommendText.setText(String.format(countFormat, show_total, recommend_total));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }

        // Binding reads each item from growthList by position. For the avatar it uses this.data,
        // which is the same list passed to the constructor.
        adapter = new NormalAdapter<GrowthListModel.ListEntity>(growthList, R.layout.item_growth_profile) {
            @Override
            protected void bindItem(BaseViewHolder holder, final int position) {
                SimpleDraweeView rlvAvatar = (SimpleDraweeView) holder.getView(R.id.rlvAvatar);
                TextView tvName = (TextView) holder.getView(R.id.tvName);
                TextView tvDate = (TextView) holder.getView(R.id.tvDate);
                final TextView tvCollapseContent = (TextView) holder.getView(R.id.tvCollapseContent);
                final TextView tvClick = (TextView) holder.getView(R.id.tvClick);
                TextView tvDelete = (TextView) holder.getView(R.id.tvDelete);
                TextView tvTuijian = (TextView) holder.getView(R.id.tvTuijian);
                NineGridlayout gridlayout = (NineGridlayout) holder.getView(R.id.gridLayout);
                RecyclerView recycleDoc = (RecyclerView) holder.getView(R.id.recycleDoc);
                TextView pinglun = (TextView) holder.getView(R.id.pinglun);
                TextView zan = (TextView) holder.getView(R.id.zan);
                View zanView = holder.getView(R.id.zanView);
                TextView zanName = (TextView) holder.getView(R.id.zanName);
                ParentUtils.loadAvatar(rlvAvatar.getContext(), this.data.get(position).getStudent_name(), this.data.get(position).getSex() + "", rlvAvatar, this.data.get(position).getAvatar(),24);
                tvName.setText(growthList.get(position).getStudent_name());
                //转换日期
                String time = growthList.get(position).getCreated();
                // Parses created as "yyyy-MM-dd HH:mm:ss" into epoch milliseconds. If parsing
                // fails, allTime stays 0 and 0 is passed on to formatTime.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                long allTime=0;
                try {
                    date = formatter.parse(time);
                    allTime = date.getTime();
                } catch (ParseException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // formatTime receives the epoch milliseconds as a decimal string.
                tvDate.setText(Utils.formatTime(allTime + "", 6));
                if (stage == 3) {
                    tvTuijian.setText("通过");
                } else {
                    tvTuijian.setText("优秀推荐");
                }
                // The badge is shown only for records whose recommend value is exactly 1.
                if (growthList.get(position).getRecommend() == 1) {
                    tvTuijian.setVisibility(View.VISIBLE);
                } else {
                    tvTuijian.setVisibility(View.GONE);
                }
                // Delete is offered only when the record's student_id equals the current child's
                // student id.
                if (growthList.get(position).getStudent_id() == ParentUtils.getChildInfo(getActivity()).getDetails().getStudent_id()) {
                    tvDelete.setVisibility(View.VISIBLE);
                } else {
                    tvDelete.setVisibility(View.GONE);
                }
                String content;
                // The content gets a label prefix. For example, label "AB", sub-label "C" and
                // content "x" give "#AB[C]#  x". Without a sub-label the result is "#AB#  x".
                if (!TextUtils.isEmpty(growthList.get(position).getSub_label_name())) {
                    content = "#" + growthList.get(position).getLabel_name() + "[" + growthList.get(position).getSub_label_name() + "]#  " + growthList.get(position).getContent();
                } else {
                    content = "#" + growthList.get(position).getLabel_name() + "#  " + growthList.get(position).getContent();
                }
                SpannableString sp = new SpannableString(content);
                // The bold span covers the "#label[sub]#" prefix: label, sub-label and the four
                // characters "#", "[", "]", "#". For label "AB" and sub-label "C" the span ends at
                // 2+1+4 = 7, which is exactly "#AB[C]#". With no sub-label the prefix is only
                // "#AB#", so a null sub-label counts as empty and the span also covers the two
                // spaces after the prefix.
                sp.setSpan(new StyleSpan(Typeface.BOLD), 0, (growthList.get(position).getLabel_name() + (growthList.get(position).getSub_label_name() == null ? "" : growthList.get(position).getSub_label_name())).length() + 4,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                // Line counts are known only after layout, so the check that follows is posted to
                // run once the TextView has laid out this text.
                tvCollapseContent.setText(sp);
                // 获取TextView的行数
                tvCollapseContent.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineCount = tvCollapseContent.getLineCount();
                        // Text of up to 4 lines needs no toggle. Longer text starts collapsed or
                        // expanded according to the entity's expand flag, which keeps that state
                        // when the row is rebound or recycled.
                        if (lineCount <= 4) {
                            tvClick.setVisibility(View.GONE);
                        } else {
                            tvClick.setVisibility(View.VISIBLE);
                            if (!growthList.get(position).isExpand()) {
                                tvCollapseContent.setMaxLines(4);
                                tvClick.setText("全文");
                            } else {
                                tvCollapseContent.setMaxLines(tvCollapseContent.getLineCount());
                                tvClick.setText("收起");
                            }
                            // Each click flips between a 4-line limit and the full line count, and
                            // saves the new state in the entity so later binds restore it.
                            tvClick.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (growthList.get(position).isExpand()) {
                                        tvCollapseContent.setMaxLines(4);
                                        tvClick.setText("全文");
                                        growthList.get(position).setExpand(false);

                                    } else {
                                        tvCollapseContent.setMaxLines(tvCollapseContent.getLineCount());
                                        tvClick.setText("收起");
                                        growthList.get(position).setExpand(true);
                                    }
                                }
                            });
                        }
                    }
                });
                //处理图片
                final List<String> list = new ArrayList<String>();
                // Splits the comma-separated pics string into a list of entries. "a,b,c" gives [a,
                // b, c]; "a," gives [a, ""] because the remainder after the last comma is still
                // added; a null value gives an empty list.
                String pics = growthList.get(position).getPics();
                while (pics != null) {
                    if (pics.contains(",")) {
                        list.add(pics.substring(0, pics.indexOf(",")));
                        pics = pics.substring(pics.indexOf(",") + 1, pics.length());

                    } else {
                        list.add(pics);
                        pics = null;
                    }

                }
                //填充图片
                if (TextUtils.isEmpty(growthList.get(position).getPics())) {
                    gridlayout.setVisibility(View.GONE);
                } else {
                    gridlayout.setVisibility(View.VISIBLE);
                    gridlayout.setAdapter(new PicGridAdapter(getActivity(), list));
                    // On click, every entry is turned into a full image URL and the photo pager
                    // opens at the tapped index.
                    gridlayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int index) {
                            List<String> imgs = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                imgs.add(Utils.getImageUrl(getActivity(), list.get(i)));
                            }
                            PhotoPagerActivity.launch(getActivity(), imgs, index);
                        }
                    });

                }
                // The click checks ownership again before asking for confirmation, matching the
                // visibility rule above.
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (growthList.get(position).getStudent_id() == ParentUtils.getChildInfo(getActivity()).getDetails().getStudent_id()) {
                            confirmDelete(growthList.get(position).getId());
                        }
                    }


                });

                // Attachments get their own vertical list with a new adapter on each bind. It
                // reads names and file types through the outer position, and a tap opens the
                // tapped attachment.
                if (growthList.get(position).getAttachment() != null && growthList.get(position).getAttachment().size() != 0) {

                    recycleDoc.setVisibility(View.VISIBLE);
                    recycleDoc.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    recycleDoc.setHasFixedSize(true);
                    NormalAdapter<GrowthListModel.ListEntity.AttachmentEntity> docAdapter = new NormalAdapter<GrowthListModel.ListEntity.AttachmentEntity>(growthList.get(position).getAttachment(), R.layout.item_chengzhang_fujian) {
                        @Override
                        protected void bindItem(BaseViewHolder holder, int posi) {
                            ImageView imgPic = (ImageView) holder.getView(R.id.img_pic);
                            TextView tvName = (TextView) holder.getView(R.id.tv_name);
                            tvName.setText(growthList.get(position).getAttachment().get(posi).getName());
                            imgPic.setImageResource(ParentUtils.getFileIconRes(growthList.get(position).getAttachment().get(posi).getFile_type()));

                        }
                    };
                    docAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int posi) {
                            openAttachment(growthList.get(position).getAttachment().get(posi));
                        }
                    });
                    recycleDoc.setAdapter(docAdapter);
                } else {
                    recycleDoc.setVisibility(View.GONE);
                }

                // Both labels show the counts from the item, such as "评论(3)" and "赞(5)".
                pinglun.setText("评论(" + growthList.get(position).getComment_total() + ")");
                zan.setText("赞(" + growthList.get(position).getPraise_total() + ")");
                // With no praises, the praise row and the names line are hidden and no request is
                // made.
                if (growthList.get(position).getPraise_total() == 0) {
                    zanView.setVisibility(View.GONE);
                    zanName.setVisibility(View.GONE);
                } else {
                    zanView.setVisibility(View.VISIBLE);
                    zanName.setVisibility(View.VISIBLE);
                    // The praise list is fetched on every bind of an item with praises, and the
                    // result is written into the view that was passed in. The view is tagged with
                    // the item id, so a response for a recycled view's earlier item is dropped.
                    loadZan(growthList.get(position).getId(),zanName);
                }
                if (growthList.get(position).getComment_total() != 0) {
                    // The comment screen can only be opened when there is at least one comment;
                    // otherwise the listener is cleared so a recycled view keeps none from an
                    // earlier item.
                    pinglun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), GrowthProfilePinglunActivity.class);
                            intent.putExtra("comment_index_id", String.valueOf(growthList.get(position).getComment_index_id()));
                            startActivity(intent);


                        }
                    });
                } else {
                    pinglun.setOnClickListener(null);
                }
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Tags the text view with the record id before the request goes out. A response is applied
     * only if that tag is still this id when it arrives. content_id carries the record id.
     */
    private void loadZan(final int id, final TextView textView) {
        textView.setTag(id);

        HttpUtils2.get(getActivity(), "praise/list").addHeader("k12av", "1.1")
                .with(this)
                .addParams("function_id", "22")
                .addParams("content_id", String.valueOf(id))
                .notConvert(false)
                .build()
                .execute(new ResponseCallback<BaseModel<GrowthZanModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GrowthZanModel> model) {
                        if (!Integer.valueOf(id).equals(textView.getTag())) {
                            return;
                        }
                        // Clears the shared list so names from an earlier response do not carry
                        // over.
                        if (zanList.size() != 0) {
                            zanList.clear();
                        }

                        // Null data only raises a toast. The names line then reads just "觉得很赞".
                        if(model.getData()==null){
                            Toast.makeText(getActivity(), "暂无点赞数据", Toast.LENGTH_SHORT).show();
                        }else {
                            zanList.addAll(model.getData().getList());
                        }
                        // Joins the names with "、" and adds the suffix, so [A, B] becomes
                        // "A、B觉得很赞" and a single name has no separator.
                        StringBuffer name=new StringBuffer();
                        for(int i=0;i<zanList.size();i++){
                            if(i==zanList.size()-1){
                                name.append(zanList.get(i).getUser_name());
                            }else{
                                name.append(zanList.get(i).getUser_name()+"、");
                            }
                        }
                        name.append("觉得很赞");
                        textView.setText(name+"");
                    }

                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // Failure and no-data only show a toast and leave the text view as it is.
                        Toast.makeText(getActivity(), "获取点赞数据失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        Toast.makeText(getActivity(), "暂无点赞数据", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Passes the attachment's key, name and uuid to ParentUtils.openFile, which opens the file.
     */
    private void openAttachment(GrowthListModel.ListEntity.AttachmentEntity attachmentEntity) {
        ParentUtils.openFile(getActivity(), attachmentEntity.getKey(), attachmentEntity.getName(), attachmentEntity.getUuid());

    }

    /**
     * Uses the shared ConfirmDialog instance. Only the confirm button acts: it shows a waiting
     * progress that deleteGrowth later dismisses, then sends the delete.
     */
    private void confirmDelete(final int id) {
        ConfirmDialog.getInstance().init(getActivity(), "您确定要删除这条记录吗？", "")
                .setButtonText("确认", "取消")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showWaitingProgress();
                        deleteGrowth(id);
                    }
                }).show();
    }

    /**
     * Posts the record id for deletion. The list is not edited locally; it reloads through the
     * event posted in onAfter.
     */
    private void deleteGrowth(int id) {


        HttpUtils2.post(getActivity(), "micro_blog_new/delete").addHeader("k12av", "1.1")
                .with(this)
                .addParams("id", String.valueOf(id))
                .build()
                .execute(new ResponseCallback<BaseModel<ws_ret>>() {
                    @Override
                    public void onSuccess(BaseModel<ws_ret> model) {
                        ToastUtils.show(recyclerView, "删除记录成功");

                    }

                    @Override
                    public void onAfter() {
                        // Code 10021 reaches receiverEventBus in this fragment, which calls
                        // setupRefresh, so the feed is fetched again with the current filters.
                        EventBus.getDefault().post(new EventMessage2(10021));
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        ToastUtils.show(recyclerView, error.getMsg());
                    }
                });
    }

    /**
     * Runs on the main thread. 10021 reloads with the current filters, 100210 applies a label
     * filter and rebuilds, 100214 clears the recommended-only toggle and rebuilds. Any other code
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage2 message) {
        switch (message.getCode()) {
            case 10021:
                setupRefresh();
                break;
            case 100210:
                // A missing "label_id" reads as 0, which is then sent as the string "0".
                int id = message.getBundle().getInt("label_id", 0);
                labelId = String.valueOf(id);
                adapter = null;
                setupRefresh();
                break;
            case 100214:
                // Resets the toggle to its off state, matching the off branch of the click
                // listener in setupFilter.
                flag = false;
                checkBox.setBackgroundResource(R.drawable.check);
                recommendFlag = 0;
                adapter = null;
                setupRefresh();
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the subscription made in afterView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Grid adapter over the image entries split from pics. list and context are fields inherited
     * from NineGridAdapter.
     */
    class PicGridAdapter extends NineGridAdapter {

        public PicGridAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells.
            return list == null ? 0 : list.size();
        }

        /**
         * Returns the entry's string form, or null when getItem returns null.
         */
        public String getItemText(int position) {
            return getItem(position) == null ? null : list.get(position).toString();
        }

        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public View getView(int position, View convertView) {
            SimpleDraweeView imageView = null;
            // Reuses the recycled view only if it is a SimpleDraweeView; otherwise it creates a
            // new one.
            if (convertView != null && convertView instanceof SimpleDraweeView) {
                imageView = (SimpleDraweeView) convertView;
            } else {
                imageView = new SimpleDraweeView(context);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            String imgUrl = getItemText(position);
            if (!TextUtils.isEmpty(imgUrl)) {
                // Requests a sized image variant from the view's current width and height, formats
                // that URL and loads it with a request built by ParentUtils. Empty entries skip
                // loading.
                String newUrl = Utils.getSizedImageUrl(getActivity(), imgUrl, imageView.getWidth(), imageView.getHeight(), Utils.IMGTYPE.WH);
                String url = Utils.formatUrl(newUrl);
                imageView.setController(ParentUtils.buildImageRequest(url));
            }
            return imageView;
        }
    }

}
