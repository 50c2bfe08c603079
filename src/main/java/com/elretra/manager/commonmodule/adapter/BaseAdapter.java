package com.elretra.manager.commonmodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's RecyclerView adapter: a subclass gives the row count (getItemCount), the layout of a
 * row and the code that fills it.
 * <p>
 * The layout of the row at a position is the first non-zero of {@link #getLayoutId(int)},
 * {@link #getItemLayoutId(int)}, {@link #getItemLayout(int)} and {@link #getLayoutRes(int)},
 * each asked with the position; that layout id is also the row's view type, so rows of one
 * layout share holders. Binding a row calls, with the row's {@link BaseViewHolder} and position,
 * {@link #bindData}, {@link #bindItem}, {@link #bindView}, {@link #bindViewHolder},
 * {@link #onBind}, {@link #onBindData}, {@link #onBindHolder}, {@link #onBindItem} and
 * {@link #onBindView}, in this order. All of them are empty here: a subclass overrides the one
 * (or the ones) it uses. With a listener set, a tap on a row reports its position.
 * <p>
 * The adapter's holder type is RecyclerView.ViewHolder (its rows are all BaseViewHolders): with
 * BaseViewHolder as the type argument, RecyclerView.Adapter's final bindViewHolder(VH, int) would
 * clash with the bindViewHolder hook.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The context of the RecyclerView that shows this adapter (known once attached). */
    protected Context activity;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Taken from the RecyclerView so that bind hooks can inflate and start activities with it.
        activity = recyclerView.getContext();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type. A subclass must give a non-zero layout for every
        // position, because type 0 reaches inflate(0), which has no resource.
        return layoutOf(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fallback for when the adapter has not been told of an attach.
        if (activity == null) {
            activity = parent.getContext();
        }
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Holds as long as every holder comes from onCreateViewHolder above.
        final BaseViewHolder holder = (BaseViewHolder) viewHolder;
        // The listener is read at bind time. Rows already bound before setOnItemClickListener get
        // it only on their next bind.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, because the bound position moves after inserts and
                    // removals. NO_POSITION, for a row being removed or data changed before a
                    // layout, reports nothing.
                    int adapterPosition = holder.getAdapterPosition();
                    if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(adapterPosition);
                    }
                }
            });
        }
        // Every hook runs for every row, so a subclass that fills the same views in two hooks has
        // the later one win.
        bindData(holder, position);
        bindItem(holder, position);
        bindView(holder, position);
        bindViewHolder(holder, position);
        onBind(holder, position);
        onBindData(holder, position);
        onBindHolder(holder, position);
        onBindItem(holder, position);
        onBindView(holder, position);
    }

    /** The layout of the row at position: the first layout getter that gives one. */
    int layoutOf(int position) {
        // The first non-zero getter wins. For example, 0 from getLayoutId and a layout id from
        // getItemLayoutId gives the latter.
        int layout = getLayoutId(position);
        if (layout == 0) {
            layout = getItemLayoutId(position);
        }
        if (layout == 0) {
            layout = getItemLayout(position);
        }
        if (layout == 0) {
            layout = getLayoutRes(position);
        }
        return layout;
    }

    // Layout getters, asked with the row's position.

    protected int getLayoutId(int position) {
        return 0;
    }

    protected int getItemLayoutId(int position) {
        return 0;
    }

    protected int getItemLayout(int position) {
        return 0;
    }

    protected int getLayoutRes(int position) {
        return 0;
    }

    // Bind hooks.

    protected void bindData(BaseViewHolder holder, int position) {
    }

    protected void bindItem(BaseViewHolder holder, int position) {
    }

    protected void bindView(BaseViewHolder holder, int position) {
    }

    protected void bindViewHolder(BaseViewHolder holder, int position) {
    }

    protected void onBind(BaseViewHolder holder, int position) {
    }

    protected void onBindData(BaseViewHolder holder, int position) {
    }

    protected void onBindHolder(BaseViewHolder holder, int position) {
    }

    protected void onBindItem(BaseViewHolder holder, int position) {
    }

    protected void onBindView(BaseViewHolder holder, int position) {
    }
}
