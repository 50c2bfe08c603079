/*
 * Shows a paged list of class-card notices fetched from "classcard/notice/list", with
 * pull-to-refresh and load-more. newInstance stores the class id, publish type and "past" value,
 * and afterView reads them back and sets up the refresh listener, which fires a first refresh
 * after 500 ms. A refresh calls loadNotices(1) and a load-more calls loadNotices(2), unless lastId
 * is -1. Results go into noticeList: mode 2 appends to it and every other mode replaces it.
 * refreshAdapter binds that list into the RecyclerView. A delete, or an OK result from the detail
 * screen, starts another refresh.
 */
package com.elretra.manager.teachermodule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.GsonBuilder;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.activity.GongGaoDetailActivity;
import com.elretra.manager.teachermodule.response.ClassCardListModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.widget.DeletClassCardDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GongGaoListFragment extends BaseFragment {
    private MaterialRefreshLayout refreshLayout;
    private MultiStateView stateView;
    private RecyclerView recyclerView;
    private BaseAdapter adapter;
    private int publishType;
    private String classId;
    /**
     * Paging cursor sent as last_id. It is reset to 0 for every non-append load and taken from the
     * response pagination after success. onNoData sets it to -1, and onRefreshLoadMore reads -1 as
     * "no more pages".
     */
    private int lastId;
    private int offset = 0;
    private int retryCount = 0;
    /**
     * Backing list shared by the loader callbacks, the adapter (which reads it by position) and
     * the item click handler. It is cleared in place, never replaced, so the adapter keeps the
     * same reference.
     */
    private List<ClassCardListModel.ListBean> noticeList = new ArrayList<>();
    /**
     * Sent as the "past" request parameter, except when publishType is 3.
     */
    private int past;

    @Override
    public int viewById() {
        return R.layout.fragment_gonggao_list;
    }

    @Override
    public void bindView(View view) {
        refreshLayout = $(view, R.id.ketang_list_refresh);
        recyclerView = $(view, R.id.lianxi_index_rv);
        stateView = $(view, R.id.lianxi_index_mv);
    }

    @Override
    public void afterView() {
        // getArguments() returns null unless the fragment was created through newInstance, so
        // these reads expect that factory. initRefresh runs before the empty and error click
        // handlers are wired, but its first refresh is posted 500 ms later.
        classId = getArguments().getString("class_id");
        publishType = getArguments().getInt("publish_type");
        past = getArguments().getInt("past");
        initRefresh();
        EmptyViewClicked(refreshLayout, stateView);
        initErrorViewClickEvent(refreshLayout, stateView);
    }

    public static GongGaoListFragment newInstance(String class_id, int publishType, int past) {
        GongGaoListFragment fragment = new GongGaoListFragment();
        Bundle args = new Bundle();
        args.putString("class_id", class_id);
        args.putInt("publish_type", publishType);
        args.putInt("past", past);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * mode 2 appends the next page after lastId. Any other value reloads from the start: lastId
     * becomes 0, the list is cleared on success and the state view drives errors and empty
     * results. For example, after a page ending with last_id 57, loadNotices(2) sends last_id=57
     * and loadNotices(1) sends last_id=0.
     */
    public void loadNotices(final int mode) {
        if (mode != 2) {
            lastId = 0;
        }
        String URl = "classcard/notice/list";
        OkHttpRequest.Builder builder = HttpUtils2.get(getActivity(), URl);

        // class_id is omitted when classId is null or empty, so the request is not limited to one
        // class.
        if (!TextUtils.isEmpty(classId)) {
            builder.addParams("class_id", classId);
        }
        if (publishType != 3) {
            builder.addParams("past", past + "");
        }

        // The request always carries the publish type and the current cursor. The call is chained
        // on the same builder that execute uses below.
        builder.addHeader("k12av", "1.1")
                .addParams("type", "" + publishType)
                .addParams("last_id", String.valueOf(lastId))
                .build();
        LogUtils.log("builder=" + new GsonBuilder().create().toJson(builder));
        builder.execute(new ResponseCallback<BaseModel<ClassCardListModel>>() {
            @Override
            public void onSuccess(BaseModel<ClassCardListModel> o) {
                handleResponse(o);
            }

            @Override
            public void onFail(ws_ret result) {
                // On a reload, a failure empties the list and shows the error view, whose click
                // handler retries. On an append, the rows already shown are kept and only the
                // server message is toasted.
                if (mode != 2) {
                    if (noticeList != null) {
                        noticeList.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                } else {
                    ToastUtils.show(recyclerView, result.getMsg());
                }
            }

            // On a reload, the old rows are dropped and the view switches to CONTENT before the
            // new ones are added. On an append, new rows go after the existing ones.
            public void handleResponse(BaseModel<ClassCardListModel> model) {
                if (mode != 2) {
                    noticeList.clear();
                    if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                }
                // The page cursor is taken only when the response carries data and pagination;
                // otherwise lastId keeps its value and the check below shows the "暂无数据" toast.
                if (model.getData() != null && model.getData().getPagenation() != null) {
                    lastId = model.getData().getPagenation().getLast_id();
                }
                // An empty or missing list only raises a toast. The adapter is still refreshed, so
                // a reload that returns nothing leaves an empty list in CONTENT state.
                if (model.getData() == null || model.getData().getList() == null || model.getData().getList().size() == 0) {
                    ToastUtils.show(recyclerView, "暂无数据");
                } else {
                    noticeList.addAll(model.getData().getList());
                }
                refreshAdapter();
            }

            @Override
            public void onNoData(ws_ret result) {
                // -1 marks the end of the data and load-more is switched off. A later load-more
                // gesture then toasts "暂无更多数据" instead of sending a request.
                lastId = -1;
                refreshLayout.setLoadMore(false);
                // A reload with no data shows the empty view, whose click starts a new refresh. An
                // append keeps the current rows.
                if (mode != 2) {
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

            @Override
            public void onAfter() {
                // Stops whichever spinner this mode started, on both success and failure paths.
                if (mode == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    //点击emptyView刷新
    @Override
    public void EmptyViewClicked(final MaterialRefreshLayout refreshLayout, final MultiStateView stateView) {
        // Tapping the empty view switches back to CONTENT and calls autoRefresh. That runs
        // onRefresh, which calls loadNotices(1).
        View emptyView = stateView.findViewById(R.id.empty_root_layout);
        LinearLayout emptyRootLayout = (LinearLayout) emptyView;
        emptyRootLayout.setClickable(true);
        emptyRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                refreshLayout.autoRefresh();
            }
        });
    }

    private void initRefresh() {
        //设置监听器
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more is switched back on after each pull-to-refresh, because onNoData or
                // the end-of-list branch may have turned it off.
                loadNotices(1);
                refreshLayout.setLoadMore(true);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The load-more spinner has to be finished here, because no request is sent and
                // onAfter will not run.
                if (lastId == -1) {
                    ToastUtils.show(recyclerView, "暂无更多数据");
                    materialRefreshLayout.finishRefreshLoadMore();
                    refreshLayout.setLoadMore(false);
                } else {
                    loadNotices(2);
                }
            }
        });

        // Starts the first load without the user pulling.
        autoRefresh();
    }

    @Override
    public void initErrorViewClickEvent(final MaterialRefreshLayout refreshLayout, final MultiStateView stateView) {
        // Same behaviour as the empty view: tapping the error view reloads from the first page.
        View errorView = stateView.findViewById(R.id.error_root_layout);
        LinearLayout errRootLayout = (LinearLayout) errorView;
        errRootLayout.setClickable(true);
        errRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                refreshLayout.autoRefresh();
            }
        });
    }

    private void autoRefresh() {
        // The refresh is posted with a 500 ms delay, but setLoadMore(true) below runs at once,
        // before that refresh starts.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        refreshLayout.setLoadMore(true);
    }

    private void refreshAdapter() {
        // The adapter, click listener and layout manager are set up on the first call only. Later
        // calls just notify the existing adapter that noticeList changed.
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                protected int getLayoutId(int position) {
                    return R.layout.item_gonggao_list;
                }

                @Override
                protected void onBindView(BaseViewHolder holder, int position) {
                    final ClassCardListModel.ListBean listBean = noticeList.get(position);
                    TextView tvName = holder.getView(R.id.tv_user_item_name);
                    TextView deleTv = holder.getView(R.id.tv_delet_btn);
                    TextView tvcontent = holder.getView(R.id.tv_content);
                    TextView tvTime = holder.getView(R.id.tv_time);
                    TextView tvClassName = holder.getView(R.id.tv_class_name);
                    SimpleDraweeView sdvHeadView = holder.getView(R.id.sdv_head_view);
                    final SimpleDraweeView sdvContentImg = holder.getView(R.id.sdv_content_img);
                    tvName.setText(listBean.getTeacher_name());
                    tvcontent.setText(listBean.getTitle());
                    // The target names are joined with a middle dot, so ["A","B"] shows as "A·B".
                    tvClassName.setText(StringUtils.join(listBean.getObject(), "·"));
                    // show user avatar
                    TeacherUtils.displayAvatar(getActivity(),
                            listBean.getTeacher_name(),
                            UserManager.getInstance().getUserInfo(getActivity()).getDetails().getSex() + "",
                            sdvHeadView, listBean.getAvatar());
                    // When both start and end are "0", the text is "一直显示". Otherwise both values
                    // are parsed as longs and formatted into a "start-end" range; a non-numeric
                    // value would throw NumberFormatException.
                    tvTime.setText(listBean.getStart_time().equals("0") && listBean.getEnd_time().equals("0")
                            ? "一直显示"
                            : Utils.formatTimestamp(Long.valueOf(listBean.getStart_time())) + "-" + Utils.formatTimestamp(Long.valueOf(listBean.getEnd_time())));
                    // The image is hidden first on every bind, because recycled holders may still
                    // show a picture from an earlier row.
                    sdvContentImg.setVisibility(View.GONE);
                    // The delete button appears only when power is 1.
                    deleTv.setVisibility(listBean.getPower() == 1 ? View.VISIBLE : View.GONE);
                    // Only publish type 2 rows with a pic_key show an image. It is sized to the
                    // full screen width and half that height, so a 1080-pixel screen gives
                    // 1080×540. The image URL uses the view's current laid-out size, not the
                    // params just set.
                    if (publishType == 2) {
                        if (!TextUtils.isEmpty(listBean.getPic_key())) {
                            int screenWidth = Utils.getScreenWidth(getActivity());
                            ViewGroup.LayoutParams layoutParams = sdvContentImg.getLayoutParams();
                            layoutParams.width = screenWidth;
                            layoutParams.height = screenWidth / 2;
                            sdvContentImg.setLayoutParams(layoutParams);
                            TeacherUtils.loadImage(sdvContentImg, Utils.parseUri(Utils.buildImageUrl(getActivity(), listBean.getPic_key(), sdvContentImg.getWidth(), sdvContentImg.getHeight(), Utils.IMGTYPE.WH)));
                            sdvContentImg.setVisibility(View.VISIBLE);
                        }
                    }
                    // Opens the photo pager on this row's single pic_key, after it is resolved
                    // into a URL.
                    sdvContentImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> photos = new ArrayList<>();
                            photos.add(listBean.getPic_key());
                            PhotoPagerActivity.launch(activity, TeacherUtils.resolveUrls(activity, photos), 0);
                        }
                    });
                    deleTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "Current class" deletes the notice for classId. "All classes"
                            // deletes it directly, with an empty class id, when there is no class
                            // filter or the notice targets one class. Otherwise a second dialog
                            // shows the number of targets first.
                            DeletClassCardDialog dialog = new DeletClassCardDialog(getActivity()) {
                                @Override
                                public void onDeleteCurrentClass() {
                                    super.onDeleteCurrentClass();
                                    deleteNotice(listBean.getId() + "", classId);
                                }

                                @Override
                                public void onDeleteAllClasses() {
                                    if (TextUtils.isEmpty(classId) || listBean.getObject().size() == 1) {//直接删除
                                        deleteNotice(listBean.getId() + "", "");
                                    } else {//显示弹框
                                        showDeleteDialog(listBean.getId() + "", "", listBean.getObject().size());
                                    }
                                }
                            };
                            dialog.show();
                            // Data is bound after show(), so the dialog is set up while it is
                            // already displayed.
                            dialog.bindData(classId, publishType, listBean.getObject().size());
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return noticeList.size();
                }
            };
            // The detail screen gets the notice id, type and class id. Request code 102 matches
            // the check in onActivityResult.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int adapterPosition) {
                    Intent intent = new Intent(getActivity(), GongGaoDetailActivity.class);
                    intent.putExtra("notice_id", noticeList.get(adapterPosition).getId());
                    intent.putExtra("publish_type", publishType);
                    intent.putExtra("class_id", classId);
                    startForResult(intent, 102);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the detail screen with request 102 reloads the whole list.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * An empty classId leaves out class_id, which the "all classes" paths rely on. A successful
     * delete starts a full refresh. A failure only toasts the server message.
     */
    private void deleteNotice(final String noticeId, final String classId) {
        String URl_del = "classcard/notice/del";
        OkHttpRequest.Builder builder = HttpUtils2.post(getActivity(), URl_del);
        if (!TextUtils.isEmpty(classId)) {
            builder.addParams("class_id", classId);
        }
        builder.addHeader("k12av", "1.1")
                .addParams("notice_id", noticeId)
                .build().execute(new ResponseCallback<ws_ret>() {
            @Override
            public void onSuccess(ws_ret o) {
                handleDeleteResult(o);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onFail(ws_ret result) {
                ToastUtils.show(recyclerView, result.getMsg());
            }

            public void handleDeleteResult(ws_ret result) {
                refreshLayout.autoRefresh();

            }
        });
    }

    /**
     * Both choices call deleteNotice with the same id and class id. Callers pass an empty class
     * id, so either choice deletes without a class filter, and count is used only for display.
     */
    private void showDeleteDialog(final String noticeId, final String classId, int count) {
        DeletClassCardDialog dialog = new DeletClassCardDialog(getActivity()) {
            @Override
            public void onDeleteCurrentClass() {
                super.onDeleteCurrentClass();
                deleteNotice(noticeId, classId);
            }

            @Override
            public void onDeleteAllClasses() {
                deleteNotice(noticeId, classId);
            }
        };
        dialog.show();
        dialog.bindData(classId, publishType, count);
    }
}
