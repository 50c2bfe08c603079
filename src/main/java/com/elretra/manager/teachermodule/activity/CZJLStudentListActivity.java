/*
 * Shows the teacher's classes, lets them pick students in one class at a time, and returns the
 * choice to the screen that opened it. The caller passes the current selection as the "stuId" and
 * "class_id" extras, and the server's class list is then tagged with that selection. Tapping a
 * class opens the per-class student screen for a result, and the returned ids are stored on the
 * tapped row. Submit joins every row's non-empty id string with "." and hands it back with the
 * last class id. Rows keep their selection in each entry's stu_id field, and pendingStuId plus
 * classId decide which row may still be opened.
 */
package com.elretra.manager.teachermodule.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.CZJLClassListModel;

import java.util.ArrayList;

/**
 * 描述：成长记录学生列表
 */
public class CZJLStudentListActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleView;
    RecyclerView recyclerView;
    private IconTextView backButton,submitButton;
    private BaseAdapter adapter;
    /**
     * Selection currently in force. While it is non-empty, only the class matching classId shows a
     * count and can be opened. It starts as the incoming extra and is replaced by each result from
     * the detail screen.
     */
    private String pendingStuId;
    /**
     * Filled once from the server and then edited in place. Each entry's stu_id holds a
     * comma-separated id string, or "" when nothing is picked.
     */
    private ArrayList<CZJLClassListModel.ClassListEntity> classList = new ArrayList<>();
    /**
     * Request code for the detail screen; onActivityResult only reacts to results carrying this
     * value.
     */
    private int requestCode=100;
    /**
     * Holds the incoming "."-joined selection first, and the outgoing string rebuilt by onClick
     * later.
     */
    private String stuIds="";
    private String[] stuIdParts;
    /**
     * Class that owns the current selection; it is replaced with the class id returned by the
     * detail screen.
     */
    private String classId="";

    @Override
    public int getLayoutId() {
        return (ResourceIds.LayoutIds.activity_czjl_stu_list);
    }

    @Override
    public void initViews() {
        recyclerView = findView(ResourceIds.IdRes.recycler);
        backButton = findView(ResourceIds.IdRes.normal_topbar_back);
        titleView = findView(ResourceIds.IdRes.normal_topbar_title);
        submitButton = findView(ResourceIds.IdRes.normal_topbar_right2);
    }

    @Override
    public void initData() {
        initPage();
    }

    /**
     * The intent must be read before the request is made, because the success callback matches
     * rows against stuIds and classId.
     */
    void initPage() {
        readIntent();
        initTopBar();
        requestClassList();
    }



    /**
     * The incoming string keeps whatever format the publish screen stored: per-class comma lists
     * joined by ".".
     */
    private void readIntent() {
        stuIds = getIntent().getStringExtra("stuId");
        pendingStuId=stuIds;
        classId = getIntent().getStringExtra("class_id");
        if (!TextUtils.isEmpty(stuIds)){
            stuIdParts =null;
        }
        stuIdParts = stuIds.split("\\.");
    }

    private void initTopBar() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText("选择学生");
        submitButton.setText("提交");
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);
    }

    /**
     * Requests the class list with type 3. On success the rows are tagged with the incoming
     * selection and the list is built; on failure or no data only a tip is shown.
     */
    private void requestClassList() {
        HttpUtils2.get(this, "activity/class_course_list").addHeader("k12av", "1.1").addParams("type", "3").build().execute(new ResponseCallback<BaseModel<CZJLClassListModel>>() {
            @Override
            public void onSuccess(BaseModel<CZJLClassListModel> mData) {
                BaseModel<CZJLClassListModel> model = (BaseModel<CZJLClassListModel>) mData;
                classList.addAll(model.getData().getClass_list());
                // With a prior selection, the whole incoming string goes onto the row whose class
                // id equals classId and other rows stay as the server sent them. Without one,
                // every row is cleared so no stale ids show.
                if (!TextUtils.isEmpty(stuIds)){
                    for (int i1 = 0; i1 < classList.size(); i1++) {
                        if(classId.equals(classList.get(i1).getClass_id())){
                            classList.get(i1).setStu_id(stuIds);
                        }
                    }
                }else {
                    for (int i1 = 0; i1 < classList.size(); i1++) {
                        classList.get(i1).setStu_id("");
                    }
                }
                setupRecyclerView();
            }

            @Override
            public void onFail(ws_ret mRet) {
                showTip(recyclerView, mRet.getMsg());
            }

            @Override
            public void onNoData(ws_ret mRet) {
                showTip(recyclerView, mRet.getMsg());

            }
        });
    }

    /**
     * The adapter is created only on the first call; later calls just refresh it. The layout
     * manager, adapter and click listener are set again on every call.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                @SuppressLint("SetTextI18n")
                protected void bindView(BaseViewHolder holder, int position) {
                    TextView classTv = (TextView) holder.getView(ResourceIds.IdRes.tv_class);
                    TextView studentTv = (TextView) holder.getView(ResourceIds.IdRes.tv_num);
                    classTv.setText(classList.get(position).getClass_name());
                    // The count is the number of comma-separated ids on the row, so "3,8,12" shows
                    // 3. Rows other than the selected class always show 0, as does every row when
                    // nothing is selected.
                    if (!TextUtils.isEmpty(pendingStuId)&&(classId.equals(classList.get(position).getClass_id()))) {
                        studentTv.setText("已选择" + (TextUtils.isEmpty(classList.get(position).getStu_id()) ? 0 : classList.get(position).getStu_id().split(",").length) + "名学生");
                    }else
                        studentTv.setText("已选择" + "0" + "名学生");
                }

                @Override
                protected int getItemLayoutId(int position) {
                    return ResourceIds.LayoutIds.item_czjl_stu_list;
                }

                @Override
                public int getItemCount() {
                    return classList.size();
                }
            };
        } else adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Kept so onActivityResult knows which row the returned ids belong to.
                selectedPosition = index;
                // Only one class may hold a selection. Once one exists, tapping any other class
                // just shows a toast and stops.
                if (!TextUtils.isEmpty(pendingStuId)) {
                    if (!classId.equals(classList.get(selectedPosition).getClass_id())) {
                        ToastUtils.show(recyclerView, "当前已选择学生，请取消其他已选班级学生");
                        return;
                    }
                }
                // The row's current stu_id is passed on so the detail screen opens with those
                // students already ticked.
                Intent intent = newIntent(CZJLStuDetailListActivity.class);
                    intent.putExtra("class_id", classList.get(index).getClass_id()).putExtra("class_name", classList.get(index).getClass_name())
                            .putExtra("stu_id", classList.get(selectedPosition).getStu_id())
                            .putExtra("is_xuanxiu", classList.get(index).getIs_xuanxiu());
                launchForResult(intent, requestCode);
            }
        });
    }

    /**
     * Index of the last tapped row; set in onItemClick before the detail screen is launched.
     */
    private int selectedPosition;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned "stu_id" becomes the new pending selection, and "class_id" becomes the
        // class that owns it.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
                pendingStuId="";
                pendingStuId = data.getStringExtra("stu_id");
                classId = data.getStringExtra("class_id");
                for (int i = 0; i < classList.size(); i++) {
                    if (!classId.equals(classList.get(i).getClass_id())){
                        if(!TextUtils.isEmpty(classList.get(selectedPosition).getStu_id()))
                        classList.get(selectedPosition).setStu_id("");
                    }
                }
                // Whatever the loop above did, the row opened last ends up holding the returned id
                // string, and the list is redrawn with the new count.
                classList.get(selectedPosition).setStu_id(pendingStuId);
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: rows with stu_id "1,2", "" and "7" give "1,2." and then "1,2.7". Empty rows are
     * skipped, and the final "." is removed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.normal_topbar_right2) {
            stuIds="";
            for (int i = 0; i < classList.size(); i++) {
                if (!TextUtils.isEmpty(classList.get(i).getStu_id()))
                    stuIds += classList.get(i).getStu_id() + ".";
            }
            // drop the trailing separator, if any
            if (stuIds.length() > 0)
                stuIds = stuIds.substring(0, stuIds.length() - 1);
            setResult(RESULT_OK, new Intent().putExtra("class_id", classId).putExtra("stuId", stuIds));
            finish();
        }
    }

}
