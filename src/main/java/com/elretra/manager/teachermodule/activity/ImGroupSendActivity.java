/*
 * Takes two serialized recipient lists from the intent, showing parents in an expanded grouped
 * list and teachers in a flat list; the delete icons shrink those same lists in place. On send it
 * collects every remaining user id into an insertion-ordered set and pushes one text message per
 * id through WebSocketService. It stops at the first id the socket refuses, and closes the screen
 * only when every message was accepted.
 */
package com.elretra.manager.teachermodule.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.adapter.ImParentAdapter;
import com.elretra.manager.teachermodule.adapter.ImParentListAdapter;
import com.elretra.manager.teachermodule.response.ImParentModel;
import com.elretra.manager.teachermodule.response.SocketMsgModel;
import com.elretra.manager.teachermodule.response.TeacherModel;
import com.elretra.manager.teachermodule.service.WebSocketService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One text to the recipients chosen in ImSelectActivity: the chosen parents by class (extra
 * {@link #PARENTS}) and teachers (extra {@link #TEACHERS}), each with a delete icon to take it off;
 * 发送 sends the text over the chat socket to each of them once.
 */
public class ImGroupSendActivity extends BaseActivity {
    public static final String PARENTS = "parents";
    public static final String TEACHERS = "teachers";

    /**
     * Owned by this screen and edited by the delete callbacks, so send always reads only the
     * recipients still listed.
     */
    private ArrayList<ImParentModel> groups;
    private ArrayList<TeacherModel.TeacherEntity> teachers;
    private ImParentAdapter parentAdapter;
    private ImParentListAdapter teacherAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_group_send;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("群发消息");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groups = (ArrayList<ImParentModel>) getIntent().getSerializableExtra(PARENTS);
        teachers = (ArrayList<TeacherModel.TeacherEntity>) getIntent().getSerializableExtra(TEACHERS);
        final ExpandableListView parentList = findView(R.id.parent_list);
        parentAdapter = new ImParentAdapter(this, groups);
        parentAdapter.setOnChildDeleteListener(new ImParentAdapter.OnChildDeleteListener() {
            @Override
            public void onChildDelete(int groupPosition, int childPosition) {
                // Removing a group's last parent also removes the group, so no empty class header
                // is left on screen.
                groups.get(groupPosition).getParentModels().remove(childPosition);
                if (groups.get(groupPosition).getParentModels().isEmpty()) {
                    groups.remove(groupPosition);
                }
                parentAdapter.notifyDataSetChanged();
            }
        });
        parentList.setAdapter(parentAdapter);
        // Every group starts expanded, so each chosen parent and its delete icon is visible.
        for (int i = 0; i < groups.size(); i++) {
            parentList.expandGroup(i);
        }
        teacherAdapter = new ImParentListAdapter(this, teachers);
        teacherAdapter.setDeleteListener(new ImParentListAdapter.ParentDeleteListener() {
            @Override
            public void onDelete(int position) {
                teachers.remove(position);
                teacherAdapter.notifyDataSetChanged();
            }
        });
        ((ListView) findView(R.id.teacher_list)).setAdapter(teacherAdapter);
        findView(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String text = ((EditText) findView(R.id.chat_input)).getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入消息内容");
            return;
        }
        // The LinkedHashSet drops repeated ids but keeps list order: a parent listed under two
        // classes gets the text once.
        Set<Integer> recipients = new LinkedHashSet<>();
        for (ImParentModel group : groups) {
            for (ImParentModel.ParentModel member : group.getParentModels()) {
                recipients.add(member.getUser_id());
            }
        }
        for (TeacherModel.TeacherEntity teacher : teachers) {
            recipients.add(Integer.parseInt(teacher.getUser_id()));
        }
        if (recipients.isEmpty()) {
            showToast("请选择联系人");
            return;
        }
        // Sending stops at the first refusal: with ids 5, 8 and 9 and a refusal at 8, the text for
        // 5 was already handed to the socket, 9 never gets it, and the screen stays open.
        for (int userId : recipients) {
            if (!WebSocketService.send(SocketMsgModel.text(userId, text))) {
                showToast("发送失败，请稍后重试");
                return;
            }
        }
        // Success here means only that the socket accepted every message; no per-message send
        // status is awaited.
        showToast("发送成功");
        finish();
    }
}
