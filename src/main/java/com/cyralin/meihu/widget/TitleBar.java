/*
 * Builds a reusable title bar by inflating widget_title_bar into itself and caching its
 * background, left, title, right and divider views for the setters below, most of which guard
 * against a null child and change one view. Every wired child shares one listener that dispatches
 * by view id to up to four optional no-argument callbacks. An unset callback makes its click do
 * nothing, except for the second left image button, which then finishes every activity except the
 * main one. initView runs from each constructor, so the children exist before any setter is
 * called.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.novellibrary.utils.RunningActivityManager;
import com.cyralin.novellibrary.utils.RunningActivityManagerUtil;

public class TitleBar extends RelativeLayout {
    private Context mContext;							//上下文对象

    private View mTitleBarBgV;							//标题栏背景布局
    private LinearLayout mTitleLeftLl;						//标题栏左边布局
    private ImageView mLeftImgBtn;			    //左边按钮
    private TextView mLeftImgBtnTextTv;   		//左边按钮上面带的文字
    private TextView mLeftSecondBtnTv;			//第二个按钮
    private TextView mTitelText;						//标题文字
    private LinearLayout mTitleRightLl;						//标题栏右边布局
    private ImageView mRightImgBtn;				//右边按钮
    private TextView mRightBtnTv;					//右边按钮上面带的文字
    private ImageView mLeftSecondImgBtn;   //关闭当前APP所有界面，除了主页面
    private View mBottomDivider;						//标题栏下面的分割线布局
    //以下是事件监听接口对象
    private LeftBtnOnClickListener mLeftBtnOnClickListener;//左边按钮单击事件接口
    private LeftSecondBtnOnClickListener mLeftSecondBtnOnClickListener;//左边第二个按钮单击事件接口
    private LeftSecondImgBtnOnClickListener mLeftSecondImgBtnOnClickListener;//退出整个APPactivity
    private RightBtnOnClickListener mRightBtnOnClickListener;//Title的右按钮点击事件
    /**
     * Attached in initView to the left layout, left image, left text, second left text, second
     * left image and right layout. The left layout, left image and left text all raise the same
     * left callback, and a click on any other id does nothing.
     */
    private OnClickListener mOnClickListener=new OnClickListener(){
        @Override
        public void onClick(View v) {
            int vId=v.getId();
            if(vId==R.id.ll_widgetTitleBar_left
                    ||vId==R.id.tv_titleBarWidget_leftImgBtnText
                    ||vId==R.id.imgBtn_titleBarWidget_leftImgBtn){//左边按钮单击事件
                if(mLeftBtnOnClickListener!=null){
                    mLeftBtnOnClickListener.onClick();
                }
            }else if(vId==R.id.tv_titleBarWidget_leftSecondBtn){//左边第二个按钮单击事件
                if(mLeftSecondBtnOnClickListener!=null){
                    mLeftSecondBtnOnClickListener.onClick();
                }
            }else if(vId==R.id.imgBtn_titleBarWidget_leftSecondImgBtn){//退出所有activity
                if(mLeftSecondImgBtnOnClickListener!=null){
                    mLeftSecondImgBtnOnClickListener.onClick();
                }else{
                    // With no callback set, this button falls back to closing every running
                    // activity except the main one through RunningActivityManagerUtil.
                    RunningActivityManagerUtil.finishAllWithoutMainActivity();
                }
            }  else if(vId==R.id.ll_widgetTitleBar_right){//右边按钮单击事件
                if(mRightBtnOnClickListener!=null){
                    mRightBtnOnClickListener.onClick();

                }
            }
        }
    };


    /**
     * All three constructors run initView, so the child fields are set before construction
     * returns.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout into this bar and wires the shared listener; it must finish before any
     * setter uses the cached views.
     */
    public void initView(Context context) {
        mContext = context;
        // With attachToRoot true, inflate returns the root, which is this bar, so
        // view.findViewById here and the plain findViewById below search the same tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_title_bar, this, true);

        this.mTitleBarBgV = view.findViewById(R.id.v_titleBarWidget_titleBarBg);

        mTitleLeftLl = (LinearLayout) view.findViewById(R.id.ll_widgetTitleBar_left);
        mTitleLeftLl.setOnClickListener(mOnClickListener);

        mLeftImgBtn = (ImageView) view.findViewById(R.id.imgBtn_titleBarWidget_leftImgBtn);
        mLeftImgBtn.setOnClickListener(mOnClickListener);
        mLeftImgBtnTextTv = (TextView) view.findViewById(R.id.tv_titleBarWidget_leftImgBtnText);
        mLeftImgBtnTextTv.setOnClickListener(mOnClickListener);
        mLeftSecondBtnTv = (TextView) view.findViewById(R.id.tv_titleBarWidget_leftSecondBtn);
        mLeftSecondBtnTv.setOnClickListener(mOnClickListener);
        mTitelText = (TextView) view.findViewById(R.id.tv_titleBarWidget_titelText);

        mTitleRightLl = (LinearLayout) view.findViewById(R.id.ll_widgetTitleBar_right);
        mTitleRightLl.setOnClickListener(mOnClickListener);
        mRightImgBtn = (ImageView) view.findViewById(R.id.imgBtn_titleBarWidget_rightImgBtn);
        mRightBtnTv = (TextView) view.findViewById(R.id.tv_titleBarWidget_rightBtn);

        mBottomDivider = view.findViewById(R.id.v_titleBarWidget_bottomDivider);
        mLeftSecondImgBtn = (ImageView) findViewById(R.id.imgBtn_titleBarWidget_leftSecondImgBtn);
        mLeftSecondImgBtn.setOnClickListener(mOnClickListener);

        // Screens that report a width of 480 or less get smaller text: 9 sp for the button texts
        // and 10 sp for the title, since setTextSize(float) takes sp.
        if (ScreenUtils.getScreenWidth() <= 480) {
            mLeftImgBtnTextTv.setTextSize(9);
            mLeftSecondBtnTv.setTextSize(9);
            mTitelText.setTextSize(10);
            mRightBtnTv.setTextSize(9);
        }
        // Applies the fixed default colors and the back_title_day icon.
        updateNightView();
    }

    /**
     * Hides the background view and the divider so whatever lies behind the bar shows through; the
     * buttons and title stay.
     */
    public void setTitleTran() {
        mTitleBarBgV.setVisibility(View.GONE);
        mBottomDivider.setVisibility(View.GONE);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the title
     * only.
     */
    public void setTitleVisibility(int visibility) {
        mTitelText.setVisibility(visibility);
    }

    /**
     * The size is in sp, as setTextSize(float) uses; the int widens to float.
     */
    public void setRightTextSize(int size) {
        mRightBtnTv.setTextSize(size);
    }

    public void setRightImgBtnVisibility(int visibility) {
        mRightImgBtn.setVisibility(visibility);
    }

    public void setRightBtnTvVisibility(int visibility) {
        mRightBtnTv.setVisibility(visibility);
    }

    /**
     * The method has no branch, so every call sets the same values. Any later call overwrites
     * colors or the left icon set earlier through the setters below.
     */
    public void updateNightView() {
        mTitleBarBgV.setBackgroundColor(getResources().getColor(R.color.white));
        mLeftImgBtn.setImageResource(R.drawable.back_title_day);
        mLeftImgBtnTextTv.setTextColor(getResources().getColor(R.color.hint_text_color));
        mLeftSecondBtnTv.setTextColor(getResources().getColor(R.color.hint_text_color));
        mTitelText.setTextColor(getResources().getColor(R.color.font_login_black));
        mRightBtnTv.setTextColor(getResources().getColor(R.color.hint_text_color));
        mBottomDivider.setBackgroundColor(getResources().getColor(R.color.color_5));
    }

    /**
     * Once initView has found the inner background view, background changes go to that view, so
     * setTitleTran can still hide the background. Before that, while the field is null, the bar's
     * own background is set.
     */
    @Override
    public void setBackgroundResource(int resid) {
        if (null == mTitleBarBgV) {
            super.setBackgroundResource(resid);
        } else {
            mTitleBarBgV.setBackgroundResource(resid);
        }
    }

    /**
     * Same redirect as setBackgroundResource, for a resolved ARGB color.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (null == mTitleBarBgV) {
            super.setBackgroundColor(color);
        } else {
            mTitleBarBgV.setBackgroundColor(color);
        }
    }

    /**
     * Desp ：获取标题栏背景View
     *
     * @return View
     */
    public View getTitleBarBackgroundView() {
        // Returns the inner view that receives background changes; initView sets it in every
        // constructor.
        return mTitleBarBgV;
    }

    /***
     * 功能描述:设置左边ImageButton按钮图片
     ***/
    public void setLeftImgBtnImg(int imgResid) {
        if (mLeftImgBtn != null) {
            mLeftImgBtn.setImageResource(imgResid);
        }
    }

    //设置左边第二个图片
    public void setLeftSecondImgBtnImg(int imgResid) {
        if (mLeftSecondImgBtn != null) {
            mLeftSecondImgBtn.setImageResource(imgResid);
        }
    }

    /***
     * 功能描述:设置左边ImageButton按钮上面的文字
     *
     ***/
    public void setLeftImgBtnText(String text) {
        if (mLeftImgBtnTextTv != null) {
            mLeftImgBtnTextTv.setText(text);
        }
    }

    /***
     * 功能描述:设置左边ImageButton按钮上面的文字颜色
     *
     ***/
    public void setLeftImgBtnTextColor(int color) {
        if (mLeftImgBtnTextTv != null) {
            mLeftImgBtnTextTv.setTextColor(color);
        }
    }

    /***
     * 功能描述:设置左边ImageButton按钮上面的文字颜色
     *
     ***/
    public void setLeftTextColor(int color) {
        // Unlike setLeftImgBtnTextColor, this takes a color resource id and resolves it. Passing
        // an ARGB value that is not a resource id makes getColor throw
        // Resources.NotFoundException.
        if (mLeftImgBtnTextTv != null) {
            mLeftImgBtnTextTv.setTextColor(getResources().getColor(color));
        }
    }

    /***
     * 功能描述:设置左边第二个按钮的文字
     ***/
    public void setLeftSecondBtnText(String text) {
        if (mLeftSecondBtnTv != null) {
            mLeftSecondBtnTv.setText(text);
        }
    }

    /***
     * 功能描述:设置左边第二个按钮的文字颜色
     ***/
    public void setLeftSecondBtnTextColor(int color) {
        if (mLeftSecondBtnTv != null) {
            mLeftSecondBtnTv.setTextColor(color);
        }
    }

    /***
     * 功能描述:设置左边关闭键的文字颜色
     ***/
    public void setLeftCloseColor(int color) {
        // Takes a color resource id, like setLeftTextColor, and colors the second left text
        // button.
        if (mLeftSecondBtnTv != null) {
            mLeftSecondBtnTv.setTextColor(getResources().getColor(color));
        }
    }

    /***
     * 功能描述:设置标题文字的字体大小
     ***/
    public void setTitleTextSize(float size) {
        if (mTitelText != null) {
            mTitelText.setTextSize(size);
        }
    }

    /**
     * 功能描述:设置标题文字的文字，
     ***/
    public void setTitelText(String text) {
        if (mTitelText != null) {
            mTitelText.setText(text);
        }
    }

    /**
     * 功能描述:设置标题文字的颜色，字体大小使用默认值
     ***/
    public void setTitelTextColor(int color) {
        if (mTitelText != null) {
            mTitelText.setTextColor(color);
        }
    }

    /**
     * 功能描述:设置内容标题文字的颜色，字体大小使用默认值
     ***/
    public void setContentTitleTextColor(int color) {
        // Resource-id counterpart of setTitelTextColor.
        if (mTitelText != null) {
            mTitelText.setTextColor(getResources().getColor(color));
        }
    }

    /***
     * 功能描述:设置右边ImageButton按钮图片
     ***/
    public void setRightImgBtn(int imgResid) {
        if (mRightImgBtn != null) {
            mRightImgBtn.setImageResource(imgResid);
        }
    }

    /***
     * 功能描述:设置右边Button按钮上面的文字
     ***/
    public void setRightBtnText(String text) {
        if (mRightBtnTv != null) {
            mRightBtnTv.setText(text);
        }
    }

    /***
     * 功能描述:设置右边Button按钮上面的文字颜色
     ***/
    public void setRightBtnTextColor(int color) {
        if (mRightBtnTv != null) {
            mRightBtnTv.setTextColor(color);
        }
    }

    /***
     * 功能描述:设置右边Button按钮上面的文字颜色
     ***/
    public void setRightTextColor(int color) {
        // Resource-id counterpart of setRightBtnTextColor.
        if (mRightBtnTv != null) {
            mRightBtnTv.setTextColor(getResources().getColor(color));
        }
    }

    /***
     * 功能描述:设置右边按钮的背景图片
     ***/
    public void setRightBtnBackgroundResource(int resid) {
        if (mRightBtnTv != null) {
            mRightBtnTv.setBackgroundResource(resid);
        }
    }

    /***
     * 功能描述:设置右边按钮的Padding
     ***/
    public void setRightBtnPadding(int left, int top, int right, int bottom) {
        if (mRightBtnTv != null) {
            mRightBtnTv.setPadding(left, top, right, bottom);
        }
    }

    /***
     * 功能描述:设置左边ImageButton按钮是否显示
     * @param visible 是否显示布尔值
     ***/
    public void showLeftImgBtn(boolean visible) {
        if (mLeftImgBtn != null) {
            if (visible) {
                mLeftImgBtn.setVisibility(View.VISIBLE);
            } else {
                mLeftImgBtn.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 功能描述:设置左边第二个ImageButton按钮是否显示
     * @param visible 是否显示布尔值
     ***/
    public void showLeftSecondImgBtn(boolean visible) {
        if (mLeftSecondImgBtn != null) {
            if (visible) {
                mLeftSecondImgBtn.setVisibility(View.VISIBLE);
            } else {
                mLeftSecondImgBtn.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 功能描述:设置左边ImageButton按钮上面的TextView是否显示
     * @param visible 是否显示布尔值
     ***/
    public void showLeftImgBtnText(boolean visible) {
        if (mLeftImgBtnTextTv != null) {
            if (visible) {
                mLeftImgBtnTextTv.setVisibility(View.VISIBLE);
            } else {
                mLeftImgBtnTextTv.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 功能描述:设置左边ImageButton按钮上面的TextView的可见性
     * @param visibility 可见性
     ***/
    public void showLeftImgBtnText(int visibility) {
        // Overload that takes a View visibility constant instead of a boolean, so INVISIBLE can
        // keep the text's space.
        if (mLeftImgBtnTextTv != null) {
            mLeftImgBtnTextTv.setVisibility(visibility);
        }
    }

    /***
     * 功能描述:设置左边第二个按钮是否显示
     * @param visible 是否显示布尔值
     ***/
    public void showLeftSecondBtn(boolean visible) {
        if (mLeftSecondBtnTv != null) {
            if (visible) {
                mLeftSecondBtnTv.setVisibility(View.VISIBLE);
            } else {
                mLeftSecondBtnTv.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 功能描述:设置标题文字是否显示
     * @param visible 是否显示布尔值
     ***/
    public void showTitelText(boolean visible) {
        if (mTitelText != null) {
            if (visible) {
                mTitelText.setVisibility(View.VISIBLE);
            } else {
                mTitelText.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 功能描述:设置右边ImageButton按钮是否显示
     * @param visible 是否显示布尔值
     ***/
    public void showRightImgBtn(boolean visible) {
        // Showing the image hides the right text button, so at most one of the two is visible.
        // Hiding the image leaves the text button as it was.
        if (mRightImgBtn != null) {
            if (visible) {
                mRightImgBtn.setVisibility(View.VISIBLE);
                //此按钮和ImageButton按钮不同时显示
                mRightBtnTv.setVisibility(View.GONE);
            } else {
                mRightImgBtn.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 功能描述:右边Button按钮是否显示
     * @param visible 是否显示布尔值
     ***/
    public void showRightBtn(boolean visible) {
        // Mirror of showRightImgBtn: showing the text hides the image, and hiding the text does
        // not bring the image back.
        if (mRightBtnTv != null) {
            if (visible) {
                mRightBtnTv.setVisibility(View.VISIBLE);
                //此按钮和ImageButton按钮不同时显示
                mRightImgBtn.setVisibility(View.GONE);
            } else {
                mRightBtnTv.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 功能描述:设置标题栏下面的分割线是否显示
     * @param visible 是否显示布尔值
     ***/
    public void showBottomDivider(boolean visible) {
        if (mBottomDivider != null) {
            if (visible) {
                mBottomDivider.setVisibility(View.VISIBLE);
            } else {
                mBottomDivider.setVisibility(View.GONE);
            }
        }
    }

    /***
     * Desp :设置TitleBar下面的水平线的背景色
     ***/
    public void setTitleLineBackground(int color) {
        if (mBottomDivider != null) {
            mBottomDivider.setBackgroundColor(color);

        }
    }

    /**
     * 打开的activity不少于3个时，显示关闭除主页面外所有activity的按钮
     */
    public void showCloseAllActivityWithoutMain() {
        // Acts only when the activity manager reports three or more activities; with 3 the button
        // appears, with 2 the bar is left unchanged. It hides the title and left text, sets the
        // close icon, and replaces any earlier second-left-image callback with one that finishes
        // all activities except the MainActivity class named in the string.
        if (RunningActivityManager.getInstance().getActivityListSize() >= 3) {
            showLeftSecondImgBtn(true);
            showTitelText(false);
            showLeftImgBtnText(false);
            setLeftSecondImgBtnImg(R.drawable.close_all_icon);
            setLeftSecondImgBtnOnClickListener(new LeftSecondImgBtnOnClickListener() {
                @Override
                public void onClick() {
                    RunningActivityManager.getInstance().finishAllWithout("com.cyralin.meihu.activity.MainActivity");
                }
            });
        }
    }

    /*************
     * 以下是设置监听接口
     ***************/

    /***
     * Desp :设置点击左边ImageButton按钮事件接口，该接口的方法就是点击左边ImageButton按钮要执行的事件
     ***/
    public void setLeftBtnOnClickListener(LeftBtnOnClickListener listener) {
        // Passing null clears the callback, and left clicks then do nothing.
        mLeftBtnOnClickListener = listener;
    }

    /**
     * Callback that the shared listener runs when the left layout, left image or left text is
     * clicked.
     */
    public interface LeftBtnOnClickListener {
        void onClick();
    }

    ;

    /**
     * Desp :设置点击左边第二个按钮事件接口，该接口的方法就是点击左边第二个按钮要执行的事件
     *
     **/
    public void setLeftSecondBtnOnClickListener(LeftSecondBtnOnClickListener listener) {
        // Null clears the callback, and clicks on the second left text then do nothing.
        mLeftSecondBtnOnClickListener = listener;
    }

    /**
     * Callback run when the second left text button is clicked.
     */
    public interface LeftSecondBtnOnClickListener {
        void onClick();
    }

    ;

    /**
     * Null brings back the default of finishing every activity except the main one, because the
     * shared listener falls back to that when this field is null.
     */
    public void setLeftSecondImgBtnOnClickListener(LeftSecondImgBtnOnClickListener listener) {
        mLeftSecondImgBtnOnClickListener = listener;
    }

    /**
     * Callback run when the second left image button is clicked, in place of the default
     * finish-all behavior.
     */
    public interface LeftSecondImgBtnOnClickListener {
        void onClick();
    }

    ;

    /**
     * 功能描述:设置点击右边按钮事件接口，该接口的方法就是点击右边按钮要执行的事件
     **/
    public void setRightBtnOnClickListener(RightBtnOnClickListener listener) {
        // Null clears the callback, and clicks on the right layout then do nothing.
        mRightBtnOnClickListener = listener;
    }

    /**
     * Callback run when the right layout is clicked.
     */
    public interface RightBtnOnClickListener {
        void onClick();
    }

    ;


}
