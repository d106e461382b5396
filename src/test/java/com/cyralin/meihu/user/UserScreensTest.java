package com.cyralin.meihu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.StandIn;
import com.cyralin.meihu.activity.FeedBackActivity;
import com.cyralin.meihu.activity.LoginActivity;
import com.cyralin.meihu.activity.MainActivity;
import com.cyralin.meihu.activity.MessageCenterActivity;
import com.cyralin.meihu.activity.SelectUserInterestActivity;
import com.cyralin.meihu.activity.SettingActivity;
import com.cyralin.meihu.bean.EmptyBean;
import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.manager.CollectionsManager;
import com.cyralin.meihu.manager.MpNovelAccountManager;
import com.cyralin.meihu.utils.AppParamUtil;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The mine tab and the screens it opens (login, reading preference, settings, feedback, message centre), run
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    /**
     * Count of numbers handed out; nextMobile increments it before use, so the first number is
     * 13920000001.
     */
    private static int users;

    /** Also: the book the device has on its shelf is sent to the server's shelf after login. */
    @Test
    public void loginWithIssuedCodeStoresAccountAndMineTabShowsIt() {
        String mobile = nextMobile();
        RecommendBooks book = new RecommendBooks();
        book.setBookid("1002");
        // The book goes on the device's shelf before login, so the upload checked at the end has
        // something to send.
        CollectionsManager.getInstance().add(book);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the tab holding tv_user; before login that view shows the login_register
        // string.
        main.findViewById(R.id.layout_Finance).performClick();
        // Runs the posted main-looper work so the tab's views are filled before they are read.
        idle();
        TextView name = main.findViewById(R.id.tv_user);
        assertEquals(main.getString(R.string.login_register), name.getText().toString());

        main.findViewById(R.id.ll_user_head).performClick();
        // Asserts that the head click started LoginActivity, then builds it from that very intent.
        final LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_phone)).setText(mobile);
        login.findViewById(R.id.tv_sendSms).performClick();
        final TextView sendSms = login.findViewById(R.id.tv_sendSms);
        // The countdown text starting with 60 or 59 shows the send went through. Both are accepted
        // because a tick may pass before the check, and only then does the server hold a code for
        // lastSmsCode.
        StandIn.await("the countdown", () -> sendSms.getText().toString().startsWith("59") || sendSms.getText().toString().startsWith("60"));
        // The code is read from the server, as a user would read it from the SMS.
        String code = StandIn.server().lastSmsCode(mobile);

        ((EditText) login.findViewById(R.id.ed_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        // A finishing login screen is the sign of success; a refused login keeps it open, as the
        // next test shows.
        StandIn.await("login to finish", login::isFinishing);

        MpAccountInfo account = SharedPreferencesUtil.getInstance().getObject("mp_account", MpAccountInfo.class);
        StandInServer.User user = StandIn.server().user(mobile);
        assertTrue(account.isLogin());
        // The stored token must resolve on the server to the same user that the mobile number
        // names.
        assertEquals(user.uuid, StandIn.server().userByToken(account.getToken()).uuid);
        // name still points at the main screen's view, which shows the server's nickname after
        // login without being rebuilt.
        assertEquals(user.nickname, name.getText().toString());
        StandIn.await("the shelf upload", () -> StandIn.server().bookshelf(mobile).contains("1002"));
    }

    @Test
    public void wrongCodeLeavesUserLoggedOut() {
        String mobile = nextMobile();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone)).setText(mobile);
        login.findViewById(R.id.tv_sendSms).performClick();
        // Waits until the server has issued a code, so that the wrong one can be chosen against
        // it.
        StandIn.await("the SMS code", () -> StandIn.server().lastSmsCode(mobile) != null);
        // Picks a code that surely differs from the issued one: an issued 000000 gives 111111, and
        // any other code gives 000000.
        String wrong = "000000".equals(StandIn.server().lastSmsCode(mobile)) ? "111111" : "000000";

        ((EditText) login.findViewById(R.id.ed_code)).setText(wrong);
        login.findViewById(R.id.tv_login).performClick();
        // The toast must carry the server's own message text exactly.
        StandIn.await("the server's message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        MpAccountInfo account = SharedPreferencesUtil.getInstance().getObject("mp_account", MpAccountInfo.class);
        // Either nothing was stored or the stored account is not logged in.
        assertTrue(account == null || !account.isLogin());
    }

    /** The preference opens on the account's sex; the chosen tags and that sex reach the server and the account. */
    @Test
    public void savingPreferenceSendsChosenTags() {
        // Sex 2 makes the screen open on that sex's tags, whose second entry is checked below.
        String mobile = logIn("2");
        final SelectUserInterestActivity activity = Robolectric.buildActivity(SelectUserInterestActivity.class,
                new Intent().putExtra(SelectUserInterestActivity.INTENT_TAGS, "")).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycle_interest);
        // More than one child is needed because child 1 is read next.
        StandIn.await("the tags", () -> grid.getChildCount() > 1);
        // the second of the data file's tags for women
        assertEquals("灵异", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_interest_name)).getText().toString());

        // Selects the second tag; the title bar's right button then saves the choice.
        grid.getChildAt(1).performClick();
        activity.findViewById(R.id.interestTitleBar).findViewById(R.id.ll_widgetTitleBar_right).performClick();
        StandIn.await("the screen to finish", activity::isFinishing);

        StandInServer.User user = StandIn.server().user(mobile);
        // Only the clicked tag's id, 1024, reaches the server.
        assertEquals(Collections.singletonList("1024"), user.tagIds);
        assertEquals("2", user.sex);
        assertEquals("2", SharedPreferencesUtil.getInstance().getObject("mp_account", MpAccountInfo.class).getSex());
    }

    @Test
    public void feedbackReachesServer() {
        logIn("1");
        final FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The nanoTime suffix makes the text unique, so anyMatch finds this run's feedback and not
        // an earlier one.
        String text = "目录页翻到最后一章时希望能提示已是最新章节" + System.nanoTime();
        ((EditText) activity.findViewById(R.id.editFeedBackContent)).setText(text);
        // The counter shows the characters left out of 200; for example, a 35-character text gives
        // 165/200.
        assertEquals((200 - text.length()) + "/200", ((TextView) activity.findViewById(R.id.tvEditInputCount)).getText().toString());

        activity.findViewById(R.id.freeBackTitleBar).findViewById(R.id.ll_widgetTitleBar_right).performClick();
        StandIn.await("the screen to finish", activity::isFinishing);

        assertTrue(StandIn.server().feedback().stream().anyMatch(f -> f.content.equals(text)));
    }

    @Test
    public void logoutClearsAccountAndServerRefusesOldToken() {
        logIn("1");
        // The token is read before logout so that the server can be asked about it afterwards.
        final String token = SharedPreferencesUtil.getInstance().getObject("mp_account", MpAccountInfo.class).getToken();
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.tv_exit).performClick();
        // Lets the confirmation dialog show before it is looked up.
        idle();
        // tv_right is the dialog's confirming button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Waits until the server no longer knows the old token.
        StandIn.await("the token revoked", () -> StandIn.server().userByToken(token) == null);

        assertTrue(activity.isFinishing());
        // The account stays stored, since isLogin is called on it with no null check, but it is
        // marked logged out.
        assertFalse(SharedPreferencesUtil.getInstance().getObject("mp_account", MpAccountInfo.class).isLogin());
    }

    @Test
    public void shareRowOffersTheAppToShareWith() {
        // No login is needed for this row.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.ll_share_app).performClick();
        // Takes the chooser intent that the click started, without building its activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped inside the chooser; its text is the app's name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Notices come from the server; a tapped one is marked read on the server. */
    @Test
    public void messageCentreListsNoticesAndMarksOneRead() {
        String mobile = logIn("1");
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.noticeMsgeRecycler);
        // Waits for both the adapter's data and laid-out rows, since child 0 is read below.
        StandIn.await("the notices", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // The server supplies two notices for a new user.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("书城上新", ((TextView) list.getChildAt(0).findViewById(R.id.tvMessageTitle)).getText().toString());

        list.getChildAt(0).performClick();
        // Waits for the server to record the tap.
        StandIn.await("the read mark", () -> !StandIn.server().noticesRead(mobile).isEmpty());

        // The first row's notice has id 1, and only that one is marked read.
        assertEquals(Collections.singleton(1), StandIn.server().noticesRead(mobile));
    }

    /** After the screen is recreated, as on a rotation, "read all" still dims the notices the pager restored. */
    @Test
    public void readAllAfterRecreationDimsRestoredNotices() {
        logIn("1");
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        // recreate destroys and rebuilds the activity; get returns the new instance, whose rows
        // are the ones checked.
        controller.recreate();
        MessageCenterActivity activity = controller.get();
        final RecyclerView list = activity.findViewById(R.id.noticeMsgeRecycler);
        StandIn.await("the notices", () -> list.getChildCount() > 0);

        // The title bar's right button asks to read all; text_right in the dialog confirms it.
        activity.findViewById(R.id.messageTitleBar).findViewById(R.id.ll_widgetTitleBar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();
        // text_color3 is the colour the rows take once read.
        final int read = activity.getResources().getColor(R.color.text_color3);
        // Waits until the first restored row's title has turned that colour.
        StandIn.await("the dimmed notices", () -> ((TextView) list.getChildAt(0).findViewById(R.id.tvMessageTitle)).getCurrentTextColor() == read);
    }

    /** The mine tab's unread mark comes with the login and the account refresh, and opening the message centre clears it. */
    @Test
    public void unreadMarkFromServerClearsInMessageCentre() {
        logIn("1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Opens the tab showing the unread mark; the account from logIn already reports unread
        // notices.
        main.findViewById(R.id.layout_Finance).performClick();
        idle();
        View mark = main.findViewById(R.id.iv_message_unread);
        assertEquals(View.VISIBLE, mark.getVisibility());

        main.findViewById(R.id.ll_message_center).performClick();
        start(MessageCenterActivity.class);
        // The mark is cleared as soon as the message centre opens, before any refresh.
        assertEquals(View.INVISIBLE, mark.getVisibility());
        // The refresh plus a pause and resume make the tab re-read the account; the mark must stay
        // hidden, so the server no longer reports unread notices.
        refreshAccount();
        controller.pause().resume();
        idle();
        assertEquals(View.INVISIBLE, mark.getVisibility());

        // A one-element array lets the callback set a flag that the waiting lambda can read.
        final boolean[] sent = new boolean[1];
        // Sending feedback through the app's net manager makes the server report an unread message
        // again, which the next refresh brings back.
        HYNetManager.getInstance().requsetFeedBack("新消息" + System.nanoTime(), new BaseSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {
                sent[0] = true;
            }
        });
        StandIn.await("the feedback", () -> sent[0]);
        refreshAccount();
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, mark.getVisibility());
    }

    /** The account refresh as the reader and the detail run it. */
    private static void refreshAccount() {
        final boolean[] done = new boolean[1];
        // Uses the token the app currently holds, so it must run after logIn.
        MpNovelAccountManager.instance().loadAccountInfo(AppParamUtil.getUserToken(), new MpNovelAccountManager.BookLoginResponseListener() {
            @Override
            public void response(MpAccountInfo accountInfo) {
                done[0] = true;
            }

            @Override
            public void errCode(String rsp) {
                // A refused refresh throws with the server's response text.
                throw new AssertionError("refresh refused: " + rsp);
            }
        });
        StandIn.await("the account refresh", () -> done[0]);
    }

    private static String nextMobile() {
        // The counter is padded to four digits: call 12 gives 13920000012. Past 9999 the number
        // grows a digit.
        return "1392000" + String.format("%04d", ++users);
    }

    /** A user logged in through the app's login presenter; the account's sex (and the server's) set to the given one. */
    private static String logIn(String sex) {
        String mobile = nextMobile();
        // The account comes from StandIn.login, which logs in through the app's login presenter.
        MpAccountInfo account = StandIn.login(mobile);
        // The server's record is changed directly, so the server and the stored account agree on
        // sex.
        StandIn.server().user(mobile).sex = sex;
        account.setSex(sex);
        // Stored under the key that the app and the tests read the account from.
        SharedPreferencesUtil.getInstance().putObject("mp_account", account);
        return mobile;
    }

    private static <T extends Activity> T start(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the next started intent off the queue, so each started activity can be taken only
        // once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails when the app started another activity than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        // Runs only the tasks due now; it does not move the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

