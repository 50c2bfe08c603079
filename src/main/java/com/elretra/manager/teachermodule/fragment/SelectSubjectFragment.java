/*
 * Shows a list of child entities in a RecyclerView and a WheelView of their number strings, and
 * maps the wheel's selected index back to the matching child. The list arrives as a serialized
 * argument from newInstance and is read in afterView. The wheel items are built in the same order
 * as childList, which is what makes the index lookup correct.
 */
package com.elretra.manager.teachermodule.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.teachermodule.adapter.SelectSubjectAdapter;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.LianxiDetailNetModel;
import com.elretra.manager.teachermodule.widget.SpacesItemDecoration;
import com.elretra.manager.teachermodule.widget.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectSubjectFragment extends BaseFragment implements View.OnClickListener {
    RecyclerView recyclerView;
    WheelView wheelView;

    private SelectSubjectAdapter adapter;
    List<LianxiDetailNetModel.QuestionEntity.ListEntity.ChildEntity> childList;
    private LianxiDetailNetModel.QuestionEntity.ListEntity.ChildEntity selected;

    /**
     * Only valid after afterView has filled childList; it also stores the result in selected as a
     * side effect.
     */
    public LianxiDetailNetModel.QuestionEntity.ListEntity.ChildEntity getSelectedChild(){
        selected = childList.get(wheelView.getSelectedIndex());
        return selected;
    }

    /**
     * The list is cast to Serializable to fit in the Bundle, so the caller must pass a list
     * implementation that is serializable.
     */
    public static SelectSubjectFragment newInstance(List<LianxiDetailNetModel.QuestionEntity.ListEntity.ChildEntity> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("child_list",(Serializable)list);
        SelectSubjectFragment fragment = new SelectSubjectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int viewById() {
        return R.layout.fragment_select_subject_layout;
    }

    @Override
    public void bindView(View view) {
        recyclerView = (RecyclerView) $(view, R.id.rv_list);
        wheelView=(WheelView) $(view,R.id.main_wv);
    }

    @Override
    public void afterView() {
        // Reads back the list stored by newInstance; its order sets both the RecyclerView rows and
        // the wheel entries.
        childList = (List<LianxiDetailNetModel.QuestionEntity.ListEntity.ChildEntity>)getArguments().getSerializable("child_list");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(5);
        recyclerView.addItemDecoration(spacesItemDecoration);
        adapter = new SelectSubjectAdapter(childList);
        recyclerView.setAdapter(adapter);

        wheelView.setOffset(1);
        // One wheel entry per child, so wheel index i always refers to childList index i.
        List<String> items=new ArrayList<>();
        for (LianxiDetailNetModel.QuestionEntity.ListEntity.ChildEntity entity:childList){
            items.add(entity.getNumber());
        }
        wheelView.setItems(items);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
