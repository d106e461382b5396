/*
 * Shows notice messages in a RecyclerView with one row layout that holds a title, a formatted
 * creation time and a subtitle. Whether a message is read, taken from getStatus() == 1, sets the
 * colors of both the title and the subtitle. The row position is stored in the item view's tag at
 * bind time and passed to the optional OnItemClickListener on a click, and getItem turns it back
 * into a message.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.UserMessageInfo;
import com.cyralin.novellibrary.utils.text.StringUtils;
import com.cyralin.novellibrary.utils.time.DateUtil;

import java.util.List;

/**
 * 展示消息列表的adapter
 */

public class NoticeMsgeAdapter extends RecyclerView.Adapter<NoticeMsgeAdapter.MessageViewHolder> {

    /**
     * Held by reference, so the caller's changes to this list appear on screen once the adapter is
     * notified.
     */
    private List<UserMessageInfo> mMessageList;
    private OnItemClickListener mItemClickListener;
    private Context context;

    class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMessageTitle;
        public TextView tvMessageDateTime;
        public TextView tvMessageDesc;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tvMessageTitle = (TextView) itemView.findViewById(R.id.tvMessageTitle);
            tvMessageDateTime = (TextView) itemView.findViewById(R.id.tvMessageDateTime);
            tvMessageDesc = (TextView) itemView.findViewById(R.id.tvMessageDesc);
        }
    }

    public NoticeMsgeAdapter(List<UserMessageInfo> sessagList, Context context) {
        this.mMessageList = sessagList;
        this.context = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_message_layout, null);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        UserMessageInfo message = mMessageList.get(position);

        // Notices use only getTitle, with no sender-name fallback as in MessageAdapter.
        holder.tvMessageTitle.setText(message.getTitle());
        holder.tvMessageDateTime.setText(DateUtil.format3String(message.getCreateTime()));
        //设置点击事件
        holder.itemView.setTag(position);
        // The position comes from the tag at click time, which the bind rewrites for each reuse of
        // the view.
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
        // For example, status 1 gives text_color3 for both title and subtitle, while any other
        // status gives a text_color4 title and a text_color5 subtitle. Both colors are set on
        // every bind, so recycled rows never keep old colors.
        holder.tvMessageTitle.setTextColor(StringUtils.getResourcesColorId(isRed ?
                R.color.text_color3 : R.color.text_color4));

        holder.tvMessageDesc.setText(message.getSubTitle());
        holder.tvMessageDesc.setTextColor(StringUtils.getResourcesColorId(isRed ?
                R.color.text_color3 : R.color.text_color5));
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public UserMessageInfo getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Optional; with no listener set, clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


}
