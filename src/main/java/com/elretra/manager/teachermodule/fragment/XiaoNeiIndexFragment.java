/*
 * Shows a teacher's list of school notices in a pull-to-refresh RecyclerView, seeded from a cached
 * copy so rows appear before the network answers. onActivityCreated reads the cache, builds the
 * adapter and schedules an automatic refresh. Refresh and load-more both go through loadList,
 * which pages with lastId and writes results into the shared noticeList that the adapter reads by
 * index. A refresh clears and replaces the list and rewrites the cache, while load-more appends.
 * Mark-all-read posts an EventBus message and reloads, and incoming EventBus messages either rerun
 * the refresh setup or update one notice's comment count in place.
 */
package com.elretra.manager.teachermodule.fragment;

import android.content.Intent;
import android.jiang.com.library.utils.HttpUtils;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.activity.XiaoNeiDetailsActivity;
import com.elretra.manager.teachermodule.response.XiaoNeiListModel;
import com.elretra.manager.teachermodule.widget.RoundBoundTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XiaoNeiIndexFragment extends BaseFragment implements View.OnClickListener{

    MaterialRefreshLayout refreshLayout;
    MultiStateView stateView;
    RecyclerView recyclerView;

    /**
     * Backing list shared by the adapter, the row click, the cache and the event handler. It is
     * reassigned only in onActivityCreated and is otherwise changed in place, so the adapter
     * always sees the current contents.
     */
    private List<XiaoNeiListModel.ListBean> noticeList = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Paging cursor sent as last_id. 0 asks for the first page, a positive value comes from the
     * previous page's pagination, and -1 (set when the server reports no data) makes load-more
     * return without a request.
     */
    private int lastId;
    /**
     * Count sent to subscribers after mark-all-read; this class only ever sets it to 0.
     */
    private int unreadCount = 0;

    @Override
    public int viewById() {
        return ResourceIds.LayoutIds.jiaxiao_index_layout;
    }

    @Override
    public void bindView(View view) {
        refreshLayout = (MaterialRefreshLayout) $(view, ResourceIds.IdRes.jiaxiao_index_refresh);
        stateView = (MultiStateView) $(view, ResourceIds.IdRes.jiaxiao_index_mv);
        recyclerView = (RecyclerView) $(view, ResourceIds.IdRes.jiaxiao_index_rv);
    }

    public static XiaoNeiIndexFragment newInstance() {
        XiaoNeiIndexFragment fragment = new XiaoNeiIndexFragment();
        return fragment;
    }

    @Override
    public void afterView() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initErrorViewClickEvent(refreshLayout, stateView);
        EmptyViewClicked(refreshLayout, stateView);
        ((IconTextView) stateView.findViewById(ResourceIds.IdRes.empty_icon_text))
                .setText(getString(ResourceIds.StringIds.icon_publish_xiaonei));
        ((TextView)stateView.findViewById(ResourceIds.IdRes.empty_text)).setText("暂无校内通知");
        // The finally block swaps a null cache result for an empty list so getItemCount never
        // calls size() on null. An exception from the read still propagates, leaving the field's
        // initial empty list in place.
        try {
            noticeList = (List<XiaoNeiListModel.ListBean>) CacheUtils.readObject(getActivity(), "xiaonei_list_v5");
        } finally {
            if (noticeList == null) {
                noticeList = new ArrayList<>();
            }
        }
        // Content state is set before any request so cached notices, or an empty list, show at
        // once. loadList later switches to ERROR or EMPTY if the first page fails or has no data.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        initAdapter();
        initRefresh();
    }

    /**
     * The first call builds an adapter that reads noticeList live and wires the row click and
     * layout manager. Later calls only notify a data change, so the RecyclerView setup happens
     * once.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                public int getItemCount() {
                    return noticeList.size();
                }

                @Override
                protected void onBindHolder(BaseViewHolder holder, int position) {
                    bindNoticeItem(holder, position);
                }

                @Override
                protected int getLayoutId(int position) {
                    return ResourceIds.LayoutIds.item_xiaonei_index;
                }
            };
            // The handler indexes noticeList when the click happens, so after a refresh it opens
            // the notice now at that position. It passes the notice id and the questionnaire start
            // and end times to the details screen.
            adapter.setOnItemClickListener(position -> {
                openActivity(new Intent(getActivity(), XiaoNeiDetailsActivity.class)
                        .putExtra("id", noticeList.get(position).getNoticet_id())
                        .putExtra("startTime", noticeList.get(position).getQuestionnaire_start_time())
                        .putExtra("endTime", noticeList.get(position).getQuestionnaire_end_time()));
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();
    }

    /**
     * Each optional section is set to VISIBLE or GONE in both branches because row views are
     * recycled and would otherwise keep the previous notice's state.
     */
    private void bindNoticeItem(BaseViewHolder holder, int position) {
        XiaoNeiListModel.ListBean noticeItem = noticeList.get(position);

        TextView itemName = ((TextView) holder.getView(ResourceIds.IdRes.item_xiaonei_index_name));
        SimpleDraweeView itemIicon = ((SimpleDraweeView) holder.getView(ResourceIds.IdRes.item_xiaonei_index_icon));
        TextView itemTime = ((TextView) holder.getView(ResourceIds.IdRes.item_xiaonei_index_time));
        RoundBoundTextView itemType = ((RoundBoundTextView) holder.getView(ResourceIds.IdRes.item_xiaonei_index_type));
        TextView itemText = ((TextView) holder.getView(ResourceIds.IdRes.item_xiaonei_index_body_text));
        SimpleDraweeView itemImage = ((SimpleDraweeView) holder.getView(ResourceIds.IdRes.item_xiaonei_index_body_img));
        LinearLayout itemComment = ((LinearLayout) holder.getView(ResourceIds.IdRes.item_jiaxiao_index_buttom_comment));
        TextView itemCommentCount = ((TextView) holder.getView(ResourceIds.IdRes.item_jiaxiao_index_buttom_comment_count));
        LinearLayout item_xiaonei_index_body_audio = ((LinearLayout) holder.getView(ResourceIds.IdRes.item_xiaonei_index_body_audio));
        LinearLayout item_xiaonei_index_body_vote = ((LinearLayout) holder.getView(ResourceIds.IdRes.item_xiaonei_index_body_vote));

        itemName.setText(noticeItem.getTeacher_name());
        View readed = holder.getView(ResourceIds.IdRes.vRead);
        LinearLayout rl_diaocha = (LinearLayout)holder.getView(ResourceIds.IdRes.rl_diaocha);

        Utils.setAvatar(itemName.getContext(), noticeItem.getTeacher_name(),
                noticeItem.getSex() + "", itemIicon, noticeItem.getAvatar(), 14);
        itemTime.setText(Utils.formatTimeAgo(String.valueOf(noticeItem.getCreate_time())));
        itemText.setText(HttpUtils.getAllContent(noticeItem.getContent()));

        // With no picture the image view is hidden. Otherwise the URL is built from the view's
        // current width and height and loaded.
        if (TextUtils.isEmpty(noticeItem.getPicture())) {
            itemImage.setVisibility(View.GONE);
        } else {
            itemImage.setVisibility(View.VISIBLE);
            itemImage.setImageURI(Utils.parseUri(Utils.buildImageUrl(getActivity(),
                    noticeItem.getPicture(),
                    itemImage.getWidth(),
                    itemImage.getHeight(),
                    Utils.IMGTYPE.WH)));
        }
        // A voice flag of 1 shows the audio section; a vote flag of 0 hides the vote section, and
        // any other value shows it.
        if (noticeItem.getExist_voice() == 1) {
            item_xiaonei_index_body_audio.setVisibility(View.VISIBLE);
        } else {
            item_xiaonei_index_body_audio.setVisibility(View.GONE);
        }
        if (noticeItem.getExist_vote() == 0) {
            item_xiaonei_index_body_vote.setVisibility(View.GONE);
        } else {
            item_xiaonei_index_body_vote.setVisibility(View.VISIBLE);
        }
        // The read marker is hidden for every row in this list.
        readed.setVisibility(View.GONE);
        /*是否显示问卷调查*/
        if(noticeItem.getQuestionnaire_id()==0){
            rl_diaocha.setVisibility(View.GONE);
        }else{
            rl_diaocha.setVisibility(View.VISIBLE);
        }
        // A notice with a positive aid hides the comment row. Otherwise the row shows pl_num,
        // which the EventBus handler can update without a reload.
        if (noticeItem.getAid() > 0) {
            itemComment.setVisibility(View.GONE);
        } else {
            itemComment.setVisibility(View.VISIBLE);
            itemCommentCount.setText(noticeItem.getPl_num() + "");
        }

    }

    /**
     * Schedules autoRefresh 500 ms later, enables load-more and installs the listener. The
     * EventBus handler calls this again, which replaces the listener and schedules another
     * automatic refresh.
     */
    private void initRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500L);

        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh turns load-more back on, since reaching the end of the list during
                // load-more turned it off.
                refreshLayout.setLoadMore(true);
                loadList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // At -1 the request is skipped. The footer must still be finished with finishRefreshLoadMore() or the
                // load-more spinner stays visible.
                if (lastId == -1) {
                    refreshLayout.setLoadMore(false);
                    ToastUtils.showMessage(recyclerView, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                    return;
                }
                refreshLayout.setLoadMore(true);
                loadList(2);
            }
        });
    }

    /**
     * Mode 2 is load-more and keeps lastId. Any other mode resets it to 0 and fetches the first
     * page. For example, a refresh sends last_id=0. If the response's pagination gives 57, that is
     * stored, and the next load-more sends last_id=57.
     */
    private void loadList(final int mode) {
        if (mode != 2) {
            lastId = 0;
        }
        HttpUtils2.requestBuilder(getActivity(), "noticet/list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false)
                .build()
                .execute(new ResponseCallback<BaseModel<XiaoNeiListModel>>() {

                    @Override
                    public void onSuccess(BaseModel<XiaoNeiListModel> data) {
                        handleList(data);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Only a refresh with at least one notice rewrites the cache, so load-more
                        // pages and empty results never replace the cached first page.
                        if (mode != 2 && noticeList != null && noticeList.size() > 0)
                            CacheUtils.saveObject(getActivity(), "xiaonei_list_v5", noticeList);
                        // finishRefreshLoadMore() ends load-more and finishRefresh() ends refresh. Each must match the action that
                        // started the request.
                        if (mode == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // A failed refresh empties the list and shows the error view. A failed
                        // load-more keeps the rows already shown and only toasts the server
                        // message.
                        if (mode != 2) {
                            if (noticeList != null)
                                noticeList.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            toast(ret.getMsg());
                        }
                    }

                    // On refresh the old notices are dropped and the content view is restored
                    // before the new page is appended; on load-more the page is appended to what
                    // is shown. lastId then advances to the cursor in this page's pagination.
                    public void handleList(BaseModel<XiaoNeiListModel> data) {
                        if (mode != 2) {
                            noticeList.clear();
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        noticeList.addAll(data.getData().getList());
                        lastId = data.getData().getPagenation().getLast_id();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNoData(ws_ret msg) {
                        super.onNoData(msg);
                        // Setting -1 stops later load-more requests in onRefreshLoadMore until a
                        // refresh resets the cursor to 0.
                        lastId = -1;
                        // No data on refresh empties the list and shows the empty view. On
                        // load-more the existing rows stay and only the message is toasted.
                        if (mode != 2) {
                            if (noticeList != null)
                                noticeList.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            toast(msg.getMsg());
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.xiaonei_index_top_allread) {
            onAllReadClick();
        }
    }

    private void onAllReadClick() {
        markAllRead();
    }

    /**
     * Shows a progress indicator, which onAfter dismisses whether the call succeeds or fails, and
     * sends function_id 2 to the mark-all-read endpoint.
     */
    public void markAllRead() {
        showWaitingProgress();
        HttpUtils2.request(getActivity(), "pm/set_all_read")
                .addHeader("k12av", "1.1")
                .addParams("function_id",String.valueOf(2))
                .execute(new ResponseCallback<ws_ret>() {

                    @Override
                    public void onSuccess(ws_ret data) {
                        handleMarkedRead(data);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        toast(ret.getMsg());
                    }

                    public void handleMarkedRead(ws_ret data) {
                        toast("设置成功");
                        // Subscribers receive event code 207 with a bundle whose count is 0.
                        unreadCount = 0;
                        Bundle b = new Bundle();
                        b.putInt("count", unreadCount);
                        EventBus.getDefault().post(new EventMessage(207, b));
                        // The refresh animation is started by hand and loadList(1) is called
                        // directly. The listener call from autoRefresh() may also trigger a load.
                        refreshLayout.autoRefresh();
                        loadList(1);
                    }
                });
    }

    /**
     * Runs on the main thread because it touches the adapter and refresh layout. Code 201 reruns
     * the refresh setup. Code 2030 carries an id and a count; pl_num is set on the first notice
     * with that id and the search stops. Any exception during the lookup is caught and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage messageEvent) {
        if (messageEvent.getCode() == 201) {
            initRefresh();
        }
        if (messageEvent.getCode() == 2030) {
            try {
                int id = messageEvent.getBundle().getInt("id");
                int nums = messageEvent.getBundle().getInt("count");
                for (int i = 0; i < noticeList.size();i++) {
                    if (noticeList.get(i).getNoticet_id() == id) {
                        noticeList.get(i).setPl_num(nums);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy, so events arrive from creation
        // until the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
