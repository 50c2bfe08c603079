/*
 * Shows the teaching feature menu as one flat vertical list built from grouped server data, and
 * opens the tapped feature. Each pull-to-refresh, started automatically half a second after
 * afterView, sends two requests. loadFeatureMenu flattens the groups into featureItems, marks each
 * group's first entry as a header, caches the result and refreshes the adapter. loadGradeClass
 * only stores grade and class data for later use. openFeature then picks a target from the item's
 * event code and function id, and uses the stored grade data for one feature.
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
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.activity.CeYanActivity;
import com.elretra.manager.teachermodule.activity.ChengZhangJiLuActivity;
import com.elretra.manager.teachermodule.activity.DaoXueCenterActivity;
import com.elretra.manager.teachermodule.activity.GradeClassActivity;
import com.elretra.manager.teachermodule.activity.HuodongIndexActivity;
import com.elretra.manager.teachermodule.activity.JiaXiaoNeiIndexActivity;
import com.elretra.manager.teachermodule.activity.KeChengBiaoActivity;
import com.elretra.manager.teachermodule.activity.KeTangRecordActivity;
import com.elretra.manager.teachermodule.activity.KetangFenxiActivity;
import com.elretra.manager.teachermodule.activity.LianXiEnterActivity;
import com.elretra.manager.teachermodule.activity.PingJiaIndexActivity;
import com.elretra.manager.teachermodule.activity.StuQingJiaIndexActivity;
import com.elretra.manager.teachermodule.activity.WebViewActivity;
import com.elretra.manager.teachermodule.activity.YueJuanXiTongActivity;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.FeatureMenuModel;
import com.elretra.manager.teachermodule.response.GradeClassModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeachingApplicationFragment extends BaseFragment {

    /**
     * Flattened rows shared by the adapter and openFeature. The list is cleared and refilled in
     * place, so the adapter always reads the same list object.
     */
    private List<FeatureMenuModel.MenuBean.ListBean> featureItems;
    private BaseAdapter menuAdapter;
    /**
     * Starts as an empty GradeClassModel so openFeature can query it before loadGradeClass
     * answers. A successful response replaces it, while failures leave the previous value.
     */
    private GradeClassModel gradeClassData;

    private RecyclerView recyclerView;

    private MarqueeTextView titleView;
    private IconTextView backButton;

    private MultiStateView multiStateView;
    private MaterialRefreshLayout refreshLayout;

    public static TeachingApplicationFragment newInstance() {
        TeachingApplicationFragment fragment = new TeachingApplicationFragment();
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

        multiStateView = $(v, ResourceIds.IdRes.multiStateView);
        refreshLayout = $(v,ResourceIds.IdRes.mNavigationRefresh);
        recyclerView = $(v, ResourceIds.IdRes.rlvXueYeMenu);
        titleView = $(v, ResourceIds.IdRes.normal_topbar_title);
        backButton= $(v, ResourceIds.IdRes.normal_topbar_back);

    }

    @Override
    public void afterView() {

        initErrorViewClickEvent(refreshLayout,multiStateView);
        EmptyViewClicked(refreshLayout,multiStateView);

        // The null check keeps any rows this instance already holds if afterView runs again.
        if(featureItems == null) {
            featureItems = new ArrayList<>();
        }

        gradeClassData = new GradeClassModel();

        titleView.setText(getResources().getString(ResourceIds.StringIds.index_feature));
        backButton.setVisibility(View.GONE);
        setupAdapter();

        initRefresh();

    }

    private void initRefresh() {
        // The refresh fires 500 ms later. The listener set below is already in place by then, so
        // autoRefresh triggers both loads.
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
                // Both requests start together and may finish in either order. Only the feature
                // menu request drives the refresh indicator and the error view.
                loadFeatureMenu();
                loadGradeClass();
            }
        });
    }

    private void loadGradeClass() {
        HttpUtils2.request(getActivity(), "school_public/grade_class_power_merge")
                .with(this)
                .addHeader("k12av","1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<GradeClassModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GradeClassModel> gradeClassModelBaseModel) {
                        // Only stored here, for feature 21 to pass on to GradeClassActivity.
                        // Nothing is redrawn when it arrives.
                        gradeClassData = gradeClassModelBaseModel.getData();
                    }

                    @Override
                    public void onFail(ws_ret ret) {

                    }

                    @Override
                    public void onNoData(ws_ret ret) {

                    }
                });
    }

    private void loadFeatureMenu() {
        HttpUtils2.request(getActivity(),"school_public/2b_app_teach_menu_v5_1")
                .with(this)
                .addHeader("k12av","1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<FeatureMenuModel>>() {
                    @Override
                    public void onSuccess(BaseModel<FeatureMenuModel> featureMenuModelBaseModel) {

                        // A previous failure leaves the ERROR view showing, so a later success
                        // switches back to CONTENT.
                        if(multiStateView.getViewState()!= MultiStateView.ViewState.CONTENT){
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        List<FeatureMenuModel.MenuBean> menu = featureMenuModelBaseModel.getData().getMenu();

                        // An empty menu leaves both the current rows and the cache untouched.
                        if(!menu.isEmpty()){

                            // The list is cleared only after a non-empty response, so a refresh
                            // replaces the rows rather than appending to them.
                            featureItems.clear();

                            // Groups are flattened in order, and the first entry of each group is
                            // flagged as a header so bindItem shows its divider. Example: groups
                            // [a1, a2] and [b1] yield a1 (header), a2, b1 (header).
                            for(int i = 0;i<menu.size();i++){

                                for(int j = 0;j<menu.get(i).getList().size();j++){

                                    if(j==0)
                                        menu.get(i).getList().get(j).setHeader(true);

                                    featureItems.add(menu.get(i).getList().get(j));
                                }
                            }

                            // Cached under feature_list_v5 after flattening, so the header flags
                            // are stored with the items.
                            CacheUtils.saveObject(getActivity(),"feature_list_v5",featureItems);
                            setupAdapter();
                        }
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
                        // On failure the old rows stay, but the ERROR view is shown with the
                        // server message.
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
        // to rebind the refilled featureItems.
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

                    int functionId = featureItems.get(position).getFunction_id();
                    // The icon field is wrapped in an HTML hex entity so the icon font renders it
                    // as one glyph. The colour must parse with Color.parseColor, or binding
                    // throws.
                    iconTextView.setText(Html.fromHtml("&#x" + featureItems.get(position).getIcon() + ";"));
                    iconTextView.setTextColor(Color.parseColor(featureItems.get(position).getColour()));

                    // Only header rows, meaning the first item of each server group, show the
                    // divider.
                    if (featureItems.get(position).isHeader())
                        divider.setVisibility(View.VISIBLE);
                    else
                        divider.setVisibility(View.GONE);

                    textView.setText(featureItems.get(position).getName());
                }

                @Override
                public int getItemCount() {
                    return featureItems.size();
                }
            };

            menuAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    openFeature(position);
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(menuAdapter);
        } else {
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void openFeature(int position) {

        Intent intent;

        // The event code selects how the item opens. "2" launches another installed app, "3" and
        // "4" map function ids to screens, and any other code opens the web view.
        switch (featureItems.get(position).getEvent()) {
            case "2":

                // Null when the target package is not installed or has no launcher entry. The else
                // branch then shows a toast containing the item's name.
                intent = getActivity().getPackageManager().getLaunchIntentForPackage(featureItems.get(position).getAndroid_package());
                // package_parameter is parsed as brace-wrapped, quoted "key":"value" pairs. For
                // {"k":"v","m":"n"}, the outer characters are removed and the rest is split on
                // commas into "k":"v" and "m":"n".
                String temp = featureItems.get(position).getPackage_parameter();

                // A null or too-short parameter string gives no parameters, so the install check
                // below still runs.
                List<String> params = temp == null || temp.length() < 2 ? new ArrayList<String>() : Arrays.asList(temp.substring(1,temp.length() - 1).split(","));

                if (intent != null) {

                    for(int i = 0;i<params.size();i++){
                        temp = params.get(i);
                        // Blank pieces are skipped, such as the single empty string that splitting
                        // "{}" produces.
                        if (temp.trim().isEmpty()) continue;
                        // The key runs from after the opening quote up to the character before the
                        // first colon, which drops the key's closing quote. The value runs from
                        // two characters past the colon to before the last character. For "k":"v"
                        // the colon is at index 3, giving key k and value v. The pair must have no
                        // spaces around the colon.
                        intent.putExtra(temp.substring(1,temp.indexOf(":") -1),temp.substring(temp.indexOf(":") +2, temp.length() - 1));
                    }

                    // setFlags replaces any existing flags with NEW_TASK, so the other app starts
                    // in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {

                    ToastUtils.show(recyclerView,"请先下载应用" + featureItems.get(position).getName());
                }
                break;
            case "3":

                switch (featureItems.get(position).getFunction_id()) {
                    case 27:
                        String scoreURL;
                        // Relative urls get Utils.getHostUrl() prepended; for example, "app/score"
                        // becomes the host followed by "app/score". Any url starting with http,
                        // including https, is used unchanged.
                        if(!featureItems.get(position).getUrl().startsWith("http"))
                            scoreURL = Utils.getHostUrl() + featureItems.get(position).getUrl();
                        else
                            scoreURL = featureItems.get(position).getUrl();

                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", scoreURL);
                        launch(intent);
                        break;

                    case 34: //课程表

                        // The timetable ignores the item's url and always receives this fixed
                        // path.
                        intent = buildIntent(KeChengBiaoActivity.class);
                        intent.putExtra("url","app/schedule/app_schedule/index");
                        launch(intent);
                        break;

                    default:

                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", featureItems.get(position).getUrl());
                        launch(intent);
                        break;
                }

                break;
            case "4":
                switch (featureItems.get(position).getFunction_id()) {
                    case 19://请假
                        launchActivity(StuQingJiaIndexActivity.class);
                        break;

                    case 20://评价
                        launch(new Intent(getActivity(), PingJiaIndexActivity.class));
                        break;

                    // This feature needs the grade data from loadGradeClass. While its list is
                    // null, a toast is shown and the method returns without opening anything.
                    case 21:
                        if (gradeClassData.getList() == null) {
                            ToastUtils.show(recyclerView,"暂无数据");
                            return;
                        }
                        intent = buildIntent(GradeClassActivity.class);
                        intent.putExtra("data", gradeClassData);
                        launch(intent);
                        break;

                    case 22://成长记录
                        intent = buildIntent(ChengZhangJiLuActivity.class);
                        intent.putExtra("from_type", "1");
                        launch(intent);
                        break;

                    case 6:

                        intent = buildIntent(HuodongIndexActivity.class);
                        // Features 6 and 7 open the same activity and differ only in the type
                        // extra, 1 or 2.
                        intent.putExtra("type",1);
                        launch(intent);
                        break;

                    case 7:

                        intent = buildIntent(HuodongIndexActivity.class);
                        intent.putExtra("type",2);
                        launch(intent);
                        break;

                    case 1:
                        // Function id 1 opens JiaXiaoNei with function 1, whereas the office menu
                        // opens it with function 2.
                        launch(new Intent(getActivity(), JiaXiaoNeiIndexActivity.class).putExtra("function",1));
                        break;

                    case 10:
                        startActivity(new Intent(getContext(), LianXiEnterActivity.class));
                        break;
                    case 11:

                        intent = buildIntent(CeYanActivity.class);
                        // Features 11 and 30 both open CeYanActivity with the item's url under the
                        // upper-case key URL, not the lower-case url key used for WebViewActivity.
                        intent.putExtra("URL", featureItems.get(position).getUrl());
                        launch(intent);
                        break;

                    case 13:

                        launchActivity(DaoXueCenterActivity.class);
                        break;

                    case 18://阅卷系统

                        launchActivity(YueJuanXiTongActivity.class);
                        break;

                    case 24://堂记录
                        launchActivity(KeTangRecordActivity.class);
                        break;
                    case 30://测验
                        intent = buildIntent(CeYanActivity.class);
                        intent.putExtra("URL", featureItems.get(position).getUrl());
                        launch(intent);
                        break;

                    // Feature 46 opens nothing when tapped.
                    case 46:
                        break;

                    case 62://课堂分析
                        launchActivity(KetangFenxiActivity.class);
                        break;
                    // Any other native function id falls back to the web view with the item's url.
                    default:
                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", featureItems.get(position).getUrl());
                        launch(intent);
                        break;
                }

                break;

            // Unknown event codes also fall back to the web view with the item's url.
            default:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", featureItems.get(position).getUrl());
                launch(intent);
                break;

        }
    }

}
