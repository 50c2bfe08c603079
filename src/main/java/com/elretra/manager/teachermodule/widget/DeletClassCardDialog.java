package com.elretra.manager.teachermodule.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Asks how to delete a class-card announcement: from the class shown (only when a class is
 * given) or from all its classes. Subclasses act in onDeleteCurrentClass / onDeleteAllClasses.
 */
public class DeletClassCardDialog extends OptionsDialog {
    private final TextView currentClass;
    private final TextView allClasses;

    public DeletClassCardDialog(Activity activity) {
        super(activity);
        setTitle("删除公告");
        currentClass = addOption("从本班删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every option closes the dialog before its action runs.
                dismiss();
                onDeleteCurrentClass();
            }
        });
        allClasses = addOption("从所有班级删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onDeleteAllClasses();
            }
        });
        addOption("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** The class shown (none: only "all classes"), the announcement type and its class count. */
    public void bindData(String classId, int publishType, int classCount) {
        // A null or empty classId leaves only the all-classes and cancel options.
        currentClass.setVisibility(TextUtils.isEmpty(classId) ? View.GONE : View.VISIBLE);
        // The count goes into the label as given, e.g. 3.
        allClasses.setText("从所有班级删除（共" + classCount + "个班）");
    }

    /**
     * No-ops here; subclasses override the one they need.
     */
    public void onDeleteCurrentClass() {
    }

    public void onDeleteAllClasses() {
    }
}
