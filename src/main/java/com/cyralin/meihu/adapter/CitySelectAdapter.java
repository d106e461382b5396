/*
 * Renders a list of CityInfo entries as selectable rows. It inflates holders by view type and
 * binds each one by checking which holder class it received. City rows show the area name with
 * fixed colours and a divider line. A tap passes that row's CityInfo straight to the
 * OnCitySelectedListener, so listeners get the object rather than a position. A null list is
 * treated as empty.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.CityInfo;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

public class CitySelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CityInfo> mCityList;
    private LayoutInflater mInflater;
    /**
     * The view type reported by getItemViewType. onCreateViewHolder builds a CityHolder for this
     * value and a TitleHolder for any other.
     */
    private static final int TYPE_CITY = 1;

    public CitySelectAdapter(Context context, List<CityInfo> list) {
        mCityList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false lets the row take its layout params from the
        // RecyclerView without attaching it, since RecyclerView attaches rows itself.
        return (viewType == TYPE_CITY) ? new CityHolder(mInflater.inflate(R.layout.item_city_select, parent, false)) : new TitleHolder(mInflater.inflate(R.layout.item_title_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CityHolder) {
            // The CityInfo is captured as final, so the click handler delivers the exact entry
            // bound to this row.
            final CityInfo cityInfo = mCityList.get(position);
            String name = cityInfo.getAreaName();
            CityHolder cityHolder = (CityHolder) holder;

            cityHolder.mTvCity.setText(name);
            // The text, divider and background colours are set on every bind, so a reused holder
            // shows the same styling whatever it displayed before.
            cityHolder.mTvCity.setTextColor(StringUtils.getResourcesColorId(R.color.color_1));
            cityHolder.mViewLine.setBackgroundColor(StringUtils.getResourcesColorId(R.color.gay_drvier));
            cityHolder.mRootLayout.setBackgroundColor(StringUtils.getResourcesColorId(R.color.white));
            cityHolder.mRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored until setOnCitySelectedListener has been called.
                    if (mOnCitySelectedListener != null) {
                        mOnCitySelectedListener.onCitySelected(cityInfo);
                    }
                }
            });
        } else if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.mTvCity.setText(mCityList.get(position).getAreaName());
            titleHolder.mTvCity.setTextColor(StringUtils.getResourcesColorId(R.color.color_3));
            titleHolder.mRootLayout.setBackgroundColor(StringUtils.getResourcesColorId(R.color.color_f4f4f4));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, so onBindViewHolder is never called against it.
        return mCityList == null ? 0 : mCityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CITY;
    }

    /**
     * 回调
     */
    public interface OnCitySelectedListener {
        void onCitySelected(CityInfo city);
    }

    private OnCitySelectedListener mOnCitySelectedListener;

    public void setOnCitySelectedListener(OnCitySelectedListener onCitySelectedListener) {
        this.mOnCitySelectedListener = onCitySelectedListener;
    }

    private static class TitleHolder extends RecyclerView.ViewHolder {
        LinearLayout mRootLayout;
        TextView mTvCity;

        private TitleHolder(View itemView) {
            super(itemView);
            mRootLayout = (LinearLayout) itemView.findViewById(R.id.root_layout);
            mTvCity = (TextView) itemView.findViewById(R.id.tv_city);
        }
    }

    /**
     * Holds the views of one city row. All of them are looked up once, when the holder is created.
     */
    private static class CityHolder extends RecyclerView.ViewHolder {
        LinearLayout mRootLayout;
        TextView mTvCity;
        ProgressBar mProgressBar;
        View mViewLine;

        CityHolder(View itemView) {
            super(itemView);
            mRootLayout = (LinearLayout) itemView.findViewById(R.id.root_layout);
            mTvCity = (TextView) itemView.findViewById(R.id.tv_city);
            mViewLine = itemView.findViewById(R.id.line);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.item_city_select_pb);
        }
    }
}
