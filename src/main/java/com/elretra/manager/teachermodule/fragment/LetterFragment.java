/*
 * Shows the contacts in two views: a teacher list and an expandable list of parents by class. Each
 * view is backed by a list this fragment owns. bindView creates the adapters over those lists, and
 * afterView asks GetContactService for the teachers and for the PHONE_BOOK parents. Each onLoaded
 * replaces the matching list's contents and notifies its adapter. The two loads are independent,
 * so one can fail with a toast while the other still shows.
 */
package com.elretra.manager.teachermodule.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.adapter.ParentExpandableAdapter;
import com.elretra.manager.teachermodule.adapter.TeacherListAdapter;
import com.elretra.manager.teachermodule.response.ImParentModel;
import com.elretra.manager.teachermodule.response.TeacherModel;
import com.elretra.manager.teachermodule.service.GetContactService;
import com.elretra.manager.teachermodule.utils.ContactTabs;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts tab of the teacher home (when the account has no IM server): the teachers by
 * letter, a tap showing the phone to call or text; the parents by class with the activation
 * counts, a tap on a student showing the parents' phones. The cached copy shows first, then the
 * server's.
 */
public class LetterFragment extends BaseFragment {
    /**
     * Shared with teacherAdapter, which reads it directly, so it is refilled rather than
     * reassigned.
     */
    private final List<TeacherModel.TeacherEntity> teachers = new ArrayList<>();
    /**
     * Shared with parentAdapter in the same way.
     */
    private final ArrayList<ImParentModel> groups = new ArrayList<>();
    private TeacherListAdapter teacherAdapter;
    private ParentExpandableAdapter parentAdapter;

    public static LetterFragment newInstance() {
        return new LetterFragment();
    }

    @Override
    public int viewById() {
        return R.layout.fragment_letter;
    }

    @Override
    public void bindView(View view) {
        view.findViewById(R.id.normal_topbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.normal_topbar_title)).setText("通讯录");
        ContactTabs.bind(view, false);
        ListView teacherList = view.findViewById(R.id.teacher_list);
        ExpandableListView parentList = view.findViewById(R.id.parent_list);
        teacherAdapter = new TeacherListAdapter(getActivity(), teachers);
        teacherList.setAdapter(teacherAdapter);
        parentAdapter = new ParentExpandableAdapter(getActivity(), groups);
        parentList.setAdapter(parentAdapter);
    }

    @Override
    public void afterView() {
        // afterView must run after bindView, because these callbacks notify the adapters created
        // there.
        GetContactService.loadTeachers(getActivity(), new GetContactService.ContactCallback<TeacherModel.TeacherEntity>() {
            @Override
            public void onLoaded(List<TeacherModel.TeacherEntity> list) {
                showTeachers(list);
            }

            @Override
            public void onFailed(String message) {
                toast(message);
            }
        });
        GetContactService.loadParents(getActivity(), GetContactService.PHONE_BOOK, new GetContactService.ContactCallback<ImParentModel>() {
            @Override
            public void onLoaded(List<ImParentModel> list) {
                showGroups(list);
            }

            @Override
            public void onFailed(String message) {
                toast(message);
            }
        });
    }

    private void showTeachers(List<TeacherModel.TeacherEntity> list) {
        // Replaces the contents instead of appending, so a repeated delivery doesn't duplicate
        // rows.
        teachers.clear();
        teachers.addAll(list);
        teacherAdapter.notifyDataSetChanged();
    }

    private void showGroups(List<ImParentModel> list) {
        groups.clear();
        groups.addAll(list);
        parentAdapter.notifyDataSetChanged();
    }
}
