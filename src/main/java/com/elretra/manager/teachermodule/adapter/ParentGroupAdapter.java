/*
 * Shows parent groups in an ExpandableListView: each group row shows a class name, and each child
 * row shows a parent with avatar, name and activation badge. Group and child counts and items are
 * read straight from the supplied list, so the caller must notify the adapter after changing it.
 * Groups of class type 3 are drawn as grey headers with no arrow and no count. Other groups show
 * an expand arrow and an activated-of-total line in which the activated number is coloured.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.ImParentModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.widget.RoundFillTextView;

import java.util.ArrayList;

public class ParentGroupAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<ImParentModel> groups;
    /**
     * Takes the activated count as argument 1 and the total as argument 2; getGroupView colours
     * argument 1 starting right after its two-character prefix, so changing the text before %1$s
     * means changing the span start too.
     */
    private String activeCountFormat = "激活%1$s人/共%2$s人";

    public ParentGroupAdapter(Context context, ArrayList<ImParentModel> groups) {
        this.context = context;
        this.groups = groups;

    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are the group's parent models; a group with an empty list has no child rows.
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

    /**
     * Ids are plain positions and hasStableIds is false, so the list view does not use them to
     * follow rows across data changes.
     */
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

        GroupViewHolder holder;
        if (convertView == null) {
            // The row is inflated against the parent with attachToRoot false, so the layout's own
            // layout parameters apply.
            convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_group_im_parent, parent, false);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) convertView.findViewById(ResourceIds.IdRes.item_class_name);
            holder.arrowView = (IconTextView) convertView.findViewById(ResourceIds.IdRes.item_icon_img);
            holder.countView = (TextView) convertView.findViewById(ResourceIds.IdRes.jihuo_count_tv);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.titleView.setText(groups.get(groupPosition).getClassName());
        // The arrow glyph follows the expanded state on every bind, because a recycled row may
        // come from a group in the other state.
        if (isExpanded) {
            holder.arrowView.setText(ResourceIds.StringIds.icon_indicator_down);
        } else {
            holder.arrowView.setText(ResourceIds.StringIds.icon_indicator_right);
        }

        /**
         * 分组类型为3时不显示箭头和激活人数
         */
        if ((Integer.parseInt(groups.get(groupPosition).getClassType()) == 3)) {
            // The count view is hidden in this branch, so a recycled row does not keep the count
            // text from an earlier group.
            holder.arrowView.setVisibility(View.GONE);
            holder.countView.setVisibility(View.GONE);
            // Background and title colour are set in both branches, so a recycled row does not
            // keep the other style.
            convertView.setBackgroundColor(ContextCompat.getColor(context, ResourceIds.ColorRes._f1f1f1));
            holder.titleView.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes._757575));
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(ContextCompat.getColor(context, ResourceIds.ColorRes.white));
            holder.titleView.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes._4a4a4a));

            // The total is the size of the group's parent list; for example, jihuoCount 12 with 30
            // parents formats as the prefix, 12, then 30, and the span covers indices 2 to 4,
            // exactly the digits 12.
            int jihuoCount = groups.get(groupPosition).getJihuoCount();
            int allParentCount = groups.get(groupPosition).getParentModels().size();
            holder.countView.setVisibility(View.VISIBLE);
            String jihuoString = String.format(activeCountFormat, String.valueOf(jihuoCount), String.valueOf(allParentCount));
            LogUtils.log("jihuoString = " + jihuoString);

            SpannableString spStr = new SpannableString(jihuoString);
            spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ResourceIds.ColorRes._74D673)),
                    2,//起始位置
                    2 + String.valueOf(jihuoCount).length(),//结束为止
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置样式
            holder.countView.setText(spStr);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_child_im_parent, parent, false);
            holder = new ChildViewHolder();
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(ResourceIds.IdRes.item_parent_avartar);
            holder.nameView = (TextView) convertView.findViewById(ResourceIds.IdRes.item_name);
            holder.jihuoView = (RoundFillTextView) convertView.findViewById(ResourceIds.IdRes.item_is_jihuo);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        //加载圆形图片
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        holder.avatarView.getHierarchy().setRoundingParams(roundingParams);
        // An empty avatar field falls back to a generated letter tile built from name and sex;
        // otherwise the URL is sized by the view's current width and height.
        if (TextUtils.isEmpty(groups.get(groupPosition).getParentModels().get(childPosition).getAvartar())) {
            String name = groups.get(groupPosition).getParentModels().get(childPosition).getName();
            String sex = groups.get(groupPosition).getParentModels().get(childPosition).getSex();
            Drawable letterTile = TeacherUtils.createLetterAvatar(context, name, sex);
            holder.avatarView.setImageDrawable(letterTile);
        } else {
            holder.avatarView.setImageURI(Uri.parse(Utils.getImageUrl(context, groups.get(groupPosition)
                    .getParentModels().get(childPosition).getAvartar(), holder.avatarView.getWidth(), holder.avatarView.getHeight(), Utils.IMGTYPE.WH)));
        }
        holder.nameView.setText(groups.get(groupPosition).getParentModels().get(childPosition).getName());
        // Activated parents hide the badge; the rest show it with the not-activated label and a
        // colour resource.
        if (groups.get(groupPosition).getParentModels().get(childPosition).isJihuo()) {
            holder.jihuoView.setVisibility(View.GONE);
        } else {
            holder.jihuoView.setVisibility(View.VISIBLE);
            holder.jihuoView.setData("未激活", ResourceIds.ColorRes._D63E3E);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    class GroupViewHolder {
        TextView titleView;
        IconTextView arrowView;
        TextView countView;
    }

    class ChildViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        RoundFillTextView jihuoView;
    }


}
