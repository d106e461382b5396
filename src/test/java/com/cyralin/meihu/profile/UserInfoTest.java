/*
 * Exercises UserInfoActivity against the server. logIn signs a fresh mobile number in on the
 * server, sets its nickname there, and stores a matching MpAccountInfo under "mp_account", so
 * every test starts as that user. Dialogs are driven through ShadowDialog. Each
 * startActivityForResult is followed by building the target activity from the recorded intent and
 * passing its result back with receiveResult. Saved values are then checked by polling the
 * server's user record until it changes.
 */
package com.cyralin.meihu.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.StandIn;
import com.cyralin.meihu.activity.CityListActivity;
import com.cyralin.meihu.activity.CropImageActivity;
import com.cyralin.meihu.activity.UserInfoActivity;
import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.manager.MpNovelAccountManager;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.meihu.widget.cropiwa.CropIwaImageView;
import com.cyralin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The profile screen against the stand-in server: editing and saving the nickname and city, the avatar
 * crop and upload, and the nickname dialog's refusal of an empty name.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Incremented by each logIn, so every test gets its own mobile number and server-side user.
     */
    private static int users;
    private StandInServer server;
    private String mobile;

    /** A user signed in by the server, stored as the login screen stores it. */
    @Before
    public void logIn() {
        server = StandIn.server();
        // The count is zero-padded to four digits, so the first call gives a number ending in
        // 0001.
        mobile = "1380000" + String.format("%04d", ++users);
        String token = server.signIn(mobile);
        // The server record and the stored account both start with the same old nickname, so the
        // screen's first value matches the server's.
        server.user(mobile).nickname = "旧名字";
        MpAccountInfo account = new MpAccountInfo();
        account.setId(server.user(mobile).uuid);
        account.setToken(token);
        account.setUserName("旧名字");
        account.setLogin(true);
        SharedPreferencesUtil.getInstance().putObject("mp_account", account);
    }

    @Test
    public void pickedCityAndNewNicknameAreSavedAndShownOnReopen() throws Exception {
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The nickname field starts with the name from the stored account.
        assertEquals("旧名字", ((EditText) info.findViewById(R.id.tvUserNickname)).getText().toString());

        info.findViewById(R.id.llUserNickname).performClick();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.ed_name);
        name.setText("新名字");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Confirming a non-empty name closes the dialog; only the screen changes until the title
        // bar's save is pressed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        info.findViewById(R.id.llUserCity).performClick();
        ShadowActivity shadow = shadowOf(info);
        // Robolectric only records the request, so the test builds CityListActivity from the
        // recorded intent itself.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(CityListActivity.class.getName(), request.intent.getComponent().getClassName());
        final CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, request.intent).setup().get();
        final RecyclerView list = cities.findViewById(R.id.recyclerView);
        // The city list fills asynchronously; the first row's name is read only once a row exists.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        TextView first = list.getChildAt(0).findViewById(R.id.tv_city);
        String cityName = first.getText().toString();
        list.getChildAt(0).performClick();
        assertTrue(cities.isFinishing());
        // The finished list's result code and intent are passed back with the original request
        // intent, as the framework would deliver them.
        shadow.receiveResult(request.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // Only the end of the city field is checked against the picked name.
        assertTrue(((TextView) info.findViewById(R.id.tvUserCity)).getText().toString().endsWith(cityName));

        // The save in the title bar sends both fields; the nickname is polled on the server, then
        // the address is compared, then the activity must finish.
        info.findViewById(R.id.ll_widgetTitleBar_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "新名字".equals(server.user(mobile).nickname);
            }
        });
        assertEquals(cityName, server.user(mobile).address);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return info.isFinishing();
            }
        });

        // A new instance must show both saved values, which proves they were stored locally as
        // well as on the server.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("新名字", ((EditText) again.findViewById(R.id.tvUserNickname)).getText().toString());
        assertEquals(cityName, ((TextView) again.findViewById(R.id.tvUserCity)).getText().toString());
    }

    @Test
    public void albumPictureCroppedAndUploadedBecomesTheAvatar() throws Exception {
        // An 800x600 PNG in the cache directory serves as the album picture; its file Uri is
        // returned as the pick result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", picture);

        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.llUserHeadPic).performClick();
        // The second button of the picture dialog must be the album option before it is pressed.
        assertEquals("从手机相册选择", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn2)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        ShadowActivity shadow = shadowOf(info);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Accepting the picked image must start CropImageActivity for a result.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        final CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Polls the static flexend flag of CropIwaImageView before the crop is committed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CropIwaImageView.flexend;
            }
        });
        cropper.findViewById(R.id.tv_commit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cropper.isFinishing();
            }
        });
        // While the cropped result uploads, the activity shows its dialog; the test waits for it
        // to close.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(info.getDialog().isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !info.getDialog().isShowing();
            }
        });

        // A one-element array, because the anonymous Callable can only capture final variables but
        // must hand the URL out.
        final String[] url = new String[1];
        info.findViewById(R.id.ll_widgetTitleBar_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                url[0] = server.user(mobile).protrait;
                return url[0] != null && !url[0].isEmpty();
            }
        });
        // The text after the last '/' of the avatar URL is the key for server.uploaded(). The
        // decoded upload must be 500x500, although the picture was 800x600.
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(server.uploaded(url[0].substring(url[0].lastIndexOf('/') + 1))));
        assertEquals(500, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return info.isFinishing();
            }
        });
        // After the activity finishes, the account manager must hold the same URL as the server's
        // record.
        assertEquals(url[0], MpNovelAccountManager.instance().getAccountInfo().getHeadpic());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.llUserNickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_name)).setText("");
        dialog.findViewById(R.id.tv_right).performClick();

        // An empty name keeps the dialog open, shows a toast and leaves the screen's nickname as
        // it was.
        assertTrue(dialog.isShowing());
        assertEquals("昵称不可为空!", ShadowToast.getTextOfLatestToast());
        assertEquals("旧名字", ((EditText) info.findViewById(R.id.tvUserNickname)).getText().toString());
    }

    /** Runs the main looper, with real time for the network, until the condition holds (at most 20 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of 20 ms of real sleep, about 20 s. idle() runs only tasks already
        // due, without moving the emulated clock.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle, so a callback posted during the final sleep runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
