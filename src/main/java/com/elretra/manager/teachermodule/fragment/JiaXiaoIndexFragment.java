/*
 * Shows a paged list of home-school notices in a pull-to-refresh RecyclerView. When the activity
 * is created, the fragment loads the cached list, builds the adapter and schedules an automatic
 * refresh. Both pull-down and load-more go through loadData: a type 2 request appends a page, and
 * any other type replaces the list. The lastId cursor links the requests: 0 means start over, a
 * server value fetches the following page, and -1 stops load-more. EventBus messages either reload
 * the list or patch one notice's comment or like count in place; every path changes noticeList and
 * then notifies the adapter.
 */
package com.elretra.manager.teachermodule.fragment;

import android.annotation.SuppressLint;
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
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.activity.JiaXiaoDetailsActivity;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.JiaXiaoListModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiaXiaoIndexFragment extends BaseFragment {

    /**
     * Takes no arguments, and the fragment reads no bundle arguments.
     */
    public static JiaXiaoIndexFragment newInstance() {
        JiaXiaoIndexFragment fragment = new JiaXiaoIndexFragment();
        return fragment;
    }

    @Override
    public int viewById() {
        // Layout given to BaseFragment; the three ids looked up in bindView must exist in it.
        return ResourceIds.LayoutIds.jiaxiao_index_layout;
    }


    /**
     * These stay null until bindView runs, and onActivityCreated, initAdapter and initRefresh all
     * dereference them.
     */
    MaterialRefreshLayout refreshLayout;
    MultiStateView stateView;
    RecyclerView recyclerView;

    @Override
    public void bindView(View v) {
        refreshLayout = $(v, ResourceIds.IdRes.jiaxiao_index_refresh);
        stateView = $(v, ResourceIds.IdRes.jiaxiao_index_mv);
        recyclerView = $(v, ResourceIds.IdRes.jiaxiao_index_rv);
    }

    private BaseAdapter adapter;
    /**
     * The anonymous adapter reads this field on every call rather than keeping its own reference,
     * so replacing it with the cached list in onActivityCreated still reaches the adapter.
     */
    private List<JiaXiaoListModel.ListBean> noticeList = new ArrayList<>();// 首页数据

    /**
     * Paging cursor sent as last_id: reset to 0 for a full reload, taken from the server's
     * pagenation after each successful page, and set to -1 once a page returns no data.
     */
    private int lastId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册注册事件
        EventBus.getDefault().register(this);
    }

    //获取EventBus事件的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage event) {
        // Code 200 reloads through initRefresh, which schedules an auto refresh and reinstalls the
        // refresh listener.
        if (event.getCode() == 200) {
            initRefresh();
        } else if (event.getCode() == 203) { //评论成功的通知
            // Patches only the first notice whose getNoticep equals the event id; for example, id
            // 42 with count 5 sets that row's pl_num to 5 and redraws. Any exception thrown while
            // reading the event is swallowed and leaves the list as it was.
            try {
                int id = event.getData().getInt("id");
                int count = event.getData().getInt("count");
                for (int i = 0; i < noticeList.size(); i++) {
                    if (noticeList.get(i).getNoticep() == id) {
                        noticeList.get(i).setPl_num(count);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (event.getCode() == 204) { //点赞成功的通知
            // Same lookup as the comment case, but it overwrites the like count dz_num.
            try {
                int id = event.getData().getInt("id");
                int count = event.getData().getInt("count");
                for (int i = 0; i < noticeList.size(); i++) {
                    if (noticeList.get(i).getNoticep() == id) {
                        noticeList.get(i).setDz_num(count);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Click handling for the error and empty states comes from BaseFragment helpers.
        initErrorViewClickEvent(refreshLayout, stateView);
        EmptyViewClicked(refreshLayout, stateView);

        ((IconTextView) stateView.findViewById(ResourceIds.IdRes.empty_icon_text)).setText(getString(ResourceIds.StringIds.icon_no_jiaxiaogonggao));
        ((TextView) stateView.findViewById(ResourceIds.IdRes.empty_text)).setText("暂无家校公告");
        //加载数据（使用缓存机制）
        try {
            // Shows the last saved list before the network replies; the cast relies on this key
            // holding the list saved in loadData's onAfter. The finally turns a null result into
            // an empty list, but an exception from readObject still propagates after it.
            noticeList = (List<JiaXiaoListModel.ListBean>) CacheUtils.readObject(getActivity(), "jiaxiao_list_v5");
        } finally {
            if (noticeList == null) {
                noticeList = new ArrayList<>();
            }
        }
        // Content is shown even when the cache was empty; the refresh that follows switches to the
        // empty or error view if needed.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);

        initAdapter();
        initRefresh();
    }


    /**
     * The first call creates the adapter and wires up the RecyclerView; later calls only notify,
     * so handleResponse can call this after every page.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter() {

                @Override
                public int getItemCount() {
                    return noticeList.size();
                }

                @Override
                protected int getItemLayoutId(int position) {
                    return ResourceIds.LayoutIds.item_jiaxiao_index;
                }

                @SuppressLint("SetTextI18n")
                @Override
                protected void onBindData(BaseViewHolder holder, int position) {
                    // The position indexes noticeList directly, so every change to the list must
                    // be followed by a notify to keep it in step with getItemCount.
                    final JiaXiaoListModel.ListBean bean = noticeList.get(position);

                    TextView name = holder.getView(ResourceIds.IdRes.item_xiaonei_index_name);
                    SimpleDraweeView icon = holder.getView(ResourceIds.IdRes.item_xiaonei_index_icon);
                    TextView time = holder.getView(ResourceIds.IdRes.item_xiaonei_index_time);

                    TextView bodyText = holder.getView(ResourceIds.IdRes.item_xiaonei_index_body_text);
                    SimpleDraweeView bodyImg = holder.getView(ResourceIds.IdRes.item_xiaonei_index_body_img);
                    LinearLayout bodyAudio = holder.getView(ResourceIds.IdRes.item_xiaonei_index_body_audio);
                    LinearLayout vote = holder.getView(ResourceIds.IdRes.item_xiaonei_index_body_vote);

                    TextView grade = holder.getView(ResourceIds.IdRes.item_jiaxiao_index_buttom_grades);
                    TextView zanCount = holder.getView(ResourceIds.IdRes.item_jiaxiao_index_buttom_zan_count);
                    LinearLayout zan = holder.getView(ResourceIds.IdRes.item_jiaxiao_index_buttom_zan);
                    LinearLayout comment = holder.getView(ResourceIds.IdRes.item_jiaxiao_index_buttom_comment);
                    TextView commentCount = holder.getView(ResourceIds.IdRes.item_jiaxiao_index_buttom_comment_count);

                    View vRead = holder.getView(ResourceIds.IdRes.vRead);

                    //头
                    name.setText(bean.getName());
                    // 头像
                    Utils.setAvatar(name.getContext(), bean.getName(), bean.getSex() + "", icon, bean.getAvatar(), 14);
                    time.setText(Utils.formatTimeAgo(String.valueOf(bean.getCreate_time())));

                    //体
                    bodyText.setText(HttpUtils.getAllContent(bean.getContent()));

                    //判断是否有图片
                    if (TextUtils.isEmpty(bean.getPicture())) {
                        bodyImg.setVisibility(View.GONE);
                    } else {
                        bodyImg.setVisibility(View.VISIBLE);
                        // The image URL is sized from the view's current width and height, which
                        // Android reports as 0 before the view has been laid out.
                        bodyImg.setImageURI(Utils.parseUri(Utils.buildImageUrl(getActivity(), bean.getPicture(), bodyImg.getWidth(), bodyImg.getHeight(), Utils.IMGTYPE.WH)));
                    }

                    //判断是否有语音
                    if (bean.getExist_voice() == 1) {
                        bodyAudio.setVisibility(View.VISIBLE);
                    } else {
                        bodyAudio.setVisibility(View.GONE);
                    }
                    //判断是否有投票
                    if (bean.getExist_vote() == 0) {
                        vote.setVisibility(View.GONE);
                    } else {
                        vote.setVisibility(View.VISIBLE);
                    }

                    //底
                    grade.setText(bean.getObject().toString().substring(1, bean.getObject().toString().length() - 1));
                    zanCount.setText(bean.getDz_num()+"");
                    // The like count is filled in but the like button stays hidden.
                    zan.setVisibility(View.GONE);

                    // A positive aid hides the comment entry; otherwise the count text is written
                    // only when pl_num is 0 or more.
                    if (bean.getAid() > 0) {
                        comment.setVisibility(View.GONE);
                    } else {
                        comment.setVisibility(View.VISIBLE);
                        if (bean.getPl_num() >= 0) {
                            commentCount.setText(bean.getPl_num() + "");
                        }
                    }
                    vRead.setVisibility(View.GONE);
                }
            };
            // Passes noticep as the "id" extra, which is the same key that the 203 and 204 events
            // match on.
            adapter.setOnItemClickListener((OnItemClickListener) position -> openActivity(new Intent(getActivity(), JiaXiaoDetailsActivity.class).putExtra("id", noticeList.get(position).getNoticep())));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initRefresh(){
        // Posted rather than called directly, so the listener set below is already installed when
        // the refresh starts.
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
                // Re-enables load-more, which onNoData may have turned off, then reloads from the
                // first page.
                refreshLayout.setLoadMore(true);
                loadData(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // A cursor of -1 means the last page was already reached, so it only closes the
                // footer and shows a toast without making a request.
                if (lastId != -1) {
                    refreshLayout.setLoadMore(true);
                    loadData(2);
                } else {
                    refreshLayout.setLoadMore(false);
                    ToastUtils.show(recyclerView, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    @Override
    public void afterView() {

    }

    // type 2 loads the next page, any other value reloads from the start
    public void loadData(final int type) {

        // Any type other than 2 starts again from the first page by sending last_id 0.
        if (type != 2) {
            lastId = 0;
        }
        HttpUtils2.request(getActivity(), "noticep/list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false)
                .build()
                .execute(new ResponseCallback<BaseModel<JiaXiaoListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<JiaXiaoListModel> response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();

                        // Saves only the result of a full reload, and only when the list is
                        // non-empty, so an empty or failed reload never overwrites the cached
                        // list.
                        if (type != 2 && noticeList != null && noticeList.size() > 0) {
                            CacheUtils.saveObject(getActivity(), "jiaxiao_list_v5", noticeList);
                        }

                        // Closes whichever animation this request belongs to: the footer for
                        // load-more, the header otherwise.
                        if (type == 2) {
                            refreshLayout.finishRefreshLoadMore();//上拉加载结束
                        } else {
                            refreshLayout.finishRefresh();//下拉刷新结束
                        }
                    }

                    @Override
                    public void onFail(ws_ret response) {
                        // A failed reload clears the rows and shows the error view; a failed
                        // load-more keeps the loaded rows and only shows the server's message.
                        if (type != 2) {
                            if (noticeList != null) {
                                noticeList.clear();
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            toast(response.getMsg());
                        }
                    }

                    @Override
                    public void onNoData(ws_ret response) {
                        super.onNoData(response);
                        //加载的每一页，当前页的笔记没有的情况下
                        lastId = -1;
                        // No data ends paging, whichever type was requested, until a pull-down
                        // refresh turns load-more back on.
                        refreshLayout.setLoadMore(false);

                        // A reload with no data shows the empty view; a load-more with no data
                        // keeps the existing rows.
                        if (type != 2) {
                            if (noticeList != null) {
                                noticeList.clear();
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    public void handleResponse(BaseModel<JiaXiaoListModel> baseModel) {
                        // A reload clears the list before appending, while a load-more appends to
                        // the rows already shown.
                        if (type != 2) {
                            noticeList.clear();
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        noticeList.addAll(baseModel.getData().getList());
                        // Stores the server's cursor for the next load-more; for example, a page
                        // returning last_id 120 makes the next type 2 call send last_id=120.
                        lastId = baseModel.getData().getPagenation().getLast_id();
                        //处理数据
                        initAdapter();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops event delivery to this fragment once it is destroyed.
        super.onDestroy();
        //解除注册
        EventBus.getDefault().unregister(this);
    }
}
