/*
 * Hosts ReadPageBottomSuspensionAdFragment, which is a View, in a plain Activity. With no ad
 * cached it shows the placeholder title, and a tap on it opens WebViewActivity.
 */
package com.cyralin.meihu.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.WebViewActivity;
import com.cyralin.meihu.ad.view.ReadPageBottomSuspensionAdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader's bottom banner with nothing cached shows the local placeholder ad, and a tap on it opens the
 * ad's page in WebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadPageBottomSuspensionAdFragmentTest {


    @Test
    public void placeholderTapOpensAdPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The banner is built with the Activity as its Context and set directly as the content
        // view, so its children can be found from the banner itself.
        ReadPageBottomSuspensionAdFragment banner = new ReadPageBottomSuspensionAdFragment(activity);
        activity.setContentView(banner);

        // With no ad cached for "1", the placeholder ad is filled in and the banner is made
        // visible at once, with no network wait.
        banner.loadBottomAD("1");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("实时提醒！抢红包啦！", ((TextView) banner.findViewById(R.id.tv_bottom_title)).getText().toString());

        // Clicking the banner itself, not a child view, must start the ad page.
        banner.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    }
}
