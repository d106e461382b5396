/*
 * Shows user messages in a RecyclerView with two row layouts. getItemViewType maps each message's
 * type through UserMessageType.turnMsgType and picks MSG_COMMENT when that gives 64, otherwise
 * MSG_NORMAL; onCreateViewHolder inflates the matching layout and onBindViewHolder branches on the
 * holder's class. Both kinds fill the title, time, subtitle and avatar and share the same click
 * wiring, and comment rows also show the ext3 text. A click reports the row position to the
 * optional OnItemClickListener, and getItem maps that position back to its message.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.UserMessageInfo;
import com.cyralin.meihu.constant.UserMessageType;
import com.cyralin.meihu.widget.CircleImageView;
import com.cyralin.novellibrary.image.ImageLoader;
import com.cyralin.novellibrary.utils.text.StringUtils;
import com.cyralin.novellibrary.utils.time.DateUtil;

import java.util.List;

/**
 * 展示消息列表的adapter
 */

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserMessageInfo> mMessageList;
    private OnItemClickListener mItemClickListener;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder tests only for MSG_NORMAL,
     * so any other value gets the comment layout.
     */
    private final int MSG_NORMAL = 1;
    private final int MSG_COMMENT = 2;
    private Context context;

    class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMessageTitle;
        public TextView tvMessageDateTime;
        public TextView tvMessageDesc;
        public CircleImageView msgSnderHeadPic;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tvMessageTitle = (TextView) itemView.findViewById(R.id.tvMessageTitle);
            tvMessageDateTime = (TextView) itemView.findViewById(R.id.tvMessageDateTime);
            tvMessageDesc = (TextView) itemView.findViewById(R.id.tvMessageDesc);
            msgSnderHeadPic = (CircleImageView) itemView.findViewById(R.id.imageMessageIcon);
        }
    }

    /**
     * Uses the same view ids as MessageViewHolder plus tvMessageComment, so msg_comment_item must
     * define all five ids, or findViewById returns null and binding throws a NullPointerException.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMessageTitle;
        public TextView tvMessageDateTime;
        public TextView tvMessageDesc;
        public CircleImageView msgSnderHeadPic;
        public TextView tvMessageComment;

        public CommentViewHolder(View itemView) {
            super(itemView);
            tvMessageComment = (TextView) itemView.findViewById(R.id.tvMessageComment);
            tvMessageTitle = (TextView) itemView.findViewById(R.id.tvMessageTitle);
            tvMessageDateTime = (TextView) itemView.findViewById(R.id.tvMessageDateTime);
            tvMessageDesc = (TextView) itemView.findViewById(R.id.tvMessageDesc);
            msgSnderHeadPic = (CircleImageView) itemView.findViewById(R.id.imageMessageIcon);
        }
    }




    /**
     * The list is kept by reference, so the caller changes it in place and then calls the
     * adapter's notify methods.
     */
    public MessageAdapter(List<UserMessageInfo> sessagList, Context context) {
        this.mMessageList = sessagList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // The layout choice follows the code returned by getItemViewType, so the holder class
        // always matches the message's type.
        if (viewType == MSG_NORMAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_layout, null);
            holder = new MessageViewHolder(view);

        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_comment_item, null);
            holder = new CommentViewHolder(view);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        UserMessageInfo message = mMessageList.get(position);

        // Checking the holder class works because each view type creates exactly one holder class.
        if (viewHolder instanceof MessageViewHolder) {
            // The title falls back to getTitle when getSenderName is null or empty, since
            // TextUtils.isEmpty treats both as empty.
            MessageViewHolder holder = (MessageViewHolder) viewHolder;

            //系统消息是没有发送者的名称的就直接去message的标题
            holder.tvMessageTitle.setText(!TextUtils.isEmpty(message.getSenderName()) ?
                    message.getSenderName() : message.getTitle());
            holder.tvMessageDateTime.setText(DateUtil.format3String(message.getCreateTime()));
            //设置点击事件
            holder.itemView.setTag(position);
            // The listener reads the position from the tag at click time, not from the captured
            // parameter, so it reports the position from the most recent bind of that view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });

            //是否已经读过
            boolean isRed = message.getStatus() == 1 ? true : false;
            // The title color is always text_color3, and only the subtitle color depends on the
            // status: 1 gives text_color3 and any other value gives text_color4.
            holder.tvMessageTitle.setTextColor(StringUtils.getResourcesColorId
                    (R.color.text_color3));
            holder.tvMessageDesc.setText(message.getSubTitle());
            holder.tvMessageDesc.setTextColor(StringUtils.getResourcesColorId(
                    isRed ? R.color.text_color3 : R.color.text_color4));
            ImageLoader.with(context, holder.msgSnderHeadPic, message.getSenderImg(), R.mipmap.item_message_icon);

        } else {
            CommentViewHolder holder = (CommentViewHolder) viewHolder;

            // Unlike normal rows, the comment title uses only the sender name, with no fallback to
            // getTitle.
            holder.tvMessageTitle.setText(message.getSenderName());
            holder.tvMessageDateTime.setText(DateUtil.format3String(message.getCreateTime()));
            //设置点击事件
            holder.itemView.setTag(position);
            // Same tag-based click wiring as normal rows, so positions from both layouts reach the
            // same listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });

            //是否已经读过
            boolean isRed = message.getStatus() == 1 ? true : false;
            holder.tvMessageTitle.setTextColor(StringUtils.getResourcesColorId
                    (R.color.text_color3));
            holder.tvMessageDesc.setText(message.getSubTitle());
            holder.tvMessageDesc.setTextColor(StringUtils.getResourcesColorId(
                    isRed ? R.color.text_color3 : R.color.text_color4));
            ImageLoader.with(context, holder.msgSnderHeadPic, message.getSenderImg(), R.mipmap.item_message_icon);
            // This is the only field that comment rows have and normal rows lack.
            holder.tvMessageComment.setText(message.getExt3());

        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. getItemViewType uses it,
     * and so can callers turning a clicked position back into a message.
     */
    public UserMessageInfo getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a message whose mapped type is 64 returns MSG_COMMENT (2) and gets
        // msg_comment_item, while any other mapped value returns MSG_NORMAL (1) and gets
        // item_message_layout.
        UserMessageInfo message = getItem(position);
        // 64 is the comment message type
        if (UserMessageType.turnMsgType(message.getMsgType()) == 64) {
            return MSG_COMMENT;
        }
        return MSG_NORMAL;
    }

    /**
     * Receives the adapter position stored in the row's tag when the row was last bound.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * It can be set at any time, because the click handlers read the field only when a click
     * happens.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
