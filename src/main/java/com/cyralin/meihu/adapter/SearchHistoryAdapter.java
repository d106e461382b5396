/*
 * Lists search history words in a ListView, one row per string, using Android's one-line row
 * layout; a null list counts as empty.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * des：搜索历史listview的适配器，每行一个关键词
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private List<String> mHistoryList;
    private LayoutInflater mInflater;

    public SearchHistoryAdapter(Context context, List<String> historyList) {
        this.mHistoryList = historyList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mHistoryList == null ? 0 : mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the keyword itself, so callers can cast the item to String.
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position and is not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is, and only its text is replaced.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mHistoryList.get(position));
        return convertView;
    }
}
