/*
 * Backs a ListView of hot searches, showing each book's rank number and name. getView reuses
 * convertView when the ListView passes one, keeping a ViewHolder in its tag so the child lookups
 * run once per created row. The first three ranks get distinct coloured badges, and every later
 * rank gets a grey one.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.BookHotSearchBean;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

/**
 * des：热门搜索listview的适配器
 */
public class HostSearchAdapter extends BaseAdapter {

    private List<BookHotSearchBean> mHotSearchBookList;
    private Context mContext;
    private LayoutInflater mInflater;

    public HostSearchAdapter(Context context, List<BookHotSearchBean> hotSearchBookList) {
        this.mContext = context;
        this.mHotSearchBookList = hotSearchBookList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so getView is never asked for a position.
        return mHotSearchBookList == null ? 0 : mHotSearchBookList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean at that position, with no range or null check here.
        return mHotSearchBookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; for example, the third row has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView is null the first time a row slot is drawn. Later calls hand back an earlier
        // row whose tag already holds its ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_host_search_layout, null);
            viewHolder.tvHoSPosition = (TextView) convertView.findViewById(R.id.tvHoSPosition);
            viewHolder.tvHoSBookName = (TextView) convertView.findViewById(R.id.tvHoSBookName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!StringUtils.isCollectionEmpty(mHotSearchBookList)) {
            // The badge is chosen by zero-based position: 0, 1 and 2 get red-orange, orange and
            // light orange, and any later position gets grey.
            if (position == 0) {
                viewHolder.tvHoSPosition.setBackgroundResource(R.drawable.shape_redorange_3_corners);
            } else if (position == 1) {
                viewHolder.tvHoSPosition.setBackgroundResource(R.drawable.shape_orange_3_corners);
            } else if (position == 2) {
                viewHolder.tvHoSPosition.setBackgroundResource(R.drawable.shape_lightorange_3_corners);
            } else {
                viewHolder.tvHoSPosition.setBackgroundResource(R.drawable.shape_gray_3_corners);
            }

            // The rank text is one-based, so position 0 reads "1". Appending "" turns the int into
            // a string, because setText(int) would treat the number as a resource id.
            viewHolder.tvHoSPosition.setText((position + 1) + "");
            viewHolder.tvHoSBookName.setText(mHotSearchBookList.get(position).getBookName());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvHoSPosition;
        TextView tvHoSBookName;
    }
}
