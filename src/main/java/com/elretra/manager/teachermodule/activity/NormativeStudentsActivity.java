/*
 * Lists class-style or conduct posts for one class, loaded page by page from the server, lets
 * users publish new posts from the camera or album, and deletes a post when the adapter reports an
 * edit. functionId picks the endpoint pair and the title: 4 means class style, and any other value
 * means conduct. loadStudents pages by the id of the last item received, kept in lastId;
 * deleteRecord removes a row at the adapter position it is given. Picked or captured images are
 * gathered in selectedPaths and handed to SendNormativeStudentsActivity, and an EventMessage3 on
 * the EventBus starts a fresh refresh. Full-size images open in an ImageWatcher, which this
 * activity feeds through load.
 */
package com.elretra.manager.teachermodule.activity;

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
import android.view.View;
import android.widget.ImageView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import cn.alvarel.k12photopicker.ImagePicker;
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
import com.elretra.manager.teachermodule.adapter.NormativeStudentsAdapter;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.NormativeStudentsModel;
import com.elretra.manager.teachermodule.widget.PhotoSelDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 班级风采，行为规范生展示
 *
 */
public class NormativeStudentsActivity extends BaseActivity implements View.OnClickListener, ImageWatcher.Loader, ImageWatcher.OnPictureLongPressListener {

