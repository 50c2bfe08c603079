/*
 * Binds a list of feed posts to RecyclerView rows, giving each post either a text-only row or a
 * text-plus-image-grid row depending on whether it has pictures. getItemViewType picks the type,
 * createItemViewHolder inflates the matching layout, and bindViewHolder first fills the shared
 * fields through bindItem and then wires the grid and full-screen viewer for image rows. Each
 * post's expanded or collapsed text state is stored on the post object itself, so it is restored
 * whenever a recycled row is bound again. Data comes in through setItems or addItems, and delete
 * taps are passed back by position to whatever OnDeleteListener has been set.
 */
package com.elretra.manager.parentmodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.CommentListView;
import com.elretra.manager.commonmodule.widget.NineGridView;
import com.elretra.manager.commonmodule.widget.listener.CommonActionListener;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.DynamicModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description 家校圈适配器
 */

public class FriendCircleAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and matched in createItemViewHolder: 0 for
     * text-only rows, 1 for rows with an image grid.
     */
    private static final int APP_TYPE_FC_ONWORD = 0;
    private static final int APP_TYPE_FC_WORDANDIMAGES = 1;

    /**
     * Backing list, null until setItems or addItems is called. addItems appends to this same
     * object, so a list handed to setItems is itself extended by later addItems calls.
     */
    private List<DynamicModel.ListBean> items;
    /**
     * Viewer that bindViewHolder opens when a grid image is tapped, passing it the grid's image
     * views and the URL list.
     */
    private ImageWatcher imageWatcher;
    private Context context;
    /**
     * Avatar size of 44dp, converted to pixels once at construction.
     */
    private int avatarSize;
    private LayoutInflater inflater;
    /**
     * Set only when the context implements CommonActionListener; otherwise it stays null.
     */
    private CommonActionListener callbackHost;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * Listener read at click time through getDeleteListener; may be set directly or through
     * setDeleteListener.
     */
    public OnDeleteListener onDeleteListener;

    /**
     * The RecyclerView must already have a LinearLayoutManager attached, or the cast below throws
     * ClassCastException.
     */
    public FriendCircleAdapter(Context context, RecyclerView recyclerView, ImageWatcher imageWatcher) {
        this.context = context;
        this.imageWatcher = imageWatcher;
        this.recyclerView = recyclerView;
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.avatarSize = Utils.dpToPxApp(44.0F);
        this.inflater = LayoutInflater.from(context);
        if (context instanceof CommonActionListener) {
            callbackHost = (CommonActionListener) context;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Maps each view type to its layout and holder class; a type other than the two constants
     * yields null.
     */
    @NonNull
    public BaseFriendCircleViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == APP_TYPE_FC_ONWORD) {
            return new OnlyWordViewHolder(inflater.inflate(R.layout.item_recycler_firend_circle_only_word, parent, false));
        } else if (viewType == APP_TYPE_FC_WORDANDIMAGES) {
            return new WordAndImagesViewHolder(inflater.inflate(R.layout.item_recycler_firend_circle_word_and_images, parent, false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((BaseFriendCircleViewHolder) viewHolder, position);
    }

    /**
     * The position is checked against the list size before binding. Shared fields are bound first,
     * and only image rows need the extra steps.
     */
    public void bindViewHolder(@NonNull final BaseFriendCircleViewHolder holder, final int position) {

        if (holder != null && items != null && position < items.size()) {
            final DynamicModel.ListBean bean = items.get(position);
            bindItem(holder, bean, position);
            if (holder instanceof OnlyWordViewHolder) {
                // 仅文字
                OnlyWordViewHolder onlyWordHolder = (OnlyWordViewHolder) holder;
            } else if (holder instanceof WordAndImagesViewHolder) {
                //配图
                final WordAndImagesViewHolder imagesHolder = (WordAndImagesViewHolder) holder;
                // Picture names are converted to full URLs through Utils.getImageUrl. The same
                // list feeds both the click handler and the grid adapter, so index positions line
                // up. getPictures is non-empty here, because a row gets this holder type only when
                // getItemViewType saw pictures.
                final List<String> imageUrls = new ArrayList<>();
                for (String picture : bean.getPictures()) {
                    imageUrls.add(Utils.getImageUrl(context, picture));
                }
                // Replaced on every bind, so a recycled grid always opens the current post's URLs,
                // with the tapped view as the starting image.
                imagesHolder.imageGrid.setOnImageClickListener(new NineGridView.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position, View view) {
                        imageWatcher.show((ImageView) view, imagesHolder.imageGrid.getImageViews(), imageUrls);
                    }
                });
                // A new grid adapter is created on each bind from this post's URLs.
                imagesHolder.imageGrid.setAdapter(new ImageGridAdapter(context, imageUrls));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 根据数据决定采用哪种布局
     */
    @Override
    public int getItemViewType(int position) {
        // Example: pictures null or an empty list gives 0 (text-only); a list with one entry gives
        // 1 (image grid). The list is non-null here because RecyclerView asks only for positions
        // below getItemCount.
        if (items.get(position).getPictures() != null && items.get(position).getPictures().size() > 0) {
            return APP_TYPE_FC_WORDANDIMAGES;
        } else {
            return APP_TYPE_FC_ONWORD;
        }
    }

    /**
     * Fills the fields common to both row types: content, expand toggle, relative publish time,
     * delete visibility, name and avatar. It always hides the praise and comment area.
     */
    private void bindItem(BaseFriendCircleViewHolder holder, final DynamicModel.ListBean bean, final int position) {
        holder.content.setText(bean.getContent());

        // 根据文本内容，更新折叠切换按钮的显示
        bindExpandToggle(holder, bean);

        // The creation time is parsed with the "yyyy-MM-dd HH:mm" pattern and shown as a relative
        // date. If parsing or formatting throws, the time text is not set during this bind.
        try {
            Date date = ParentUtils.parseDate(bean.getCreate_time(), "yyyy-MM-dd HH:mm");
            holder.publishTime.setText(ParentUtils.formatRelativeDate(date));

        } catch (Exception e) {
        }

        // The delete button appears only when is_myself equals 1; any other value hides it.
        if (bean.getIs_myself() == 1) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // Reports the position captured at bind time. The listener is looked up on click, so a
        // listener set after binding still receives the call.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDeleteListener() != null) {
                    getDeleteListener().onDelete(position);
                }
            }
        });
        // 用户名和头像
        holder.userName.setText(bean.getName());
        Utils.setAvatar(context, bean.getName(), String.valueOf(0), holder.avatar, bean.getAvatar(), 16);
        holder.praiseAndCommentLayout.setVisibility(View.GONE);
    }

    /**
     * Only text that Utils.isLongText accepts gets a toggle. Otherwise the line limit is lifted,
     * so a recycled row that was collapsed to 4 lines shows all of its new text.
     */
    private void bindExpandToggle(final BaseFriendCircleViewHolder holder, final DynamicModel.ListBean bean) {
        if (Utils.isLongText(bean.getContent())) {
            holder.expandToggle.setVisibility(View.VISIBLE);
            updateExpandState(holder, bean.isExpanded());

            // 切换全文/收缩
            holder.expandToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the post object rather than on the view, so the choice
                    // survives scrolling away and rebinding.
                    if (bean.isExpanded()) {
                        bean.setExpanded(false);
                    } else {
                        bean.setExpanded(true);
                    }
                    updateExpandState(holder, bean.isExpanded());
                }
            });
        } else {
            holder.expandToggle.setVisibility(View.GONE);
            holder.content.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * true removes the line limit and labels the toggle "收起"; false limits the text to 4 lines and
     * labels it "全文".
     */
    private void updateExpandState(BaseFriendCircleViewHolder holder, boolean flag) {
        if (flag) {
            holder.content.setMaxLines(Integer.MAX_VALUE);
            holder.expandToggle.setText("收起");
        } else {
            holder.content.setMaxLines(4);
            holder.expandToggle.setText("全文");
        }
    }

    /**
     * Replaces the list reference and redraws every row; null is allowed and gives a count of 0.
     */
    public void setItems(List<DynamicModel.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored. Example: with 10 rows present, adding 5 notifies an insertion
     * starting at 10 with a count of 5, so only the new rows are bound.
     */
    public void addItems(List<DynamicModel.ListBean> items) {
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(items);
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    /**
     * Returns the live list (or null), so changes made by the caller affect the adapter directly.
     */
    public List<DynamicModel.ListBean> getItems() {
        if (this.items != null) {
            return this.items;
        }
        return null;
    }

    public OnDeleteListener getDeleteListener() {
        return onDeleteListener;
    }

    public void setDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Looks up every shared view by id. Both row layouts must contain the ids that bindItem uses,
     * since findViewById returns null for an id that is missing.
     */
    static class BaseFriendCircleViewHolder extends RecyclerView.ViewHolder {
        public TextView deleteButton, expandToggle,
                location, content, publishTime, source, userName,praiseContent;
        public CommentListView commentList;
        public SimpleDraweeView avatar;
        public ImageView praiseOrCommentButton;
        public LinearLayout praiseAndCommentLayout;
        public RelativeLayout deleteLayout;
        public View lineView;

        BaseFriendCircleViewHolder(View itemView) {
            super(itemView);
            commentList = (CommentListView) itemView.findViewById(R.id.commentList);
            userName = (TextView) itemView.findViewById(R.id.txt_user_name);
            praiseContent = (TextView) itemView.findViewById(R.id.praise_content);
            lineView = itemView.findViewById(R.id.view_line);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.img_avatar);
            source = (TextView) itemView.findViewById(R.id.txt_source);
            publishTime = (TextView) itemView.findViewById(R.id.txt_publish_time);
            praiseOrCommentButton = (ImageView) itemView.findViewById(R.id.img_click_praise_or_comment);
            location = (TextView) itemView.findViewById(R.id.txt_location);
            content = (TextView) itemView.findViewById(R.id.txt_content);
            expandToggle = (TextView) itemView.findViewById(R.id.txt_state);
            deleteButton = (TextView) itemView.findViewById(R.id.txt_del);
            praiseAndCommentLayout = (LinearLayout) itemView.findViewById(R.id.layout_praise_and_comment);
            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rel_del);
        }
    }

    static class OnlyWordViewHolder extends BaseFriendCircleViewHolder {

        public OnlyWordViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds the nine-grid view, which exists only in the image layout.
     */
    static class WordAndImagesViewHolder extends BaseFriendCircleViewHolder {
        NineGridView imageGrid;

        public WordAndImagesViewHolder(View view) {
            super(view);
            imageGrid = (NineGridView) view.findViewById(R.id.nine_grid_view);
        }
    }
}
