/*
 * Shows a list of sub-question entries in a RecyclerView, binding each ChildEntity's number and
 * answer into a Holder whose views are looked up once.
 */
package com.elretra.manager.teachermodule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.LianxiDetailNetModel;

import java.util.List;

/** The sub-questions of a question: number and answer, one per row. */
public class SelectSubjectAdapter extends RecyclerView.Adapter<SelectSubjectAdapter.Holder> {
    /**
     * Held by reference, so changes to it show only after the owner notifies this adapter.
     */
    private final List<LianxiDetailNetModel.QuestionEntity.ListEntity.ChildEntity> children;

    public SelectSubjectAdapter(List<LianxiDetailNetModel.QuestionEntity.ListEntity.ChildEntity> children) {
        this.children = children;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LianxiDetailNetModel.QuestionEntity.ListEntity.ChildEntity child = children.get(position);
        holder.number.setText(child.getNumber());
        holder.answer.setText(child.getAnswer());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called against it.
        return children == null ? 0 : children.size();
    }

    /**
     * Looks up the two text views once when the row is created, so binding only sets text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView answer;

        Holder(View view) {
            super(view);
            number = (TextView) view.findViewById(R.id.item_select_subject_number);
            answer = (TextView) view.findViewById(R.id.item_select_subject_answer);
        }
    }
}
