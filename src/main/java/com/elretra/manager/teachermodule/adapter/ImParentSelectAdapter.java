/*
 * Feeds a two-level checklist in which each group is a class held as an ImParentModel, and its
 * children are that class's parent entries from getParentModels. Both group and child rows draw a
 * checkbox image from the model's isChecked flag. A tap reports the opposite state through
 * GroupCheckListener or ChildCheckListener. The adapter itself never writes a flag, so the icon
 * changes only after the listener's owner updates the models and refreshes the list. Child rows
 * also show a round avatar and a name, while group rows show the class name and an expand
 * indicator.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.ImParentModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.ArrayList;

public class ImParentSelectAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Groups in display order. Each group's children are read from getParentModels on every call,
     * so both levels follow changes made to this list after construction.
     */
    private ArrayList<ImParentModel> parents;
    /**
     * Called without a null check when a group checkbox is tapped, so it must be set before group
     * rows are shown.
     */
    private GroupCheckListener groupListener;

    public void setGroupListener(GroupCheckListener groupListener) {
        this.groupListener = groupListener;
    }

    /**
     * Called without a null check when a child checkbox is tapped, so it must be set before child
     * rows are shown.
     */
    private ChildCheckListener childListener;

    public void setChildListener(ChildCheckListener childListener) {
        this.childListener = childListener;
    }


    /**
     * isChecked is the state the user asked for, which is the opposite of the group's flag when
     * its row was drawn.
     */
    public interface GroupCheckListener {
        public void onGroupChecked(boolean isChecked, int groupPosition);
    }

    /**
     * isChecked is the requested state for the child at childPosition inside the group at
     * groupPosition.
     */
    public interface ChildCheckListener {
        public void onChildChecked(boolean isChecked, int groupPosition, int childPosition);
    }

    public ImParentSelectAdapter(Context context, ArrayList<ImParentModel> parents) {
        this.context = context;
        this.parents = parents;
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose nested list is empty expands to no rows.
        return parents.get(groupPosition).getParentModels().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return parents.get(groupPosition).getParentModels().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only its position inside its own group, so two groups produce the same
        // child ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list not to use these position-based ids to track rows across
        // data changes.
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Inflates and caches the child views the first time. A recycled row takes its holder from
        // the tag, and every field is then rebound below.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_child, parent, false);
            childViewHolder.checkBox = (ImageButton) convertView.findViewById(R.id.select_child_checkbox);
            childViewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.select_child_avartar);
            childViewHolder.nameView = (TextView) convertView.findViewById(R.id.select_child_name);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The flag is captured at bind time. The click handler sends its negation, so if the child
        // was checked when drawn, a tap sends false.
        final boolean checked = parents.get(groupPosition).getParentModels().get(childPosition).isChecked();
        if (checked) {
            childViewHolder.checkBox.setBackgroundResource(R.mipmap.check_box_check);
        } else {
            childViewHolder.checkBox.setBackgroundResource(R.mipmap.check_box_uncheck);
        }
        // A new listener is set on each bind, so a recycled row reports its current group and
        // child positions.
        childViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked) {
                    childListener.onChildChecked(false, groupPosition, childPosition);
                } else {
                    childListener.onChildChecked(true, groupPosition, childPosition);
                }

            }
        });

        //头像
        RoundingParams params = new RoundingParams();
        // Circular rounding is reapplied on every bind, before the image is set.
        params.setRoundAsCircle(true);
        childViewHolder.avatarView.getHierarchy().setRoundingParams(params);
        // With no avatar address, a placeholder drawable is generated from the child's name and
        // sex.
        if (TextUtils.isEmpty(parents.get(groupPosition).getParentModels().get(childPosition).getAvartar())) {
            String rollname = parents.get(groupPosition).getParentModels().get(childPosition).getName();
            String sex = parents.get(groupPosition).getParentModels().get(childPosition).getSex();
            Drawable drawable = TeacherUtils.createAvatarDrawable(context, rollname, sex);
            childViewHolder.avatarView.setImageDrawable(drawable);
        } else {
            // The requested image size comes from the view's current width and height, which are 0
            // before the first layout.
            childViewHolder.avatarView.setImageURI(Uri.parse(Utils.buildImageUrl(context, parents.get(groupPosition).
                    getParentModels().get(childPosition).getAvartar(), childViewHolder.avatarView.getWidth(), childViewHolder.avatarView.getHeight(),
                    Utils.IMGTYPE.WH)));
        }

        //名称
        childViewHolder.nameView.setText(parents.get(groupPosition).getParentModels().get(childPosition).getName());
        return convertView;
    }

    class ChildViewHolder {
        ImageButton checkBox;
        SimpleDraweeView avatarView;
        TextView nameView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so taps reach the list only through the checkbox's own
        // click listener.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Same view holder reuse as the child rows, but for the group layout with its checkbox,
        // class name and indicator.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_group, parent, false);
            groupViewHolder.checkBox = (ImageView) convertView.findViewById(R.id.select_group_checkbox);
            groupViewHolder.classNameView = (TextView) convertView.findViewById(R.id.select_group_class);
            groupViewHolder.iconView = (IconTextView) convertView.findViewById(R.id.select_group_icon);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The group flag is captured here, and the click handler below sends the opposite value.
        final boolean checked = parents.get(groupPosition).isChecked();
        if (checked) {
            groupViewHolder.checkBox.setBackgroundResource(R.mipmap.check_box_check);
        } else {
            groupViewHolder.checkBox.setBackgroundResource(R.mipmap.check_box_uncheck);
        }
        groupViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the state captured when the row was drawn, which is not the state being
                // requested.
                LogUtils.log("ischecked = " + checked);
                if (checked) {
                    groupListener.onGroupChecked(false, groupPosition);
                } else {
                    groupListener.onGroupChecked(true, groupPosition);
                }
            }
        });
        groupViewHolder.classNameView.setText(parents.get(groupPosition).getClassName());
        // The indicator follows the expanded state that the list passes in for this group on each
        // call.
        if (isExpanded) {
            groupViewHolder.iconView.setText(context.getResources().getString(R.string.icon_indicator_down));
        } else {
            groupViewHolder.iconView.setText(context.getResources().getString(R.string.icon_indicator_right));
        }
        // groups of class type 3 show neither the checkbox nor the expand indicator
        if (Integer.parseInt(parents.get(groupPosition).getClassType()) == 3) {
            groupViewHolder.checkBox.setVisibility(View.GONE);
            groupViewHolder.iconView.setVisibility(View.GONE);
            // Type-3 groups get a grey background. Their name colour is left as the recycled row
            // last had it.
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color._f1f1f1));
        } else {
            // Visibility and background are reset for other groups because a recycled row may come
            // from a type-3 group that hid them.
            groupViewHolder.checkBox.setVisibility(View.VISIBLE);
            groupViewHolder.iconView.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            groupViewHolder.classNameView.setTextColor(ContextCompat.getColor(context, R.color._4a4a4a));
        }

        return convertView;
    }

    class GroupViewHolder {
        ImageView checkBox;
        TextView classNameView;
        IconTextView iconView;
    }

}
