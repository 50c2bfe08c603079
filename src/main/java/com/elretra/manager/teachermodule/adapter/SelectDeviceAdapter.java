/*
 * Binds each GradeBean as a row showing the grade name, a selected or unselected icon, and a 展开/收起
 * label taken from isExport. While the grade is expanded, the row also shows a checkbox per class.
 * Taps on the label and on the grade's select area are only registered for BaseQuickAdapter's
 * child-click listener. Class checkboxes write their state straight into their ClassBean.
 */
package com.elretra.manager.teachermodule.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.ClassCardObjectModel;

import java.util.List;

/**
 * The grades of the device picker: a grade row (open/close it, choose it whole) and, while it is
 * open, a row per class that chooses that class alone.
 */
public class SelectDeviceAdapter extends BaseQuickAdapter<ClassCardObjectModel.GradeBean, BaseViewHolder> {

    public SelectDeviceAdapter(List<ClassCardObjectModel.GradeBean> grades) {
        super(R.layout.item_select_device_grade, grades);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassCardObjectModel.GradeBean grade) {
        ((TextView) helper.getView(R.id.tv_subject_name)).setText(grade.getGrade_name());
        ((ImageView) helper.getView(R.id.cb_select)).setImageResource(grade.isSelect() ? R.drawable.chcke_class_press : R.drawable.check_calss_normal);
        ((TextView) helper.getView(R.id.itv_export)).setText(grade.isExport() ? "收起" : "展开");
        helper.addOnClickListener(R.id.itv_export);
        helper.addOnClickListener(R.id.ll_select);
        LinearLayout classes = helper.getView(R.id.ll_class_list);
        // Rows are recycled, so the old checkboxes are removed before rebuilding. Without this, a
        // reused row would keep another grade's classes.
        classes.removeAllViews();
        classes.setVisibility(grade.isExport() ? View.VISIBLE : View.GONE);
        // Checkboxes are built even while the container is hidden. getClass_list must not be null.
        for (final ClassCardObjectModel.ClassBean item : grade.getClass_list()) {
            final CheckBox box = new CheckBox(classes.getContext());
            box.setText(item.getClass_name());
            box.setChecked(item.isSelect());
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tick in the bean so it survives rebinds, which recreate each box
                    // from isSelect. The grade's own icon is not changed here.
                    item.setSelect(box.isChecked());
                }
            });
            classes.addView(box);
        }
    }
}
