/*
 * Shows a paged list of dormitory notices from the "classcard/dormitory/list" endpoint, with
 * pull-to-refresh and load-more, and lets some users delete a notice by long-pressing it. A
 * refresh restarts from the first page, and a load-more sends lastId so the next page follows on
 * from the last row shown. The adapter is made once and then has its data replaced, appended to or
 * removed from. A row opens a detail screen or a web page, depending on whether the notice carries
 * an http URL. The screen registers with EventBus in initData and unregisters in onDestroy; an
 * EventMessage3, or an OK result for request code 102, starts a fresh reload.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage3;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.Constants;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.PopupDialogUtils;
import com.elretra.manager.commonmodule.utils.SharePreferenceUtils;
import com.elretra.manager.commonmodule.widget.CommonAdapter;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.ViewHolder;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.HostelGongGaoBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also acts as the click listener for the two top-bar buttons, which onClick tells apart by view
 * id.
 */
public class HostelGongGaoActivity extends BaseActivity implements View.OnClickListener {

    private MultiStateView stateView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created once in setupAdapter; a refresh replaces its rows with setData, a load-more appends
     * with addData, and a delete removes a row by position.
     */
    private CommonAdapter<HostelGongGaoBean.Info> mAdapter;

    /**
     * btn_select2 is the top-bar right button, shown as an add icon, which opens the screen for
     * sending a new notice.
     */
    private IconTextView btn_back,btn_select2;
    private MarqueeTextView title_text;

