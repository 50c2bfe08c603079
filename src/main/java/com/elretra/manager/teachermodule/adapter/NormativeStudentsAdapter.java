/*
 * Lists records that each have a date, a description and an optional set of pictures.
 * getItemViewType returns 1 when a record has at least one picture URL and 0 otherwise.
 * onCreateViewHolder and onBindViewHolder delegate to createHolderByType and bindHolder, which
 * fill the shared date, text and edit fields and, for picture records, a nine-cell grid. Edit taps
 * are forwarded to an OnEditListener with the row position and record id. setItems replaces the
 * list, while addItems appends to it.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.NineGridView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.NormativeStudentsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生规范记录列表适配器，分纯文字和图文两种条目
 */

public class NormativeStudentsAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<NormativeStudentsModel.Info> items;
    private ImageWatcher imageWatcher;
    private int editMode;//为0时隐藏编辑按钮


    public NormativeStudentsAdapter(Context context, RecyclerView recyclerView, ImageWatcher mImageWatcher, int editMode) {
        this.context = context;
        this.editMode = editMode;
        this.imageWatcher = mImageWatcher;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    public BaseNViewHolder createHolderByType(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new OnlyWordViewHolder(inflater.inflate(ResourceIds.LayoutIds.item_normativestudents_only_word, parent, false));
            case 1:
                return new WordAndImagesViewHolder(inflater.inflate(ResourceIds.LayoutIds.item_normativestudents_word_and_images, parent, false));
            default:
                return null;
        }
    }


    public void bindHolder(@NonNull BaseNViewHolder holder, int position) {
        // Binding is skipped while the list is unset or the position lies beyond its end.
        if (holder != null && items != null && position < items.size()) {
            final NormativeStudentsModel.Info item = items.get(position);
            bindCommonFields(holder, item, position);
            if (holder instanceof WordAndImagesViewHolder) {
                final WordAndImagesViewHolder wordHolder = (WordAndImagesViewHolder) holder;
                // Each picture path is turned into a full URL by Utils.getImageUrl. The same list
                // feeds the grid adapter and the image watcher, so an index means the same picture
                // in both.
                final List<String> photoList = new ArrayList<>();
                for (String photostr : item.getPic_urls()) {
                    photoList.add(Utils.getImageUrl(context, photostr));
                }
                wordHolder.imageGrid.setOnImageClickListener(new NineGridView.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position, View view) {
                        // The watcher receives the tapped view, all of the grid's image views and
                        // the URL list, and opens at the tapped picture.
                        imageWatcher.show((ImageView) view, wordHolder.imageGrid.getImageViews(), photoList);
                    }
                });
                wordHolder.imageGrid.setAdapter(new ImageGridAdapter(context, photoList));
            }
        }
    }

    /**
     * 绑定共通字段：日期、内容和编辑按钮
     */
    private void bindCommonFields(BaseNViewHolder holder, final NormativeStudentsModel.Info info, final int position) {
        holder.dateView.setText(info.getUpload_date());
        holder.contentView.setText(info.getDescribes());
        if (editMode == 0) {
            holder.editView.setVisibility(View.GONE);
        } else {
            holder.editView.setVisibility(View.VISIBLE);
        }
        // The listener is read at click time, so one set after binding still receives taps. The
        // position passed is the one captured at bind time.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getEditListener() != null) {
                    getEditListener().onEdit(position, info.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a record with two URLs gives type 1; a null or empty list gives type 0.
        if (items.get(position).getPic_urls() != null && items.get(position).getPic_urls().size() > 0) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setItems(List<NormativeStudentsModel.Info> datas) {
        this.items = datas;
        notifyDataSetChanged();
    }

    public List<NormativeStudentsModel.Info> getItems() {
        if (items != null) {
            return items;
        }
        return null;
    }

    /**
     * Appends to the current list in place and announces only the new range. For example, 10
     * existing plus 5 new inserts positions 10–14. Nothing happens until setItems has supplied a
     * list.
     */
    public void addItems(List<NormativeStudentsModel.Info> newDatas) {
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            int insertStart = this.items.size();
            this.items.addAll(newDatas);
            notifyItemRangeInserted(insertStart, newDatas.size());
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseNViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolderByType(parent, viewType);
    }

    static class BaseNViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super(itemView), so itemView is already set when these
         * lookups happen.
         */
        public TextView dateView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_time);
        public TextView editView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_edit);
        public TextView contentView = (TextView) itemView.findViewById(ResourceIds.IdRes.txt_content);

        BaseNViewHolder(View itemView) {
            super(itemView);
        }

    }


    static class WordAndImagesViewHolder extends BaseNViewHolder {
        /**
         * Present only in the picture layout, which is why bindHolder checks the holder type
         * before using it.
         */
        NineGridView imageGrid;

        public WordAndImagesViewHolder(View itemView) {
            super(itemView);
            imageGrid = (NineGridView) itemView.findViewById(ResourceIds.IdRes.nine_grid_view);
        }
    }

    static class OnlyWordViewHolder extends BaseNViewHolder {
        public OnlyWordViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Receives edit taps; it can be assigned directly or through setEditListener, and may stay
     * null.
     */
    public OnEditListener listener;

    public interface OnEditListener {
        void onEdit(int position, int id);
    }

    public OnEditListener getEditListener() {
        return listener;
    }

    public void setEditListener(OnEditListener listener) {
        this.listener = listener;
    }
}
