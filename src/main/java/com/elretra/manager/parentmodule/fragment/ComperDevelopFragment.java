/*
 * Shows a refreshable list of development menu entries and opens the screen that each entry points
 * to. After the views are bound, a first refresh starts half a second later. Each refresh requests
 * the menu from the server, keeps its studies part in the studies field, caches it, and fills or
 * updates the list. The list adapter reads studies on every bind, so later refreshes only need to
 * notify it. A tap on a row branches on the entry's event code to launch an installed app, a web
 * page or a native screen.
 */
package com.elretra.manager.parentmodule.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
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
import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.activity.ActiveListActivity;
import com.elretra.manager.parentmodule.activity.EvaluateListActivity;
import com.elretra.manager.parentmodule.activity.WebViewNormalActivity;
import com.elretra.manager.parentmodule.activity.WebViewTwoActivity;
import com.elretra.manager.parentmodule.response.StudentMenuModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComperDevelopFragment extends BaseFragment{

    private MaterialRefreshLayout refreshLayout;
    private MultiStateView stateView;
    private IconTextView backButton;
    private MarqueeTextView titleView;
    private RecyclerView recyclerView;
    /**
     * Set by each successful load and read by both the adapter and the click handler. Both assume
     * it is non-null, which holds because the adapter and its rows exist only after the first
     * successful load.
     */
    private StudentMenuModel.StudiesEntity studies;
    /**
     * Null until the first successful load. setupMenuAdapter uses this to tell the first load,
     * which builds the list, from a later refresh, which only notifies.
     */
    private BaseAdapter menuAdapter;

    @Override
    public int viewById() {
        return ResourceIds.layout.p_fragment_functional_application;
    }

    @Override
    public void bindView(View view) {
        stateView= $(view, ResourceIds.id.multiStateView);
        refreshLayout=$(view, ResourceIds.id.mNavigationRefresh);
        recyclerView=$(view, ResourceIds.id.rlvXueYeMenu);
        titleView= $(view, ResourceIds.id.normal_topbar_title);
        backButton= $(view, ResourceIds.id.normal_topbar_back);
    }

    @Override
    public void afterView() {
        backButton.setVisibility(View.GONE);
        setupRefresh();
        // setupRefresh has just set the title to record_index, so this later call decides the
        // title that stays: index_development.
        titleView.setText(getText(ResourceIds.string.index_development));
    }

    private void setupRefresh() {
        titleView.setText(getResources().getString(ResourceIds.string.record_index));
        // The first load is not started here directly. autoRefresh is posted to run 500 ms later
        // and begins the same refresh that the listener below handles by calling loadMenu.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        // Only pull-to-refresh is used. Load-more stays off here and again after every request in
        // onAfter.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
              loadMenu();
            }
        });
    }


    private void loadMenu() {
        HttpUtils2.request(getActivity(), "school_public/2c_app_studies_menu")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<StudentMenuModel>>() {
                    @Override
                    public void onSuccess(BaseModel<StudentMenuModel> data) {
                        handleMenu(data);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // The refresh indicator is finished here on every outcome. onFail also
                        // calls finishRefreshing() before this runs.
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadMore(false);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        refreshLayout.finishRefreshing();
                        // A failed request leaves the error view showing until a later successful
                        // refresh, and the server's message is shown as a toast.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                        ToastUtils.show(recyclerView, ret.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // todo 没有数据
                    }

                    public void handleMenu(BaseModel<StudentMenuModel> results) {
                        // The view switches back to content only when it is not already showing
                        // it. An error state from an earlier failure is cleared this way.
                        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // Replacing the field is enough for the list to change, because the
                        // adapter reads studies at bind time. getData() is assumed non-null here.
                        studies = results.getData().getStudies();
                        CacheUtils.save(getActivity(), "study_index", studies);
                        setupMenuAdapter();
                    }
                });

    }

    private void setupMenuAdapter() {
        if (menuAdapter == null) {
            menuAdapter = new BaseAdapter() {
                @Override
                public void bindViewHolder(BaseViewHolder viewHolder, int position) {
                    IconTextView menuIcon = (IconTextView) viewHolder.getView(ResourceIds.id.menu_icon);
                    TextView menuName = (TextView) viewHolder.getView(ResourceIds.id.menu_name);
                    View divider = viewHolder.getView(ResourceIds.id.divider);
                    // The icon code becomes a hex character entity that renders as one character.
                    // For icon "e600" the text becomes "&#xe600;".
                    menuIcon.setText(Html.fromHtml("&#x" + studies.getColligate().get(position).getIcon() + ";"));
                    // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException for anything it cannot parse.
                    menuIcon.setTextColor((Color.parseColor(studies.getColligate().get(position).getColour())));
                    // Only the first row shows its divider. Rows are recycled, so every other row
                    // must hide it explicitly.
                    if (position == 0) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                    menuName.setText(studies.getColligate().get(position).getFunction_name());
                }

                @Override
                public int getLayoutId(int position) {
                    return ResourceIds.layout.p_item_feature_index;
                }

                @Override
                public int getItemCount() {
                    // The count is read from the current studies list on each call. A refresh that
                    // returns a different number of entries is picked up by notifyDataSetChanged.
                    return studies.getColligate().size();
                }
            };
            menuAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onMenuItemClick(position);
                }
            });
            // The layout manager, fixed size and adapter are set only once, on the first load.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(menuAdapter);
        } else {
            // The existing adapter already reads the new studies field, so a notify is all that a
            // refresh needs.
            menuAdapter.notifyDataSetChanged();
        }
    }
    private void onMenuItemClick(int position){
        if (studies.getColligate().isEmpty()) {
            ToastUtils.show(refreshLayout, "暂无综合发展");
            return;
        }
        // The switch is on a String: "2" launches an installed app, "3" and "4" open web or native
        // screens, and any other code opens a plain web view. A null event throws
        // NullPointerException here.
        switch (studies.getColligate().get(position).getEvent()) {
            case "2":
                //原生应用跳转
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(studies.getColligate().get(position).getAndroid_package());
                // Package_parameter is read as a bracketed list: the first and last characters are
                // dropped and the rest is split on every comma, so a value that itself contains a
                // comma is split into two entries. A null or too-short value gives no parameters,
                // so the install check below still runs.
                String parameters = studies.getColligate().get(position).getPackage_parameter();
                List<String> clist = parameters == null || parameters.length() < 2 ? new ArrayList<String>() : Arrays.asList(parameters.substring(1, parameters.length() - 1).split(","));
                // getLaunchIntentForPackage returns null when no launchable activity exists for
                // that package. In that case no extras are built and the user is asked to download
                // the app.
                if (intent != null) {
                    for (int j = 0; j < clist.size(); j++) {
                        String s = clist.get(j);
                        if (s.trim().isEmpty()) {
                            continue;
                        }
                        // Each entry is sliced by position: the key is taken from after its first
                        // character to one before the first colon, and the value from two past the
                        // colon to one before the end. For "'id': '5'" the key is "id" and the
                        // value is "5". A non-empty entry with no colon, or one shorter than these
                        // offsets, throws here.
                        String key = s.substring(1, s.indexOf(":") - 1);
                        String str = s.substring(s.indexOf(":") + 2, s.length() - 1);
                        intent.putExtra(key, str);
                    }
                    // setFlags replaces every flag already on the launch intent with NEW_TASK
                    // alone, rather than adding to them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils.show(recyclerView, "请先下载应用" + studies.getColligate().get(position).getFunction_name());
                }
                break;
            case "3":
                //开发三者跳转
                // function_id 为 27 时使用 WebViewTwoActivity
                if(studies.getColligate().get(position).getFunction_id()==27){
                    // Any URL starting with "http" (including "https") is used as is. Otherwise it
                    // is joined to BASE_URL, so "/page" becomes BASE_URL + "/page".
                    String url =studies.getColligate().get(position).getUrl().startsWith("http")?
                            studies.getColligate().get(position).getUrl():
                            ApiConfig.BASE_URL+studies.getColligate().get(position).getUrl();
                    Intent intent2=new Intent(getActivity(), WebViewTwoActivity.class);
                    intent2.putExtra("url",url);
                    openIntent(intent2);
                }else {
                    // Here BASE_URL is always prefixed, even when the stored URL is already
                    // absolute.
                    Intent intent2 = new Intent(getActivity(), WebViewNormalActivity.class);
                    intent2.putExtra("url", ApiConfig.BASE_URL + studies.getColligate().get(position).getUrl());
                    openIntent(intent2);
                }
                break;
            case "4":
                //区分功能
                switch (studies.getColligate().get(position).getFunction_id()) {
                    case 6:
                        //活动列表原生
                        Intent intent4 = new Intent(getActivity(), ActiveListActivity.class);
                        // Active_Type 1 is passed with a BASE_URL-prefixed URL. This is the only
                        // branch that sends ActiveListActivity a type.
                        intent4.putExtra("Active_Type", 1);
                        intent4.putExtra("url", ApiConfig.BASE_URL + studies.getColligate().get(position).getUrl());
                        openIntent(intent4);
                        break;
                    case 20:
                        //综合评价原生
                        openClass(EvaluateListActivity.class);
                        break;
                    default:
                        // Unlike case 6, other function ids under event "4" pass the stored URL
                        // unchanged, with no BASE_URL prefix.
                        Intent intent1 = new Intent(getActivity(), WebViewNormalActivity.class);
                        intent1.putExtra("url", studies.getColligate().get(position).getUrl());
                        openIntent(intent1);
                        break;
                }
                break;
            default: {
                // This is the only branch that sends a title, taken from the function name, along
                // with the raw stored URL.
                Intent intent3 = new Intent(getActivity(), WebViewNormalActivity.class);
                intent3.putExtra("title",studies.getColligate().get(position).getFunction_name());
                intent3.putExtra("url", studies.getColligate().get(position).getUrl());
                openIntent(intent3);
                break;
            }
        }
    }
}