    // id of the last loaded item, used as the paging cursor
    private int lastId = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hostel_gonggao;
    }

    @Override
    public void initViews() {
        btn_back = (IconTextView) findView(R.id.normal_topbar_back);
        title_text = (MarqueeTextView) findView(R.id.normal_topbar_title);
        btn_select2 = (IconTextView) findView(R.id.normal_topbar_right2);
        stateView = (MultiStateView) findView(R.id.multiStateView);
        smartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartrefresh);
        recyclerView = (RecyclerView) findView(R.id.recycler);

        btn_back.setOnClickListener(this);
        btn_select2.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This must stay paired with the unregister in onDestroy, and event() only receives
        // messages while it is registered.
        EventBus.getDefault().register(this); //注册接收事件

        btn_select2.setText(getResources().getString(R.string.icon_add));

        title_text.setText("宿舍公告");

        // The list starts in the content state; showEmpty switches it to EMPTY, and a non-empty
        // refresh switches it back.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no rows, and the first refresh fills it through setData.
        setupAdapter(null);
        // In this listener, onLoadMore() handles load-more (refresh=false) and onRefresh() handles pull-to-refresh
        // (refresh=true).
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadData(true);
            }
        });
        // Starts a refresh right away, which goes through onRefresh() and loads the first page.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * On refresh the cursor is reset to 0 so the request asks for the first page; otherwise it
     * sends the id of the last loaded row. If the last row shown has id 57, the next load-more
     * sends id=57. Each callback then finishes whichever spinner, refresh or load-more, started
     * this call.
     */
    private void loadData(final boolean refresh) {
        if (refresh)
            lastId = 0;

        HttpUtils2.get(context, "classcard/dormitory/list")
                .addHeader("k12av", "1.1")
                .addParams("id", String.valueOf(lastId))
                .build().execute(new ResponseCallback<BaseModel<HostelGongGaoBean>>() {
            @Override
            public void onSuccess(BaseModel<HostelGongGaoBean> data) {
                handleSuccess(data);
            }

            @Override
            public void onFail(ws_ret ws_ret) {
                if (refresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // For a refresh, finishRefresh(100) closes the header after a 100 ms delay.
                if (refresh) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onNoData(ws_ret ws_ret) {
                super.onNoData(ws_ret);
                // Only a refresh with no data shows the empty state; a load-more with no data
                // keeps the rows already shown.
                if (refresh) {
                    smartRefreshLayout.finishRefresh();
                    showEmpty();
                }
            }

            public void handleSuccess(BaseModel<HostelGongGaoBean> data) {
                if (refresh) {
                    smartRefreshLayout.finishRefresh();
                    // A null body, a null list or an empty list all count as no notices. Otherwise
                    // the cursor becomes the id of the final element: for rows with ids 30, 25,
                    // 18, lastId becomes 18.
                    if (data.getData() == null || data.getData().getList() == null || data.getData().getList().size() <= 0) {
                        showEmpty();
                    } else {
                        lastId = data.getData().getList().get(data.getData().getList().size() - 1).getId();
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        mAdapter.setData(data.getData().getList());
                    }
                } else {
                    smartRefreshLayout.finishLoadMore();
                    // An empty load-more page leaves both lastId and the rows unchanged, so the
                    // next attempt sends the same cursor again.
                    if (data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0) {
                        lastId = data.getData().getList().get(data.getData().getList().size() - 1).getId();
                        mAdapter.addData(data.getData().getList());
                    }
                }
            }
        });
    }

    private void setupAdapter(List<HostelGongGaoBean.Info> data) {
        // convert binds one notice to a row view; s and pos are captured by the listeners set
        // below.
        mAdapter = new CommonAdapter<HostelGongGaoBean.Info>(context, R.layout.item_gonggao_list, data) {
            @Override
            public void convert(ViewHolder holder, final HostelGongGaoBean.Info s, final int pos) {

                holder.setText(R.id.tv_date, s.getCreate_time());
                holder.setText(R.id.tv_top, "公告");
                holder.setText(R.id.tv_gonggao_name, s.getTitle());
                String content = s.getContent();
                holder.setText(R.id.tv_content, content);
                holder.setText(R.id.tv_edit, "由 " + s.getCreate_name() + " 编辑");

                //新闻跳转
                if (!TextUtils.isEmpty(s.getUrl()) && s.getUrl().contains("http")){
                    holder.setVisible(R.id.tv_content,false);
                    holder.setVisible(R.id.tv_news_content,true);
                    holder.setText(R.id.tv_news_content,s.getContent());
                }else{
                    holder.setVisible(R.id.tv_content,true);
                    holder.setVisible(R.id.tv_news_content,false);
                }

                holder.setOnClickListener(R.id.tv_content,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HostelGonggaoDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail screen receives the notice id as a string under the key
                        // "gonggao_id".
                        bundle.putString("gonggao_id", String.valueOf(s.getId()));
                        intent.putExtras(bundle);
                        openIntent(intent);
                    }
                });

                holder.setOnClickListener(R.id.tv_news_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,WebNewsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url",s.getUrl());
                        bundle.putString("title",s.getTitle());
                        intent.putExtras(bundle);
                        openIntent(intent);
                    }
                });

                // Only tv_content has this listener, and that view is hidden for news rows. The
                // listener returns true whether or not the dialog is built, so the long press is
                // always consumed.
                holder.setOnLongClickListener(R.id.tv_content, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The delete dialog is offered only when the stored user role is "3" and
                        // the relation type is "2"; for any other user the long press does
                        // nothing.
                        if (SharePreferenceUtils.get(context, Constants.Users.USER_ROLE) != null && "3".equals(SharePreferenceUtils.get(context, Constants.Users.USER_ROLE)) && SharePreferenceUtils.get(context, Constants.Users.RELATION_TYPE) != null && "2".equals(SharePreferenceUtils.get(context, Constants.Users.RELATION_TYPE))) {
                            final PopupDialogUtils popupDialogUtils = new PopupDialogUtils(context, "删除公告", "是否删除该条公告", "删除", "取消");
                            popupDialogUtils.setOnConfirmListener(new PopupDialogUtils.OnPopClickListener() {
                                @Override
                                public void onClick() {
                                    // Confirming deletes by the notice id and by the row position
                                    // captured when this row was bound, then closes the dialog.
                                    deleteItem(String.valueOf(s.getId()), pos);
                                    popupDialogUtils.dismiss();
                                }
                            });
                            popupDialogUtils.setOnCancleListener(new PopupDialogUtils.OnPopClickListener() {
                                @Override
                                public void onClick() {
                                    popupDialogUtils.dismiss();
                                }
                            });
                        }
                        return true;
                    }
                });
            }

        };
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * A progress dialog covers the request, and onAfter closes it. On success the row at pos is
     * removed from the adapter's list.
     */
    private void deleteItem(String id, final int pos) {

        showProgressDialog();
        HttpUtils2.post(context, "classcard/dormitory/del")
                .addHeader("k12av", "1.1")
                .addParams("id", id)
                .build().execute(new ResponseCallback<BaseModel<HostelGongGaoBean>>() {
            @Override
            public void onSuccess(BaseModel<HostelGongGaoBean> data) {
                handleSuccess(data);
            }

            @Override
            public void onFail(ws_ret error) {
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissProgressDialog();
            }

            @Override
            public void onNoData(ws_ret ws_ret) {
                super.onNoData(ws_ret);
            }

            public void handleSuccess(BaseModel<HostelGongGaoBean> data) {
                if (mAdapter.getData() != null) {
                    // The row is removed by index, and notifyDataSetChanged redraws the whole list
                    // instead of animating a single removal.
                    mAdapter.getData().remove(pos);
                    mAdapter.notifyDataSetChanged();
                }
                // Removing the last remaining row switches the screen to the empty state. The
                // success toast is shown even when the adapter had no list.
                if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                    showEmpty();
                }
                showToast("删除成功！");
            }
        });

    }

    /**
     * Used both when a refresh returns no notices and when a delete leaves the list empty.
     */
    private void showEmpty(){
        stateView.setEmptyMsg("暂无数据");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the add button opens SendHostelGongGaoActivity.
        if (v.getId() == R.id.normal_topbar_back) {
            finish();
        } else if (v.getId() == R.id.normal_topbar_right2) {
            openActivity(SendHostelGongGaoActivity.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 102 triggers a reload; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 102) {
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void event(EventMessage3 event) {
        // The content of the event is not read; any EventMessage3 simply reloads the first page
        // through onRefresh.
        smartRefreshLayout.autoRefresh();
    }
}
