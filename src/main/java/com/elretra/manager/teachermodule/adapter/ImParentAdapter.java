/*
 * Shows classes as expandable groups, each listing its parent entries as child rows with an
 * avatar, a name and a delete icon. Both levels read directly from the ImParentModel list given to
 * the constructor, so counts and rows follow whatever that list holds at the next rebind. Rows are
 * inflated once and then reused through view holders stored in each row's tag. The adapter never
 * changes the list itself: a tap on a delete icon only reports the row's group and child positions
 * to the listener set through setOnChildDeleteListener, and that listener must be set before any
 * such tap.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.teachermodule.ResourceIds.IdRes;
import com.elretra.manager.teachermodule.ResourceIds.LayoutIds;
import com.elretra.manager.teachermodule.response.ImParentModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.ArrayList;

public class ImParentAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Held by reference and not copied, so edits made elsewhere appear here once the adapter is
     * notified.
     */
    private ArrayList<ImParentModel> groups;
    private OnChildDeleteListener listener;

    /**
     * Receives the group and child positions of the row whose delete icon was tapped, as they
     * stood when that row was last bound.
     */
    public interface OnChildDeleteListener {
        public void onChildDelete(int groupPosition, int childPosition);
    }

    public void setOnChildDeleteListener(OnChildDeleteListener listener) {
        this.listener = listener;
    }

    public ImParentAdapter(Context context, ArrayList<ImParentModel> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getParentModels().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getParentModels().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, and positions shift when entries are removed, so they are reported
     * as unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A row is inflated only when there is none to recycle; otherwise the holder kept in the
        // tag supplies the child views without another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.item_group_im_parent, parent, false);
            holder = new GroupViewHolder();
            holder.classNameView = (TextView) convertView.findViewById(IdRes.item_class_name);
            holder.iconView = (IconTextView) convertView.findViewById(IdRes.item_icon_img);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.classNameView.setText(groups.get(groupPosition).getClassName());
        // The indicator icon is hidden on every group, so a header shows only the class name.
        holder.iconView.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.item_child_im_parent, parent, false);
            childHolder = new ChildViewHolder();
            childHolder.avatarView = (SimpleDraweeView) convertView.findViewById(IdRes.item_parent_avartar);
            childHolder.nameView = (TextView) convertView.findViewById(IdRes.item_name);
            childHolder.deleteView = (IconTextView) convertView.findViewById(IdRes.icon_delete);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // With no avatar path, a drawable is generated from the name and sex, with sex turned into
        // a string first; otherwise the image URL is built from the path and the view's current
        // width and height.
        if (TextUtils.isEmpty(groups.get(groupPosition).getParentModels().get(childPosition).getAvartar())) {
            String name = groups.get(groupPosition).getParentModels().get(childPosition).getName();
            String sex = String.valueOf(groups.get(groupPosition).getParentModels().get(childPosition).getSex());
            Drawable drawable = TeacherUtils.createAvatarDrawable(context, name, sex);
            childHolder.avatarView.setImageDrawable(drawable);
        } else {
            childHolder.avatarView.setImageURI(Uri.parse(Utils.buildImageUrl(context, groups.get(groupPosition).getParentModels().get(childPosition).getAvartar(), childHolder.avatarView.getWidth(), childHolder.avatarView.getHeight(), Utils.IMGTYPE.WH)));
        }

        // Circle rounding is reapplied on every bind because it is set on the hierarchy of a view
        // that may be recycled.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        childHolder.avatarView.getHierarchy().setRoundingParams(params);

        childHolder.nameView.setText(groups.get(groupPosition).getParentModels().get(childPosition).getName());

        childHolder.deleteView.setVisibility(View.VISIBLE);
        // A new listener replaces the one from the row's previous use, so a recycled view reports
        // its current positions rather than old ones.
        childHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChildDelete(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; the delete icon is the only part of a child row that reacts
        // to taps.
        return false;
    }

    class GroupViewHolder {
        TextView classNameView;
        IconTextView iconView;
    }

    class ChildViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        IconTextView deleteView;
    }
}
