/*
 * Shows a swipeable first-run guide. init inflates the layout, builds one page per image in pics,
 * gives the pages to a ViewPager and links a row of indicator dots to them. Swipes and dot taps
 * both reach setCurDot, which moves the enabled state between dots and hides the row on the last
 * page. The start button on the last page opens the main activity and stores the first-open flag.
 * The constructors only set orientation and context, so init must be called before the view shows
 * anything.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.MainActivity;
import com.cyralin.meihu.activity.WelcomeActivity;
import com.cyralin.meihu.adapter.GuideViewPagerAdapter;
import com.cyralin.meihu.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class WelcomeGuideView extends LinearLayout implements View.OnClickListener {
    /**
     * Preference key that enterMainActivity sets to true.
     */
    public static String FIRST_OPEN = "first_open";
    /**
     * Four guide images; their count sets the number of pages and of dots read in initDots.
     */
    private static final int[] pics = {R.mipmap.welcome_guide_1, R.mipmap.welcome_guide_2, R.mipmap.welcome_guide_3, R.mipmap.welcome_guide_4};

    private ViewPager viewPager;
    private TextView startBtn;
    private ImageView[] dots;

    private int currentIndex;
    private List<View> views;
    private LinearLayout ll;
    private GuideViewPagerAdapter adapter;
    private Context mContext;

    public WelcomeGuideView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        mContext = context;
    }

    public WelcomeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        mContext = context;
    }

    public WelcomeGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
        mContext = context;
    }

    public void init() {
        if (mContext != null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(R.layout.activity_guide, this, true);
            views = new ArrayList<View>();

            // 初始化引导图片列表
            for (int i = 0; i < pics.length; i++) {
                // Inflated with a null root, so the item root's own layout_ attributes are not
                // applied here.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_guide_layout, null);
                ImageView view1 = (ImageView) view.findViewById(R.id.image_welcome);
                Glide.with(mContext).load(pics[i]).into(view1);
                // Only the last page shows the start button. Its String tag "welcome" is what
                // onClick uses to tell it apart from the Integer-tagged dots.
                if (i == pics.length - 1) {
                    startBtn = (TextView) view.findViewById(R.id.btn_welcome);
                    startBtn.setTag("welcome");
                    startBtn.setVisibility(View.VISIBLE);
                    startBtn.setOnClickListener(this);
                }
                views.add(view);
            }

            // 初始化Adapter
            viewPager = (ViewPager) findViewById(R.id.vp_guide);
            adapter = new GuideViewPagerAdapter(views);

            viewPager.setAdapter(adapter);
            // 绑定回调
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    setCurDot(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            ll = (LinearLayout) findViewById(R.id.ll);
            initDots();
        }
    }


    /**
     * Expects the ll row to hold at least pics.length ImageView children in page order; child i
     * becomes the dot for page i.
     */
    private void initDots() {

        dots = new ImageView[pics.length];
        // 循环取得小点图片
        for (int i = 0; i < pics.length; i++) {
            // 得到一个LinearLayout下面的每一个子元素
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(false);// 都设为未选中状态
            dots[i].setOnClickListener(this);

            dots[i].setTag(Integer.valueOf(i));// 设置位置tag，方便取出与当前位置对应
        }

        currentIndex = 0;
        // 设置为选中状态
        dots[currentIndex].setEnabled(true);

    }

    ;

    public void onClick(View v) {
        // 点击开始按钮进入主页，点击小点切换到对应页面
        if (v.getTag().equals("welcome")) {
            enterMainActivity();
        } else {
            // A dot's tag is its page index. If setCurrentItem reports the page through
            // onPageSelected first, the setCurDot call that follows finds currentIndex already
            // equal and returns.
            int position = (Integer) v.getTag();
            setCurView(position);
            setCurDot(position);
        }
    }

    /**
     * 设置当前页面的位置
     */
    private void setCurView(int position) {
        if (position < 0 || position >= pics.length) {
            return;
        }

        viewPager.setCurrentItem(position);
    }

    /**
     * 选中当前引导小点
     */
    private void setCurDot(int positon) {
        // Without the equality check, enabling and then disabling the same dot below would leave
        // no dot enabled.
        if (positon < 0 || positon > pics.length || currentIndex == positon) {
            return;
        }

        // On the last page, index 3 of 4, the dot row is hidden; any other page shows it again.
        if (positon == pics.length - 1) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
        }

        dots[positon].setEnabled(true);
        dots[currentIndex].setEnabled(false);

        currentIndex = positon;
    }

    /**
     * 跳转到首页并记录用户已首次打开
     */
    private void enterMainActivity() {
        // Starts MainActivity, stores FIRST_OPEN as true, then finishes the host. The cast
        // requires this view to sit inside a WelcomeActivity.
        Intent intent = new Intent(getContext(), MainActivity.class);
        getContext().startActivity(intent);
        // 记录用户首次打开
        SharedPreferencesUtil.getInstance().putBoolean(FIRST_OPEN, true);

        ((WelcomeActivity) getContext()).finish();
    }

    /**
     * 释放引导页资源
     */
    public void onDestroy() {
        // Drops the dot array and empties the page list; init must run again before the guide is
        // used.
        if (dots != null) {
            dots = null;
        }
        if (views != null) {
            views.clear();
        }
    }


}