    private IconTextView backIcon;
    private MarqueeTextView titleText;
    private IconTextView rightIcon;
    private MultiStateView stateView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageWatcher imageWatcher;
    /**
     * Largest number of images one album pick may return; passed to ImagePicker.start.
     */
    private int maxPhotoCount = 9;
    public Uri photoUri;
    /**
     * Path of the file the camera is told to write. It is saved in onSaveInstanceState because the
     * activity can be recreated while the camera app is in front, and it is read back when request
     * code 2 returns.
     */
    private String photoPath;
    private PhotoSelDialog photoDialog;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private int functionId;//4,班级风采
    private NormativeStudentsAdapter adapter;
    /**
     * Only the value 1 shows the publish icon; it is also passed on to the adapter.
     */
    private int permissionLevel;
    private String className;
    private String classId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_normative_students;
    }

    @Override
    public void initView() {
        backIcon = (IconTextView) findView(R.id.normal_topbar_back);
        titleText = (MarqueeTextView) findView(R.id.normal_topbar_title);
        rightIcon = (IconTextView) findView(R.id.normal_topbar_right2);
        stateView = (MultiStateView) findView(R.id.multiStateView);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        imageWatcher = (ImageWatcher) findView(R.id.image_watcher);

        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void init() {
        allowFileUriExposure();

        // Registered here and unregistered in onDestroy; in between, each posted EventMessage3
        // reaches event.
        EventBus.getDefault().register(this);

        // Defaults when extras are missing: function 4 (class style) and power 0, which hides the
        // publish icon.
        functionId = getIntent().getIntExtra("function_id", 4);
        className = getIntent().getStringExtra("class_name");
        classId = getIntent().getStringExtra("class_id");
        permissionLevel = getIntent().getIntExtra("power", 0);

        if (functionId == 4) {//班级风采
            // className is not null-checked, so a missing class_name extra shows the text null in
            // front of the suffix.
            titleText.setText(className + "班级风采");
        } else {
            titleText.setText(className + "行为规范生");
        }

        rightIcon.setText(R.string.icon_growth_publish);
        if (permissionLevel != 1) {
            rightIcon.setVisibility(View.GONE);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads pause while the list moves and resume once it settles, so a fast
                // fling does not start requests for rows that only scroll past.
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
        adapter = new NormativeStudentsAdapter(context, recyclerView, imageWatcher,permissionLevel);
        adapter.setEditListener(new NormativeStudentsAdapter.OnEditListener() {
            @Override
            public void onEdit(int position, int id) {
                // The int id goes to the server as a string, and position is the row removed
                // locally once the delete succeeds.
                deleteRecord(id + "", position);
            }
        });
        recyclerView.setAdapter(adapter);

        imageWatcher.setTranslucentStatus(Utils.getStatusBarHeight(context));
        imageWatcher.setErrorImageRes(R.mipmap.error_picture);
        imageWatcher.setOnPictureLongPressListener(this);
        imageWatcher.setLoader(this);

        stateView.setViewState(MultiStateView.ViewState.CONTENT);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadStudents(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadStudents(true);
            }
        });
        // Starts the first load: autoRefresh ends up in onRefresh, which calls loadStudents(true).
        refreshLayout.autoRefresh();
    }

    /**
     * Paging cursor: 0 on a refresh, then the id of the last item in the latest non-empty page,
     * sent as the id parameter of the next request.
     */
    public int lastId = 0;
    public String placeholder = "";

    /**
     * Fetches one page. A refresh resets the cursor and replaces the list; otherwise the page is
     * appended. For example, if a refresh returns items whose last id is 21, lastId becomes 21 and
     * the next load-more sends id=21.
     */
    private void loadStudents(final boolean isRefresh) {
        if (isRefresh) {
            lastId = 0;
        }
        //4是班级风采
        String api = functionId == 4 ? "classcard/class_style/list" : "classcard/conduct/list";
        HttpUtils2.get(context, api).addHeader("k12av", "1.1").addParams("class_id", classId).addParams("id", String.valueOf(lastId)).build().execute(new ResponseCallback<BaseModel<NormativeStudentsModel>>() {
            @Override
            public void onSuccess(BaseModel<NormativeStudentsModel> response) {
                handleListResponse(response);
            }

            @Override
            public void onFail(ws_ret error) {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (isRefresh) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onNoData(ws_ret error) {
                super.onNoData(error);
                // An empty refresh switches to the empty state; an empty load-more leaves the list
                // as it is.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    showEmpty();
                }
            }

            public void handleListResponse(BaseModel<NormativeStudentsModel> response) {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    // A refresh with items replaces the adapter's list and sets the content view
                    // again, in case an earlier empty result had switched it to EMPTY.
                    if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        adapter.setItems(response.getData().getList());
                        lastId = response.getData().getList().get(response.getData().getList().size() - 1).getId();
                    } else {
                        showEmpty();
                    }
                } else {
                    refreshLayout.finishLoadMore();

                    // An empty page on load-more adds nothing and keeps lastId, so the next
                    // load-more sends the same id again.
                    if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                        lastId = response.getData().getList().get(response.getData().getList().size() - 1).getId();
                        adapter.addItems(response.getData().getList());
                    }
                }
            }
        });
    }


    /**
     * Deletes the record on the server. On success it removes the row at position from the
     * adapter's list and shows the empty state if nothing is left. onFail does nothing, so on
     * failure the row stays, and onAfter hides the loading dialog.
     */
    private void deleteRecord(final String id,final  int position) {
        showLoading();
//4是班级风采
        String api = functionId == 4 ? "classcard/class_style/del" : "classcard/conduct/del";
        HttpUtils2.post(context, api).addHeader("k12av", "1.1").addParams("id", id).build().execute(new ResponseCallback<BaseModel<NormativeStudentsModel>>() {
            @Override
            public void onSuccess(BaseModel<NormativeStudentsModel> response) {
                handleDeleteResponse(response);
            }

            @Override
            public void onFail(ws_ret error) {
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }

            @Override
            public void onNoData(ws_ret error) {
                super.onNoData(error);
            }

            public void handleDeleteResponse(BaseModel<NormativeStudentsModel> response) {
                if(adapter.getItems()!=null){
                    // position is the index reported when the edit was requested;
                    // notifyDataSetChanged rebinds every row, and rows after the removed one move
                    // up by one.
                    adapter.getItems().remove(position);
                    adapter.notifyDataSetChanged();
                }
                if(adapter.getItems()==null||adapter.getItems().size()==0){
                    showEmpty();
                }
                showToast("删除成功！");
            }
        });

    }

    private void showEmpty() {
        stateView.setEmptyMsg("暂无数据");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * On API 24 and up, installs a VM policy built from a fresh builder, replacing the process's
     * current VM policy.
     */
    private void allowFileUriExposure() {
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon closes an open image viewer and then finishes anyway, so one tap leaves
        // the screen. The system back key, through onBackPressed, only closes the viewer.
        if (v.getId() == R.id.normal_topbar_back) {
            if (!imageWatcher.handleBackPressed()) {
                super.onBackPressed();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.normal_topbar_right2) {
            // The photo dialog is created on first use, gets its listener once and is reused
            // afterwards.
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
                        openAlbum();
                    }
                });
                photoDialog.show();
            }
        }
    }

    private void openCamera() {
        // Without camera permission this only requests it, with request code 3, and does not open
        // the camera on this call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(NormativeStudentsActivity.this, new String[]{Manifest.permission.CAMERA}, 3);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File path = new File(CacheDirUtils.getPhotoDir(context.getApplicationContext()));
            if (!path.exists()) {
                path.mkdirs();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // A timestamped file in the app's photo directory; the camera writes to it through
            // EXTRA_OUTPUT, and request code 2 routes the result to onActivityResult.
            photoPath = path.getAbsolutePath() + File.separator + "IMG_" + timeStamp + ".jpg";
            photoUri = Uri.fromFile(new File(photoPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open image viewer; the activity goes back only when the viewer did
        // not consume the press.
        if (!imageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }


    private void openAlbum() {
        // Lets the user pick up to maxPhotoCount images; onActivityResult treats request code 1 as
        // this result.
        ImagePicker.start(NormativeStudentsActivity.this, maxPhotoCount, 1);
    }

    @Subscribe
    public void event(EventMessage3 messageEvent) {
        // Reloads the list from the first page on every EventMessage3, whatever it carries.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only a non-null saved value overwrites photoPath, so a restore without a camera path
        // leaves the field as it is.
        if (savedInstanceState.getString("photoPath") != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
    }

    @Override
    public void load(Context context, String uri, ImageWatcher.LoadCallback loadCallback) {
        // Loads each image the viewer asks for with Glide, using an ImageLoadTarget that wraps
        // loadCallback as the target.
        Glide.with(context).load(uri).into(new ImageLoadTarget(loadCallback));
    }

    @Override
    public void onPictureLongPress(ImageView i, String path, int index) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    List<String> paths = data.getStringArrayListExtra("extra_result_selection_path");
                    for (int i = 0; i < paths.size(); i++) {
                        selectedPaths.add("file://" + paths.get(i));
                    }

                    // Nothing is launched when the picker returned no paths.
                    if(selectedPaths.size()!=0){
                        Intent intent = new Intent(NormativeStudentsActivity.this, SendNormativeStudentsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("imgLists",selectedPaths);
                        bundle.putString("class_name",className);
                        bundle.putString("class_id",classId);
                        bundle.putInt("function_id",functionId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Cleared after startActivity, which packs the extras into the outgoing
                        // request during the call, so the started screen keeps its list and the
                        // next pick starts empty.
                        selectedPaths.clear();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Request code 2 result: the photo is in photoPath, set when the camera was
                    // opened and restored from saved state if the activity was recreated.
                    selectedPaths.add("file://" + photoPath);
                    Intent intent = new Intent(NormativeStudentsActivity.this, SendNormativeStudentsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imgLists",selectedPaths);
                    bundle.putString("class_name",className);
                    bundle.putInt("function_id",functionId);
                    bundle.putString("class_id",classId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Same hand-off as the album case with a single path, and the list is cleared
                    // for the next pick.
                    selectedPaths.clear();
                }
                break;

        }
    }
}
