/*
 * Backs an ExpandableListView with a list of teachers. Each group row shows a teacher's name and
 * identity, and its single child row shows the mobile number or a placeholder text. A row is
 * inflated once and then refilled whenever the list hands back a recycled view. Tapping a number
 * opens the dialer through the activity.
 */
package com.elretra.manager.parentmodule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.TeacherPhoneModel;

import java.util.List;

/**
 * The contacts: one group per teacher (name and duties); opening it shows the teacher's phone,
 * which a tap dials.
 */
public class TeacherAdapter extends BaseExpandableListAdapter {
    private final Activity activity;
    /**
     * Indexed by group position; its size is the group count.
     */
    private final List<TeacherPhoneModel.TeacherEntity> teachers;

    public TeacherAdapter(Activity activity, List<TeacherPhoneModel.TeacherEntity> teachers) {
        this.activity = activity;
        this.teachers = teachers;
    }

    @Override
    public int getGroupCount() {
        return teachers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, the phone row, so getChild reads only the group's
        // teacher and ignores childPosition.
        return 1;
    }

    @Override
    public TeacherPhoneModel.TeacherEntity getGroup(int groupPosition) {
        return teachers.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return teachers.get(groupPosition).getMobile();
    }

    /**
     * Ids are plain positions and hasStableIds is false, so the list does not count on an id
     * naming the same teacher after the list changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view already has this layout, so only its texts are set again below.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.p_item_address_teacher, parent, false);
        TeacherPhoneModel.TeacherEntity teacher = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.address_teacher_name)).setText(teacher.getName());
        ((TextView) view.findViewById(R.id.address_teacher_identity)).setText(teacher.getIdentity());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.p_item_address_phone, parent, false);
        final String mobile = getChild(groupPosition, childPosition);
        TextView phone = (TextView) view.findViewById(R.id.address_teacher_phone);
        // TextUtils.isEmpty treats null and an empty number alike, and both show the placeholder.
        phone.setText(TextUtils.isEmpty(mobile) ? "暂无电话" : mobile);
        // A teacher without a number gets a null listener because a recycled row may still hold
        // the dial listener of another teacher. Clearing it stops a tap from dialing the wrong
        // number.
        view.setOnClickListener(TextUtils.isEmpty(mobile) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on the phone row reach the list.
        return true;
    }
}
