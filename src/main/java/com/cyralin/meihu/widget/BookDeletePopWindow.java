/*
 * A full-width popup anchored at the bottom of the screen, with a delete button and a second
 * button that share one caller-supplied click listener. The layout is inflated in the constructor
 * before any listener can be set, so setListener is what attaches the listener. updateDeleteData
 * hides the delete button for a count of zero and labels it with the count otherwise. The popup is
 * focusable, not outside-touchable, and has touch modality turned off through reflection.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.lang.reflect.Method;

public class BookDeletePopWindow extends PopupWindow
{

    private TextView             mRecommDelete;
    private TextView             mRecommCommon;

    private View.OnClickListener mListener;

    private Context              mContext;

    public BookDeletePopWindow(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Replaces the listener on both buttons. Passing null leaves any previously attached listener
     * in place, because the null check skips the assignment to the views.
     */
    public void setListener(View.OnClickListener onClickListener)
    {
        this.mListener = onClickListener;
        if (null != mListener && null != mRecommCommon)
        {
            mRecommDelete.setOnClickListener(mListener);
            mRecommCommon.setOnClickListener(mListener);
        }
    }

    private void initView()
    {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_delete_book, null);

        mRecommCommon = layout.findViewById(R.id.tv_recomm_buttom_common);
        mRecommDelete = layout.findViewById(R.id.btn_recomm_delete);

        // The same null check as setListener, applied at inflation time.
        if (null != mListener)
        {
            mRecommDelete.setOnClickListener(mListener);
            mRecommCommon.setOnClickListener(mListener);
        }
        setContentView(layout);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(StringUtils.getResourcesColorId(R.color.common_bg));
        setBackgroundDrawable(dw);
        // Touch modality is set through the reflective helper, because the popup API offers no
        // direct setter for it here.
        setPopupWindowTouchModal(this, false);
        setOutsideTouchable(false);
    }

    public void show(View view)
    {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void updateDeleteData(int count)
    {
        if (null != mRecommDelete)
        {
            // For example, a count of 3 shows the button labelled with "(3)" appended. A count of
            // 0 hides the button and resets its label to the plain text.
            if (count == 0)
            {
                mRecommDelete.setVisibility(View.GONE);
                mRecommDelete.setText("删除书籍");
            }
            else
            {
                mRecommDelete.setVisibility(View.VISIBLE);
                mRecommDelete.setText("删除书籍(" + count + ")");
            }
        }
    }

    /**
     * Calls the hidden PopupWindow.setTouchModal through reflection.
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal)
    {

        // A null popup is ignored silently.
        if (null == popupWindow)
        {
            return;
        }
        // setTouchModal is looked up by name on PopupWindow and made accessible. Any reflection
        // failure is only printed, and the popup keeps its existing touch modality.
        try
        {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
