/*
 * Lists one building's floors, passed as a serializable list under "info", as plain text rows with
 * their sign-in counts.
 */
package com.elretra.manager.teachermodule.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.HostelBean;

import java.util.ArrayList;
import java.util.List;

/** One dormitory building's page: its floors ("info") and how many have signed in on each. */
public class KHostelFragment extends BaseFragment {

    @Override
    public int viewById() {
        return R.layout.fragment_khostel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindView(View view) {
        // The "info" argument must be set; a missing bundle or list fails here.
        List<HostelBean.FloorBean> floors = (List<HostelBean.FloorBean>) getArguments().getSerializable("info");
        List<String> rows = new ArrayList<>();
        for (HostelBean.FloorBean floor : floors) {
            // For example, floor "3F" with 12 of 40 signed in reads "3F    已签到 12/40".
            rows.add(floor.getFloor_name() + "    已签到 " + floor.getSign_num() + "/" + floor.getTotal_num());
        }
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(
                new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
