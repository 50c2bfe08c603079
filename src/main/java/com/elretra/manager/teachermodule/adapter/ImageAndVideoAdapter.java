/*
 * Renders one billboard post per row from datas: the title, the creation time, a nine-picture grid
 * built from the post's picture keys, and a delete button. setDatas swaps in a whole list, while
 * addDatas appends to the current one and notifies only the new range. A delete click passes the
 * row's current adapter position to the registered OnItemClickListener.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.NineGridView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.BillboardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The billboard posts: description, time and the post's pictures or videos; the delete button of
 * a row reports its position to the item listener.
 */
public class ImageAndVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Holds the list given to setDatas itself, not a copy, so addDatas also grows the caller's
     * list.
     */
    private List<BillboardModel.ListBean> datas = new ArrayList<>();
    private OnItemClickListener listener;

    public ImageAndVideoAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
    }

    public List<BillboardModel.ListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<BillboardModel.ListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Notifies only the inserted range. For example, 10 rows plus 5 more notifies start 10 with
     * count 5, i.e. positions 10 to 14.
     */
    public void addDatas(List<BillboardModel.ListBean> more) {
        int start = datas.size();
        datas.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used. Views are
        // looked up on each bind rather than cached in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_billboard, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        BillboardModel.ListBean item = datas.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(item.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(item.getCreate_time());
        List<String> urls = new ArrayList<>();
        // A post without picture keys gets an empty grid. Each key becomes a full address through
        // Utils.getImageUrl.
        if (item.getPic_urls() != null) {
            for (String key : item.getPic_urls()) {
                urls.add(Utils.getImageUrl(context, key));
            }
        }
        ((NineGridView) holder.itemView.findViewById(R.id.nine_grid_view)).setAdapter(new ImageGridAdapter(context, urls));
        holder.itemView.findViewById(R.id.tv_delet_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the position at click time rather than the bound one, so it stays
                    // right after rows above were inserted or removed. It is
                    // RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
