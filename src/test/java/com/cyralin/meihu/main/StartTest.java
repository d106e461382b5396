/*
 * Tests the launcher start through WelcomeActivity. With the FIRST_OPEN preference unset, the
 * guide's four pages are shown, and the button on the last page stores FIRST_OPEN, starts
 * MainActivity and finishes. With FIRST_OPEN set, the guide is hidden and the splash must start
 * MainActivity exactly once. Each test drives time by running the main looper.
 */
package com.cyralin.meihu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.MainActivity;
import com.cyralin.meihu.activity.WelcomeActivity;
import com.cyralin.meihu.fragment.BookRecommendFragment;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.meihu.widget.WelcomeGuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start from the launcher: the guide on the first run, the splash on later runs, each ending on the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsGuideWhoseLastButtonOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Running the main looper lets the guide bind its pages and dots.
        shadowOf(Looper.getMainLooper()).idle();

        WelcomeGuideView guide = welcome.findViewById(R.id.welcome_view);
        assertEquals(View.VISIBLE, guide.getVisibility());
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        LinearLayout dots = guide.findViewById(R.id.ll);
        assertEquals(4, pages.getAdapter().getCount());
        // The enabled dot marks the current page; only dot 0 is enabled on the first page.
        assertTrue(dots.getChildAt(0).isEnabled());

        // false jumps to the last page without animation, so one idle() moves the dots.
        pages.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dots.getChildAt(3).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());

        // The start button is found by its "welcome" tag on the last page.
        View start = pages.findViewWithTag("welcome");
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The guide stores FIRST_OPEN, so the next start takes the splash path.
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean(WelcomeGuideView.FIRST_OPEN));

        // MainActivity is built from the intent the guide started, and its first tab must be
        // BookRecommendFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager tabs = main.findViewById(R.id.pager);
        assertEquals(0, tabs.getCurrentItem());
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(0)
                instanceof BookRecommendFragment);
    }

    @Test
    public void laterRunOpensMainThroughSplashOnce() throws InterruptedException {
        SharedPreferencesUtil.getInstance().putBoolean(WelcomeGuideView.FIRST_OPEN, true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_view).getVisibility());

        // ten seconds of the splash, with real time for any request it sends
        for (int i = 0; i < 100; i++) {
            // One hundred steps of 100 ms make ten seconds of main-looper time, and each 10 ms
            // sleep gives background requests real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        int mains = 0;
        Intent next;
        // Drains every intent the splash started; more than one MainActivity among them fails the
        // count.
        while ((next = shadowOf(welcome).getNextStartedActivity()) != null) {
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                mains++;
            }
        }
        assertEquals(1, mains);
        assertTrue(welcome.isFinishing());
    }
}
