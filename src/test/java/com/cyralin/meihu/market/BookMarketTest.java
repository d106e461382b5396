/*
 * Drives MainActivity under Robolectric to the market pager and checks its channel web views: the
 * address each one loads, the bridge registered as "Android", how link clicks are routed, what
 * happens to a page left two tabs behind, and recovery after a failed first load. openMarket
 * builds the activity, runs the looper, taps layout_lives and runs it again. channels then walks
 * the vp_market view tree through collect to gather every ScrollWebView. idle gives the main
 * looper emulated time and background threads real time, so network replies can post back before a
 * test asserts.
 */
package com.cyralin.meihu.market;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.cyralin.meihu.R;
import com.cyralin.meihu.StandIn;
import com.cyralin.meihu.activity.BookDetailActivity;
import com.cyralin.meihu.activity.MainActivity;
import com.cyralin.meihu.manager.MeiHuJsManager;
import com.cyralin.meihu.widget.ScrollWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book market tab: its channels are web pages on the stand-in server, and their bridge opens the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class BookMarketTest {

    /**
     * Touches StandIn.server() once before any test; the tests call it again later only to read
     * baseUrl().
     */
    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void channelLoadsItsAddressAndBridgeOpensBookDetail() {
        MainActivity main = openMarket();
        ScrollWebView page = channels(main).get(0);
        // The first collected page must have loaded the server's base URL plus the market path
        // with channel=recommend, which ties index 0 to the recommend channel.
        assertEquals(StandIn.server().baseUrl() + "novel.example/page/market?channel=recommend",
                shadowOf(page).getLastLoadedUrl());

        // The bridge is read back by the name the page registers it under; the cast fails the test
        // if any other object sits under "Android".
        MeiHuJsManager bridge = (MeiHuJsManager) shadowOf(page).getJavascriptInterface("Android");
        // Calls the bridge method directly, as page script would; the next activity the
        // application started must be BookDetailActivity with "1002" under INTENT_BOOK_ID.
        bridge.openBookInfo("1002");
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra(BookDetailActivity.INTENT_BOOK_ID));

        // The market page is inside the main screen: going to the tab leaves the main screen open.
        bridge.openTabPage("home");
        // Three rounds let any tab switch posted by the bridge run before isFinishing is checked.
        idle(3);
        assertFalse(main.isFinishing());
    }

    @Test
    public void linkToAnotherSiteOpensInBrowserAwayFromTheBridgeAndNoHttpLoadsInAnHttpsPage() {
        MainActivity main = openMarket();
        ScrollWebView page = channels(main).get(0);
        // Kept so the next steps can show that an outside link leaves the page on this address.
        String market = shadowOf(page).getLastLoadedUrl();
        // A link to another host must not load in the web view: the last loaded URL stays the
        // market address, and an ACTION_VIEW intent carries the link instead.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/x.html");
        assertEquals(market, shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/x.html", browser.getDataString());

        // The same market address with an extra query parameter counts as an in-page link and
        // loads in the web view itself.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, market + "&page=2");
        assertEquals(market + "&page=2", shadowOf(page).getLastLoadedUrl());
        // MIXED_CONTENT_NEVER_ALLOW makes the web view refuse http resources inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }

    @Test
    public void channelLeftTwoTabsBehindStopsItsPage() {
        MainActivity main = openMarket();
        ScrollWebView first = channels(main).get(0);
        ((ViewPager) main.findViewById(R.id.vp_market)).setCurrentItem(2, false);
        // Switching straight from item 0 to item 2, with no smooth scroll, leaves the first
        // channel two positions away; after the looper runs, its web view must have been
        // destroyed.
        idle(3);
        assertTrue(shadowOf(first).wasDestroyCalled());
    }

    @Test
    public void channelPagesScrollAfterTheScreenIsRecreated() {
        // Built through the controller rather than openMarket, so the handle needed for recreate()
        // is kept.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle(10);
        // recreate() replaces the activity instance, so each later step goes through screen.get()
        // to reach the new one.
        screen.recreate();
        idle(10);
        screen.get().findViewById(R.id.layout_lives).performClick();
        idle(3);
        // No assertion: the test passes as long as scrollTo on every rebuilt channel page throws
        // nothing.
        for (ScrollWebView page : channels(screen.get())) {
            page.scrollTo(0, 30);
        }
    }

    @Test
    public void channelWhoseFirstLoadFailedLoadsOnRetryTapAndOnPullToRefresh() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive before the screen opens, no channel loads, so the last
        // loaded URL of the first two pages is null.
        shadowOf(cm).setDefaultNetworkActive(false);
        MainActivity main = openMarket();
        List<ScrollWebView> pages = channels(main);
        assertNull(shadowOf(pages.get(0)).getLastLoadedUrl());
        assertNull(shadowOf(pages.get(1)).getLastLoadedUrl());

        // Network back on, then each channel recovers through a different path: the first through
        // its retry view, the second through pull-to-refresh.
        shadowOf(cm).setDefaultNetworkActive(true);
        // "tap to retry" on the first channel
        ((View) pages.get(0).getParent().getParent()).findViewById(R.id.webLoad).performClick();
        // pull-to-refresh on the second
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) pages.get(1).getParent();
        // SwipeRefreshLayout has no public way to fire its refresh listener, so the private
        // mListener field is read by reflection and onRefresh is called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // Each channel recovers with its own address: recommend for the first page, male for the
        // second.
        assertEquals(StandIn.server().baseUrl() + "novel.example/page/market?channel=recommend",
                shadowOf(pages.get(0)).getLastLoadedUrl());
        assertEquals(StandIn.server().baseUrl() + "novel.example/page/market?channel=male",
                shadowOf(pages.get(1)).getLastLoadedUrl());
        // The refresh path must also attach the "Android" bridge and a WebViewClient, not just
        // load the URL.
        assertNotNull(shadowOf(pages.get(1)).getJavascriptInterface("Android"));
        assertNotNull(shadowOf(pages.get(1)).getWebViewClient());
    }

    private static MainActivity openMarket() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten rounds (1 s of looper time, about 200 ms of real sleep) for startup work before the
        // tap; three more let the pager build its channel pages.
        idle(10);
        main.findViewById(R.id.layout_lives).performClick();
        idle(3);
        return main;
    }

    /** The channel pages the market tab shows, in tab order. */
    private static List<ScrollWebView> channels(MainActivity main) {
        List<ScrollWebView> pages = new ArrayList<>();
        collect(main.findViewById(R.id.vp_market), pages);
        return pages;
    }

    /**
     * Depth-first and in child order. A ScrollWebView is added but not searched further, and views
     * that are not ViewGroups are skipped.
     */
    private static void collect(View view, List<ScrollWebView> out) {
        if (view instanceof ScrollWebView) {
            out.add((ScrollWebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper with real time for the network threads. */
    private static void idle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            // Each round gives 100 ms of emulated time to the paused main looper, then 20 ms of
            // real sleep so network threads can post their callbacks. idle(3) gives 300 ms and 60
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so the helper and its callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
