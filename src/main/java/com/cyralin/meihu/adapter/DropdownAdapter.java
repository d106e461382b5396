/*
 * Lists search suggestions in a ListView, one book name per row. It colours every case-insensitive
 * occurrence of the typed word in the theme colour. The word is set separately and only takes
 * effect on the next getView, so callers set it and then refresh the list. A null list counts as
 * empty.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

/**
 * des：搜索联想词listview的适配器，书名里和输入词相同的部分高亮显示
 */
public class DropdownAdapter extends BaseAdapter {

    private List<BookDetailBean> mBookList;
    private LayoutInflater mInflater;
    private String mSearchWord;

    public DropdownAdapter(Context context, List<BookDetailBean> bookList) {
        this.mBookList = bookList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置要高亮的输入词，notifyDataSetChanged 后生效
     */
    public void setSearchWord(String searchWord) {
        mSearchWord = searchWord;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return mBookList == null ? 0 : mBookList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Android's one-line row layout, whose text view has the id text1.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tvBookName = (TextView) convertView.findViewById(android.R.id.text1);
        String bookName = mBookList.get(position).getBookname();
        // A null book name becomes "" so that highlight never sees null.
        tvBookName.setText(highlight(bookName == null ? "" : bookName));
        return convertView;
    }

    /**
     * 书名里每一处输入词（不分大小写）都标上主题色
     */
    private CharSequence highlight(String text) {
        // An empty word is returned unhighlighted; this also keeps the loop below from matching
        // zero characters forever.
        if (TextUtils.isEmpty(mSearchWord)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        int color = StringUtils.getResourcesColorId(R.color.main_color);
        int length = mSearchWord.length();
        int start = 0;
        // Scans each start position that still leaves room for the whole word.
        while (start + length <= text.length()) {
            // The true argument makes the comparison ignore case, so "ABC" matches "abc".
            if (text.regionMatches(true, start, mSearchWord, 0, length)) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Jumps past a match, so matches never overlap: in "aaa" with "aa" only 0 to 2 is
                // coloured.
                start += length;
            } else {
                start++;
            }
        }
        return spannable;
    }
}
