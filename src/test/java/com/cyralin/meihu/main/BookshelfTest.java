/*
 * Tests the bookshelf tab of MainActivity for a logged-in user whose server shelf holds books 1001
 * and 1002. readOffTheShelf() stores book 1004 as the read log, which the header shows as the
 * last-read book. Tests open MainActivity and wait with StandIn.await until titles() sees the
 * shelf's visible tile titles. They then check the header, the recommended row, sorting, opening a
 * book and deleting in edit mode, against both CollectionsManager on the device and the server's
 * shelf. The static users counter gives each test its own mobile number.
 */
package com.cyralin.meihu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.StandIn;
import com.cyralin.meihu.activity.MainActivity;
import com.cyralin.meihu.activity.ReadActivity;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.manager.BookPageMemoryManager;
import com.cyralin.meihu.manager.CollectionsManager;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.meihu.widget.BookRecommHeadView;
import com.cyralin.standin.StandInServer;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf of a logged-in user: the server's shelf in the grid with the last-read book in the header and the
 * recommended books below, and deleting books in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

    /**
     * Static, so every test's login gets a new number and its own shelf on the server.
     */
    private static int users;
    private StandInServer server;
    private String mobile;

    /** A user logged in through the app's own login code, with books 1001 and 1002 on the server's shelf. */
    @Before
    public void logIn() {
        server = StandIn.server();
        // Padded to four digits: the second test logs in as 13900000002.
        mobile = "1390000" + String.format("%04d", ++users);
        StandIn.login(mobile);
        // Shelf entries are keyed by book id, with the current time as the value.
        server.user(mobile).shelf.put("1001", System.currentTimeMillis());
        server.user(mobile).shelf.put("1002", System.currentTimeMillis());
    }

    @Test
    public void shelfShowsServerBooksAndLastReadHeader() {
        // Without this read log, the header has no last-read book to show.
        readOffTheShelf();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = main.findViewById(R.id.recyclerView);
        StandIn.await("the shelf", () -> titles(grid).size() == 2);

        // The adapter holds three items but only two titles are visible, so one item's title is
        // hidden.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(titles(grid).contains("山河剑影"));
        assertTrue(titles(grid).contains("星港来信"));
        View header = main.findViewById(R.id.bookRecommHeadView);
        assertEquals("雾城旧案", ((TextView) header.findViewById(R.id.tvBookListTitle)).getText().toString());
        // Book 1004 was stored at chapteridx 3 and chapterno 1, so the header counts 3 - 1 = 2
        // chapters unread.
        assertEquals("剩余2章未读", ((TextView) header.findViewById(R.id.tvBookProgress)).getText().toString());

        final LinearLayout liked = main.findViewById(R.id.llInterestBook);
        StandIn.await("the recommended books", () -> liked.getChildCount() == 3);
        // Another 100 ms of main-looper time lets the row lay out, so each book gets a width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 3; i++) {
            assertTrue(liked.getChildAt(i).getWidth() > 0);
        }
        assertTrue(main.findViewById(R.id.tv_InterestBook).isShown());
    }

    @Test
    public void defaultSortPutsTheLatestUpdatedBookFirst() {
        // 1002 has the latest reading time but an older section date than 1001, and 1003 has none.
        // The expected 1001, 1002, 1003 order therefore follows the section date, newest first,
        // with the missing one last.
        List<RecommendBooks> books = new ArrayList<>();
        String[][] rows = {{"1001", "2026-12-01 08:00:00.000", "1765000000000"},
                {"1002", "2026-12-10 08:00:00.000", "1764000000000"}, {"1003", "2026-12-05 08:00:00.000", null}};
        for (String[] row : rows) {
            RecommendBooks book = new RecommendBooks();
            book.setBookid(row[0]);
            book.recentReadingTime = row[1];
            book.setLatestSectionDate(row[2]);
            books.add(book);
        }
        CollectionsManager.getInstance().putCollectionList(books);
        List<RecommendBooks> sorted = CollectionsManager.getInstance().getCollectionListBySort();
        assertEquals("1001", sorted.get(0).getBookid());
        assertEquals("1002", sorted.get(1).getBookid());
        assertEquals("1003", sorted.get(2).getBookid());
    }

    @Test
    public void tappingAShelfBookOpensTheReaderOnIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = main.findViewById(R.id.recyclerView);
        StandIn.await("the shelf", () -> titles(grid).size() == 2);

        // performClick returns true only when a click listener handled the tile.
        assertTrue(bookTile(grid, "星港来信").performClick());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", ((RecommendBooks) started.getSerializableExtra(ReadActivity.INTENT_BEAN)).getBookid());
    }

    @Test
    public void deleteInEditModeRemovesBookFromDeviceAndServer() {
        readOffTheShelf();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = main.findViewById(R.id.recyclerView);
        // Also waits for CollectionsManager to hold 1002, so the delete has a local copy to
        // remove.
        StandIn.await("the shelf kept on the device", () -> titles(grid).size() == 2
                && CollectionsManager.getInstance().getBookById("1002") != null);

        // A long press enters edit mode with this tile ticked.
        assertTrue(bookTile(grid, "星港来信").performLongClick());
        // Clicking rlRecommendDel adds the header's last-read book to the selection, so the popup
        // counts 2 books.
        main.findViewById(R.id.rlRecommendDel).performClick();
        TextView delete = deleteButton();
        assertEquals("删除书籍(2)", delete.getText().toString());
        delete.performClick();
        // text_right confirms the dialog the delete button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();
        // The server's shelf changes last, so the wait is on it before the local checks.
        StandIn.await("the server's shelf", () -> !server.bookshelf(mobile).contains("1002"));

        assertNull(CollectionsManager.getInstance().getBookById("1002"));
        assertNotNull(CollectionsManager.getInstance().getBookById("1001"));
        assertTrue(server.bookshelf(mobile).contains("1001"));
        assertFalse(titles(grid).contains("星港来信"));
        // Deleting the ticked header book clears the header, shows the empty-history view and
        // drops the read log.
        assertNull(((BookRecommHeadView) main.findViewById(R.id.bookRecommHeadView)).getBookDetail());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty_history).getVisibility());
        assertNull(BookPageMemoryManager.getInstance().getReadLog());
    }

    @Test
    public void lastReadBookTickedInCancelledEditIsNotCountedLater() {
        readOffTheShelf();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = main.findViewById(R.id.recyclerView);
        StandIn.await("the shelf", () -> titles(grid).size() == 2);

        assertTrue(bookTile(grid, "星港来信").performLongClick());
        main.findViewById(R.id.rlRecommendDel).performClick();
        assertEquals("删除书籍(2)", deleteButton().getText().toString());
        // The top-right button leaves edit mode without deleting anything.
        main.findViewById(R.id.tv_recomm_top_rightBtn).performClick();
        // Running the main looper lets the grid and header rebind out of edit mode.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bookTile(grid, "星港来信").performLongClick());
        // The header tick from the cancelled edit must be gone, so the new count covers only the
        // long-pressed tile.
        assertFalse(((CheckBox) main.findViewById(R.id.bookRecommHeadView).findViewById(R.id.ckBoxSelect)).isChecked());
        assertEquals("删除书籍(1)", deleteButton().getText().toString());
    }

    /** The header's text starts below the floating title bar; the search icon keeps the bar's right end without the menu. */
    @Test
    public void headerTextBelowTitleBarAndSearchIconAtRight() {
        // Removing the stored account logs the user out, and logged out the menu icon is hidden.
        SharedPreferencesUtil.getInstance().remove("mp_account");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        refreshed(main);
        assertEquals(View.GONE, main.findViewById(R.id.iv_recommend_menu).getVisibility());
        View search = main.findViewById(R.id.tv_recomm_top_sreach);
        // The search icon's left edge is past the middle of its parent, so it sits in the right
        // half.
        assertTrue(search.getLeft() > ((View) search.getParent()).getWidth() / 2);
        assertTrue(top(main.findViewById(R.id.to_market)) >= bottomOfTitleBar(main));

        StandIn.login(mobile);
        readOffTheShelf();
        // A new activity is built so the logged-in header with the read log is laid out from the
        // start.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        refreshed(main);
        assertEquals("雾城旧案", ((TextView) main.findViewById(R.id.tvBookListTitle)).getText().toString());
        assertTrue(top(main.findViewById(R.id.tvBookListTitle)) >= bottomOfTitleBar(main));
    }

    /** Waits until the shelf's refresh has run and its header has sprung back over the content. */
    private static void refreshed(MainActivity main) {
        final SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // Two seconds of main-looper time let the refresh run before its state is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // RefreshState.None means the refresh has ended and its header has gone back.
        StandIn.await("the refresh to end", () -> refresh.getState() == RefreshState.None);
    }

    private static int top(View view) {
        int[] at = new int[2];
        // Window coordinates let views in different parents be compared; index 1 is the top edge.
        view.getLocationInWindow(at);
        return at[1];
    }

    private static int bottomOfTitleBar(MainActivity main) {
        View divider = main.findViewById(R.id.v_titleBarWidget_bottomDivider);
        // The divider's top plus its height is the lowest point the title bar covers.
        return top(divider) + divider.getHeight();
    }

    /** The reader keeps the last book read off the shelf as the read log. */
    private static void readOffTheShelf() {
        RecommendBooks read = new RecommendBooks();
        read.setBookid("1004");
        read.setBookname("雾城旧案");
        // The book is marked with isgrounding "1", and with chapteridx 3 and chapterno 1 the
        // header shows 2 chapters left.
        read.setIsgrounding("1");
        read.setChapteridx("3");
        read.setChapterno("1");
        read.setReadPercent(33.3f);
        BookPageMemoryManager.getInstance().saveReadLog(read);
    }

    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.tvRecommendTitle);
            // Tiles whose title is not VISIBLE are skipped, so only the books' own titles are
            // counted.
            if (title.getVisibility() == View.VISIBLE) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static View bookTile(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.tvRecommendTitle);
            if (title.getVisibility() == View.VISIBLE && name.equals(title.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        // Returns null when no visible tile has that title; callers then fail on the click.
        return null;
    }

    private static TextView deleteButton() {
        // The delete button sits in a PopupWindow, found as the latest one the application's
        // shadow recorded.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(R.id.btn_recomm_delete);
    }
}
