/*
 * Lists teachers with a round avatar and a name, and shows a letter header above the first teacher
 * of each initial-letter run. The section number is the character code of an entry's first_letter.
 * getView compares the row's position with the first position carrying that character to decide
 * whether the header appears. The list is expected to be grouped by first_letter so that each
 * letter gets a single header.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.TeacherModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.List;

public class TeacherSectionAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<TeacherModel.TeacherEntity> teachers;

    public TeacherSectionAdapter(Context context, List<TeacherModel.TeacherEntity> teachers) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entity is fetched once and reused for every field bound below.
        final TeacherModel.TeacherEntity mContent = teachers.get(position);
        TeacherViewHolder teacherViewHolder;
        // Inflates and caches the row's views on first use, while a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            teacherViewHolder = new TeacherViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_im_teacher, parent, false);
            teacherViewHolder.nameView = (TextView) convertView.findViewById(R.id.title);
            teacherViewHolder.letterView = (TextView) convertView.findViewById(R.id.catalog);
            teacherViewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.img);
            convertView.setTag(teacherViewHolder);
        } else {
            teacherViewHolder = (TeacherViewHolder) convertView.getTag();
        }

        // Example: a first_letter of "Wang" gives section 'W', which is 87.
        // getPositionForSection(87) returns the first index whose uppercased first character is
        // 'W', and the header shows only if that index is this row.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            teacherViewHolder.letterView.setVisibility(View.VISIBLE);
            // The header shows only the first character of first_letter, exactly as stored.
            teacherViewHolder.letterView.setText(mContent.getFirst_letter().substring(0, 1));
        } else {
            teacherViewHolder.letterView.setVisibility(View.GONE);
        }
        teacherViewHolder.nameView.setText(mContent.getName());

        //头像
        RoundingParams params = new RoundingParams();
        // Rounding is reapplied each time, because a recycled holder's view keeps whatever
        // settings it last received.
        params.setRoundAsCircle(true);
        teacherViewHolder.avatarView.getHierarchy().setRoundingParams(params);
        // With no avatar address, the drawable is generated from the name and the sex turned into
        // a string.
        if (TextUtils.isEmpty(mContent.getAvatar())) {
            String rollname = mContent.getName();
            String sex = String.valueOf(mContent.getSex());
            Drawable drawable = TeacherUtils.createAvatarDrawable(context, rollname, sex);
            teacherViewHolder.avatarView.setImageDrawable(drawable);
        } else {
            // The image address uses the view's current size, which is 0 before the first layout.
            teacherViewHolder.avatarView.setImageURI(Uri.parse(Utils.buildImageUrl(context, mContent.getAvatar(), teacherViewHolder.avatarView.getWidth(), teacherViewHolder.avatarView.getHeight(),
                    Utils.IMGTYPE.WH)));
        }

        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No label array is provided, and headers are worked out only through the two position
        // methods below.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan from the top. Since getView calls it for each row, drawing n rows
        // costs on the order of n² comparisons.
        for (int i = 0; i < getCount(); i++) {
            char first = teachers.get(i).getFirst_letter().toUpperCase().charAt(0);
            if (first == section) {
                return i;
            }
        }
        // No teacher matches this character, so the header stays hidden because no row has
        // position -1.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Guards the empty list. A teacher whose first_letter is an empty string makes charAt(0)
        // throw StringIndexOutOfBoundsException.
        if (teachers == null || teachers.size() == 0) {
            return -1;
        }
        return teachers.get(position).getFirst_letter().charAt(0);
    }

    /**
     * Holds the row's header, name and avatar views so that findViewById runs only when a row is
     * first inflated.
     */
    static final class TeacherViewHolder {
        TextView nameView, letterView;
        SimpleDraweeView avatarView;
    }

}
