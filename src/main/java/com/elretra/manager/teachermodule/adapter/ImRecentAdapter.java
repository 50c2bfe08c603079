/*
 * Binds a list of SocketMsgModel conversations to swipeable rows, each showing an avatar, name,
 * role badge, last-message preview, time, unread badge and send status. Row taps and delete taps
 * are forwarded with the row position to listeners set by the caller. Every row's swipe delegate
 * shares the openSwipeItems list, and opening a row first closes all tracked rows, so at most one
 * row stays open.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.widget.RoundStrokeTextView;
import com.elretra.manager.commonmodule.widget.SwipeItemRecyclerView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.SocketMsgModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.ArrayList;
import java.util.List;

public class ImRecentAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, not copied, so the caller's later changes show up once the adapter is
     * notified.
     */
    private ArrayList<SocketMsgModel> messages;
    private Context context;
    private ItemClickListener itemClickListener;
    private ItemDeleteListener deleteListener;
    /**
     * Rows currently swiped open; emptied by closeOpenItems.
     */
    private List<SwipeItemRecyclerView> openSwipeItems = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImRecentVH) holder, position);
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this often.
        LogUtils.log("list size = " + messages.size());
        return messages.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeleteListener(ItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Receives the position captured when the row was bound.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface ItemDeleteListener {
        void onItemDelete(int position);
    }

    /**
     * context is used to inflate rows and read string resources.
     */
    public ImRecentAdapter(Context context, ArrayList<SocketMsgModel> messages) {
        this.context = context;
        this.messages = messages;

    }

    public ImRecentVH createItemViewHolder(ViewGroup parent, int viewType) {
        return new ImRecentVH(LayoutInflater.from(context).inflate(R.layout.item_im_recent_list, parent, false));
    }

    public void bindItem(ImRecentVH holder, final int position) {
        // The listeners below capture this position as a final value, so they report the index
        // from the row's most recent bind.
        final SocketMsgModel model = messages.get(position);
        LogUtils.log("recent adpater = " + messages.get(position));

        final SwipeItemRecyclerView swipeRoot = holder.swipeRoot;

        SimpleDraweeView avatar = holder.avatar;

        RoundStrokeTextView roleView = holder.roleView;


        swipeRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setItemClickListener must be called before rows
                // can be tapped.
                itemClickListener.onItemClick(position);
            }
        });
        swipeRoot.setSwipeAble(true);
        swipeRoot.setDelegate(new SwipeItemRecyclerView.Delegate() {
            @Override
            public void onSwipeOpen(SwipeItemRecyclerView itemView) {
                // Every other tracked row is closed before this one is tracked.
                closeOpenItems();
                openSwipeItems.add(itemView);
            }

            @Override
            public void onSwipeClosed(SwipeItemRecyclerView itemView) {
                openSwipeItems.remove(itemView);
            }

            @Override
            public void onRightActionOpen(SwipeItemRecyclerView itemView) {
                // Revealing the right-side action also closes tracked rows, but this row is not
                // added to the list.
                closeOpenItems();
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setDeleteListener must be called first.
                deleteListener.onItemDelete(position);
            }
        });

        //消息状态-发送中，失败，成功


        if (model.getMsg_send_success() == 1) {//消息发送成功
            // A sent message hides the status icon. An unsent one shows the sending image while
            // is_resend is 0, and the refresh image for any other value.
            holder.resendIcon.setVisibility(View.GONE);
        } else if (model.getIs_resend() == 0) {
            holder.resendIcon.setVisibility(View.VISIBLE);
            holder.resendIcon.setImageResource(R.drawable.sending_img);
        } else {
            holder.resendIcon.setVisibility(View.VISIBLE);
            holder.resendIcon.setImageResource(R.drawable.shuaxin);
        }
        // personType 1 shows the teacher badge; any other value shows the parent badge.
        if (model.getPersonType() == 1) {
            roleView.setData(context.getResources().getString(R.string.teacher), R.color._92d152);
        } else {

            roleView.setData(context.getResources().getString(R.string.parent), R.color._7cb5ec);
        }


        // Rounding is set on every bind, so recycled rows also get circular avatars.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        holder.avatar.getHierarchy().setRoundingParams(params);

        //头像
        TeacherUtils.loadAvatar(context, model.getName(), model.getSex(), holder.avatar, model.getAvatar()
        );
        holder.nameView.setText(model.getName());
        // Empty content shows a placeholder. Otherwise msg_type 1 shows the text, 2 and 3 show the
        // image and voice labels, and other types set no text.
        if (TextUtils.isEmpty(model.getContent())) {
            holder.contentView.setText("暂无新消息");
        } else {
            switch (model.getMsg_type()) {
                case 1:
                    holder.contentView.setText(model.getContent());
                    break;
                case 2:
                    holder.contentView.setText(context.getResources().getString(R.string.img_msg));
                    break;
                case 3:
                    holder.contentView.setText(context.getResources().getString(R.string.voice_msg));
                    break;
            }

        }
        if (TextUtils.isEmpty(model.getMsg_created())) {
            holder.dateView.setText(" ");
        } else {
            // msg_created must be a numeric string. It is divided by 1000 before formatting, so
            // "5000" gives 5.
            Long createdTime = Long.parseLong(model.getMsg_created());

            holder.dateView.setText(TeacherUtils.formatTime(createdTime / 1000));
        }

        // An empty or "0" count hides the badge, and its text is reset so a recycled row carries
        // no old number.
        if (TextUtils.isEmpty(model.getUnreadCount()) || "0".equals(model.getUnreadCount())) {
            holder.unreadCountView.setVisibility(View.GONE);
            holder.unreadCountView.setText("0");
        } else {
            holder.unreadCountView.setVisibility(View.VISIBLE);
            holder.unreadCountView.setText(model.getUnreadCount());
        }


    }

    /**
     * Looks each child view up once per inflated row, so binds need no further searches.
     */
    class ImRecentVH extends RecyclerView.ViewHolder {
        public TextView unreadCountView, nameView, contentView, dateView, deleteView;  //未读消息数量
        public RoundStrokeTextView roleView;
        public SimpleDraweeView avatar;
        ImageView resendIcon;

        SwipeItemRecyclerView swipeRoot;

        public ImRecentVH(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_avartar);
            nameView = itemView.findViewById(R.id.item_name);
            roleView = itemView.findViewById(R.id.item_role);
            contentView = itemView.findViewById(R.id.item_content);
            dateView = itemView.findViewById(R.id.item_date);
            deleteView = itemView.findViewById(R.id.item_delete);
            unreadCountView = itemView.findViewById(R.id.unread_count);
            resendIcon = itemView.findViewById(R.id.resend_img);
            swipeRoot = itemView.findViewById(R.id.item_swipe_root);

        }


    }

    /**
     * Closes every tracked open row and empties the list; called before a new row opens.
     */
    public void closeOpenItems() {
        for (SwipeItemRecyclerView itemView : openSwipeItems) {
            itemView.close();
        }
        openSwipeItems.clear();
    }
}
