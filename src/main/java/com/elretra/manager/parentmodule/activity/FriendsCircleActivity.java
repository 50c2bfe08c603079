package com.elretra.manager.parentmodule.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.imageloader.ImageLoadTarget;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage3;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.CacheDirUtils;
import com.elretra.manager.commonmodule.utils.FriendsCircleAdapterDivideLine;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.CommonActionWidget;
import com.elretra.manager.parentmodule.adapter.FriendCircleAdapter;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.response.DynamicModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.PhotoSelDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import cn.alvarel.k12photopicker.ImagePicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/parent/FriendsCircleActivity")
public class FriendsCircleActivity extends BaseActivity implements View.OnClickListener, ImageWatcher.Loader, ImageWatcher.OnPictureLongPressListener, CommonActionWidget.CommonActionListener, FriendCircleAdapter.OnDeleteListener {

    private IconTextView backButton;
    private IconTextView rightButton;
    private MarqueeTextView titleView;
    private MultiStateView stateView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FriendCircleAdapter adapter;
    private ImageWatcher imageWatcher;
    private PhotoSelDialog photoDialog;
    /**
     * Upper limit handed to the image picker for one selection.
     */
    private int maxPhotoCount = 9;
    /**
     * Paths gathered for one publish; onActivityResult fills the list and clears it right after
     * starting SendCircleActivity, so selections do not carry over to the next publish.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Absolute path the camera is told to write to; onSaveInstanceState keeps it so the result can
     * still be located if the activity is recreated while the camera is open.
     */
    private String currentPhotoPath;
    public Uri photoUri;//选择相机后照片存储的uri
    public String classId;
    /**
     * Paging cursor sent as "id": the id of the last item loaded, reset to 0 on refresh.
     */
    public int lastId = 0;
    /**
     * yyyy-MM prefix of the last loaded item's create_time; when it is empty, getMonthForQuery
     * sends the current month instead.
     */
    public String lastMonth = "";
    public int power = 1; // 1。有修改权限； 2.只有查看权限


    @Override
    public void onClick(final View v) {
        if (v.getId() == ResourceIds.IdRes.normal_topbar_back) {
            if (!imageWatcher.handleBackPressed()) {
                super.onBackPressed();
            } else {
                finish();
            }
        } else if (v.getId() == ResourceIds.IdRes.normal_topbar_right2) {
            // The dialog is built on the first tap and reused afterwards; each choice dismisses it
            // before launching the camera or the picker.
            if (photoDialog != null) {
                photoDialog.show();
            } else {
                photoDialog = new PhotoSelDialog(context);
                photoDialog.setOnPhotoSelectListener(new PhotoSelDialog.OnPhotoSelectListener() {
                    @Override
                    public void onCamera() {
                        photoDialog.dismiss();
                        openCamera();
                    }

                    @Override
                    public void onAlbum() {
                        photoDialog.dismiss();
                        selectPhotos();
                    }
                });
                photoDialog.show();
            }
        }
    }


    /**
     * 多选图片
     */
    private void selectPhotos() {
        // Request code 1 is the one handled by the first case of onActivityResult.
        ImagePicker.start(this, maxPhotoCount, 1);
    }

    @Override
    public int getLayoutResId() {
        return ResourceIds.LayoutRes.fragment_friends_circle;
    }

