/*
 * Shows classes as expandable groups of students. Each group header shows the class name, an
 * expand indicator and an activated-of-total count, and each student row can open an inline list
 * of that student's linked parents with dial and SMS actions. All rows read from the ImParentModel
 * list given to the constructor. Whether a student's parent list is visible is held in that
 * student's state field: tapping the row flips it and calls notifyDataSetChanged, and the next
 * getChildView sets visibility from it. Every child bind calls setupParentList, which builds a new
 * CommonAdapter over that student's parents and attaches it to the row's RecyclerView.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.ToastUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.CommonAdapter;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.ViewHolder;
import com.elretra.manager.teachermodule.ResourceIds.ColorRes;
import com.elretra.manager.teachermodule.ResourceIds.IdRes;
import com.elretra.manager.teachermodule.ResourceIds.LayoutIds;
import com.elretra.manager.teachermodule.ResourceIds.StringIds;
import com.elretra.manager.teachermodule.response.ImParentModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<ImParentModel> imGroups;
    private CommonAdapter<ImParentModel.ParentModel.ParentInfo> parentAdapter;
    /**
     * The first placeholder takes the activated count and the second the total; the text before
     * the first placeholder is two characters long, and the span offsets in getGroupView depend on
     * that.
     */
    private String activatedFormat = "激活%1$s人/共%2$s人";

    public ParentExpandableAdapter(Context context, ArrayList<ImParentModel> imGroups) {
        this.context = context;
        this.imGroups = imGroups;
    }

    @Override
    public int getGroupCount() {
        return imGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return imGroups.get(groupPosition).getParentModels().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return imGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return imGroups.get(groupPosition).getParentModels().get(childPosition);
    }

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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.item_group_letter_parent, parent, false);
            holder = new GroupViewHolder();
            holder.classNameView = (TextView) convertView.findViewById(IdRes.item_class_name);
            holder.iconView = (IconTextView) convertView.findViewById(IdRes.item_icon_img);
            holder.jihuoCountView = (TextView) convertView.findViewById(IdRes.jihuo_count_tv);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.classNameView.setText(imGroups.get(groupPosition).getClassName());

        // The indicator text is set on every call so that a recycled header matches this group's
        // expanded state.
        if (isExpanded) {
            holder.iconView.setText(StringIds.icon_indicator_up);
        } else {
            holder.iconView.setText(StringIds.icon_indicator_down);
        }

        // Class type 3 gets a plain grey header with no indicator and no count, and any other
        // value shows both. The type is parsed from a string, so a non-numeric value makes
        // parseInt throw NumberFormatException.
        if (Integer.parseInt(imGroups.get(groupPosition).getClassType()) == 3) {
            holder.iconView.setVisibility(View.GONE);
            holder.jihuoCountView.setVisibility(View.GONE);
            convertView.setBackgroundColor(ContextCompat.getColor(context, ColorRes._f1f1f1));
            holder.classNameView.setTextColor(ContextCompat.getColor(context, ColorRes._757575));
        } else {
            // Colors are set in both branches so that a header recycled from a type-3 group loses
            // its grey styling.
            holder.iconView.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(ContextCompat.getColor(context, ColorRes.white));
            holder.classNameView.setTextColor(ContextCompat.getColor(context, ColorRes._4a4a4a));
            // The total is the number of student entries in the group, while the activated count
            // is read from the model and not computed here.
            int jihuoCount = imGroups.get(groupPosition).getJihuoCount();
            int parentCount = imGroups.get(groupPosition).getParentModels().size();
            // The count view is made visible here and hidden for type-3 groups, so a recycled
            // header does not carry a stale count into a type-3 group.
            holder.jihuoCountView.setVisibility(View.VISIBLE);
            String jihuoString = String.format(activatedFormat, String.valueOf(jihuoCount), String.valueOf(parentCount));
            LogUtils.info("jihuoString = " + jihuoString);
            SpannableString builder = new SpannableString(jihuoString);
            // Highlight the activated count that follows the two-character prefix
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes._74D673));
            // With 12 activated out of 30, the text is 激活12人/共30人 and the span runs from index 2
            // to 4, which covers exactly the digits 12; the end offset grows with the number of
            // digits.
            builder.setSpan(colorSpan, 2, String.valueOf(jihuoCount).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.jihuoCountView.setText(builder);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.item_child_letter_parent, parent, false);
            childHolder = new ChildViewHolder();
            childHolder.avatarView = (SimpleDraweeView) convertView.findViewById(IdRes.item_parent_avartar);
            childHolder.nameView = (TextView) convertView.findViewById(IdRes.item_name);
            childHolder.jihuoView = (TextView) convertView.findViewById(IdRes.item_is_jihuo);
            childHolder.parentRecycler = (RecyclerView) convertView.findViewById(IdRes.recycler_parent);
            childHolder.container = (RelativeLayout) convertView.findViewById(IdRes.rel);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // Circle rounding is reapplied on every bind because the avatar view may be recycled.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        childHolder.avatarView.getHierarchy().setRoundingParams(params);

        // With no avatar path, a drawable is generated from the name and sex; otherwise the URL is
        // built from the path and the view's current size.
        if (TextUtils.isEmpty(imGroups.get(groupPosition).getParentModels().get(childPosition).getAvartar())) {
            String name = imGroups.get(groupPosition).getParentModels().get(childPosition).getName();
            String sex = imGroups.get(groupPosition).getParentModels().get(childPosition).getSex();
            Drawable drawable = TeacherUtils.createAvatarDrawable(context, name, sex);
            childHolder.avatarView.setImageDrawable(drawable);
        } else {
            childHolder.avatarView.setImageURI(Uri.parse(Utils.buildImageUrl(context, imGroups.get(groupPosition).getParentModels().get(childPosition).getAvartar(), childHolder.avatarView.getWidth(), childHolder.avatarView.getHeight(), Utils.IMGTYPE.WH)));
        }

        childHolder.nameView.setText(imGroups.get(groupPosition).getParentModels().get(childPosition).getName());

        // The not-activated label is shown only when the student has no linked parents, and a null
        // list counts as empty.
        if (imGroups.get(groupPosition).getParentModels().get(childPosition).getParent_list() != null && imGroups.get(groupPosition).getParentModels().get(childPosition).getParent_list().size() > 0) {
            childHolder.jihuoView.setVisibility(View.GONE);
        } else {
            childHolder.jihuoView.setVisibility(View.VISIBLE);
            childHolder.jihuoView.setText("该家长未激活");
        }

        // State 0 hides the inline parent list and any other value shows it; the value is stored
        // on the model, so it survives row recycling.
        if (imGroups.get(groupPosition).getParentModels().get(childPosition).state == 0) {
            childHolder.parentRecycler.setVisibility(View.GONE);
        } else {
            childHolder.parentRecycler.setVisibility(View.VISIBLE);
        }
        // A final copy of the holder lets the click listener reach this row's views, which it uses
        // to anchor its toasts.
        final ChildViewHolder viewHolder = childHolder;
        childHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toast does not stop the click; the toggle below still runs whenever parents
                // are linked.
                if (!imGroups.get(groupPosition).getParentModels().get(childPosition).isJihuo()) {
                    ToastUtils.showMessage(viewHolder.parentRecycler, "该家长未激活");
                }

                // Only a student with at least one linked parent can expand. Flipping state and
                // notifying rebinds every row, and that applies the new visibility.
                if (imGroups.get(groupPosition).getParentModels().get(childPosition).getParent_list() != null && imGroups.get(groupPosition).getParentModels().get(childPosition).getParent_list().size() > 0) {
                    imGroups.get(groupPosition).getParentModels().get(childPosition).state = imGroups.get(groupPosition).getParentModels().get(childPosition).state == 0 ? 1 : 0;
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showMessage(viewHolder.parentRecycler, "此学生未绑定家长");
                }
            }
        });

        // Runs on every bind, even while the list is hidden, so the RecyclerView always holds the
        // parents of the student currently bound to this row.
        setupParentList(childHolder.parentRecycler, imGroups.get(groupPosition).getParentModels().get(childPosition).getParent_list());
        return convertView;
    }

    /**
     * Builds a new CommonAdapter for the given list and overwrites the parentAdapter field, so
     * that field refers only to the adapter of the most recently bound student. A new layout
     * manager is also created and set on each call.
     */
    private void setupParentList(RecyclerView parentRecycler, final List<ImParentModel.ParentModel.ParentInfo> parentList) {
        parentAdapter = new CommonAdapter<ImParentModel.ParentModel.ParentInfo>(context, LayoutIds.item_parent_letter, parentList) {
            @Override
            public void convert(final ViewHolder holder, final ImParentModel.ParentModel.ParentInfo info) {
                holder.setText(IdRes.tv_name, info.getName());
                // An empty phone number shows a placeholder and hides both action icons, so the
                // handlers below normally run only when a number exists.
                if (TextUtils.isEmpty(info.getTel())) {
                    holder.setText(IdRes.tv_phone, "暂无");
                    holder.setVisible(IdRes.img_phone, false);
                    holder.setVisible(IdRes.img_message, false);

                } else {
                    holder.setText(IdRes.tv_phone, info.getTel());
                    holder.setVisible(IdRes.img_phone, true);
                    holder.setVisible(IdRes.img_message, true);
                }

                holder.setOnClickListener(IdRes.img_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent phoneIntent = new Intent();
                        phoneIntent.setAction(Intent.ACTION_DIAL);
                        phoneIntent.setData(Uri.parse("tel:" + info.getTel()));
                        context.startActivity(phoneIntent);
                    }
                });

                holder.setOnClickListener(IdRes.img_message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty check repeats the visibility rule as a guard. startActivity
                        // throws when no app handles smsto, and the catch turns that into a toast.
                        if (TextUtils.isEmpty(info.getTel())) {
                            ToastUtils.showMessage(holder.getView(IdRes.img_message), "暂无手机号");
                        } else {
                            try {
                                Uri smsToUri = Uri.parse("smsto:" + info.getTel());
                                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                                // An empty sms_body opens the composer without any prefilled text.
                                intent.putExtra("sms_body", "");
                                context.startActivity(intent);
                            } catch (Exception e) {
                                ToastUtils2.show("该设备不支持发短信");
                            }
                        }
                    }
                });
            }
        };

        parentRecycler.setLayoutManager(new LinearLayoutManager(context));
        parentRecycler.setAdapter(parentAdapter);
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
        TextView classNameView;
        IconTextView iconView;
        TextView jihuoCountView;
    }

    class ChildViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView jihuoView;
        RecyclerView parentRecycler;
        RelativeLayout container;
    }
}
