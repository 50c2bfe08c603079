/*
 * Renders a chat conversation in a ListView from the caller's list of SocketMsgModel messages,
 * using a sending layout for messages marked as from the current user and a receiving layout for
 * the rest, with getItemViewType keeping recycled rows on the matching layout. getView first
 * decides whether to show a timestamp, then fills name and avatar through bindSender, then shows
 * the text, image or voice views according to msg_type, and ends with bindSendStatus for the
 * progress and resend controls. Voice rows play through the AudioPlayer singleton, whose callbacks
 * change the isPlay flag in the list and call notifyDataSetChanged so rows redraw their animation.
 * The adapter keeps the caller's list reference, so the caller must notify it after changing that
 * list, and taps on the retry icon are passed back by position to a ResendListener.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.AudioProgressView;
import com.elretra.manager.commonmodule.widget.AudioProgressViewRight;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.audio.AudioPlayer;
import com.elretra.manager.teachermodule.response.SocketMsgModel;
import com.elretra.manager.teachermodule.utils.TeacherSettings;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Same list object the caller passed in; getView reads positions from it and the playback
     * callbacks change its entries in place.
     */
    private List<SocketMsgModel> messages;
    private Context context;
    /**
     * Current user's avatar, name and sex, read only in the constructor and reused for every
     * outgoing row, so later profile changes show only in a newly built adapter.
     */
    private String myAvatar;
    private String myName;
    private String mySex;
    /**
     * Optional; while it is null, taps on the retry icon do nothing.
     */
    private ResendListener resendListener;


    /**
     * Reads user and teacher info from the context once; mySex is the sex value turned into a
     * string by concatenating it with an empty string.
     */
    public ChatMessageAdapter(List<SocketMsgModel> messages, Context context) {
        this.messages = messages;
        this.context = context;
        this.myName = TeacherUtils.getUserInfo(context).getName();
        this.myAvatar = TeacherUtils.getTeacherInfo(context).getDetails().getAvatar();
        this.mySex = TeacherUtils.getTeacherInfo(context).getDetails().getSex() + "";

    }

    public void setResendListener(ResendListener resendListener) {
        this.resendListener = resendListener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for own messages and 1 for others, both below getViewTypeCount, so ListView only
        // hands back a convertView inflated for the same side; getView relies on this when it
        // reuses holder.isMine.
        if (messages.get(position).is_frome_me()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Position of the last voice row tapped, shared by every row's click listener so that a new
     * tap can clear the isPlay flag of the previous one.
     */
    private int selectedPosition = -1;/*默认-1，表示没有选中*/

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatViewHolder holder;
        final SocketMsgModel message = messages.get(position);
        final boolean is_frome_me = message.is_frome_me();
        // A new row takes its layout from the message's side and records that side in the holder
        // before bindViews, which looks up only the views that side has.
        if (convertView == null) {
            holder = new ChatViewHolder();
            if (is_frome_me) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_t_chat_send_layout, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_t_chat_rec_layout, null);
            }
            holder.isMine = is_frome_me;
            bindViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        //当聊天信息不为第一条，并且和上一条的时间间隔不超过1分钟的时候，不显示时间
        if (position > 0) {
            if (!TextUtils.isEmpty(message.getMsg_created()) && !TextUtils.isEmpty(messages.get(position - 1).getMsg_created())) {
                if (Long.parseLong(message.getMsg_created()) - Long.parseLong(messages.get(position - 1).getMsg_created()) > 60 * 1000) {
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.dateView.setText(TeacherUtils.formatChatTime(Long.parseLong(message.getMsg_created()) / 1000));
                } else {
                    holder.dateView.setVisibility(View.GONE);
                }
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
        } else {
            //当聊天信息为第一条，显示时间。
            if (!TextUtils.isEmpty(message.getMsg_created())) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(TeacherUtils.formatChatTime(Long.parseLong(message.getMsg_created()) / 1000));
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
        }
        bindSender(holder, message);
        final int msgType = message.getMsg_type();
        // Only types 1 (text), 2 (image) and 3 (voice) are bound; for any other msg_type the
        // content views and send status stay as they were in the recycled row.
        switch (msgType) {
            //文字
            case 1:
                holder.textView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                // Each branch hides only the voice views of its own side, because the other side's
                // fields are null in this holder.
                if (holder.isMine) {
                    holder.rightVoiceView.setVisibility(View.GONE);
                } else {
                    holder.leftVoiceView.setVisibility(View.GONE);
                    holder.voiceTipView.setVisibility(View.GONE);
                }
                holder.textView.setText(message.getContent());
                bindSendStatus(holder, message, position, msgType);
                break;
            //图片
            case 2:
                holder.textView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                if (holder.isMine) {
                    holder.rightVoiceView.setVisibility(View.GONE);
                } else {
                    holder.leftVoiceView.setVisibility(View.GONE);
                    holder.voiceTipView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(message.getContent())) {
                    // The image URL is built from the content and the view's current width and
                    // height; when the content is empty no new controller is set.
                    DraweeController controller = TeacherUtils.buildController(Uri.parse(Utils.getImageUrl(context, message.getContent(), holder.imageView.getWidth(), holder.imageView.getHeight(), Utils.IMGTYPE.WH)));
                    holder.imageView.setController(controller);
                }
                holder.imageView.setOnClickListener(new ImageClickListener(message.getContent()));
                bindSendStatus(holder, message, position, msgType);
                break;
            //语音
            case 3:
                holder.textView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                if (holder.isMine) {
                    //显示右边的view
                    holder.rightVoiceView.setVisibility(View.VISIBLE);
                    holder.rightVoiceView.setAudioLength(message.getVoice_length());
                    // The animation state comes from the message's isPlay flag, which the playback
                    // callbacks below switch on and off.
                    if (messages.get(position).isPlay()) {
                        holder.rightVoiceView.setStartAnim(true);
                    } else {
                        holder.rightVoiceView.setStartAnim(false);
                    }
                    holder.rightVoiceView.setStartAnim(messages.get(position).isPlay());

                    holder.rightVoiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //先把之前播放的改为播放完成状态
                            if (selectedPosition >= 0) {
                                messages.get(selectedPosition).setIsPlay(false);
                            }
                            selectedPosition = position;
                            // Loads the file URL built from the message content into the shared
                            // AudioPlayer and plays it; the callbacks capture this row's position,
                            // so they update whatever message is at that position when they fire.
                            AudioPlayer.getInstance().load(context, Utils.getFileUrl(context, message.getContent()), true).setPlaybackListener(new AudioPlayer.PlaybackListener() {
                                @Override
                                public void onStop() {
                                    messages.get(position).setIsPlay(false);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onStart() {
                                    messages.get(position).setIsPlay(true);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(String errorInfo) {
                                    messages.get(position).setIsPlay(false);
                                    notifyDataSetChanged();
                                }
                            }).play();
                        }
                    });
                } else {
                    //显示左边的view
                    holder.leftVoiceView.setVisibility(View.VISIBLE);
                    holder.voiceTipView.setVisibility(View.GONE);
                    holder.leftVoiceView.setAudioLength(message.getVoice_length());
                    if (messages.get(position).isPlay()) {
                        holder.leftVoiceView.setStartAnim(true);
                    } else {
                        holder.leftVoiceView.setStartAnim(false);
                    }
                    // The unread tip shows for incoming voice messages not yet marked read;
                    // onStart below marks them read.
                    if (messages.get(position).is_read()) {
                        holder.voiceTipView.setVisibility(View.GONE);
                    } else {
                        holder.voiceTipView.setVisibility(View.VISIBLE);

                    }
                    holder.leftVoiceView.setStartAnim(messages.get(position).isPlay());
                    holder.leftVoiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //先把之前播放的改为播放完成状态
                            if (selectedPosition >= 0) {
                                messages.get(selectedPosition).setIsPlay(false);
                            }
                            selectedPosition = position;

                            AudioPlayer.getInstance().load(context, Utils.getFileUrl(context, message.getContent()), true).setPlaybackListener(new AudioPlayer.PlaybackListener() {
                                @Override
                                public void onStop() {
                                    messages.get(position).setIsPlay(false);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onStart() {
                                    // The read flag is set and the message id stored through
                                    // TeacherSettings only on the first start, so replays do not
                                    // store the id again.
                                    if (!messages.get(position).is_read()) {
                                        messages.get(position).setIs_read(true);
                                        /**
                                         * 记录已读信息
                                         */
                                        TeacherSettings.saveReadMessageId(context, messages.get(position).getMsg_id());
                                    }

                                    messages.get(position).setIsPlay(true);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(String errorInfo) {
                                    messages.get(position).setIsPlay(false);
                                    notifyDataSetChanged();
                                }
                            }).play();
                        }
                    });
                }
                bindSendStatus(holder, message, position, msgType);
                break;
        }
        return convertView;
    }

    /**
     * Own rows use the stored profile fields; for others the parent-type name is appended to the
     * sender name when parent_type is non-zero, so parent_type 0 shows the bare name.
     */
    private void bindSender(ChatViewHolder holder, SocketMsgModel sender) {
        if (holder.isMine) {
            holder.nameView.setText(myName);
            TeacherUtils.showAvatar(context, myName, mySex, holder.avatarView, myAvatar);
        } else {
            if (sender.getParent_type() != 0){
                holder.nameView.setText(sender.getName() + TeacherUtils.getParentTypeName(sender.getParent_type()));
            }else {
                holder.nameView.setText(sender.getName());
            }
            TeacherUtils.showAvatar(context, sender.getName(), sender.getSex(), holder.avatarView, sender.getAvatar());
        }
    }

    /**
     * 设置发送状态
     *
     * @param holder
     * @param msgType
     */
    private void bindSendStatus(ChatViewHolder holder, SocketMsgModel message, int position, int msgType) {
        // Incoming rows have none of these views bound, so nothing happens for them.
        // msg_send_success 0 shows the progress bar, and any other value hides the bar and both
        // failure views.
        if (holder.isMine) {
            if (message.getMsg_send_success() == 0){
                holder.progressBar.setVisibility(View.VISIBLE);
            }else {
                holder.progressBar.setVisibility(View.GONE);
                holder.sendStatusView.setVisibility(View.GONE);
                holder.sendFailView.setVisibility(View.GONE);
            }
            //判断是否需要重发
            if (message.getIs_resend() == 1) {
                holder.sendStatusView.setVisibility(View.VISIBLE);
                holder.sendFailView.setVisibility(View.VISIBLE);
                //发送失败的文字信息
                switch (msgType){
                    case 1:
                        holder.sendFailView.setText("可能由网络原因，"+"\""+message.getContent()+"\""+"的消息发送失败");
                        break;
                    case 2:
                        holder.sendFailView.setText("图片发送失败");
                        break;
                    case 3:
                        holder.sendFailView.setText("语音发送失败");
                        break;
                }
                //为重发按钮设置点击事件
                holder.sendStatusView.setClickable(true);
                // The listener holds the row position, which the ResendListener receives to find
                // the message in the caller's list.
                holder.sendStatusView.setOnClickListener(new ResendClickListener(position));
            }else{
                //隐藏重发按钮
                holder.sendStatusView.setVisibility(View.GONE);
                holder.sendFailView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Called once per inflated row; holder.isMine must already be set, because it decides which
     * side-specific views are looked up, and the others stay null. The 20-pixel corner rounding of
     * the image view is set here, so a rebind does not redo it.
     */
    private void bindViews(ChatViewHolder holder, View convertView) {
        holder.dateView = (TextView) convertView.findViewById(ResourceIds.IdRes.date);
        holder.nameView = (TextView) convertView.findViewById(ResourceIds.IdRes.name);
        holder.avatarView = (SimpleDraweeView) convertView.findViewById(ResourceIds.IdRes.avatar);
        holder.textView = (TextView) convertView.findViewById(ResourceIds.IdRes.text_message);
        holder.imageView = (SimpleDraweeView) convertView.findViewById(ResourceIds.IdRes.img_message);
        holder.voiceTipView = (TextView) convertView.findViewById(ResourceIds.IdRes.voiceTip);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(20f);
        holder.imageView.getHierarchy().setRoundingParams(roundingParams);
        if (holder.isMine) {
            holder.sendStatusView = (ImageView) convertView.findViewById(ResourceIds.IdRes.sendStatus);
            holder.progressBar = (ProgressBar) convertView.findViewById(ResourceIds.IdRes.progressbar);
            holder.sendFailView = (TextView) convertView.findViewById(ResourceIds.IdRes.sendFalseContent);
            holder.rightVoiceView = (AudioProgressViewRight) convertView.findViewById(ResourceIds.IdRes.voice_message_right);
        } else {
            holder.leftVoiceView = (AudioProgressView) convertView.findViewById(ResourceIds.IdRes.voice_message_left);
        }
    }

    /**
     * Opens the photo pager on a single image built from the stored content, starting at index 0.
     */
    private class ImageClickListener implements View.OnClickListener {
        private String imageUrl;

        public ImageClickListener(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public void onClick(View v) {
            // A fresh list is made on each tap, so it holds just this one image.
            ArrayList<String> imageList = new ArrayList<>();
            if (imageList.size() != 0) {
                imageList.clear();
            }
            imageList.add(imageUrl);
            PhotoPagerActivity.launch(context, TeacherUtils.toImageUrls(context, imageList), 0);
        }
    }

    /**
     * 重发按钮
     */
    private class ResendClickListener implements View.OnClickListener {
        private int position;

        public ResendClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (resendListener != null){
                resendListener.onResend(position);
            }
        }
    }

    /**
     * Implemented by the screen that owns the list; pos is the adapter position of the message
     * whose retry icon was tapped.
     */
    public interface ResendListener{
        public void onResend(int pos);
    }

    /**
     * One per inflated row, kept in its tag; isMine is fixed when the row is created and tells
     * bindViews, bindSender and bindSendStatus which side-specific fields are set.
     */
    class ChatViewHolder {
        TextView dateView;
        TextView nameView;
        SimpleDraweeView avatarView;
        TextView sendFailView;
        TextView textView;
        TextView voiceTipView;
        SimpleDraweeView imageView;
        AudioProgressViewRight rightVoiceView;
        AudioProgressView leftVoiceView;
        boolean isMine = true;
        ImageView sendStatusView;
        ProgressBar progressBar;
    }
}