    @Override
    public void initViews() {
        backButton = findView(ResourceIds.IdRes.normal_topbar_back);
        titleView = findView(ResourceIds.IdRes.normal_topbar_title);
        rightButton = findView(ResourceIds.IdRes.normal_topbar_right2);
        stateView = findView(ResourceIds.IdRes.multiStateView);
        refreshLayout = findView(ResourceIds.IdRes.refreshLayout);
        recyclerView = findView(ResourceIds.IdRes.recycler_view);
        imageWatcher = findView(ResourceIds.IdRes.image_watcher);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        EventBus.getDefault().register(this);
        try{
            classId = getIntent().getStringExtra("class_id");
        }catch (Exception e ){

        }

        // Without a class_id extra, the logged-in user's own class is used.
        if (TextUtils.isEmpty(classId)) {
            classId = ParentUtils.getUserInfo(context).getDetails().getClass_id() + "";
        }
        // Defaults to 1 when the extra is absent; any other value hides the publish button.
        power = getIntent().getIntExtra("power", 1);

        titleView.setText("班级圈");
        rightButton.setText(ResourceIds.StringRes.icon_growth_publish);
        if (power != 1) {//只有查看权限
            rightButton.setVisibility(View.GONE);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide requests are paused while the list moves and resumed once it settles, so
                // rows that only flash past do not start image loads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(context).resumeRequests();
                } else {
                    Glide.with(context).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new FriendsCircleAdapterDivideLine());
        // The adapter receives the ImageWatcher; this activity serves that watcher's picture
        // requests through load() and handles the adapter's delete callbacks.
        adapter = new FriendCircleAdapter(context, recyclerView, imageWatcher);
        adapter.setDeleteListener(this);
        recyclerView.setAdapter(adapter);
        imageWatcher.setTranslucentStatus(Utils.getStatusBarHeight(context));
        imageWatcher.setErrorImageRes(ResourceIds.DrawableRes.error_picture);
        imageWatcher.setOnPictureLongPressListener(this);
        imageWatcher.setLoader(this);
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        // Pull-down resets the cursor and replaces the list; pull-up continues from lastId and
        // lastMonth.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadDynamicList(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadDynamicList(true);
            }
        });
        // The first page is loaded through the same path as a pull-down refresh.
        refreshLayout.autoRefresh();//触发首次刷新
    }

    @Override
    public void onBackPressed() {
        // If ImageWatcher reports that it handled the press, back stays in the activity; otherwise
        // the activity is left.
        if (!imageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPictureLongPress(ImageView i, String s, int i1) {

    }

    @Override
    public void onItemChildClick(int i) {

    }

    @Override
    public void onDelete(final int pos) {
        // Sends the post's id and the first seven characters of its create_time, which is the
        // yyyy-MM part of a timestamp written in that form.
        deleteDynamic(adapter.getItems().get(pos).getId() + "", adapter.getItems().get(pos).getCreate_time().substring(0, 7), pos);
    }

    @Override
    public void onCommentClick(int i) {

    }

    private void showEmptyView() {
        stateView.setEmptyMsg("暂无数据");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    @Override
    public void load(Context context, String url, final ImageWatcher.LoadCallback callback) {
        // Each picture URL that ImageWatcher asks for is loaded through Glide, and the result is
        // passed back through ImageLoadTarget.
        Glide.with(context)
                .load(url)
                .into(new ImageLoadTarget(callback));
    }

    /**
     * 打开相机
     */

    private void openCamera() {
        // Without camera permission, this tap only requests the permission (code 3) and takes no
        // photo.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 3);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定开启系统相机的Action
            //根据文件地址创建文件
            File file1 = new File(CacheDirUtils.getCachePath(context.getApplicationContext()));
            if (!file1.exists()) {
                file1.mkdirs();
            }
            // The file is named after the current time to the second, giving
            // IMG_yyyyMMdd_HHmmss.jpg inside the app's cache directory.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String filename = timeStampFormat.format(new Date());
            currentPhotoPath = file1.getAbsolutePath() + File.separator
                    + "IMG_" + filename + ".jpg";
            // This Uri tells the camera where to write the image; case 2 of onActivityResult later
            // reads currentPhotoPath, not the returned intent.
            photoUri = Uri.fromFile(new File(currentPhotoPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: // 相册选图
                if (resultCode == RESULT_OK) {
                    ArrayList<String> paths = data.getStringArrayListExtra("extra_result_selection_path");
                    for (int i = 0; i < paths.size(); i++) {
                        selectedPaths.add("file://" + paths.get(i));
                    }
                    // The publish screen opens only when at least one picture came back.
                    if (selectedPaths.size() != 0) {
                        Intent intent = new Intent(FriendsCircleActivity.this, SendCircleActivity.class);
                        // 创建Bundle对象
                        Bundle bundle = new Bundle();
                        // 添加字符串变量到Bundle中
                        bundle.putString("class_id", classId);
                        bundle.putStringArrayList("imgLists", selectedPaths);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        selectedPaths.clear();
                    }
                }
                break;
            case 2: // 拍照
                if (resultCode == RESULT_OK) {
                    // Uses the path chosen in openCamera, not anything in data.
                    selectedPaths.add("file://" + currentPhotoPath);
                    Intent intent = new Intent(FriendsCircleActivity.this, SendCircleActivity.class);
                    // 创建Bundle对象
                    Bundle bundle = new Bundle();
                    // 添加字符串变量到Bundle中
                    bundle.putString("class_id", classId);
                    bundle.putStringArrayList("imgLists", selectedPaths);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    selectedPaths.clear();
                }
                break;
        }
    }

    /**
     * Returns lastMonth while paging and the current month as yyyy-MM otherwise, so a refresh
     * always starts from the present month.
     */
    private String getMonthForQuery() {
        if (TextUtils.isEmpty(lastMonth)) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
            return f.format(new Date(System.currentTimeMillis()));
        } else {
            return lastMonth;
        }
    }

    @Subscribe
    public void event(EventMessage3 message) {
        // Any EventMessage3, whatever its content, reloads the feed from the top.
        refreshLayout.autoRefresh();
    }

    /**
     * 获取动态列表
     */
    private void loadDynamicList(final boolean refresh) {
        // A refresh clears the cursor, so the query starts again from id 0 and the current month.
        if (refresh) {
            lastId = 0;
            lastMonth = "";
        }
        HttpUtils2.get(context, "classcard/classcircle/dynamic_list")
                .addHeader("k12av", "1.1")
                .addParams("class_id", classId)
                .addParams("id", String.valueOf(lastId))
                .addParams("create_time", getMonthForQuery())
                .build()
                .execute(new ResponseCallback<BaseModel<DynamicModel>>() {
                    @Override
                    public void onSuccess(BaseModel<DynamicModel> response) {
                        handleListResult(response);
                    }

                    @Override
                    public void onFail(ws_ret e) {
                        if (refresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (refresh) {
                            // Ends the refresh animation after a 100 ms delay.
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNoData(ws_ret e) {
                        super.onNoData(e);
                        Log.i("test6", "onNoData");
                        // An empty answer on refresh switches to the empty state; during load-more
                        // the items already shown remain.
                        if (refresh) {
                            refreshLayout.finishRefresh();
                            showEmptyView();
                        }
                    }

                    public void handleListResult(BaseModel<DynamicModel> response) {
                        // A refresh replaces the adapter's items with the new page, or shows the
                        // empty state when the page has no items.
                        if (refresh) {
                            refreshLayout.finishRefresh();
                            if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                                // The cursor moves to the page's last item. If the final post has
                                // id 42, the next load-more sends id=42 and the yyyy-MM prefix of
                                // that post's create_time.
                                lastMonth = response.getData().getList().get(response.getData().getList().size() - 1).getCreate_time().substring(0, 7);
                                lastId = response.getData().getList().get(response.getData().getList().size() - 1).getId();
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                                adapter.setItems(response.getData().getList());
                            } else {
                                showEmptyView();
                            }
                        } else {
                            // Load-more appends the page; an empty page leaves both the cursor and
                            // the items unchanged.
                            refreshLayout.finishLoadMore();
                            if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                                lastMonth = response.getData().getList().get(response.getData().getList().size() - 1).getCreate_time().substring(0, 7);
                                lastId = response.getData().getList().get(response.getData().getList().size() - 1).getId();
                                adapter.addItems(response.getData().getList());
                            }
                        }
                    }
                });
    }

    /**
     * 删除动态
     */
    private void deleteDynamic(String id, String time, final int pos) {
        // The loading indicator covers the request and is removed in onAfter.
        showLoading();
        HttpUtils2.post(context, "classcard/classcircle/dynamic_del")
                .addHeader("k12av", "1.1")
                .addParams("id", id)
                .addParams("create_time", time)
                .build()
                .execute(new ResponseCallback<BaseModel<DynamicModel>>() {
                    @Override
                    public void onSuccess(BaseModel<DynamicModel> response) {
                        handleDeleteResult(response);
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideLoading();
                    }

                    @Override
                    public void onNoData(ws_ret e) {
                        super.onNoData(e);
                    }

                    public void handleDeleteResult(BaseModel<DynamicModel> response) {
                        if (adapter.getItems() != null) {
                            // Removes the item at the position captured when delete was tapped,
                            // then redraws the whole list.
                            adapter.getItems().remove(pos);
                            adapter.notifyDataSetChanged();
                        }
                        // Deleting the last remaining post switches the screen to the empty state.
                        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                            showEmptyView();
                        }
                        showToast("删除成功！");
                    }
                });
    }
}
