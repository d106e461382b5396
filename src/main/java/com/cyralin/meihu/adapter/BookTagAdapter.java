/*
 * Shows short tag labels from one of two sources chosen by mType: plain strings for a book detail
 * page, or SearchTag objects for a search view, each in its own text colour. Each constructor sets
 * only its own list. getItemCount and onBindViewHolder both read the list that mType selects.
 * Tapping a tag passes its position to the listener set through setListener.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.SearchTag;
import com.cyralin.meihu.constant.GlobalVariable;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

/**
 * des：书籍标签
 */

public class BookTagAdapter extends RecyclerView.Adapter<com.cyralin.meihu.adapter.BookTagAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Filled only by the constructor that takes a List of strings; the other constructor leaves it
     * null.
     */
    private List<String> mTags;
    private List<SearchTag> searchTags;
    private int mType;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mListener;

    public BookTagAdapter(Context context, List<String> tags, int type) {
        mContext = context;
        mTags = tags;
        mType = type;
    }

    /**
     * The parameter order, with type before the list, is what separates this constructor from the
     * string one.
     */
    public BookTagAdapter(Context context, int type, List<SearchTag> tags) {
        mContext = context;
        searchTags = tags;
        mType = type;
    }

    @Override
    public com.cyralin.meihu.adapter.BookTagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.book_tag_item, null);
        com.cyralin.meihu.adapter.BookTagAdapter.ViewHolder viewHolder = new com.cyralin.meihu.adapter.BookTagAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(com.cyralin.meihu.adapter.BookTagAdapter.ViewHolder holder, final int position) {
        String tag;
        if (mType == GlobalVariable.TYPE_BOOKDETAIL_TAG) {
            // A missing list or a position past its end leaves the row's text unbound instead of
            // throwing.
            if (mTags == null || position >= mTags.size()) {
                return;
            }
            tag = mTags.get(position);
            holder.tv_tag_name.setText(tag);
            holder.tv_tag_name.setTextColor(StringUtils.getResourcesColorId(R.color.hint_text_color));
        } else if (mType == GlobalVariable.TYPE_SEARCHVIEW_TAG) {
            if (searchTags == null || position >= searchTags.size()) {
                return;
            }
            tag = searchTags.get(position).getName();
            holder.tv_tag_name.setText(tag);
            holder.tv_tag_name.setTextColor(StringUtils.getResourcesColorId(R.color.hint_text_color2));
        }
        // The listener captures the final position argument of this bind, so it reports the index
        // the row had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Any mType other than TYPE_SEARCHVIEW_TAG counts the string list; for example, a detail
        // adapter with three strings yields 3 rows. A null list yields 0.
        if (mType == GlobalVariable.TYPE_SEARCHVIEW_TAG) {
            return searchTags != null ? searchTags.size() : 0;
        } else {
            return mTags != null ? mTags.size() : 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_tag_name;


        public ViewHolder(View itemView) {
            super(itemView);

            tv_tag_name = (TextView) itemView.findViewById(R.id.tv_tag_name);
        }
    }
}
