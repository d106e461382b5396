/*
 * Shows interest tags as toggleable items in a RecyclerView, with each item's background and text
 * color taken from its bean's isSelect flag. A tap flips that flag in the list given to the
 * constructor, rebinds only that row, then calls the optional SelectInterestListener. The row
 * position travels from onBindViewHolder to onClick through the item view's tag, and the adapter
 * itself is the click listener for every row.
 */
package com.cyralin.meihu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.InterestBean;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

/**
 * @aboutContent： 兴趣标签适配器
 */
public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.ViewHolder> implements View.OnClickListener{

    private Context mContext;
    /**
     * Kept as the caller's own list reference, so the toggles made in onClick change the caller's
     * beans directly.
     */
    private List<InterestBean> mList;

    public InterestAdapter(Context context, List<InterestBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Optional; while it is null, a tap still toggles and redraws the row but reports nothing.
     */
    private SelectInterestListener mListener;

    public void setListener(SelectInterestListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.interest_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        InterestBean interestBean = mList.get(position);
        // Both branches set the background and the text color, so a recycled holder never keeps
        // the previous item's look.
        if (interestBean.isSelect) {
            holder.tv_interest_name.setBackgroundResource(R.drawable.interest_item_select);
            holder.tv_interest_name.setTextColor(StringUtils.getResourcesColorId(R.color.nove_comm_read_2));
        } else {
            holder.tv_interest_name.setBackgroundResource(R.drawable.interest_item_unselect);
            holder.tv_interest_name.setTextColor(StringUtils.getResourcesColorId(R.color.text_color4));
        }

        holder.tv_interest_name.setText(interestBean.name);

        // The position is written again on every bind because holders are recycled; onClick reads
        // it back to find the tapped bean.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        // For example, tapping row 3 reads tag 3, flips mList.get(3).isSelect from true to false,
        // and notifyItemChanged(3) rebinds only that row with the unselected drawable and
        // text_color4.
        int position = (Integer) v.getTag();
        mList.get(position).isSelect = !mList.get(position).isSelect;
        notifyItemChanged(position);

        // Runs after the toggle and the redraw request, so the listener sees the new state; it
        // gets no position and has to read the selection back from the list.
        if(mListener != null) {
            mListener.itemClick();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_interest_name;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_interest_name = (TextView) itemView.findViewById(R.id.tv_interest_name);
        }
    }

    public interface SelectInterestListener{
        void itemClick();
    }
}
