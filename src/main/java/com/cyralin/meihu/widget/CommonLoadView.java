/*
 * Shows a loading, failure or empty-data state in place of content, using a GIF spinner, an
 * optional icon and a tip text stacked vertically. startLoad, loadFail, noData and loadSuccess
 * each decide which children are visible and whether the whole view is visible. enableClickEvent
 * is set true only by the two loadFail methods, so only a failure state reacts to taps. In that
 * state a tap restarts loading and calls commonLoad, provided a CommonLoadListener is set and the
 * network is available. With no network it shows a toast instead.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.novellibrary.utils.net.NetworkUtils;

import pl.droidsonroids.gif.GifImageView;

public class CommonLoadView extends LinearLayout implements View.OnClickListener {

    private GifImageView tipLoading;
    private ImageView tipNoIcon;
    private TextView tipTxt;

    private Context context;
    private String ondataStr;
    /**
     * 是否接受点击事件
     */
    private boolean enableClickEvent = false;
    private boolean showLoadingImg = false;

    public CommonLoadView(Context context) {
        super(context);
        init(context);
    }

    public CommonLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated, and every child field stays null.
        if (!isInEditMode()) {
            this.context = context;
            setGravity(Gravity.CENTER);
            setOrientation(VERTICAL);
            LayoutInflater.from(context).inflate(R.layout.common_load_layout, this);
            tipLoading = (GifImageView) findViewById(R.id.tipLoading);
            // The icon and text are created in code and appended after the inflated layout, so
            // they sit below the GIF in this vertical layout.
            tipNoIcon = new ImageView(context);
            addView(tipNoIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tipNoIcon.setVisibility(GONE);
            tipTxt = new TextView(context);
            LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) ScreenUtils.dpToPx(5);
            addView(tipTxt, params);
            // The view starts with the loading text and stays visible until a state method changes
            // it.
            tipTxt.setText("加载中...");
            tipTxt.setTextColor(getResources().getColor(R.color.gray));
            // The size 12 is in scaled pixels, the TextView default unit.
            tipTxt.setTextSize(12);
            setOnClickListener(this);
        }
    }

    public void setCommonLoadListener(CommonLoadListener loadListener) {
        // The listener is only consulted from onClick, and only while the view is in a failure
        // state.
        this.setOnClickListener(this);
        this.loadListener = loadListener;
    }

    private CommonLoadListener loadListener;

    public interface CommonLoadListener {

        void commonLoad();
    }

    public void setNoDataStr(int strId) {
        ondataStr = context.getResources().getString(strId);
    }

    public void setNoDataStr(String ondataStr) {
        this.ondataStr = ondataStr;
    }

    public void setTextColor(int color) {
        tipTxt.setTextColor(color);
    }

    /**
     * NOICON only hides the icon, and FACEICON only sets its drawable without making it visible.
     * The state method called afterwards decides visibility; noData, for example, shows the icon.
     */
    public void setNoDataIcon(NODATAICON ICON) {
        if (ICON == NODATAICON.NOICON) {
            tipNoIcon.setVisibility(GONE);
        } else if (ICON == NODATAICON.FACEICON) {
            tipNoIcon.setBackgroundResource(R.drawable.no_data_icon);
        }
    }

    public void setTipNoIcon(int resid) {
        tipNoIcon.setBackgroundResource(resid);
    }

    /**
     * 没有数据
     */
    public void noData(int resId){
        tipNoIcon.setBackgroundResource(resId);
        noData();
    }

    /**
     * The icon is chosen before noData runs. noData's text is then replaced only when the given
     * text is non-empty.
     */
    public void noData(String text, boolean isShowNoDataIcon) {
        if (isShowNoDataIcon) {
            setNoDataIcon(NODATAICON.FACEICON);
        }
        noData();
        if (!TextUtils.isEmpty(text)) {
            tipTxt.setText(text);
        }
    }

    /**
     * 加载失败
     */
    public void loadFail(int resId, String text) {
        enableClickEvent = true;
        tipNoIcon.setBackgroundResource(resId);
        tipLoading.setVisibility(GONE);
        tipNoIcon.setVisibility(VISIBLE);
        tipTxt.setVisibility(VISIBLE);
        tipTxt.setText(text);
        setVisibility(VISIBLE);
    }

    /**
     * True hides the GIF spinner and false shows it. startLoad reads the stored flag so the same
     * choice applies each time loading begins.
     */
    public void setShowLoadingImg(boolean showLoadingImg) {
        this.showLoadingImg = showLoadingImg;
        if (showLoadingImg) {
            tipLoading.setVisibility(GONE);
        } else {
            tipLoading.setVisibility(VISIBLE);
        }
    }

    public void startLoad() {
        enableClickEvent = false;
        tipNoIcon.setVisibility(GONE);
        tipTxt.setVisibility(GONE);
        if (showLoadingImg) {
            tipLoading.setVisibility(GONE);
        } else {
            tipLoading.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
    }

    public void loadFail() {
        enableClickEvent = true;
        tipLoading.setVisibility(GONE);
        tipNoIcon.setVisibility(GONE);
        tipTxt.setVisibility(VISIBLE);
        // A reachable network selects the timeout message; no network selects the network-error
        // message.
        if (NetworkUtils.isNetworkAvailable(context)) {
            tipTxt.setText(R.string.tip_network_overtime);
        } else {
            tipTxt.setText(R.string.network_err);
        }
        setVisibility(VISIBLE);
    }

    public void noData() {
        enableClickEvent = false;
        tipLoading.setVisibility(GONE);
        tipNoIcon.setVisibility(VISIBLE);
        tipTxt.setVisibility(VISIBLE);
        // Uses the default no-data string when no custom string has been set or the custom string
        // is empty.
        if (!TextUtils.isEmpty(ondataStr)) {
            tipTxt.setText(ondataStr);
        } else {
            tipTxt.setText(R.string.no_data);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Runs noData first so its default text is then overwritten. Here the given text is applied
     * even when empty, unlike noData(String, boolean).
     */
    public void noData(String text) {
        noData();
        tipTxt.setText(text);
    }

    public void noData(int resId, String text) {
        tipNoIcon.setBackgroundResource(resId);
        noData();
        tipTxt.setText(text);
    }

    public void loadSuccess() {
        enableClickEvent = false;
        // A view that is already hidden is left as it is, but the click flag is cleared either
        // way.
        if (getVisibility() == VISIBLE) {
            tipLoading.setVisibility(GONE);
            tipNoIcon.setVisibility(GONE);
            tipTxt.setVisibility(GONE);
            setVisibility(GONE);
        }
    }

    /**
     * 图标和文字类型
     */
    public enum NODATAICON {
        // 没有图标，无数据
        NOICON,
        // 空表情
        FACEICON
    }


    @Override
    public void onClick(View v) {
        if (getVisibility() == VISIBLE) {
            // A retry needs the view and its tip text both visible, a listener set, and clicks
            // enabled by a failure state.
            if (tipTxt.getVisibility() == VISIBLE && loadListener != null && enableClickEvent) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // startLoad runs before commonLoad, so the spinner shows and further taps are
                    // disabled before the caller's work begins.
                    startLoad();
                    loadListener.commonLoad();
                } else {
                    ToastUtils.showToast(R.string.net_error);
                }
            }
        }
    }
}
