/*
 * Provides a refresh header view built from a layout that holds a GIF indicator and a tip text.
 * Callers can change only the text and its color. All three constructors run the same inflation,
 * so both child fields are set however the view is created.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;

import pl.droidsonroids.gif.GifImageView;

public class CommonRefreshHeader extends LinearLayout {
    private GifImageView tipLoading;
    private TextView tipTxt;

    public CommonRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public CommonRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_refresh_heard_layout, this);
        tipLoading = (GifImageView) findViewById(R.id.gitRefresh);
        tipTxt = (TextView) findViewById(R.id.tvRefreshTips);
    }

    public void setTextColor(int color){
        tipTxt.setTextColor(color);
    }

    /**
     * Takes a string resource id; the String overload below sets literal text.
     */
    public void setTextTips(int resid) {
        tipTxt.setText(resid);
    }

    public void setTextTips(String text) {
        tipTxt.setText(text);
    }
}
