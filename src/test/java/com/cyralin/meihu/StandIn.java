package com.cyralin.meihu;

import android.content.Context;
import android.os.Looper;

import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.bean.SmsInfo;
import com.cyralin.meihu.iView.ILoginView;
import com.cyralin.meihu.presenter.LoginPresenter;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for tests: started once on a free loopback port, and the app pointed at it through the
 * meihu.server setting. The test application starts it before the app's own code runs.
 */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("meihu.server", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper, with real time for the network threads, until the condition holds (10 s at most). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in through the app's own LoginPresenter with the SMS code the server issued, and stores the account as
     * LoginActivity does.
     */
    public static MpAccountInfo login(final String mobile) {
        final MpAccountInfo[] account = new MpAccountInfo[1];
        final boolean[] sent = new boolean[1];
        Context context = RuntimeEnvironment.getApplication();
        LoginPresenter presenter = new LoginPresenter(new ILoginView() {
            @Override
            public void initView() {
            }

            @Override
            public void response(MpAccountInfo mpAccountInfo) {
                SharedPreferencesUtil.getInstance().putObject("mp_account", mpAccountInfo);
                account[0] = mpAccountInfo;
            }

            @Override
            public void errCode(String errorMsg) {
                throw new AssertionError("login refused: " + errorMsg);
            }

            @Override
            public void onSuccessSendSms(SmsInfo smsInfo) {
                sent[0] = true;
            }
        }, context);
        presenter.sendSms(mobile);
        await("the SMS code", () -> sent[0]);
        presenter.meiHuLogin(mobile, server().lastSmsCode(mobile));
        await("the login", () -> account[0] != null);
        return account[0];
    }
}
