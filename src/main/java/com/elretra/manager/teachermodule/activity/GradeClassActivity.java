/*
 * Builds the whole screen from the serialized GradeClassModel extra, with no request. For each
 * grade it adds a plain TextView with the grade's name, then horizontal rows of inflated
 * ClassTextViews holding the class names.
 */
package com.elretra.manager.teachermodule.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.GradeClassModel;
import com.elretra.manager.teachermodule.widget.ClassTextView;

import java.util.List;

/**
 * The grades and classes the teacher has rights to (extra data, a GradeClassModel): each grade's
 * name over its classes, three class names to a row.
 */
public class GradeClassActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_title;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("年级班级");
        findView(R.id.normal_topbar_back).setOnClickListener(v -> finish());
        LinearLayout content = findView(R.id.teacher_title_content);
        // The starter must put a GradeClassModel under "data"; the loop below uses it directly.
        GradeClassModel data = (GradeClassModel) getIntent().getSerializableExtra("data");
        for (GradeClassModel.GradeBean grade : data.getList()) {
            TextView name = new TextView(this);
            name.setText(grade.getGrade_name());
            content.addView(name);
            List<GradeClassModel.ClassBean> classes = grade.getClass_list();
            LinearLayout row = null;
            for (int i = 0; i < classes.size(); i++) {
                // A new row starts at indices 0, 3, 6 and so on, so seven classes give rows of 3,
                // 3 and 1; row is set at index 0 before its first use.
                if (i % 3 == 0) {
                    row = new LinearLayout(this);
                    content.addView(row);
                }
                // The row is passed as parent only for layout params; attachToRoot is false
                // because the addView below does the attaching.
                ClassTextView classView = (ClassTextView) LayoutInflater.from(this).inflate(R.layout.item_class_text, row, false);
                // Each class view receives the grade's total class count, not its own position.
                classView.setTextNumber(classes.size());
                classView.setText(classes.get(i).getClass_name());
                row.addView(classView);
            }
        }
    }
}
