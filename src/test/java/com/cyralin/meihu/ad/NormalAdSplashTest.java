/*
 * Runs a cold start of WelcomeActivity with the guide marked as seen and an empty DSP config. The
 * test checks the fallback splash and its skip label, then moves the looper clock forward to see
 * the countdown tick and hand off to MainActivity.
 */
package com.cyralin.meihu.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.MainActivity;
import com.cyralin.meihu.activity.WelcomeActivity;
import com.cyralin.meihu.bean.AdCloudConfigBean;
import com.cyralin.meihu.manager.AppCloudConfigManager;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.meihu.widget.WelcomeGuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Cold start after the guide, with the DSP switch off: the SDK stand-in has no fill, so the splash shows
 * its own fallback image with the skip countdown and then opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalAdSplashTest {


    @Test
    public void noFillShowsFallbackCountdownThenMainScreen() {
        // Marks the first-open guide as already seen, so the welcome screen goes to the splash
        // instead of the guide.
        SharedPreferencesUtil.getInstance().putBoolean(WelcomeGuideView.FIRST_OPEN, true);
        // A DataBean with an empty ConfigBean for dsp is saved as the ad config, which leaves the
        // DSP switch off.
        AdCloudConfigBean.DataBean config = new AdCloudConfigBean.DataBean();
        config.dsp = new AdCloudConfigBean.DataBean.ConfigBean();
        AppCloudConfigManager.getInstance().saveAdConfigData(config);

        // setup() runs the create, start and resume steps, and idle() then runs the callbacks they
        // posted.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RelativeLayout openPush = activity.findViewById(R.id.llOpenPush);
        TextView skip = activity.findViewById(R.id.start_skip);
        assertEquals(View.VISIBLE, openPush.getVisibility());
        // One child in llOpenPush is the fallback image.
        assertEquals(1, openPush.getChildCount());
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The countdown starts at 5 seconds.
        assertEquals("5s 跳过", skip.getText().toString());

        // Two seconds of looper time take the label from 5s to 3s, with no navigation yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3s 跳过", skip.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Four more seconds bring the total to 6 s, past the 5 s countdown, so MainActivity must
        // have been started and the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
