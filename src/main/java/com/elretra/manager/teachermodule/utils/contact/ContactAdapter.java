/*
 * Turns a list of letter groups, each holding a list of contacts, into one flat row list for a
 * ListView. It copies each group's letter onto its own contacts. The SectionIndexer methods use
 * that letter to decide which rows show a letter header; the other rows show an unread marker
 * instead. Rows keep the order the groups and contacts came in; nothing is sorted.
 */
package com.elretra.manager.teachermodule.utils.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.XiaoNeiDetailsModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * The caller's list itself; the constructor changes it in place by setting empty letters to
     * "#".
     */
    private List<XiaoNeiDetailsModel.UnreadEntity.ListEntity> entries;
    /**
     * One entry per row, appended group by group, so each group's contacts are next to each other.
     */
    private List<XiaoNeiDetailsModel.UnreadEntity.ListEntity.DetailEntity> details;
    String placeholder = "---";

    public ContactAdapter(Context context, List<XiaoNeiDetailsModel.UnreadEntity.ListEntity> entries) {
        this.entries = new ArrayList<>();
        this.details = new ArrayList<>();
        this.context = context;
        this.entries = entries;
        // Empty or null letters become "#", so every later charAt(0) finds a character.
        for (int i = 0; i < entries.size(); i++) {
            if (TextUtils.isEmpty(entries.get(i).getFirst_letter()))
                entries.get(i).setFirst_letter("#");
        }

        for (int i = 0; i < entries.size(); i++) {
            for (int j = 0; j < entries.get(i).getDetail().size(); j++) {
                details.add(entries.get(i).getDetail().get(j));
            }
        }
        // num walks the rows in the same order they were appended, so each contact gets its own
        // group's letter; for groups A with two contacts and B with one, rows 0 and 1 get "A" and
        // row 2 gets "B".
        int num = 0;
        for (int i = 0; i < entries.size(); i++) {
            for (int j = 0; j < entries.get(i).getDetail().size(); j++) {
                details.get(num).setFirst_letter(entries.get(i).getFirst_letter());
                num++;
            }
        }


    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 v;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.activity_unread_contact_item, null);
            v = new ViewHolder2(convertView);
            convertView.setTag(v);
        } else {
            v = (ViewHolder2) convertView.getTag();
        }
        // A row shows the header only when it is the first row whose letter matches its section;
        // with rows A, A, B, rows 0 and 2 show letters.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            v.letterView.setVisibility(View.VISIBLE);
            v.letterView.setText(details.get(position).getFirst_letter());
            v.unreadView.setVisibility(View.GONE);
        } else {
            v.unreadView.setVisibility(View.VISIBLE);
            v.letterView.setVisibility(View.GONE);
        }
        // The avatar and the circular rounding are set again on every bind, because recycled rows
        // still hold the previous contact's values.
        v.iconView.setBackground(TeacherUtils.createAvatarDrawable(context, details.get(position).getTeacher_name(), String.valueOf(details.get(position).getSex())));
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        v.iconView.getHierarchy().setRoundingParams(roundingParams);

        v.nameView.setText(details.get(position).getTeacher_name());
        return convertView;
    }


    /**
     * The section is the character code of the stored first letter, for example 65 for "A" and 35
     * for "#".
     */
    @Override
    public int getSectionForPosition(int position) {
        return details.get(position).getFirst_letter().charAt(0);
    }

    /**
     * A linear scan that upper-cases each row's letter before comparing; it returns -1 when no row
     * matches.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (details.get(i).getFirst_letter().toUpperCase().
                    charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Looks up the four child views once per inflated row and is kept in the row's tag for reuse.
     */
    static final class ViewHolder2 {
        TextView letterView;
        TextView nameView;
        View unreadView;
        SimpleDraweeView iconView;

        public ViewHolder2(View view) {
            letterView = (TextView) view.findViewById(ResourceIds.IdRes.catalog);
            nameView = (TextView) view.findViewById(ResourceIds.IdRes.tv_user_item_name);
            unreadView = view.findViewById(ResourceIds.IdRes.unread_view);
            iconView = (SimpleDraweeView) view.findViewById(ResourceIds.IdRes.iv_user_item_icon);
        }
    }
}
