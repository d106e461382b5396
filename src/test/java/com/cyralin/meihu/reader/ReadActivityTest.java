/*
 * Opens ReadActivity with a RecommendBooks extra and reads the shown page back as text. draw
 * renders the reader_view of the widget's top child onto a Canvas that records every drawText
 * call, and pageLines keeps the strings. Those lines are compared with chapter paragraphs from the
 * server, pages are turned by touch events sent to the ReaderBase widget, and progress is read
 * through SettingManager.getReadProgress. The class-level qualifiers fix a 320x480 mdpi screen so
 * line breaks repeat from run to run; two tests use a smaller screen. Before each test the
 * animator duration scale is set to zero.
 */
package com.cyralin.meihu.reader;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.StandIn;
import com.cyralin.meihu.activity.MainActivity;
import com.cyralin.meihu.activity.ReadActivity;
import com.cyralin.meihu.activity.readerengine.ReaderBase;
import com.cyralin.meihu.activity.readerengine.SimulationPageReadView;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.bean.SectionBean;
import com.cyralin.meihu.constant.GlobalVariable;
import com.cyralin.meihu.manager.CollectionsManager;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.utils.ACache;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader against the stand-in server: opening a book, turning pages, theme and font, progress, auto-read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class ReadActivityTest {

    /**
     * The book most tests open when no id is given.
     */
    private static final String BOOK = "1001";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // Kept so tests can read chapter ids and paragraphs to compare with the drawn page.
        server = StandIn.server();
    }

    @Before
    public void quickAnimations() {
        // animations end in one frame: Robolectric's emulated frames are slow on the paused looper
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
    }

    @Test
    public void openingABookShowsTheFirstPageOfTheFirstChapter() {
        ActivityController<ReadActivity> reader = open();
        List<String> lines = pageLines(reader.get());
        String first = server.chapterParagraphs(server.chapterIds(BOOK).get(0)).get(0);
        assertEquals("第一章 下山", lines.get(0));
        assertTrue(lines.get(1), first.startsWith(lines.get(1).trim()));
    }

    @Test
    public void nextPageTapShowsTheFollowingTextAndCrossesIntoChapterTwo() {
        ReadActivity activity = open().get();
        // The whole first chapter as one string, so positions of drawn lines can be compared with
        // indexOf.
        String chapter1 = String.join("", server.chapterParagraphs(server.chapterIds(BOOK).get(0)));
        String second = server.chapterParagraphs(server.chapterIds(BOOK).get(1)).get(0);
        List<String> before = pageLines(activity);
        // Any "@" is stripped from the last line before it is searched for in the chapter text.
        String lastLine = before.get(before.size() - 1).replace("@", "").trim();
        tapRight(activity);
        List<String> after = pageLines(activity);
        assertNotEquals(before, after);
        String next = after.get(0).trim();
        // the following text: the next page starts where the first one ended, or chapter 2 starts
        if (!next.startsWith("第二章")) {
            assertTrue(next, chapter1.indexOf(next) > chapter1.indexOf(lastLine));
            for (int i = 0; i < 10 && !pageLines(activity).get(0).startsWith("第二章"); i++) {
                tapRight(activity);
            }
        }
        after = pageLines(activity);
        assertTrue(after.toString(), after.get(0).startsWith("第二章"));
        assertTrue(after.get(1), second.startsWith(after.get(1).trim()));
    }

    @Test
    public void nightToggleAndFontSizeChangeWhatThePageIsDrawnWith() {
        ReadActivity activity = open().get();
        Drawn day = draw(activity).get(1);
        activity.findViewById(R.id.tvBookReadThemeMode).performClick();
        idle(50);
        Drawn night = draw(activity).get(1);
        // In night mode the text color must equal the chapter_content_night resource and differ
        // from the day color.
        assertEquals(activity.getResources().getColor(R.color.chapter_content_night), night.color);
        assertNotEquals(day.color, night.color);

        activity.findViewById(R.id.tvFontsizePlus).performClick();
        idle(50);
        Drawn bigger = draw(activity).get(1);
        // One plus step must raise the text size by exactly 1, within 0.01.
        assertEquals(night.size + 1, bigger.size, 0.01);
    }

    @Test
    public void leavingAndReopeningReturnsToTheSavedPage() {
        ActivityController<ReadActivity> reader = open();
        tapRight(reader.get());
        List<String> shown = pageLines(reader.get());
        // Pausing, stopping and destroying the reader saves the position; after the idle, a new
        // reader must show the same lines.
        reader.pause().stop().destroy();
        idle(100);
        ReadActivity again = open().get();
        assertEquals(shown, pageLines(again));
    }

    @Test
    public void autoReadTurnsAPageOnItsOwn() {
        // the fastest of the auto-read speed points: a page every 10 s
        SharedPreferencesUtil.getInstance().putInt("current_select_point", 10);
        ReadActivity activity = open().get();
        List<String> before = pageLines(activity);
        activity.findViewById(R.id.tvBookReadAutoRead).performClick();
        // After a second the progress bar must show; the loop then gives up to 12 more seconds,
        // more than the 10 s page interval.
        idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.readProgressBar).getVisibility());
        for (int i = 0; i < 12 && before.equals(pageLines(activity)); i++) {
            idle(1000);
        }
        assertNotEquals(before, pageLines(activity));
    }

    @Test
    public void aFailedChapterLoadShowsTheErrorPageAndATapLoadsItAgain() {
        // a stale cached catalog names a chapter the server no longer has; the catalog is fetched again behind it
        Chapters stale = new Chapters();
        stale.setRowkey("gone");
        stale.setChapterid("gone");
        stale.setTitle("第一章");
        stale.setStatus("1");
        SectionBean catalog = new SectionBean();
        catalog.setMenuDto(new ArrayList<>(Collections.singletonList(stale)));
        ACache.get(RuntimeEnvironment.getApplication()).put("1003" + GlobalVariable.TYPE_KEY_CATALOG, catalog);

        // untilShown is false because no page text appears until the error is cleared.
        ReadActivity activity = open("1003", false).get();
        waitFor(() -> {
            ReaderBase widget = widget(activity);
            // The error tip is looked for on the widget's top child, which holds the page being
            // shown.
            View tip = widget.getChildCount() == 0 ? null
                    : widget.getChildAt(widget.getChildCount() - 1).findViewById(R.id.tv_book_tip);
            return tip != null && tip.isShown() && "网络异常,点击屏幕刷新".equals(((TextView) tip).getText().toString());
        });
        // Waits until the cache holds a catalog with more than one chapter, meaning the refetched
        // catalog has replaced the single stale entry.
        StandIn.await("the catalog fetched again", () -> ((SectionBean) ACache.get(RuntimeEnvironment.getApplication())
                .getAsObject("1003" + GlobalVariable.TYPE_KEY_CATALOG)).getMenuDto().size() > 1);
        idle(100);

        ReaderBase widget = widget(activity);
        // A tap at the centre of the widget; down and up are 50 ms apart.
        float x = widget.getWidth() / 2f, y = widget.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> !pageLines(activity).isEmpty());
        String first = server.chapterParagraphs(server.chapterIds("1003").get(0)).get(0);
        assertTrue(pageLines(activity).get(1), first.startsWith(pageLines(activity).get(1).trim()));
    }

    @Test
    public void addingToTheShelfFromTheReaderReachesTheServer() {
        StandIn.login("13900000009");
        ReadActivity activity = open("1002", true).get();
        activity.findViewById(R.id.imgAddRecommend).performClick();
        // Adding to the shelf must reach the server for the signed-in user and mark the book
        // collected locally.
        StandIn.await("the shelf on the server", () -> server.bookshelf("13900000009").contains("1002"));
        assertTrue(CollectionsManager.getInstance().isCollected("1002"));
    }

    @Test
    public void leavingABookNotOnTheShelfAsksToAddIt() {
        ReadActivity activity = open().get();
        // Back on a book not on the shelf shows a dialog and keeps the reader open; the dialog's
        // left button then finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChapterChosenInTheCatalogOpensInTheSameReader() {
        ActivityController<ReadActivity> reader = open("1004", true);
        RecommendBooks chosen = new RecommendBooks();
        chosen.setBookid("1004");
        chosen.setChapterkey(server.chapterIds("1004").get(2));
        // as the catalog screen does, from an activity
        ReadActivity.startActivityFromList(reader.get(), chosen, null);
        // The intent startActivityFromList started is delivered to the running reader with
        // newIntent, so the same instance must switch to the third chapter.
        reader.newIntent(shadowOf(reader.get()).getNextStartedActivity());
        waitFor(() -> pageLines(reader.get()).get(0).startsWith("第三章"));
        // the catalog highlights the chapter stored under the chapter key
        assertEquals(3, SharedPreferencesUtil.getInstance().getInt(SettingManager.getInstance().getChapterKey("1004"), -1));
    }

    @Test
    public void leavingTheReaderSendsTheChapterReadToTheServer() {
        StandIn.login("13900000019");
        ActivityController<ReadActivity> reader = open();
        tapRight(reader.get());
        // After the reader is destroyed, the server history must get an entry whose chapter number
        // equals index 0 of the saved progress.
        reader.pause().stop().destroy();
        StandIn.await("the history on the server", () -> !server.history("13900000019").isEmpty());
        StandInServer.HistoryEntry entry = server.history("13900000019").get(0);
        assertEquals(BOOK, entry.bookid);
        assertEquals(String.valueOf(SettingManager.getInstance().getReadProgress(BOOK)[0]), entry.chapterno);
    }

    @Test
    public void theCurlStyleTurnsToTheNextPage() {
        // flipStyle 1 is expected to give a SimulationPageReadView, which the wait below checks.
        SharedPreferencesUtil.getInstance().putInt("flipStyle", 1);
        ReadActivity activity = open("1002", false).get();
        // Also waits for index 2 of the progress to pass zero before the tap; a turn must then
        // raise index 0 or index 1.
        waitFor(() -> widget(activity) instanceof SimulationPageReadView
                && SettingManager.getInstance().getReadProgress("1002")[2] > 0);
        int[] before = SettingManager.getInstance().getReadProgress("1002");
        tapRight(activity);
        waitFor(() -> {
            int[] now = SettingManager.getInstance().getReadProgress("1002");
            return now[0] > before[0] || now[1] > before[1];
        });
    }

    @Test
    public void aSwipeAtTheEndOfTheBookOpensTheEndPageOnce() {
        ReadActivity activity = open("1003", true).get();
        for (int i = 0; i < 10 && !pageLines(activity).get(0).startsWith("第三章"); i++) {
            tapRight(activity);
        }
        // Index 2 of the progress is compared with the length of the third chapter's text, so taps
        // continue until the page reaches that chapter's end.
        for (int i = 0; i < 10 && SettingManager.getInstance().getReadProgress("1003")[2]
                < String.join("", server.chapterParagraphs(server.chapterIds("1003").get(2))).length(); i++) {
            tapRight(activity);
        }
        // Pops every activity started so far; the empty body is on purpose, so only starts caused
        // by the swipe are counted.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only the swipe below counts
        }
        ReaderBase widget = widget(activity);
        float y = widget.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A right-to-left swipe from 90% to 10% of the width in eight moves of 10% each, 20 ms
        // apart, ending at 200 ms.
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, widget.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            widget.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, widget.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, widget.getWidth() * 0.1f, y, 0));
        idle(400);
        int started = 0;
        // Exactly one activity may start from the swipe at the end of the book.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            started++;
        }
        assertEquals(1, started);
    }

    @Test
    @Config(qualifiers = "w200dp-h300dp-mdpi")
    public void aFreeBookFromTheShelfShowsTheChapterEndAdPlaceholder() {
        StandIn.login("13900000029");
        // Puts the default book on the user's server shelf before the main screen loads it.
        server.user("13900000029").shelf.put(BOOK, System.currentTimeMillis());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        View[] tile = new View[1];
        StandIn.await("the shelf", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView title = grid.getChildAt(i).findViewById(R.id.tvRecommendTitle);
                // Keeps the earlier match when this row's title differs, so the loop ends with the
                // row that matches.
                tile[0] = "山河剑影".equals(title.getText().toString()) ? grid.getChildAt(i) : tile[0];
            }
            return tile[0] != null;
        });
        tile[0].performClick();
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> !pageLines(activity).isEmpty());
        // the chapter's last page is short: the chapter-end ad place below its text, the placeholder for no fill
        tapRight(activity);
        ReaderBase widget = widget(activity);
        View ad = widget.getChildAt(widget.getChildCount() - 1).findViewById(R.id.adFrameLayout);
        // The ad frame on the top page must be visible and show the placeholder title.
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("实时提醒！抢红包啦！", ((TextView) ad.findViewById(R.id.feed_orgin_iv_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w200dp-h300dp-mdpi")
    public void aFreeBookAtTheLargestFontOnASmallScreenOpensOnItsFirstPage() {
        // the settings' largest font: the first page, with the free book's ad room taken off, is short of a line
        SettingManager.getInstance().saveFontSize(ScreenUtils.dpToPxInt(32));
        ReadActivity activity = open(BOOK, true, "2").get();
        List<String> lines = pageLines(activity);
        String first = server.chapterParagraphs(server.chapterIds(BOOK).get(0)).get(0);
        // Even at this size, the first page must show the chapter title and the start of the first
        // paragraph.
        assertEquals("第一章 下山", lines.get(0));
        assertTrue(lines.get(1), first.startsWith(lines.get(1).trim()));
    }

    @Test
    public void volumeUpAfterAFontChangeTurnsBackToTheFirstPage() {
        ReadActivity activity = open().get();
        tapRight(activity);
        activity.findViewById(R.id.tvFontsizePlus).performClick();
        idle(50);
        // After one page and a font change, volume up must turn back to the page with the chapter
        // title.
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        idle(400);
        assertEquals("第一章 下山", pageLines(activity).get(0));
    }

    @Test
    public void aRunOfBrightnessStepsKeepsTheLastOne() {
        ReadActivity activity = open().get();
        SeekBar bar = activity.findViewById(R.id.seekbarLightness);
        // Three right steps on the brightness bar; the stored reading brightness must end equal to
        // the bar's last progress.
        for (int i = 0; i < 3; i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        StandIn.await("the last brightness saved", () -> ScreenUtils.getReadScreenLight() == bar.getProgress());
    }

    // ---- helpers

    /** A tap in the right third of the page, then the flip animation. */
    static void tapRight(ReadActivity activity) {
        ReaderBase widget = widget(activity);
        // x is 5/6 of the width; on the 320 px wide default screen that is about 267, inside the
        // right third, which starts near 213.
        float x = widget.getWidth() * 5f / 6, y = widget.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // For the curl widget the helper returns after the idle, without waiting for drawn lines.
        idle(400);
        if (widget instanceof SimulationPageReadView) {
            return;
        }
        waitFor(() -> !pageLines(activity).isEmpty());
    }

    private ActivityController<ReadActivity> open() {
        return open(BOOK, true);
    }

    private ActivityController<ReadActivity> open(String bookId, boolean untilShown) {
        return open(bookId, untilShown, null);
    }

    private ActivityController<ReadActivity> open(String bookId, boolean untilShown, String booktype) {
        RecommendBooks book = new RecommendBooks();
        book.setBookid(bookId);
        book.setIsgrounding("1");
        book.setBooktype(booktype);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra(ReadActivity.INTENT_BEAN, book);
        // When untilShown is set, returns only once the page has drawn lines.
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        if (untilShown) {
            waitFor(() -> !pageLines(reader.get()).isEmpty());
        }
        return reader;
    }

    /** The page widget the reader shows. */
    static ReaderBase widget(ReadActivity activity) {
        ViewGroup frame = activity.findViewById(R.id.flReadWidget);
        // The cast fails the test if the first child of flReadWidget is not a ReaderBase.
        return (ReaderBase) frame.getChildAt(0);
    }

    /** The text drawn for the page on top of the widget, line by line. */
    static List<String> pageLines(ReadActivity activity) {
        List<String> lines = new ArrayList<>();
        for (Drawn d : draw(activity)) {
            lines.add(d.text);
        }
        return lines;
    }

    static String pageText(ReadActivity activity) {
        return String.join("", pageLines(activity));
    }

    static List<Drawn> draw(ReadActivity activity) {
        List<Drawn> drawn = new ArrayList<>();
        ReaderBase widget = widget(activity);
        // An empty list means nothing is shown yet, and waits throughout the class rely on that.
        if (widget == null || widget.getChildCount() == 0) {
            return drawn;
        }
        // The last child is drawn on top, so it holds the page the user sees.
        View top = widget.getChildAt(widget.getChildCount() - 1);
        View text = top.findViewById(R.id.reader_view);
        if (text.getVisibility() != View.VISIBLE) {
            return drawn;
        }
        // The tiny bitmap only gives the Canvas a target: text is recorded from the
        // drawText(String, float, float, Paint) overload, the only one overridden here.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                drawn.add(new Drawn(s, paint.getColor(), paint.getTextSize()));
            }
        };
        text.draw(canvas);
        return drawn;
    }

    /**
     * The string, color and size of one drawText call, so tests can compare both text and paint.
     */
    static final class Drawn {
        final String text;
        final int color;
        final float size;

        Drawn(String text, int color, float size) {
            this.text = text;
            this.color = color;
            this.size = size;
        }
    }

    static void idle(long ms) {
        // Moves only the emulated looper clock, with no real sleep, unlike waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(BooleanSupplier condition) {
        // Every wait in this class goes through StandIn.await under the same label.
        StandIn.await("the page", condition);
    }
}
