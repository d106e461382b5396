/*
 * Drives SearchActivity against the server. Typing fills a suggestion list whose first row marks
 * the typed keyword with a color span. Submitting stores the keyword in CacheManager's history and
 * starts WebViewActivity on the search result address. A keyword without matches brings the
 * default search content and hot-search grid back. Every asynchronous step goes through waitFor,
 * which polls a Condition while running the main looper and sleeping real time.
 */
package com.cyralin.meihu.market;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.StandIn;
import com.cyralin.meihu.activity.SearchActivity;
import com.cyralin.meihu.activity.WebViewActivity;
import com.cyralin.meihu.manager.CacheManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: suggestions from the stand-in server's search, the result page and the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() {
        // Touches the server once before any activity is built.
        StandIn.server();
    }

    @Test
    public void typedTitleIsSuggestedAndSubmitSavesHistoryAndOpensResultPage() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_search)).setText("星港");
        // Suggestions arrive from the network, so the list is polled until it is shown and has at
        // least one row.
        ListView suggestions = search.findViewById(R.id.layout_edit_search);
        waitFor(() -> suggestions.isShown() && suggestions.getChildCount() > 0);
        TextView first = (TextView) suggestions.getChildAt(0).findViewById(android.R.id.text1);
        assertEquals("星港来信", first.getText().toString());
        // Looks for color spans in the first four characters: there must be exactly one, covering
        // [0, 2), which is the two typed characters and not the whole title.
        ForegroundColorSpan[] marks = ((Spanned) first.getText()).getSpans(0, 4, ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, ((Spanned) first.getText()).getSpanStart(marks[0]));
        assertEquals(2, ((Spanned) first.getText()).getSpanEnd(marks[0]));

        search.findViewById(R.id.btn_search).performClick();
        // The history must hold only this keyword, so the test needs no earlier keyword in it.
        assertEquals(Collections.singletonList("星港"), CacheManager.getInstance().getSearchHistory());
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), result.getComponent().getClassName());
        // The started intent is handed to a freshly built WebViewActivity; its webView must load
        // the result address with the keyword, unencoded, as the keyword parameter.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, result).setup().get();
        assertEquals(StandIn.server().baseUrl() + "novel.example/page/search?keyword=星港",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void keywordWithNoMatchShowsTheSearchContentAgain() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = search.findViewById(R.id.edit_search);
        View content = search.findViewById(R.id.scrollview_content);
        // The first keyword has matches, which hides the default content. The extra "x" leaves
        // none, and the content and hot-search grid must show again.
        edit.setText("山河");
        waitFor(() -> !content.isShown());
        edit.setText("山河x");
        waitFor(content::isShown);
        assertTrue(search.findViewById(R.id.hotSearchGridView).isShown());
    }

    /**
     * A one-method interface so the tests can pass lambdas and method references to waitFor.
     */
    interface Condition {
        boolean met();
    }

    /** Runs the main looper with real time for the network threads until the condition holds (10 s at most). */
    private static void waitFor(Condition condition) {
        // At most 200 rounds of 50 ms of looper time plus 20 ms of sleep: 10 s emulated, about 4 s
        // real. The loop stops as soon as the condition holds.
        for (int i = 0; i < 200 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checks once more, so a wait that runs out fails here instead of passing silently.
        assertTrue(condition.met());
    }
}
