/*
 * Lets a teacher pick the recipients of one message sent to many, from parents grouped by class
 * and from teachers, and then opens ImGroupSendActivity with them. Parents and teachers arrive in
 * two separate loads, and each load fills one of the two lists held here. The adapters draw those
 * same lists, and the check listeners write each tick straight into the model objects. Every load
 * or tick ends in changed(), which redraws both lists and recounts the chosen ones. done() keeps
 * only the ticked members of each class and the ticked teachers, and passes them on.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.adapter.ImParentSelectAdapter;
import com.elretra.manager.teachermodule.adapter.TeacherSelectAdapter;
import com.elretra.manager.teachermodule.response.ImParentModel;
import com.elretra.manager.teachermodule.response.TeacherModel;
import com.elretra.manager.teachermodule.service.GetContactService;
import com.elretra.manager.teachermodule.utils.ContactTabs;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipients of one message to many (群发 of the messages tab): parents by class (a whole
 * class, except class type 3 groups, or one by one) and teachers. 确定 opens
 * ImGroupSendActivity with the chosen ones (extras {@link ImGroupSendActivity#PARENTS}, the
 * classes holding only the chosen parents, and {@link ImGroupSendActivity#TEACHERS}).
 */
public class ImSelectActivity extends BaseActivity {
    /**
     * The classes with their parents. The adapter holds this same list, so the loader refills it
     * in place with clear and addAll rather than replacing it.
     */
    private final ArrayList<ImParentModel> groups = new ArrayList<>();
    /**
     * Teachers shown by teacherAdapter; like groups, the list is refilled in place so the adapter
     * keeps seeing it.
     */
    private final List<TeacherModel.TeacherEntity> teachers = new ArrayList<>();
    private ImParentSelectAdapter parentAdapter;
    private TeacherSelectAdapter teacherAdapter;
    /**
     * Kept so changed() can write the chosen count on it.
     */
    private Button doneButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_select;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("选择联系人");
        // The back button leaves without passing anything on.
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ContactTabs.bind(getWindow().getDecorView(), true);
        ListView teacherList = findView(R.id.teacher_list);
        ExpandableListView parentList = findView(R.id.parent_list);
        parentAdapter = new ImParentSelectAdapter(this, groups);
        // Ticking a class header sets the class and every parent in it to the same state, so a
        // whole class is chosen or cleared at once.
        parentAdapter.setGroupListener(new ImParentSelectAdapter.GroupCheckListener() {
            @Override
            public void onGroupChecked(boolean isChecked, int groupPosition) {
                ImParentModel group = groups.get(groupPosition);
                group.setChecked(isChecked);
                for (ImParentModel.ParentModel member : group.getParentModels()) {
                    member.setChecked(isChecked);
                }
                changed();
            }
        });
        // Ticking one parent recomputes the class flag as the AND of all its members. For a class
        // of 3 with 2 ticked the header stays unticked, and ticking the third turns the header on.
        parentAdapter.setChildListener(new ImParentSelectAdapter.ChildCheckListener() {
            @Override
            public void onChildChecked(boolean isChecked, int groupPosition, int childPosition) {
                ImParentModel group = groups.get(groupPosition);
                group.getParentModels().get(childPosition).setChecked(isChecked);
                // Starts true so a single unticked member turns it false through the &= below.
                boolean all = true;
                for (ImParentModel.ParentModel member : group.getParentModels()) {
                    all &= member.isChecked();
                }
                group.setChecked(all);
                changed();
            }
        });
        // changed() uses parentAdapter, teacherAdapter and doneButton, so all three must be set
        // here before a loader callback from initData arrives.
        parentList.setAdapter(parentAdapter);
        teacherAdapter = new TeacherSelectAdapter(this, teachers);
        teacherAdapter.setCheckListener(new TeacherSelectAdapter.TeacherCheckListener() {
            @Override
            public void onChecked(boolean isChecked, int position) {
                teachers.get(position).setChecked(isChecked);
                changed();
            }
        });
        teacherList.setAdapter(teacherAdapter);
        doneButton = findView(R.id.select_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    @Override
    protected void initData() {
        // Both loads run side by side. Each one replaces only its own list and then recounts, so
        // they may finish in either order. A failure only shows its message and leaves that list
        // as it was.
        GetContactService.loadParents(this, GetContactService.IM_PARENTS, new GetContactService.ContactCallback<ImParentModel>() {
            @Override
            public void onLoaded(List<ImParentModel> list) {
                groups.clear();
                groups.addAll(list);
                changed();
            }

            @Override
            public void onFailed(String message) {
                showToast(message);
            }
        });
        GetContactService.loadTeachers(this, new GetContactService.ContactCallback<TeacherModel.TeacherEntity>() {
            @Override
            public void onLoaded(List<TeacherModel.TeacherEntity> list) {
                teachers.clear();
                teachers.addAll(list);
                changed();
            }

            @Override
            public void onFailed(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Builds a class entry from withMembers holding only the ticked parents of each class. A class
     * with no ticked parent is dropped, so an empty result means no parent was chosen.
     */
    private ArrayList<ImParentModel> chosenGroups() {
        ArrayList<ImParentModel> chosen = new ArrayList<>();
        for (ImParentModel group : groups) {
            ArrayList<ImParentModel.ParentModel> members = new ArrayList<>();
            for (ImParentModel.ParentModel member : group.getParentModels()) {
                if (member.isChecked()) {
                    members.add(member);
                }
            }
            if (!members.isEmpty()) {
                chosen.add(group.withMembers(members));
            }
        }
        return chosen;
    }

    /**
     * Keeps teachers in list order whose checked flag is set.
     */
    private ArrayList<TeacherModel.TeacherEntity> chosenTeachers() {
        ArrayList<TeacherModel.TeacherEntity> chosen = new ArrayList<>();
        for (TeacherModel.TeacherEntity teacher : teachers) {
            if (teacher.isChecked()) {
                chosen.add(teacher);
            }
        }
        return chosen;
    }

    /** Redraws the lists and counts the chosen ones on 确定. */
    private void changed() {
        // Both lists are redrawn on every change because a class tick also changes the ticks of
        // its children.
        parentAdapter.notifyDataSetChanged();
        teacherAdapter.notifyDataSetChanged();
        // The count is the ticked teachers plus the ticked parents of every class. For example, 2
        // teachers and 3 of 5 parents in one class give "确定(5)", while nothing ticked leaves a
        // plain "确定".
        int count = chosenTeachers().size();
        for (ImParentModel group : chosenGroups()) {
            count += group.getParentModels().size();
        }
        doneButton.setText(count == 0 ? "确定" : "确定(" + count + ")");
    }

    /**
     * Sends the chosen parents and teachers to ImGroupSendActivity. It stops with a prompt when
     * both are empty.
     */
    private void done() {
        ArrayList<ImParentModel> parents = chosenGroups();
        ArrayList<TeacherModel.TeacherEntity> chosenTeachers = chosenTeachers();
        if (parents.isEmpty() && chosenTeachers.isEmpty()) {
            showToast("请选择联系人");
            return;
        }
        Intent intent = new Intent(this, ImGroupSendActivity.class);
        intent.putExtra(ImGroupSendActivity.PARENTS, parents);
        intent.putExtra(ImGroupSendActivity.TEACHERS, chosenTeachers);
        openIntent(intent);
        // Finishing means that going back from the send screen skips this picker.
        finish();
    }
}
