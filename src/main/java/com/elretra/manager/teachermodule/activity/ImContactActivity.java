/*
 * Binds two adapters to lists owned by this activity. Each GetContactService callback replaces its
 * list wholesale and notifies its adapter, so each delivery simply overwrites what is shown. A tap
 * in either list builds a bare SocketMsgModel partner, with personType 1 for a teacher or 2 for a
 * parent, and opens ImChatActivity with it.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.adapter.ParentGroupAdapter;
import com.elretra.manager.teachermodule.adapter.TeacherSectionAdapter;
import com.elretra.manager.teachermodule.response.ImParentModel;
import com.elretra.manager.teachermodule.response.SocketMsgModel;
import com.elretra.manager.teachermodule.response.TeacherModel;
import com.elretra.manager.teachermodule.service.GetContactService;
import com.elretra.manager.teachermodule.utils.ContactTabs;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat contacts (通讯录 of the messages tab): the teachers by letter and the parents by class
 * with their activation counts, the cached copy first and then the server's. A tap on a teacher or
 * a parent opens the conversation with them.
 */
public class ImContactActivity extends BaseActivity {
    /**
     * Owned here and handed to TeacherSectionAdapter; click positions index straight into it, so
     * its order must match what the adapter shows.
     */
    private final List<TeacherModel.TeacherEntity> teachers = new ArrayList<>();
    /**
     * Class groups, each holding its parents, shared with ParentGroupAdapter; child clicks index
     * into it by group and child position.
     */
    private final ArrayList<ImParentModel> groups = new ArrayList<>();
    private TeacherSectionAdapter teacherAdapter;
    private ParentGroupAdapter parentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_contact;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("通讯录");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ContactTabs.bind(getWindow().getDecorView(), false);
        ListView teacherList = findView(R.id.teacher_list);
        ExpandableListView parentList = findView(R.id.parent_list);
        teacherAdapter = new TeacherSectionAdapter(this, teachers);
        teacherList.setAdapter(teacherAdapter);
        teacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TeacherModel.TeacherEntity teacher = teachers.get(position);
                // Teacher user ids arrive as strings and are parsed to int here; personType 1
                // marks the partner as a teacher.
                openChat(Integer.parseInt(teacher.getUser_id()), teacher.getName(), teacher.getAvatar(),
                        String.valueOf(teacher.getSex()), 1);
            }
        });
        parentAdapter = new ParentGroupAdapter(this, groups);
        parentList.setAdapter(parentAdapter);
        parentList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ImParentModel.ParentModel member = groups.get(groupPosition).getParentModels().get(childPosition);
                // personType 2 marks the partner as a parent; returning true reports the click as
                // handled.
                openChat(member.getUser_id(), member.getName(), member.getAvartar(), member.getSex(), 2);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Teachers and parents load independently: if one fails it shows its own toast, and the
        // other list still fills in.
        GetContactService.loadTeachers(this, new GetContactService.ContactCallback<TeacherModel.TeacherEntity>() {
            @Override
            public void onLoaded(List<TeacherModel.TeacherEntity> list) {
                showTeachers(list);
            }

            @Override
            public void onFailed(String message) {
                showToast(message);
            }
        });
        GetContactService.loadParents(this, GetContactService.IM_PARENTS, new GetContactService.ContactCallback<ImParentModel>() {
            @Override
            public void onLoaded(List<ImParentModel> list) {
                showGroups(list);
            }

            @Override
            public void onFailed(String message) {
                showToast(message);
            }
        });
    }

    private void showTeachers(List<TeacherModel.TeacherEntity> list) {
        // clear then addAll keeps the same list object the adapter holds, so each delivery
        // replaces the rows rather than adding to them.
        teachers.clear();
        teachers.addAll(list);
        teacherAdapter.notifyDataSetChanged();
    }

    private void showGroups(List<ImParentModel> list) {
        groups.clear();
        groups.addAll(list);
        parentAdapter.notifyDataSetChanged();
    }

    private void openChat(int userId, String name, String avatar, String sex, int personType) {
        // Only the identity fields are set; the model serves here just to tell ImChatActivity who
        // the conversation is with.
        SocketMsgModel partner = new SocketMsgModel();
        partner.setUser_id(userId);
        partner.setName(name);
        partner.setAvatar(avatar);
        partner.setSex(sex);
        partner.setPersonType(personType);
        Intent intent = new Intent(this, ImChatActivity.class);
        intent.putExtra(ImChatActivity.PARTNER, partner);
        openIntent(intent);
    }
}
