/*
 * Shows the user's shelf as RecommendBooks rows. An item flagged isAdd is drawn as an "add a book"
 * tile, and any other item is drawn as a book with its cover, title, reading progress, an update
 * badge and an optional delete checkbox. onBindViewHolder fetches the item through getItem and
 * hands all drawing to the holder's setData, which picks a branch per item. Holders are reused
 * across positions, so each branch sets the visibility of the views it owns and replaces the click
 * and long-click listeners. Taps and long presses go out as a position plus a view to listeners
 * set through the two setters.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.novellibrary.image.ImageLoader;
import com.cyralin.novellibrary.utils.time.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BookRecommendAdapter extends RecyclerView.Adapter<BookRecommendAdapter.MyViewHolder> {

    private Context context;
    /**
     * Replaced by the constructor with the caller's list reference. Later changes the caller makes
     * to that list show up once the adapter is notified.
     */
    protected List<RecommendBooks> mDatas = new ArrayList<>();

    private OnItemClickListener mItemClickListener;
    private onItemLongClickListener mItemLongClickListener;

    /**
     * The pattern "#0.0" keeps at least one integer digit and exactly one decimal, so 0.5 prints
     * "0.5" and 45.67 prints "45.7".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    public interface OnItemClickListener {

        void onItemClick(int position, View v);
    }

    public interface onItemLongClickListener {

        void onItemLongClick(int position, View v);
    }

    public BookRecommendAdapter(Context context, List<RecommendBooks> bookString) {
        this.context = context;
        mDatas = bookString;
    }

    /**
     * A position at or past the end yields a fresh empty RecommendBooks rather than an exception;
     * onBindViewHolder relies on this lookup.
     */
    public RecommendBooks getItem(int pos) {
        RecommendBooks item = new RecommendBooks();
        if (pos < mDatas.size()) {
            item = mDatas.get(pos);
        }
        return item;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlRecommendDel;
        public CheckBox ckBoxSelect;
        public ImageView ivRecommendCover;
        /**
         * Null-checked before each use, because findViewById returns null when the inflated layout
         * has no view with that id.
         */
        private ImageView mIvBookUpdate;

        public TextView tvRecommendTitle;
        public TextView tvBookAuthor;
        public RelativeLayout rlAddNewBook;

        public MyViewHolder(View view) {
            super(view);
            rlRecommendDel = (RelativeLayout) view.findViewById(R.id.rlRecommendDel);
            ckBoxSelect = (CheckBox) view.findViewById(R.id.ckBoxSelect);
            ivRecommendCover = (ImageView) view.findViewById(R.id.ivRecommendCover);
            tvRecommendTitle = (TextView) view.findViewById(R.id.tvRecommendTitle);
            tvBookAuthor = (TextView) view.findViewById(R.id.tvBookstatus);
            rlAddNewBook = (RelativeLayout) view.findViewById(R.id.rlAdd_new_book);
            mIvBookUpdate = (ImageView) view.findViewById(R.id.iv_book_update);
        }


        public void setData(final int position, RecommendBooks bs) {
            // In both branches, position is stored as the row tag, so the listeners read the
            // position of the most recent bind.
            if (bs.isAdd()) {
                rlAddNewBook.setVisibility(View.VISIBLE);
                //设置点击事件
                itemView.setTag(position);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(pos, v);
                        }
                    }
                });
                // Clears any long-click listener left on this reused view by an earlier book row,
                // so the add tile never triggers onItemLongClick.
                itemView.setOnLongClickListener(null);
                if (mIvBookUpdate != null) {
                    mIvBookUpdate.setVisibility(View.GONE);
                }
                rlRecommendDel.setVisibility(View.GONE);
                tvRecommendTitle.setVisibility(View.GONE);
                tvBookAuthor.setVisibility(View.GONE);
            } else {
                if (mIvBookUpdate != null) {
                    // The update badge appears only when the book has a latest section date and
                    // isUpdate is true. A null date hides it whatever isUpdate says.
                    if (bs.getLatestSectionDate() != null) {
                        if (bs.isUpdate()) {
                            mIvBookUpdate.setVisibility(View.VISIBLE);
                        } else {
                            mIvBookUpdate.setVisibility(View.GONE);
                        }
                    } else {
                        mIvBookUpdate.setVisibility(View.GONE);
                    }
                }
                tvRecommendTitle.setVisibility(View.VISIBLE);
                tvBookAuthor.setVisibility(View.VISIBLE);
                rlAddNewBook.setVisibility(View.GONE);
                //展示名字
                tvRecommendTitle.setText(bs.getBookname());
                // A read percent of exactly 0 shows the unread label in the hint colour. Any other
                // value, for example 12.34, shows "已读 12.3%" in blue.
                if (bs.getReadPercent() == 0f) {
                    tvBookAuthor.setText("未读");
                    tvBookAuthor.setTextColor(context.getResources().getColor(R.color.hint_text_color));
                } else {
                    String tem = "";

                    if (DateUtil.isToday(bs.getLastReadTime())) {
                        tem = "已读 ";
                        tvBookAuthor.setTextColor(context.getResources().getColor(R.color.text_blue_color));
                    } else {
                        tem = "已读 ";
                        tvBookAuthor.setTextColor(context.getResources().getColor(R.color.text_blue_color));
                    }
                    tem = tem + decimalFormat.format(bs.getReadPercent()) + "%";
                    tvBookAuthor.setText(tem);
                }
                // 判断是否显示选择框
                if (bs.showCheckBox && (!bs.isDaodu()) && (!bs.isLocalRecommend)) {
                    rlRecommendDel.setVisibility(View.VISIBLE);
                    ckBoxSelect.setVisibility(View.VISIBLE);
                    ckBoxSelect.setChecked(bs.isSeleted);
                } else {
                    rlRecommendDel.setVisibility(View.GONE);
                }
                //展示书籍封面
                ImageLoader.with(context, ivRecommendCover, bs.getImgjs() + "",
                        R.drawable.default_icon);
                //设置点击事件
                itemView.setTag(position);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(pos, v);
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returns true, which consumes the long press so no normal click follows,
                        // only when a long-click listener is registered. Otherwise the event is
                        // left to the view.
                        int pos = (int) v.getTag();
                        boolean isHandle = false;
                        if (mItemLongClickListener != null) {
                            mItemLongClickListener.onItemLongClick(pos, v);
                            isHandle = true;
                        }
                        return isHandle;
                    }
                });
            }
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_list, null);
        MyViewHolder vh = new MyViewHolder(layout);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Goes through getItem, so an out-of-range position still yields an item instead of
        // throwing.
        RecommendBooks bs = getItem(position);
        holder.setData(position, bs);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(onItemLongClickListener longClickListener) {
        this.mItemLongClickListener = longClickListener;
    }

}
