/*
 * Shows the teacher's office menu as a vertical list and opens the tapped entry. afterView first
 * fills the list from the object cached under "oa_list_v5", so earlier data appears at once. It
 * then schedules an automatic pull-to-refresh whose listener calls loadMenu. A successful load
 * replaces menuList, rewrites that cache and calls setupAdapter, which builds the adapter on its
 * first call and only notifies it afterwards. Taps go to openMenuItem, which picks a target from
 * the item's event code and function id.
 */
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
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.activity.JiaXiaoNeiIndexActivity;
import com.elretra.manager.teachermodule.activity.WebViewActivity;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.IndexMenuModel;

import java.util.ArrayList;
import java.util.List;

public class TeacherOfficeFragment extends BaseFragment{

    /**
     * Current menu rows. The adapter and the click handler read this field on every call, so when
     * loadMenu assigns a new list, notifyDataSetChanged picks it up. It is non-null once afterView
     * has run.
     */
    private List<IndexMenuModel.MenuBean> menuList;

    /**
     * Null until the first setupAdapter call. That null state is what tells setupAdapter to create
     * and attach the adapter rather than refresh it.
     */
    private BaseAdapter menuAdapter;

    private RecyclerView recyclerView;

    private MarqueeTextView titleView;
    private IconTextView backButton;

    private MultiStateView multiStateView;
    private MaterialRefreshLayout refreshLayout;

    public static TeacherOfficeFragment newInstance() {
        TeacherOfficeFragment fragment = new TeacherOfficeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int viewById() {
        return ResourceIds.LayoutIds.fragment_interface_list;
    }

    @Override
    public void bindView(View v) {
        // These lookups fill the fields that afterView and the network callbacks use, so bindView
        // must run before them.
        multiStateView = $(v, ResourceIds.IdRes.multiStateView);
        refreshLayout = $(v,ResourceIds.IdRes.mNavigationRefresh);

        recyclerView = $(v, ResourceIds.IdRes.rlvXueYeMenu);
        titleView = $(v, ResourceIds.IdRes.normal_topbar_title);
        backButton = $(v, ResourceIds.IdRes.normal_topbar_back);
    }

    @Override
    public void afterView() {

        initErrorViewClickEvent(refreshLayout,multiStateView);
        EmptyViewClicked(refreshLayout,multiStateView);


        backButton.setVisibility(View.GONE);

        // Unchecked cast of whatever loadMenu last saved under this key. On a first run nothing is
        // cached, and the null check below falls back to an empty list so getItemCount returns 0.
        menuList = (List<IndexMenuModel.MenuBean>) CacheUtils.readObject(getActivity(), "oa_list_v5");
        if (menuList == null)
            menuList = new ArrayList<>();

        titleView.setText(getResources().getString(ResourceIds.StringIds.index_oa));
        setupAdapter();

        initRefresh();

    }

    private void initRefresh() {
        // The refresh fires 500 ms later. The listener set below is already installed by then, so
        // autoRefresh reaches loadMenu.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);

        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadMenu();
            }
        });
    }

    /**
     * Requests the office menu endpoint with the header k12av set to 1.1 and handles each outcome
     * in the callback below.
     */
    private void loadMenu() {
        HttpUtils2.request(getActivity(), "school_public/2b_app_office_menu_v5_1")
                .with(this)
                .addHeader("k12av","1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<IndexMenuModel>>() {
                    @Override
                    public void onSuccess(BaseModel<IndexMenuModel> indexMenuModelBaseModel) {

                        // A previous failure leaves the ERROR view showing, so a later success
                        // switches back to CONTENT before the rows are rebound.
                        if(multiStateView.getViewState()!= MultiStateView.ViewState.CONTENT){
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // The new list replaces the old one outright. It is cached under the same
                        // key afterView reads, so the next start shows this copy first.
                        menuList = indexMenuModelBaseModel.getData().getMenu();
                        CacheUtils.saveObject(getActivity(), "oa_list_v5", menuList);

                        setupAdapter();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Stops the refresh indicator and keeps load-more off, because the menu
                        // has no paging.
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadMore(false);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        refreshLayout.finishRefreshing();
                        // On failure the previous or cached rows stay in menuList, but the ERROR
                        // view is shown together with the server message.
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        ToastUtils.show(recyclerView, ret.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret ret) {

                    }
                });
    }

    private void setupAdapter() {

        // The first call builds, configures and attaches the adapter. Each later call only asks it
        // to rebind, since bindItem already reads menuList directly.
        if (menuAdapter == null) {
            menuAdapter = new BaseAdapter() {
                @Override
                public int getItemLayout(int viewType) {
                    return ResourceIds.LayoutIds.item_feature_index;
                }

                @Override
                public void bindItem(BaseViewHolder holder, int position) {
                    IconTextView iconTextView = (IconTextView) holder.getView(ResourceIds.IdRes.menu_icon);
                    TextView textView = (TextView) holder.getView(ResourceIds.IdRes.menu_name);
                    View divider = holder.getView(ResourceIds.IdRes.divider);

                    int functionId = menuList.get(position).getFunction_id();
                    // getIcon is a hex code point for the icon font. For example "e6a1" becomes
                    // "&#xe6a1;", which Html.fromHtml turns into that single character.
                    iconTextView.setText(Html.fromHtml("&#x" + menuList.get(position).getIcon() + ";"));
                    // getColour must be a string Color.parseColor accepts, such as "#FF8800".
                    // Anything else throws IllegalArgumentException while the row is bound.
                    iconTextView.setTextColor(Color.parseColor(menuList.get(position).getColour()));

                    // Only rows whose function id is 2 show the divider. For example, ids 1 and 3
                    // both hide it.
                    if (functionId != 2)
                        divider.setVisibility(View.GONE);
                    else
                        divider.setVisibility(View.VISIBLE);

                    textView.setText(menuList.get(position).getName());
                }

                @Override
                public int getItemCount() {
                    return menuList.size();
                }
            };

            menuAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    openMenuItem(position);
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Declares that content changes never alter the RecyclerView's own size, so it can
            // skip relayout when notified.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(menuAdapter);
        } else {
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void openMenuItem(int position) {

        // The event code selects how the item opens. "2" launches another installed app by
        // package, "3" and "4" open screens in this app, and any other value falls back to the web
        // view with the item's url.
        switch (menuList.get(position).getEvent()) {
            case "2"://原生
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity. In that case nothing is started and no message is shown.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(menuList.get(position).getAndroidPackage());
                if (intent != null) {
                    // setFlags replaces any existing flags with NEW_TASK, so the other app starts
                    // in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                break;
            case "3"://H5
                // The inner switch has only a default branch, so every H5 item opens
                // WebViewActivity with its url, whatever its function id.
                switch (String.valueOf(menuList.get(position).getFunction_id())) {

                    default:

                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", menuList.get(position).getUrl());
                        launch(intent);
                }

                break;
            case "4":
                switch (menuList.get(position).getFunction_id()){
                    // Function id 2 opens the native JiaXiaoNei screen and passes the same id as
                    // the function extra. Any other id uses the item's url in the web view.
                    case 2:
                        launch(new Intent(getActivity(), JiaXiaoNeiIndexActivity.class).putExtra("function",2));
                        break;
                    default:
                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", menuList.get(position).getUrl());
                        launch(intent);
                        break;
                }
                break;
            default:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", menuList.get(position).getUrl());
                launch(intent);
        }
    }

}
