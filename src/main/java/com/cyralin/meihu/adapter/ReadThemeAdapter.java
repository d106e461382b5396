/*
 * Lists reading themes in a BaseAdapter as circular previews, with one of them highlighted by a
 * border color. The highlighted index comes from the constructor and from select(), which redraws
 * every row. getView reuses convertView with a ViewHolder kept in its tag, applies each theme's
 * preview image through ThemeManager, and picks the border color by comparing the row with the
 * selected index and the current reading theme from SettingManager.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.ReadTheme;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.manager.ThemeManager;
import com.cyralin.meihu.widget.CircleImageView;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

/**
 * 阅读主题管理适配器
 */
public class ReadThemeAdapter extends BaseAdapter {

    private Context mContext;
    private List<ReadTheme> mList;
    private LayoutInflater mInflater;
    /**
     * Index into mList of the highlighted row; it is not range-checked, so a value outside the
     * list highlights no row.
     */
    private int selected = 0;

    public ReadThemeAdapter(Context context, List<ReadTheme> list, int selected) {
        this.selected = selected;
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);

    }

    /**
     * A full redraw is needed because the previously highlighted row must also get its border
     * reset.
     */
    public void select(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Views are inflated and looked up once per new row view; reused views get their holder
        // back from the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_read_theme, null);
            mViewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.ivThemeBg);
            mViewHolder.imageSelectView = (ImageView) convertView.findViewById(R.id.ivSelected);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The preview is set on every call, because a reused view may still show another theme.
        ThemeManager.setReaderImageTheme(mList.get(position).theme, mViewHolder.circleImageView);
        // theme 5 gets no highlighted border
        if (selected == position && SettingManager.getInstance().getReadTheme() != ThemeManager.NIGHT) {
            mViewHolder.circleImageView.setBorderColor(StringUtils.getResourcesColorId(R.color.nove_comm_blue_2));
        } else {
            mViewHolder.circleImageView.setBorderColor(StringUtils.getResourcesColorId(R.color.gay_drvier));
        }
        return convertView;
    }

    /**
     * Stored as the convertView tag, so getView can skip findViewById on reused views.
     */
    class ViewHolder {
        CircleImageView circleImageView;
        ImageView imageSelectView;
    }
}
