/*
 * Lists a book's chapters as a table of contents and colours each row by state. The current
 * chapter is blue, chapters whose file under the book id holds more than 10 bytes use the normal
 * colour, and the rest use a lighter one. update() reads the current chapter from
 * SharedPreferences, using a key from SettingManager; setCurrentChapter can also set it directly.
 * setReverse changes how a row position maps to a chapter number. Clicks report the raw row
 * position to the registered listener.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.utils.BookFileUtils;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.io.File;
import java.util.List;

/**
 * des：章节列表适配器
 */

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ViewHolder> {

    private Context context;
    private List<Chapters> list;
    private ItemClickListener clickListener;
    private String bookId;
    /**
     * A 1-based chapter number to highlight. -1 means none, which is also the value update()
     * stores when nothing was saved for this book.
     */
    private int currentChapter = 0;
    private boolean mIsFullBuy;
    private boolean isEpub = false;
    private boolean isReverse = false;

    public ChapterListAdapter(Context context, List<Chapters> list, String bookId, int currentChapter, boolean isFullBuy) {
        this.currentChapter = currentChapter;
        this.bookId = bookId;
        this.list = list;
        this.context = context;
        this.mIsFullBuy = isFullBuy;
        update();
    }

    public void setCurrentChapter(int currentChapter) {
        // Only stores the number. Rows change colour when they are next bound, after the caller
        // notifies the adapter.
        this.currentChapter = currentChapter;
    }

    /**
     * 倒序显示时，行号与章节号反向对应
     */
    public void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTocItem;

        public ViewHolder(View view) {
            super(view);
            tvTocItem = (TextView) view.findViewById(R.id.tvTocItem);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_read_toc_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Chapters chapters = list.get(position);
        holder.tvTocItem.setText(chapters.getTitle());
        // currentChapter is 1-based and position is 0-based: when currentChapter is 3, the row at
        // position 2 is highlighted (in reverse order, the third row from the end).
        int chapter = isReverse ? getItemCount() - position : position + 1;
        if (currentChapter == chapter && currentChapter != -1) {
            holder.tvTocItem.setTextColor(StringUtils.getResourcesColorId(R.color.nove_comm_blue));
        } else {
            // 已缓存的章节用正常颜色，未缓存的用浅色
            File file = BookFileUtils.getChapterFile(bookId, chapter);
            // A file that does not exist reports length 0. So unsaved chapters take the light
            // colour, the same as files of 10 bytes or fewer.
            if (file.length() > 10) {
                holder.tvTocItem.setTextColor(StringUtils.getResourcesColorId(R.color.text_color));
            } else {
                holder.tvTocItem.setTextColor(StringUtils.getResourcesColorId(R.color.text_color3));
            }
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is passed on, not the chapter number, so in reverse mode the
                // listener has to map it back itself.
                int pos = (int) v.getTag();
                if (clickListener != null) {
                    clickListener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void update() {
        // Replaces currentChapter with the value stored under this book's chapter key, or -1 when
        // the book has none.
        currentChapter = SharedPreferencesUtil.getInstance().getInt(
                SettingManager.getInstance().getChapterKey(bookId), -1);
    }
}
