package com.sk.weichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sk.weichat.bean.minpay.BankCardInfo;
import com.sk.weichat.ui.base.LoginSession;
import com.sk.weichat.ui.me.redpacket.minpay.BankListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import payserver.PayServer;

/**
 * Starts the pay server stand-in on a free port for each test, holding the signed-in account with
 * pay password 123456 and ￥100.00, and points the session at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PayServerTestBase {
    protected static final String PAY_PASSWORD = "123456";
    protected LoginSession session;
    protected PayServer server;

    @Before
    public void startPayServer() throws Exception {
        session = LoginSession.getInstance(RuntimeEnvironment.getApplication());
        server = new PayServer(0, session.getSelf().getUserId(), session.getSelfStatus().accessToken, PAY_PASSWORD, "100.00");
        session.getConfig().setApiUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopPayServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, while replies arrive from the server.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the screen's saved-card icon, which opens BankListActivity, and hands the card back.
     */
    protected static void chooseSavedCard(Activity screen, BankCardInfo chosen) {
        screen.findViewById(R.id.img_bank).performClick();
        Intent toList = shadowOf(screen).getNextStartedActivity();
        assertEquals(BankListActivity.class.getName(), toList.getComponent().getClassName());
        shadowOf(screen).receiveResult(toList, Activity.RESULT_OK, new Intent().putExtra(BankListActivity.EXTRA_DATA, chosen));
    }
}
