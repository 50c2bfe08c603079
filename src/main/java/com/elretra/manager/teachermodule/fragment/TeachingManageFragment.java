package com.elretra.manager.teachermodule.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.activity.ElectronBoardActivity;
import com.elretra.manager.teachermodule.activity.PingJiaIndexActivity;
import com.elretra.manager.teachermodule.activity.QingJiaTongJiActivity;
import com.elretra.manager.teachermodule.activity.WebViewActivity;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.IndexMenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Management menu screen. It shows the cached menu list at once, then replaces it with the
 * server's list whenever a refresh completes.
 */
public class TeachingManageFragment extends BaseFragment {
    private MaterialRefreshLayout refreshLayout;
    private MultiStateView stateView;
    private List<IndexMenuModel.MenuBean> menuItems;
    private BaseAdapter menuAdapter;
    private RecyclerView recyclerView;
    private IconTextView backButton;
    private MarqueeTextView titleView;

    public TeachingManageFragment() {
    }

    public static TeachingManageFragment newInstance() {
        TeachingManageFragment fragment = new TeachingManageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int viewById() {
        return ResourceIds.LayoutIds.fragment_interface_list;
    }

    @Override
    public void bindView(View view) {
        stateView = (MultiStateView) $(view, ResourceIds.IdRes.multiStateView);
        refreshLayout = (MaterialRefreshLayout) $(view, ResourceIds.IdRes.mNavigationRefresh);
        recyclerView = (RecyclerView) $(view, ResourceIds.IdRes.rlvXueYeMenu);
        titleView = (MarqueeTextView) $(view, ResourceIds.IdRes.normal_topbar_title);
        backButton = (IconTextView) $(view, ResourceIds.IdRes.normal_topbar_back);
    }

    @Override
    public void afterView() {
        backButton.setVisibility(View.GONE);
        initErrorViewClickEvent(refreshLayout, stateView);
        EmptyViewClicked(refreshLayout, stateView);

        // The key must match the one written in handleMenuData. The cached list lets the menu
        // render before the network answers.
        menuItems = (List) CacheUtils.readObject(getActivity(), "manage_list_v5");

        // There is no cache on first launch. An empty list keeps getItemCount and bindItem from
        // touching null.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }

        titleView.setText(getText(ResourceIds.StringIds.index_manage));

        // The adapter must exist before the first refresh. handleMenuData calls setupAdapter
        // again, and that call then only notifies the existing adapter.
        setupAdapter();
        initRefresh();
    }


    private void initRefresh() {
        // The refresh is started 500 ms later rather than immediately, once the layout has been
        // set up.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        // The menu has no paging, so only pull-to-refresh is enabled. Load-more is switched off
        // again after each request.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadMenu();
            }
        });
    }

    private void loadMenu() {
        HttpUtils2.request(getActivity(), "school_public/2b_app_manage_menu_v5_1")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<IndexMenuModel>>() {
                    @Override
                    public void onSuccess(BaseModel<IndexMenuModel> modelData) {
                        handleMenuData((BaseModel) modelData);
                    }

                    // This runs after both success and failure, so the refresh indicator is reset
                    // on either path.
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadMore(false);
                    }

                    @Override
                    public void onNoData(ws_ret retModel) {
                    }

                    @Override
                    public void onFail(ws_ret errorModel) {
                        refreshLayout.finishRefreshing();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                        ToastUtils.show(recyclerView, errorModel.getMsg());
                    }

                    // The server list replaces the old list rather than merging with it. It also
                    // overwrites the cache, so the next start shows this menu.
                    public void handleMenuData(BaseModel<IndexMenuModel> respModel) {
                        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        menuItems = respModel.getData().getMenu();
                        CacheUtils.saveObject(getActivity(), "manage_list_v5", menuItems);
                        setupAdapter();
                    }
                });
    }

    //设置菜单展示
    private void setupAdapter() {
        // The first call builds the adapter and attaches it. Later calls only notify it, because
        // the adapter reads the menuItems field on every bind, so reassigning the field is enough.
        if (menuAdapter == null) {
            menuAdapter = new BaseAdapter() {
                @Override
                public void bindItem(BaseViewHolder viewHolder, int position) {

                    IconTextView nameIc = (IconTextView) viewHolder.getView(ResourceIds.IdRes.menu_icon);
                    TextView nameTv = (TextView) viewHolder.getView(ResourceIds.IdRes.menu_name);
                    View divider = viewHolder.getView(ResourceIds.IdRes.divider);
                    // The divider is set visible or gone on every bind, because view holders are
                    // reused and would otherwise keep the previous row's state.
                    int id = menuItems.get(position).getFunction_id();
                    // The icon field is a hex code point wrapped into an HTML entity, e.g. "e601"
                    // becomes "&#xe601;".
                    nameIc.setText(Html.fromHtml("&#x" + menuItems.get(position).getIcon() + ";"));
                    // The colour must be a string Color.parseColor accepts, such as "#FF8800".
                    // Anything else throws while binding the row.
                    nameIc.setTextColor(Color.parseColor(menuItems.get(position).getColour()));
                    if (id == 32) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                    nameTv.setText(menuItems.get(position).getName());
                }

                @Override
                public int getLayoutId(int position) {
                    return ResourceIds.LayoutIds.item_feature_index;
                }

                @Override
                public int getItemCount() {
                    return menuItems.size();
                }
            };
            menuAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    handleMenuClick(position);
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(menuAdapter);
        } else {
            menuAdapter.notifyDataSetChanged();
        }
    }

    //菜单点击分发
    private void handleMenuClick(int position) {
        // Event "2" opens another installed app, "3" opens the item's url in a web view, and "4"
        // opens a native screen chosen by function id. Any other value falls back to the web view.
        // A null event throws here.
        switch (menuItems.get(position).getEvent()) {
            case "2":
                String packageName = menuItems.get(position).getAndroidPackage();
                // This returns null when the package is not installed. In that case a toast asks
                // the user to download the named app.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    // The other app is started in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils.show(recyclerView, "请先下载应用：" + menuItems.get(position).getName());
                }
                break;
            case "3":
                int function_id = menuItems.get(position).getFunction_id();
                Intent intent2;
                intent2 = new Intent(getActivity(), WebViewActivity.class);
                intent2.putExtra("url", menuItems.get(position).getUrl());
                launchIntent(intent2);
                break;
            case "4":
                int function_id2 = menuItems.get(position).getFunction_id();
                switch (function_id2) {
                    case 43:
                        launchActivity(ElectronBoardActivity.class);
                        break;
                    case 28:
                        launchActivity(QingJiaTongJiActivity.class);
                        break;
                    case 20:
                        Intent intent3 = new Intent(getActivity(), PingJiaIndexActivity.class);
                        intent3.putExtra("type", "4");
                        launchIntent(intent3);
                        break;
                    // Type "4" items without a dedicated screen open their url instead.
                    default:
                        intent2 = new Intent(getActivity(), WebViewActivity.class);
                        intent2.putExtra("url", menuItems.get(position).getUrl());
                        launchIntent(intent2);
                        break;
                }
                break;
            default:
                intent2 = new Intent(getActivity(), WebViewActivity.class);
                intent2.putExtra("url", menuItems.get(position).getUrl());
                launchIntent(intent2);
                break;
        }
    }
}
