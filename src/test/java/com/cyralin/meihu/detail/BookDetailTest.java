/*
 * Drives BookDetailActivity and BookCatalogActivity against the local test server. The ACache
 * catalog entry, stored under the book id plus TYPE_KEY_CATALOG, is the signal that the detail
 * screen has loaded a book's catalog. Catalog screens that are open reload when such an entry
 * arrives. rows() lays out the RecyclerView by hand so its visible row texts can be read, and
 * StandIn.await runs the looper and waits in real time until each asynchronous result is in.
 */
package com.cyralin.meihu.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.StandIn;
import com.cyralin.meihu.activity.BookCatalogActivity;
import com.cyralin.meihu.activity.BookDetailActivity;
import com.cyralin.meihu.activity.ReadActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.constant.GlobalVariable;
import com.cyralin.meihu.manager.CollectionsManager;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.utils.ACache;
import com.cyralin.meihu.utils.BookFileUtils;
import com.cyralin.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Book detail and catalog against the stand-in server: the book's data, its catalog in order and reversed,
 * adding it to the shelf while logged in, and opening the reader from a catalog row.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    /**
     * Titles of the first three chapters the server lists for book 1001.
     */
    private static final List<String> CHAPTERS = Arrays.asList("第一章 下山", "第二章 小镇风波", "第三章 渡口夜雨");

    @BeforeClass
    public static void startServer() {
        // Starts the server before any test, so the server property is set before the app makes
        // its first request.
        StandIn.server();
    }

    @Test
    public void detailShowsServerBookAndCatalogListsItsChapters() {
        final BookDetailActivity detail = openDetail("1001");
        // The detail screen writes the catalog to ACache once it has arrived, so this marks the
        // end of the catalog request.
        StandIn.await("the catalog cache", () -> ACache.get(RuntimeEnvironment.getApplication())
                .getAsObject("1001" + GlobalVariable.TYPE_KEY_CATALOG) != null);
        assertEquals("山河剑影", text(detail, R.id.tvBookListTitle));
        assertEquals("沈知远", text(detail, R.id.tvBookListAuthor));
        // "4章" means four chapters, which matches the four catalog rows checked at 715.
        assertEquals("4章", text(detail, R.id.txtWords));
        // The "liked" and "recommended" panels each share the llInterestBook row layout and are
        // checked the same way.
        for (int view : new int[] {R.id.interesteBookView, R.id.recommBookView}) {
            final View books = detail.findViewById(view);
            final LinearLayout row = books.findViewById(R.id.llInterestBook);
            StandIn.await("the recommended books", () -> row.getChildCount() == 3);
            // Another 100 ms of looper time lets the newly added row children be measured and laid
            // out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < 3; i++) {
                // A width greater than 0 shows each book item was actually laid out, not just
                // added.
                assertTrue(row.getChildAt(i).getWidth() > 0);
            }
            assertTrue(books.findViewById(R.id.tvInterestTitle).isShown());
        }

        BookCatalogActivity catalog = openCatalog("1001");
        RecyclerView list = catalog.findViewById(R.id.catalog_recyclerview);
        List<String> rows = rows(list);
        // Four rows in all, but only the first three titles are fixed in CHAPTERS.
        assertEquals(4, rows.size());
        assertEquals(CHAPTERS, rows.subList(0, 3));

        // The right title-bar button flips the catalog order.
        catalog.findViewById(R.id.ll_widgetTitleBar_right).performClick();
        // Waits until the former last row is now first, which marks the end of the reversal.
        StandIn.await("the reversed list", () -> rows.get(3).equals(rows(list).get(0)));
        List<String> reversed = rows(list);
        Collections.reverse(reversed);
        // The reversed list read back and reversed again must equal the original order.
        assertEquals(rows, reversed);
    }

    @Test
    public void catalogOpenedBeforeTheLastPageReloadsWhenItArrives() {
        BookCatalogActivity catalog = openCatalog("1003");
        RecyclerView list = catalog.findViewById(R.id.catalog_recyclerview);
        // Book 1003 has no cached catalog yet, so the list starts empty.
        assertEquals(0, rows(list).size());

        openDetail("1003");
        // Opening the detail caches the catalog, and the catalog screen that is already open
        // reloads to the book's three chapters.
        StandIn.await("the catalog rows", () -> rows(list).size() == 3);
    }

    @Test
    public void catalogReloadedWithoutCachedDetailShowsNoStaleRows() {
        openDetail("1001");
        StandIn.await("the catalog cache", () -> ACache.get(RuntimeEnvironment.getApplication())
                .getAsObject("1001" + GlobalVariable.TYPE_KEY_CATALOG) != null);
        // the catalog stays cached, the book's detail entry does not
        ACache.get(RuntimeEnvironment.getApplication()).remove("1001");
        BookCatalogActivity catalog = openCatalog("1001");
        RecyclerView list = catalog.findViewById(R.id.catalog_recyclerview);
        // The catalog still shows four rows from the cached catalog alone, without the detail
        // entry.
        assertEquals(4, rows(list).size());

        // another book's catalog arriving reloads the open one, which finds no cached detail
        openDetail("1002");
        StandIn.await("the other catalog", () -> ACache.get(RuntimeEnvironment.getApplication())
                .getAsObject("1002" + GlobalVariable.TYPE_KEY_CATALOG) != null);
        // no stale row is left to tap into a chapter the emptied list no longer holds
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void addToShelfWhileLoggedInPutsBookInServerBookcase() {
        StandInServer server = StandIn.server();
        // Logs in first, so adding to the shelf goes to this account's server bookcase.
        StandIn.login("13912340001");
        BookDetailActivity detail = openDetail("1002");

        detail.findViewById(R.id.ll_add_collection).performClick();
        // The bookcase is checked on the server side, keyed by the same mobile number used for
        // login.
        StandIn.await("the server bookcase", () -> server.bookshelf("13912340001").contains("1002"));
        // The label switches to the string for a book already in the collection.
        assertEquals(detail.getString(R.string.book_detail_joined_collection), text(detail, R.id.txtAddCollection));
    }

    /** Progress was saved in a fourth chapter, still on the device, that the book's catalog no longer lists. */
    @Test
    public void addToShelfWithProgressPastTheCatalogAddsTheBook() {
        StandIn.login("13912340002");
        // Saves reading progress at chapter 4 and creates that chapter's file, while book 1003
        // lists only three chapters.
        SettingManager.getInstance().saveReadProgress("1003", 4, 0, 0);
        BookFileUtils.createFile(BookFileUtils.getChapterFile("1003", 4));
        BookDetailActivity detail = openDetail("1003");
        StandIn.await("the catalog cache", () -> ACache.get(RuntimeEnvironment.getApplication())
                .getAsObject("1003" + GlobalVariable.TYPE_KEY_CATALOG) != null);

        detail.findViewById(R.id.ll_add_collection).performClick();
        // isCollected is checked right after the click, with no await, so the book must be marked
        // collected at once even though the progress points past the catalog.
        assertTrue(CollectionsManager.getInstance().isCollected("1003"));
    }

    /** Four liked books: the second tap on the next page, after the page topped up from the start, still pages on. */
    @Test
    public void everyNextPageTapShowsOtherLikedBooks() {
        BookDetailActivity detail = openDetail("1001");
        View liked = detail.findViewById(R.id.interesteBookView);
        LinearLayout row = liked.findViewById(R.id.llInterestBook);
        // Three books fill the row out of the four liked books.
        StandIn.await("the liked books", () -> row.getChildCount() == 3);

        liked.findViewById(R.id.tvNextBook).performClick();
        // After the first tap the row shows the fourth book, topped up from the start of the list;
        // its first title is kept for comparison.
        CharSequence first = ((TextView) row.getChildAt(0).findViewById(R.id.tvItemBookName)).getText();
        liked.findViewById(R.id.tvNextBook).performClick();
        // The second tap must still move on, so the first title has to change again.
        assertNotEquals(first.toString(), ((TextView) row.getChildAt(0).findViewById(R.id.tvItemBookName)).getText().toString());
    }

    @Test
    public void tappingCatalogRowOpensReaderAtThatChapter() {
        openDetail("1004");
        StandIn.await("the catalog cache", () -> ACache.get(RuntimeEnvironment.getApplication())
                .getAsObject("1004" + GlobalVariable.TYPE_KEY_CATALOG) != null);
        BookCatalogActivity catalog = openCatalog("1004");
        RecyclerView list = catalog.findViewById(R.id.catalog_recyclerview);

        // Called only for its measure and layout, so the RecyclerView creates the row views that
        // getChildAt needs.
        rows(list);
        // Taps the third row (index 2).
        list.getChildAt(2).performClick();

        Intent started = shadowOf(catalog).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ReadActivity.class.getName(), started.getComponent().getClassName());
        RecommendBooks book = (RecommendBooks) started.getSerializableExtra(ReadActivity.INTENT_BEAN);
        // The server's id for the third chapter must come through in the RecommendBooks chapter
        // key and in the log's sectionid.
        String third = StandIn.server().chapterIds("1004").get(2);
        assertEquals(third, book.getChapterkey());
        assertEquals(third, ((ActiveLogInfo) started.getSerializableExtra(ReadActivity.INTENT_LOG_JSON)).sectionid);
        assertTrue(started.getBooleanExtra(ReadActivity.INTENT_ITEM_CHAPTER, false));
    }

    @Test
    public void detailTheServerCannotGiveEndsTheLoadingInTheRetryTip() {
        // Book 9999 is one the server cannot supply, so the detail request fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.INTENT_BOOK_ID, "9999")
                .putExtra(BookDetailActivity.INTENT_LOG_JSON, new ActiveLogInfo());
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        LinearLayout load = detail.findViewById(R.id.detailLoad);
        // The retry tip is taken to be the last child of the loading layout.
        TextView tip = (TextView) load.getChildAt(load.getChildCount() - 1);
        StandIn.await("the retry tip", () -> "网络异常，点击重试".equals(tip.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Shown with a height greater than 0 means the tip is really on screen, not only holding
        // the text.
        assertTrue(tip.isShown() && tip.getHeight() > 0);
    }

    private static BookDetailActivity openDetail(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.INTENT_BOOK_ID, bookId)
                .putExtra(BookDetailActivity.INTENT_LOG_JSON, new ActiveLogInfo());
        final BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // A non-empty title means the detail response has been applied to the screen.
        StandIn.await("the book detail", () -> text(activity, R.id.tvBookListTitle).length() > 0);
        return activity;
    }

    private static BookCatalogActivity openCatalog(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCatalogActivity.class)
                .putExtra(BookCatalogActivity.BOOKID_KEY, bookId)
                .putExtra(BookCatalogActivity.BOOK_NAME_KEY, "");
        // Returns right after setup without waiting, so callers see the list as it is before or
        // after any reload they await themselves.
        return Robolectric.buildActivity(BookCatalogActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> rows(RecyclerView list) {
        // Measures at an exact 1080×1920 and lays out, so only rows that fit on that screen are
        // created and read; an unattached list would otherwise have no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTocItem)).getText().toString());
        }
        return rows;
    }
}
