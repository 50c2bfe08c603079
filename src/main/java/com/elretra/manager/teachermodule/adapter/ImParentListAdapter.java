/*
 * Backs a plain list of parent entries, where each row shows a round avatar, the name and a delete
 * icon. The adapter keeps a reference to the list it was given and only reads from it. A tap on a
 * row's delete icon reports that row's position to the listener set through setDeleteListener, so
 * removing the entry and refreshing the list are left to the listener's owner.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.TeacherModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.List;

public class ImParentListAdapter extends BaseAdapter {
    private Context context;
    private List<TeacherModel.TeacherEntity> teachers;

    /**
     * Receives delete taps. The click handler calls it without a null check, so it has to be set
     * before a delete icon can be tapped.
     */
    private ParentDeleteListener deleteListener;

    public void setDeleteListener(ParentDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface ParentDeleteListener {
        void onDelete(int position);
    }

    public ImParentListAdapter(Context context, List<TeacherModel.TeacherEntity> teachers) {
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
        // The row position doubles as the id, so ids shift whenever entries are removed from the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImParentViewHolder imParentViewHolder;
        // A new row is inflated and its child views are looked up once, then cached in the tag. A
        // recycled row reuses its cached holder, and every field below is set again because it may
        // still show another entry.
        if (convertView == null) {
            imParentViewHolder = new ImParentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_im_parent, parent, false);
            imParentViewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.item_parent_avartar);
            imParentViewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            imParentViewHolder.deleteView = (IconTextView) convertView.findViewById(R.id.icon_delete);
            convertView.setTag(imParentViewHolder);
        } else {
            imParentViewHolder = (ImParentViewHolder) convertView.getTag();
        }

        // With no avatar address, a placeholder drawable is built from the name and sex, with sex
        // turned into a string for createAvatarDrawable.
        if (TextUtils.isEmpty(teachers.get(position).getAvatar())) {
            Drawable drawable = TeacherUtils.createAvatarDrawable(context, teachers.get(position).getName(), String.valueOf(teachers.get(position).getSex()));
            imParentViewHolder.avatarView.setImageDrawable(drawable);

        } else {
            // The image address is sized from the view's current width and height, which are 0
            // until the view has been laid out.
            imParentViewHolder.avatarView.setImageURI(Uri.parse(Utils.buildImageUrl(context, teachers.get(position).getAvatar(), imParentViewHolder.avatarView.getWidth(), imParentViewHolder.avatarView.getHeight(),
                    Utils.IMGTYPE.WH)));
        }
        // Circular rounding is set again on every bind rather than only when the row is created.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        imParentViewHolder.avatarView.getHierarchy().setRoundingParams(params);
        imParentViewHolder.nameView.setText(teachers.get(position).getName());
        // The icon is made visible on every bind, so a recycled row never keeps a hidden state.
        imParentViewHolder.deleteView.setVisibility(View.VISIBLE);
        // A fresh listener is attached on each bind so that a recycled row reports its current
        // position, not the one it was first created for.
        imParentViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(position);

            }
        });

        return convertView;
    }

    class ImParentViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        IconTextView deleteView;
    }
}
