/*
 * Binds a list of RecommendBooks into rows of one shared layout. The int type passed at
 * construction chooses which extra text each row shows: a reading-log mode with the last-read time
 * and chapter title, or a description mode for the more and tag lists. Each bind also sets the
 * title, loads the cover through ImageLoader, and shows a selection checkbox driven by the book's
 * own showCheckBox and isSeleted flags. Row clicks go out as positions to a listener that can be
 * registered at any time, and getItem lets callers map that position back to a book.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.constant.GlobalVariable;
import com.cyralin.meihu.utils.TimeJudgeUtils;
import com.cyralin.novellibrary.image.ImageLoader;

import java.util.List;

public class BookListCommAdapter extends RecyclerView.Adapter<BookListCommAdapter.MyViewHolder> {

    private List<RecommendBooks> bookshelfList;

    private Context context;

    /**
     * Compared against the GlobalVariable adapter type constants in onBindViewHolder. A value that
     * matches none of them leaves only the title, checkbox and cover bound.
     */
    private int type;

    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BookListCommAdapter(Context context, List<RecommendBooks> list, int type) {
        this.bookshelfList = list;
        this.context = context;
        this.type = type;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        public CheckBox ckBoxSelect;
        public ImageView ivReadLogCover;
        public TextView tvBookTitle;
        public TextView tvBookDesc;
        public TextView tvLastReadTime;
        public TextView tvBookContent;

        public MyViewHolder(View view) {
            super(view);
            ckBoxSelect = (CheckBox) view.findViewById(R.id.ckBoxSelect);
            ivReadLogCover = (ImageView) view.findViewById(R.id.ivReadLogCover);
            tvBookTitle = (TextView) view.findViewById(R.id.tvBookTitle);
            tvBookDesc = (TextView) view.findViewById(R.id.tvBookDesc);
            tvLastReadTime = (TextView) view.findViewById(R.id.tvLastReadTime);
            tvBookContent = (TextView) view.findViewById(R.id.tvBookContent);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_list, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The position comes from RecyclerView and is always below getItemCount(), so the list is
        // read directly without a range check.
        RecommendBooks bs = bookshelfList.get(position);
        // 展示书籍名称
        holder.tvBookTitle.setText(bs.getBookname());

        if (GlobalVariable.TYPE_ADAPTER_READLOG == type) {
            holder.tvLastReadTime.setVisibility(View.VISIBLE);
            // The last-read value is turned into a string by appending "" before TimeJudgeUtils
            // formats it.
            String lastReadTime = "上次阅读: " + TimeJudgeUtils.getDateFromSecondsYY(bs.getLastReadTime() + "");
            holder.tvLastReadTime.setText(lastReadTime);
            holder.tvBookDesc.setVisibility(View.VISIBLE);
            holder.tvBookDesc.setText(bs.getLastReadTitle());
            holder.tvBookContent.setText(bs.getDesc());
        } else if (GlobalVariable.TYPE_ADAPTER_MORE == type || GlobalVariable.TYPE_ADAPTER_TAG == type) {
            holder.tvBookDesc.setVisibility(View.VISIBLE);
            holder.tvBookDesc.setText(bs.getDesc());
        }

        // 判断是否显示选择按钮
        if (bs.showCheckBox) {
            // The checkbox state comes from the book, so to change the selection the caller must
            // change showCheckBox or isSeleted on the item and then rebind it.
            holder.ckBoxSelect.setVisibility(View.VISIBLE);
            holder.ckBoxSelect.setChecked(bs.isSeleted);
        } else {
            holder.ckBoxSelect.setVisibility(View.GONE);
        }

        //展示书籍封面
        ImageLoader.with(context, holder.ivReadLogCover, bs.getImgjs() + "",
                R.drawable.default_icon);

        //设置点击事件
        holder.itemView.setTag(position);
        // The position is stored in the row's tag at bind time, so the handler reports the
        // position of the latest bind of this reused row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // Clicks are dropped while no listener has been set.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(pos);
                }
            }
        });
    }

    public RecommendBooks getItem(int pos) {
        RecommendBooks item = new RecommendBooks();
        // A position at or past the end returns a new empty RecommendBooks instead of throwing;
        // for example, pos 5 on a 5-item list.
        if (pos < bookshelfList.size()) {
            item = bookshelfList.get(pos);
        }
        return item;
    }


    @Override
    public int getItemCount() {
        return bookshelfList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
