/*
 * Tests ReadLogActivity under Robolectric against the server from StandIn.server(). In each test,
 * read() records chapter reads through MpAppUpLogManager and waits until the server's history
 * shows them, and open() launches the screen. The test then polls the RecyclerView with
 * StandIn.await until the expected rows are laid out. The static users counter gives every test
 * its own mobile number, so histories kept on the one server never mix between tests. The helpers
 * titles() and text() read only the rows the RecyclerView currently holds as children, not the
 * adapter's items.
 */
package com.cyralin.meihu.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.StandIn;
import com.cyralin.meihu.activity.ReadActivity;
import com.cyralin.meihu.activity.ReadLogActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.log.MpAppUpLogManager;
import com.cyralin.standin.StandInServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The reading history of a logged-in user: the books read (as the reader reports them) listed newest first, opening
 * one in the reader, removing one in edit mode, pull-to-refresh, and the empty and error views.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadLogTest {

    /**
     * Static, so it survives the new instance JUnit creates for every test; each login takes the
     * next value.
     */
    private static int users;
    /**
     * Kept to read back the user's history and the chapter ids that read() reports.
     */
    private StandInServer server;
    private String mobile;

    /**
     * Obtains the server once before the first test; the returned instance is not kept here.
     */
    @BeforeClass
    public static void startServer() {
        StandIn.server();
    }

    /** A user logged in through the app's own login code. */
    @Before
    public void logIn() {
        server = StandIn.server();
        // The counter is padded to four digits, so the third test logs in as 13910000003.
        mobile = "1391000" + String.format("%04d", ++users);
        StandIn.login(mobile);
    }

    @Test
    public void historyListsBooksReadNewestFirst() throws Exception {
        // Book 1002 is read after book 1001, so it must head the list even though 1001 reached a
        // later chapter.
        read("1001", 2);
        read("1002", 1);

        ReadLogActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.recyclerListView);
        // Rows are bound after the list request returns, so the assertions wait until both are
        // children of the list.
        StandIn.await("both rows", () -> titles(list).size() == 2);

        assertEquals("星港来信", titles(list).get(0));
        assertEquals("山河剑影", titles(list).get(1));
        // Child 1 is book 1001, read to chapter 2, so its description and content come from that
        // chapter.
        View row = list.getChildAt(1);
        // The read happened during this test, so the last-read date is formatted today as
        // yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("上次阅读: " + today, text(row, R.id.tvLastReadTime));
        assertEquals("第二章 小镇风波", text(row, R.id.tvBookDesc));
        assertTrue(text(row, R.id.tvBookContent).startsWith("少年陆行舟"));
        // the empty, error and loading panels are out of the way of the rows
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.layEmptyView).getVisibility());
    }

    @Test
    public void deleteInEditModeRemovesBookOnServerAndFromList() throws Exception {
        read("1001", 1);
        read("1002", 1);
        ReadLogActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.recyclerListView);
        StandIn.await("both rows", () -> titles(list).size() == 2);

        TextView manage = activity.findViewById(R.id.tv_readlog_top_rightBtn);
        // The first click switches to edit mode; the label change asserted next is what shows it.
        manage.performClick();
        // Running the main looper lets the adapter rebind the rows with their checkboxes shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除", manage.getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ckBoxSelect).getVisibility());
        // In edit mode a row click ticks the row instead of opening the reader; child 1 is book
        // 1001.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With one row ticked, the second click on the same button asks for confirmation;
        // text_right is the dialog's confirm button.
        manage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();
        // Waits for both sides, because the server entry and the list row are removed at different
        // times.
        StandIn.await("the delete", () -> server.history(mobile).size() == 1 && titles(list).size() == 1);

        assertEquals("1002", server.history(mobile).get(0).bookid);
        assertEquals("星港来信", titles(list).get(0));
        // After the delete the screen leaves edit mode: the label goes back and the checkboxes are
        // hidden.
        assertEquals("管理", manage.getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ckBoxSelect).getVisibility());
    }

    @Test
    public void openBookStartsReaderAtLastChapterRead() throws Exception {
        // Chapter 3 is stored as chapter id index 2, which is the index checked below.
        read("1001", 3);
        ReadLogActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.recyclerListView);
        StandIn.await("the row", () -> titles(list).size() == 1);

        list.getChildAt(0).performClick();

        // Robolectric records the intent the click starts instead of launching ReadActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), started.getComponent().getClassName());
        RecommendBooks book = (RecommendBooks) started.getSerializableExtra(ReadActivity.INTENT_BEAN);
        assertEquals("1001", book.getBookid());
        // The chapter key must be the id of the third chapter, the same one read() uploaded.
        assertEquals(server.chapterIds("1001").get(2), book.getChapterkey());
        assertTrue(started.getBooleanExtra(ReadActivity.INTENT_ITEM_CHAPTER, false));
    }

    @Test
    public void pullToRefreshReloadsFirstPage() throws Exception {
        read("1001", 1);
        ReadLogActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.recyclerListView);
        StandIn.await("the row", () -> titles(list).size() == 1);
        // These reads happen after the screen loaded, so the list stays stale until it refreshes:
        // 1001 moves back to the top at chapter 2.
        read("1002", 1);
        read("1001", 2);

        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // autoRefresh starts the same refresh a pull gesture would.
        refresh.autoRefresh();
        // Checking the first title as well keeps the wait from ending on a half-updated list.
        StandIn.await("the refreshed list", () -> titles(list).size() == 2 && titles(list).get(0).equals("山河剑影"));

        assertEquals("星港来信", titles(list).get(1));
        assertEquals("第二章 小镇风波", text(list.getChildAt(0), R.id.tvBookDesc));
    }

    @Test
    public void emptyHistoryShowsEmptyViewThatLeadsBack() throws Exception {
        final ReadLogActivity activity = open();
        // No read was recorded for this user, so the first load returns nothing and the empty view
        // appears.
        StandIn.await("the empty view", () -> activity.findViewById(R.id.layEmpty).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layEmptyView).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.layLoading).getVisibility());
        // The empty view's button finishes the screen rather than starting another one.
        activity.findViewById(R.id.btnToAdd).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsErrorView() throws Exception {
        // a history entry the server cannot read: the list request fails (HTTP 500)
        server.user(mobile).history.put("1003", null);
        final ReadLogActivity activity = open();
        // Waits only until loading ends; the error panel and the empty panel are then told apart
        // by the assertions.
        StandIn.await("the end of loading", () -> activity.findViewById(R.id.layLoading).getVisibility() != View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layNetError).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.layEmpty).getVisibility());
    }

    /** Reading a chapter as the reader reports it when the reader closes. */
    private void read(final String bookId, int chapterNo) throws Exception {
        // chapterNo counts from 1 and the id list from 0: read("1001", 3) uploads the id at index
        // 2.
        final String chapterId = server.chapterIds(bookId).get(chapterNo - 1);
        // The chapter number is sent as text, the same call the reader makes when it closes.
        MpAppUpLogManager.getInstance().upPushOpenSectionLog(bookId, chapterId, String.valueOf(chapterNo));
        // The wait ends only when this chapter is the newest history entry, so reads made one
        // after another reach the server in order.
        StandIn.await("the upload", () -> !server.history(mobile).isEmpty()
                && server.history(mobile).get(0).chapterid.equals(chapterId));
    }

    /** The screen as the mine tab opens it. */
    private static ReadLogActivity open() {
        // An empty ActiveLogInfo goes under the INTENT_LOG_JSON key, the extra the screen gets
        // when opened from the mine tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadLogActivity.class)
                .putExtra(ReadLogActivity.Companion.getINTENT_LOG_JSON(), new ActiveLogInfo());
        // setup() runs create, start and resume, so the first history request is already sent on
        // return.
        return Robolectric.buildActivity(ReadLogActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        // Casts to TextView; an id missing from the row would fail with a NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Counts laid-out children only, so a row the adapter holds but has not bound is not seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvBookTitle)).getText().toString());
        }
        return titles;
    }

}
