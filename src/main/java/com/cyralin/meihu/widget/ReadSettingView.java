/*
 * Builds the reader settings panel: font size stepping, a grid of reading themes that also
 * switches between day and night mode, and a choice between two page flip styles. init reads the
 * stored font size, theme and flip style and draws them. Each user change is saved through
 * SettingManager or SharedPreferencesUtil and then reported to the OnReadSetingListener. That
 * listener is called without a null check, so it has to be registered before the user touches the
 * panel. showReadSetting and hideReadSetting slide the panel in and out.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.adapter.ReadThemeAdapter;
import com.cyralin.meihu.bean.ReadTheme;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.manager.ThemeManager;
import com.cyralin.meihu.utils.NovelAnimationUtils;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

/**
 * 小说设置
 */

public class ReadSettingView extends LinearLayout implements View.OnClickListener {

    /**
     * Index of the selected theme grid position; it is -1 until init loads the stored theme.
     */
    private int curTheme = -1;

    private TextView mTvFontsizeMinus, mTvFontsizePlus, mTvFontSize;
    private GridView mGvTheme;
    private ReadThemeAdapter mGvAdapter;
    private List<ReadTheme> mThemes;
    /**
     * Kept in dp, the unit shown in mTvFontSize; the listener gets it converted to px.
     */
    private int currentFontSize;//当前字体的相对大小
    /**
     * Inclusive dp limits checked by calcFontSize; a step past either end disables the matching
     * button instead of changing the size.
     */
    private final int maxFontSize = 32;//最大的可调字体
    private final int minFontSize = 12;//最小的可调字体
    /**
     * Used when SettingManager returns 0, which init treats as no size saved yet.
     */
    private int defaultFontSize = 18;

    private TextView mTvSpecialCover;//覆盖
    private TextView mTvSpecialSimulation;//仿真
    private OnReadSetingListener mOnReadSetingListener;

    public void setOnReadSetingListener(OnReadSetingListener mOnReadSetingListener) {

        this.mOnReadSetingListener = mOnReadSetingListener;
    }

    public ReadSettingView(Context context) {
        super(context);
        init();
    }

    public ReadSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReadSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.inflate(getContext(), R.layout.layout_read_aa_set, this);
        currentFontSize = SettingManager.getInstance().getReadFontSize();
        if (currentFontSize == 0) {//未设置时使用默认字体大小
            currentFontSize = defaultFontSize;
        }
        //保存的字体大小为 px，转换为 dp 显示
        currentFontSize = ScreenUtils.pxToDpInt(currentFontSize);

        mTvFontsizeMinus = (TextView) findViewById(R.id.tvFontsizeMinus);
        mTvFontsizePlus = (TextView) findViewById(R.id.tvFontsizePlus);
        mTvFontSize = (TextView) findViewById(R.id.tvFontSize);
        // The label shows the dp value, e.g. a saved 54 px on a density-3 screen displays 18.
        mTvFontSize.setText(currentFontSize + "");
        mTvFontsizeMinus.setOnClickListener(this);
        mTvFontsizePlus.setOnClickListener(this);

