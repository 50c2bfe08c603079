/*
 * Loads the notice-target tree from classcard/notice/object with type 4, keeps the first class of
 * the first grade as the board's class, and fills in its label and the announcement fragment. One
 * click handler serves the back button and six menu entries. Every entry except the dormitory one
 * needs that class's id or power, so those taps do nothing until the request has succeeded with at
 * least one class.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.GongGaoListFragment;
import com.elretra.manager.teachermodule.response.ClassCardObjectModel;

/**
 * The electronic class board (电子班牌) of the management menu: the class card of the teacher's
 * class (the first class of classcard/notice/object), its announcements, and the ways to its
 * billboard, class style, model-conduct students, a screenshot and the dormitory management.
 */
public class ElectronBoardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until a response with a non-empty grade and class list arrives; onClick checks it
     * before any navigation that depends on the class.
     */
    private ClassCardObjectModel.ClassBean classCard;
    /** The grade's name before the class's, as the device picker shows it. */
    private String className;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electron_board;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("电子班牌");
        // All seven views share this listener, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.normal_topbar_back, R.id.tv_billboard, R.id.tv_class_style, R.id.tv_conduct,
                R.id.tv_screenshot, R.id.tv_hostel, R.id.tv_attendance}) {
            findView(id).setOnClickListener(this);
        }
        HttpUtils2.get(this, "classcard/notice/object").addHeader("k12av", "1.1").addParams("type", "4")
                .execute(new ResponseCallback<BaseModel<ClassCardObjectModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ClassCardObjectModel> model) {
                        // If either list is empty there is no class to show; returning leaves
                        // classCard null, which keeps the class-dependent entries inactive.
                        if (model.getData().getGrade().isEmpty() || model.getData().getGrade().get(0).getClass_list().isEmpty()) {
                            return;
                        }
                        classCard = model.getData().getGrade().get(0).getClass_list().get(0);
                        // For a grade named 初一 and a class named 2班, this gives 初一2班, the label
                        // passed on to the billboard and conduct screens.
                        className = model.getData().getGrade().get(0).getGrade_name() + classCard.getClass_name();
                        ((TextView) findView(R.id.tv_class_name)).setText(className);
                        // replace keeps a single announcement fragment in id_content, built from
                        // this class's id in string form.
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_content,
                                GongGaoListFragment.newInstance(String.valueOf(classCard.getClass_id()), 1, 0)).commit();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showToast(ret.getMsg());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.normal_topbar_back) {
            finish();
            return;
        }
        // Dormitory management does not depend on the class card, so it is handled before the null
        // check.
        if (id == R.id.tv_hostel) {
            openActivity(KManagementActivity.class);
            return;
        }
        // Until the card has loaded, taps on the class-dependent entries are ignored without any
        // message.
        if (classCard == null) {
            return;
        }
        String classId = String.valueOf(classCard.getClass_id());
        if (id == R.id.tv_billboard) {
            openActivity(new Intent(this, BillboardsActivity.class).putExtra("power", classCard.getPower())
                    .putExtra("classcard_id", classCard.getClasscard_id()).putExtra("class_name", className)
                    .putExtra("class_id", classId));
        } else if (id == R.id.tv_class_style || id == R.id.tv_conduct) {
            // Class style and model conduct open the same screen and are told apart by
            // function_id: 4 for tv_class_style, 5 for tv_conduct.
            openActivity(new Intent(this, NormativeStudentsActivity.class).putExtra("function_id", id == R.id.tv_class_style ? 4 : 5)
                    .putExtra("class_name", className).putExtra("class_id", classId)
                    .putExtra("power", classCard.getPower()));
        } else if (id == R.id.tv_screenshot) {
            openActivity(new Intent(this, ScreenShotActivity.class).putExtra("class_id", classId));
        } else if (id == R.id.tv_attendance) {
            openActivity(new Intent(this, AttendanceStatisticsActivity.class).putExtra("class_id", classId)
                    .putExtra("power", classCard.getPower()));
        }
    }
}
