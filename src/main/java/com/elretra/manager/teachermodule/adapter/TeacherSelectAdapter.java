/*
 * Shows a selectable teacher list, where each row has a checkbox image, a round avatar, a name,
 * and a letter header above the first teacher of each initial-letter run. Headers follow the same
 * scheme as TeacherSectionAdapter: the section is the character code of first_letter, and a row
 * shows the header when it is the first index with that uppercased character. Checkbox taps report
 * the requested state and the row position to TeacherCheckListener. The adapter never changes
 * isChecked itself, so the listener's owner updates the entity and refreshes the list.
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
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.TeacherModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.List;

public class TeacherSelectAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<TeacherModel.TeacherEntity> teachers;
    /**
     * Called without a null check from every checkbox tap, so it has to be set before rows can be
     * tapped.
     */
    private TeacherCheckListener checkListener;

    public void setCheckListener(TeacherCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface TeacherCheckListener {
        /**
         * isChecked is the state being requested, which is the negation of the entity's flag when
         * its row was drawn.
         */
        void onChecked(boolean isChecked, int position);
    }

    public TeacherSelectAdapter(Context context, List<TeacherModel.TeacherEntity> teachers) {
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
        // Ids are plain positions and change whenever teachers are added or removed ahead of a
        // row.
        return position;
    }

    /**
     * Caches the checkbox, avatar, name and letter header views of one row between recycles.
     */
    class TeacherSelectViewHolder {
        ImageButton checkBox;
        SimpleDraweeView avatarView;
        TextView nameView, catalogView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TeacherSelectViewHolder teacherSelectViewHolder;
        // Looks up the views once for a new row. Recycled rows reuse the holder from the tag, and
        // every view is rebound below.
        if (convertView == null) {
            teacherSelectViewHolder = new TeacherSelectViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_select, parent, false);
            teacherSelectViewHolder.checkBox = (ImageButton) convertView.findViewById(R.id.select_checkbox);
            teacherSelectViewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.select_avartar);
            teacherSelectViewHolder.nameView = (TextView) convertView.findViewById(R.id.select_name);
            teacherSelectViewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(teacherSelectViewHolder);
        } else {
            teacherSelectViewHolder = (TeacherSelectViewHolder) convertView.getTag();
        }

        //头像
        if (TextUtils.isEmpty(teachers.get(position).getAvatar())) {
            Drawable drawable = TeacherUtils.createAvatarDrawable(context, teachers.get(position).getName(), String.valueOf(teachers.get(position).getSex()));
            teacherSelectViewHolder.avatarView.setImageDrawable(drawable);
        } else {
            // The requested width and height are the view's current size, which is 0 before the
            // first layout.
            teacherSelectViewHolder.avatarView.setImageURI(Uri.parse(Utils.buildImageUrl(context, teachers.get(position).getAvatar(),
                    teacherSelectViewHolder.avatarView.getWidth(), teacherSelectViewHolder.avatarView.getHeight(), Utils.IMGTYPE.WH)));
        }
        // The circle rounding is set after the image on each bind, so a recycled row keeps it too.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        teacherSelectViewHolder.avatarView.getHierarchy().setRoundingParams(params);

        //名称
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            teacherSelectViewHolder.catalogView.setVisibility(View.VISIBLE);
            teacherSelectViewHolder.catalogView.setText(teachers.get(position).getFirst_letter().substring(0, 1));
        } else {
            teacherSelectViewHolder.catalogView.setVisibility(View.GONE);
        }
        teacherSelectViewHolder.nameView.setText(teachers.get(position).getName());

        //check box
        final boolean checked = teachers.get(position).isChecked();
        if (checked) {
            teacherSelectViewHolder.checkBox.setBackgroundResource(R.mipmap.check_box_check);
        } else {
            teacherSelectViewHolder.checkBox.setBackgroundResource(R.mipmap.check_box_uncheck);
        }
        // A new listener is attached on each bind. For example, if the row was unchecked when
        // drawn, a tap reports true together with this row's position.
        teacherSelectViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked) {
                    checkListener.onChecked(false, position);
                } else {
                    checkListener.onChecked(true, position);
                }

            }
        });
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No label array is returned, and headers rely only on the two position methods below.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan from index 0 that compares against the uppercased first character.
        // It runs once per drawn row.
        for (int i = 0; i < getCount(); i++) {
            char first = teachers.get(i).getFirst_letter().toUpperCase().charAt(0);
            if (first == section) {
                return i;
            }

        }
        // -1 means no teacher starts with this character, so no row shows the header.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // An empty list gives -1. An entry whose first_letter is an empty string makes charAt(0)
        // throw StringIndexOutOfBoundsException.
        if (teachers == null || teachers.size() == 0) {
            return -1;
        }
        return teachers.get(position).getFirst_letter().charAt(0);
    }
}