        mGvTheme = (GridView) findViewById(R.id.gvTheme);
        curTheme = SettingManager.getInstance().getReadTheme();
        mThemes = ThemeManager.getReaderThemeData(curTheme);
        mThemes = ThemeManager.getReaderThemeData(curTheme);
        // The adapter is given the stored theme index, and changedMode later moves its selection
        // through select.
        mGvAdapter = new ReadThemeAdapter(getContext(),mThemes,curTheme);
        mGvTheme.setAdapter(mGvAdapter);
        // Spreads five 32 dp cells over the screen width minus 68 dp, split into four gaps; e.g.
        // 1080 px at density 3 gives (1080 - 204 - 480) / 4 = 99 px.
        int space = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPxInt(68) - ScreenUtils.dpToPxInt(32) * 5) / 4;
        mGvTheme.setHorizontalSpacing(space);
        mGvTheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the theme list size count as day themes and any later position
                // as night. Either way the position itself is saved as the theme.
                if (position < mThemes.size()) {
                    changedMode(false, position);
                } else {
                    changedMode(true, position);
                }

            }
        });

        mTvSpecialCover = (TextView) findViewById(R.id.tvSpecialCover);
        mTvSpecialSimulation = (TextView) findViewById(R.id.tvSpecialSimulation);
        mTvSpecialCover.setOnClickListener(this);
        mTvSpecialSimulation.setOnClickListener(this);
        // Style 2 (cover) is the default when none is stored; 1 is simulation, as labelled in
        // changeFlipStyle.
        int style = SharedPreferencesUtil.getInstance().getInt("flipStyle", 2);
        changeFlipStyle(style);
    }


    /**
     * Redraws the theme grid; does nothing if init has not yet created the adapter.
     */
    public void notifyDataSetChanged() {
        if (mGvAdapter != null) {
            mGvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 改变mode 之后
     *
     * @param isNight 是否夜间模式
     */
    public void changedMode(boolean isNight, int position) {
        // The night flag is stored first and then applied through AppCompatDelegate, whose default
        // night mode applies to the whole app, not just this view.
        SharedPreferencesUtil.getInstance().putBoolean("isNight", isNight);
        AppCompatDelegate.setDefaultNightMode(isNight ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        // A negative position falls back to the stored theme for the grid selection, but the raw
        // position is still saved and passed to the listener.
        curTheme = position >= 0 ? position : SettingManager.getInstance().getReadTheme();
        SettingManager.getInstance().saveReadTheme(position);
        mGvAdapter.select(curTheme);
        mOnReadSetingListener.onThemeListener(position);
    }

    @Override
    public void onClick(View v) {
        // Each font button steps by 1 dp; cover and simulation map to flip styles 2 and 1.
        int id = v.getId();
        if (id == R.id.tvFontsizeMinus) {
            calcFontSize(currentFontSize - 1);
        } else if (id == R.id.tvFontsizePlus) {
            calcFontSize(currentFontSize + 1);
        } else if (id == R.id.tvSpecialCover) {
            flipStyle(2);
        } else if (id == R.id.tvSpecialSimulation) {
            flipStyle(1);
        }
    }

    private void flipStyle(int which) {
        // A change is saved and reported only when it differs from the stored style, so tapping
        // the active option does nothing.
        int style = SharedPreferencesUtil.getInstance().getInt("flipStyle", 2);
        if (which != style) {
            changeFlipStyle(which); //修改UI背景
            SharedPreferencesUtil.getInstance().putInt("flipStyle", which);
            mOnReadSetingListener.onFlipStyleListener(which);
        }
    }
    /**
     * Marks the active option blue with white text and greys out the other; values other than 1
     * and 2 leave both buttons as they are.
     */
    public void changeFlipStyle(int style) {
        if (style == 1) {//仿真
            mTvSpecialCover.setBackgroundResource(R.drawable.shape_right_storke_gray);
            mTvSpecialCover.setTextColor(StringUtils.getResourcesColorId(R.color.text_color5));
            mTvSpecialSimulation.setBackgroundResource(R.drawable.shape_left_storke_blue);
            mTvSpecialSimulation.setTextColor(StringUtils.getResourcesColorId(R.color.white));
        }else if(style == 2){//覆盖
            mTvSpecialCover.setBackgroundResource(R.drawable.shape_right_storke_blue);
            mTvSpecialCover.setTextColor(StringUtils.getResourcesColorId(R.color.white));
            mTvSpecialSimulation.setBackgroundResource(R.drawable.shape_left_storke_gray);
            mTvSpecialSimulation.setTextColor(StringUtils.getResourcesColorId(R.color.text_color5));
        }
    }

    /**
     * 计算字体大小
     * @param fontSize
     */
    private void calcFontSize(int fontSize) {
        // Example: at 32, plus asks for 33, which only disables plus; minus then asks for 31,
        // which is in range and makes both buttons clickable again.
        if (fontSize >= minFontSize && fontSize <= maxFontSize) {
            mTvFontsizeMinus.setClickable(true);
            mTvFontsizePlus.setClickable(true);
            mTvFontSize.setText(fontSize + "");
            currentFontSize = fontSize; // 更新为新的大小
            // The listener receives px, e.g. 20 dp becomes 60 px at density 3.
            mOnReadSetingListener.onFontSizeListener(ScreenUtils.dpToPxInt(fontSize));
        } else if (fontSize < minFontSize) {
            mTvFontsizeMinus.setClickable(false);
        } else if (fontSize > maxFontSize) {
            mTvFontsizePlus.setClickable(false);
        }
    }

    /**
     * Host callbacks: the new font size in px, the tapped theme grid position, and flip style 1 or
     * 2.
     */
    public interface OnReadSetingListener {
        void onFontSizeListener(int newFontSize);

        void onThemeListener(int theme);

        void onFlipStyleListener(int newFlipStyle);

    }

    public synchronized void hideReadSetting() {
        // GONE is set only after the 300 ms animation, through postDelayed, so the panel stays
        // drawn while it slides out. A panel that is already hidden is left alone.
        if (getVisibility() != GONE) {
            final long duration = 300;
            Animation animation = NovelAnimationUtils.bottomToTopHideAnimation((duration));
            setAnimation(animation);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }, duration);
        }

    }

    /**
     * Unlike hiding, this sets VISIBLE at once and lets the attached animation play in.
     */
    public synchronized void showReadSetting() {
        final long duration = 300;
        Animation animation = NovelAnimationUtils.bottomToTopAnimation((duration));
        setAnimation(animation);
        setVisibility(VISIBLE);
    }
}
