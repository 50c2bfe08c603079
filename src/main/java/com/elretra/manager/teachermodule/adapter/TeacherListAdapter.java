/*
 * Shows teachers in a single scrolling list: a catalog letter above the first teacher of each
 * letter, then an avatar, a name and a phone panel with dial and SMS actions that opens and closes
 * on tap. The list must be sorted by first_letter, because a header appears only at the first
 * position of each section. Sections are character codes: getSectionForPosition reads the first
 * character of first_letter, and getPositionForSection scans forward for the first teacher with
 * that character. Each teacher's state field decides whether the phone panel is shown, and tapping
 * the row flips it.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.utils.ToastUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.ResourceIds.IdRes;
import com.elretra.manager.teachermodule.ResourceIds.LayoutIds;
import com.elretra.manager.teachermodule.response.TeacherModel.TeacherEntity;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.List;

public class TeacherListAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<TeacherEntity> teachers;

    public TeacherListAdapter(Context context, List<TeacherEntity> teachers) {
        this.context = context;
        this.teachers = teachers;
    }

    @Override
    public int getCount() {
        return teachers.size();
    }

    @Override
    public Object getItem(int position) {
        return teachers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TeacherEntity teacher = teachers.get(position);
        TeacherViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new TeacherViewHolder();
            view = LayoutInflater.from(context).inflate(LayoutIds.item_letter_teacher, parent, false);
            holder.nameView = (TextView) view.findViewById(IdRes.title);
            holder.catalogView = (TextView) view.findViewById(IdRes.catalog);
            holder.avatarView = (SimpleDraweeView) view.findViewById(IdRes.img);
            holder.phoneInfoLayout = (LinearLayout) view.findViewById(IdRes.lin_phone_info);
            holder.container = (RelativeLayout) view.findViewById(IdRes.rel);
            holder.phoneView = (TextView) view.findViewById(IdRes.tv_phone);
            holder.callButton = (ImageView) view.findViewById(IdRes.img_phone);
            holder.messageButton = (ImageView) view.findViewById(IdRes.img_message);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TeacherViewHolder) view.getTag();
        }
        // With first letters A, A, B, position 1 maps to section 'A', whose first position is 0,
        // so its header is hidden, while positions 0 and 2 show A and B.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            // Only the first character of first_letter is shown as the header.
            holder.catalogView.setText(teacher.getFirst_letter().substring(0, 1));
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }
        holder.nameView.setText(teacher.getName());
        // Circle rounding is reapplied on every bind because the view may be recycled.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        holder.avatarView.getHierarchy().setRoundingParams(params);
        // With no avatar path, a drawable is generated from the name and the sex turned into a
        // string; otherwise the URL is built from the path and the view's current size.
        if (TextUtils.isEmpty(teacher.getAvatar())) {
            String teacherName = teacher.getName();
            String teacherSex = String.valueOf(teacher.getSex());
            Drawable drawable = TeacherUtils.createAvatarDrawable(context, teacherName, teacherSex);
            holder.avatarView.setImageDrawable(drawable);
        } else {
            holder.avatarView.setImageURI(Uri.parse(Utils.buildImageUrl(context, teacher.getAvatar(), holder.avatarView.getWidth(), holder.avatarView.getHeight(), Utils.IMGTYPE.WH)));
        }

        // State 0 hides the phone panel and any other value shows it; the value is stored on the
        // entity, so it persists across recycling.
        if (teacher.state == 0) {
            holder.phoneInfoLayout.setVisibility(View.GONE);
        } else {
            holder.phoneInfoLayout.setVisibility(View.VISIBLE);
        }

        // Without a mobile number the panel shows a placeholder and both action buttons are
        // hidden.
        if (!TextUtils.isEmpty(teacher.getMobile())) {
            holder.phoneView.setText(teacher.getMobile());
            holder.callButton.setVisibility(View.VISIBLE);
            holder.messageButton.setVisibility(View.VISIBLE);
        } else {
            holder.phoneView.setText("暂无");
            holder.callButton.setVisibility(View.GONE);
            holder.messageButton.setVisibility(View.GONE);
        }

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent();
                phoneIntent.setAction(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:" + teacher.getMobile()));
                context.startActivity(phoneIntent);
            }
        });

        holder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when no app handles smsto, and the catch turns that into a
                // toast.
                try {
                    Uri smsToUri = Uri.parse("smsto:" + teacher.getMobile());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", "");
                    context.startActivity(intent);
                } catch (Exception e) {
                    ToastUtils2.show("该设备不支持发短信");
                }
            }
        });

        // Tapping the row flips state and notifies the list, so getView runs again with the panel
        // toggled.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teacher.state = teacher.state == 0 ? 1 : 0;
                notifyDataSetChanged();
            }
        });
        return view;
    }

    static final class TeacherViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView catalogView;
        LinearLayout phoneInfoLayout;
        RelativeLayout container;
        TextView phoneView;
        ImageView callButton;
        ImageView messageButton;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan returns the first index whose upper-cased first letter equals section, or
        // -1 when none does, so each call may walk the whole list.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = teachers.get(i).getFirst_letter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A null or empty list gives -1. Otherwise first_letter must be non-empty, since charAt(0)
        // throws on an empty string; the section is that character's code, for example 65 for 'A'.
        if (teachers == null || teachers.size() == 0) {
            return -1;
        }
        return teachers.get(position).getFirst_letter().charAt(0);
    }
}
