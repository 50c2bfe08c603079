/*
 * Lets the user pick the recipients of a notice from the teachers fetched from noticet/object.
 * initView loads the list once and ticks the teachers passed in under "teacherList", matching them
 * by teacher_id. The 确定 button returns the ticked ones. The list view's rows and the teachers
 * field share indexes, which is how ticks map back to teacher objects. Leaving any other way sets
 * no result, so the caller gets RESULT_CANCELED.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.XiaoNeiTargetModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The teachers a school notice goes to (noticet/object), those of "teacherList" ticked; 确定
 * returns the ticked ones under "teacherList".
 */
public class XiaoNeiUserActivity extends BaseActivity {
    /**
     * Starts empty and is replaced by the server list on success. Until then, 确定 returns an empty
     * list.
     */
    private List<XiaoNeiTargetModel> teachers = new ArrayList<>();
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("选择教师");
        listView = findView(R.id.list_view);
        // Null when the caller passed nothing; the pre-tick loop checks for that before using it.
        final List<XiaoNeiTargetModel> given = (List<XiaoNeiTargetModel>) getIntent().getSerializableExtra("teacherList");
        TextView ok = findView(R.id.normal_topbar_right2);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<XiaoNeiTargetModel> chosen = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // Walks by index because row i of the list view is teachers.get(i). For example,
                // ticks at rows 0 and 2 of [A, B, C] return [A, C].
                for (int i = 0; i < teachers.size(); i++) {
                    if (checked.get(i)) {
                        chosen.add(teachers.get(i));
                    }
                }
                // Returned under the same key it was read from, so the caller can pass it back in
                // next time to keep the same teachers ticked.
                setResult(RESULT_OK, new Intent().putExtra("teacherList", (Serializable) chosen));
                finish();
            }
        });
        HttpUtils2.request(this, "noticet/object").addHeader("k12av", "1.1")
                .execute(new ResponseCallback<BaseModel<List<XiaoNeiTargetModel>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<XiaoNeiTargetModel>> model) {
                        teachers = model.getData();
                        List<String> names = new ArrayList<>();
                        for (XiaoNeiTargetModel teacher : teachers) {
                            names.add(teacher.getName());
                        }
                        listView.setAdapter(new ArrayAdapter<>(XiaoNeiUserActivity.this,
                                android.R.layout.simple_list_item_multiple_choice, names));
                        // Ticks each row whose teacher_id matches any given teacher. Given ids [5,
                        // 9] and loaded ids [3, 5, 7, 9], rows 1 and 3 are ticked. Given teachers
                        // missing from the loaded list can't be ticked, so 确定 drops them.
                        for (int i = 0; i < teachers.size(); i++) {
                            for (int j = 0; given != null && j < given.size(); j++) {
                                if (given.get(j).getTeacher_id() == teachers.get(i).getTeacher_id()) {
                                    listView.setItemChecked(i, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // On failure the list stays empty.
                        showToast(ret.getMsg());
                    }
                });
    }
}
