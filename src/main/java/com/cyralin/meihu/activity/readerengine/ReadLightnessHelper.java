/*
 * Connects a brightness seekbar and minus and plus buttons inside a view to the activity window
 * brightness and to the stored reader brightness in ScreenUtils. Every control applies the value
 * through setScreenLight; the buttons save it at once, while seekbar changes are saved through a
 * delayed task.
 */
package com.cyralin.meihu.activity.readerengine;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.cyralin.meihu.R;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.novellibrary.utils.AppUtil;

public class ReadLightnessHelper {

    private Activity mActivity;
    /**
     *父控件
     */
    private View mView;
    private SeekBar mSeekbarLightness;
    private boolean isChanged;
    private String bookId;
    private String mChapterRowkey;

    /**
     * The view's context must be an Activity, because the cast would throw otherwise.
     */
    public ReadLightnessHelper(View view, String bookId, String chapterRowkey){
        mView = view;
        mActivity = (Activity) mView.getContext();
        this.bookId = bookId;
        this.mChapterRowkey = chapterRowkey;
        initBrilight();
    }

    private void initBrilight(){
        //亮度设置并监听
        mSeekbarLightness = mView.findViewById(R.id.seekbarLightness);
        // The seekbar starts at the stored brightness.
        int lghtness= ScreenUtils.getReadScreenLight();
        mSeekbarLightness.setProgress(lghtness);
        mSeekbarLightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (fromUser){
                    setScreenLight(progress, mActivity);
                    // Throttles saving. While isChanged is set, no new save is posted. The posted
                    // task waits 400 ms and saves the seekbar's progress at that moment.
                    if (!isChanged){
                        isChanged = true;
                        AppUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(400);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The flag is cleared in finally, so a new save can be posted
                                    // even if the sleep is interrupted.
                                    isChanged = false;
                                }
                                ScreenUtils.saveReadScreenLight(mSeekbarLightness.getProgress());
                            }
                        });
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mView.findViewById(R.id.ivBrightnessMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by 2 from the stored value, not the seekbar position, and applies
                // only results above 5. For example, a stored 8 becomes 6, but a stored 7 would
                // give 5 and nothing changes.
                int curBrightness = ScreenUtils.getReadScreenLight();
                curBrightness-= 2;
                if (curBrightness > 5){
                    mSeekbarLightness.setProgress(curBrightness);
                    setScreenLight(curBrightness,mActivity);
                    ScreenUtils.saveReadScreenLight(curBrightness);
                }
            }
        });
        mView.findViewById(R.id.ivBrightnessPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curBrightness = ScreenUtils.getReadScreenLight();
                // Steps up by 2 while staying within 255. For example, 253 becomes 255, but 254
                // would give 256 and is ignored.
                curBrightness+= 2;
                if (curBrightness <= 255){
                    mSeekbarLightness.setProgress(curBrightness);
                    setScreenLight(curBrightness,mActivity);
                    ScreenUtils.saveReadScreenLight(curBrightness);
                }
            }
        });
    }

    /**
     * 设置屏幕亮度的真实方法
     *
     * @param lightness
     * @param activity
     */
    public void setScreenLight(int lightness, Activity activity) {
        if (lightness < 1) lightness = 1;//防止设置值过小黑屏
        if (lightness > 255) lightness = 255;
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        float tmpFloat = (float) lightness / 255;
        if (tmpFloat > 0 && tmpFloat <= 1) {
            wl.screenBrightness = tmpFloat;
        }
        activity.getWindow().setAttributes(wl);
    }
}
