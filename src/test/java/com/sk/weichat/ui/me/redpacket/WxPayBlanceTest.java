/*
 * Runs the wallet screen WxPayBlance against the pay server set up by PayServerTestBase. open
 * builds the screen and returns only after the balance reads ￥100.00, so every test starts after
 * the first balance load has finished. The tests check the six links, the reload on an EventBus
 * tag, the toasts for a rejected token and for a stopped server, and how three config switches
 * show or hide the scan links. The tests change state held in session, so the token and the config
 * switches are put back before the test ends.
 */
package com.sk.weichat.ui.me.redpacket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.PayServerTestBase;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventNotifyByTag;
import com.sk.weichat.ui.me.redpacket.scan.ScanRechargeActivity;
import com.sk.weichat.ui.me.redpacket.scan.ScanWithdrawActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WxPayBlanceTest extends PayServerTestBase {

    private ActivityController<WxPayBlance> open() throws InterruptedException {
        ActivityController<WxPayBlance> controller = Robolectric.buildActivity(WxPayBlance.class).setup();
        // Returning only after the first load keeps that load from overwriting the text the tests
        // set or expect later.
        waitFor(() -> balanceText(controller).equals("￥100.00"));
        return controller;
    }

    private static String balanceText(ActivityController<WxPayBlance> controller) {
        return ((TextView) controller.get().findViewById(R.id.myblance)).getText().toString();
    }

    @Test
    public void showsBalanceAndOpensEachLink() throws Exception {
        ActivityController<WxPayBlance> controller = open();
        WxPayBlance wallet = controller.get();
        assertEquals("我的钱包", ((TextView) wallet.findViewById(R.id.tv_title_center)).getText().toString());
        // links and screens are parallel arrays: clicking links[i] must start screens[i].
        int[] links = {R.id.iv_title_right, R.id.chongzhi, R.id.quxian, R.id.scan_recharge, R.id.scan_withdraw, R.id.tvPayPassword};
        Class<?>[] screens = {PaymentCenterActivity.class, WxPayAdd.class, QuXianActivity.class,
                ScanRechargeActivity.class, ScanWithdrawActivity.class, ChangePayPasswordActivity.class};
        for (int i = 0; i < links.length; i++) {
            assertEquals(View.VISIBLE, wallet.findViewById(links[i]).getVisibility());
            wallet.findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only its own click.
            Intent started = shadowOf(wallet).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        controller.destroy();
    }

    @Test
    public void reloadsOnlyOnWithdrawSuccessTag() throws Exception {
        ActivityController<WxPayBlance> controller = open();
        TextView balance = controller.get().findViewById(R.id.myblance);
        // The text is set to a marker, so that a reload shows up as the text changing back to the
        // balance.
        balance.setText("stale");
        // A non-matching tag must not reload. A wait cannot prove that nothing happens, so the
        // test sleeps for a fixed time and runs the main looper before checking that the marker is
        // still there.
        EventBus.getDefault().post(new EventNotifyByTag("Other"));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("stale", balance.getText().toString());
        EventBus.getDefault().post(new EventNotifyByTag("Withdraw_Success"));
        waitFor(() -> balanceText(controller).equals("￥100.00"));
        controller.destroy();
    }

    @Test
    public void rejectedReplyAndNetworkFailureKeepTheOldText() throws Exception {
        ActivityController<WxPayBlance> controller = open();
        String token = session.getSelfStatus().accessToken;
        // An unknown token makes the server reject the request, and pause then resume reloads the
        // balance, which should produce the 数据异常 toast.
        session.getSelfStatus().accessToken = "expired";
        controller.pause().resume();
        waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        // The real token is put back before the next step, so that step fails only because the
        // server is stopped.
        session.getSelfStatus().accessToken = token;

        server.stop();
        controller.pause().resume();
        waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After both failures the balance shown earlier is still in place.
        assertEquals("￥100.00", balanceText(controller));
        controller.destroy();
    }

    @Test
    public void scanLinksFollowTheConfigSwitches() {
        // Case one: with scan pay off, both links are hidden. Case two: withdrawDisabled hides
        // scan withdraw even though scanWithdrawDisabled is false. Case three:
        // scanWithdrawDisabled hides it on its own.
        boolean[][] cases = {
                // scanPayEnabled, withdrawDisabled, scanWithdrawDisabled, recharge shown, withdraw shown
                {false, false, false, false, false},
                {true, true, false, true, false},
                {true, false, true, true, false},
        };
        try {
            for (boolean[] c : cases) {
                session.getConfig().scanPayEnabled = c[0];
                session.getConfig().withdrawDisabled = c[1];
                session.getConfig().scanWithdrawDisabled = c[2];
                // A new activity is built for each case, because the links are shown or hidden
                // while the screen is set up.
                ActivityController<WxPayBlance> controller = Robolectric.buildActivity(WxPayBlance.class).setup();
                assertEquals(c[3], controller.get().findViewById(R.id.scan_recharge).getVisibility() == View.VISIBLE);
                assertEquals(c[4], controller.get().findViewById(R.id.scan_withdraw).getVisibility() == View.VISIBLE);
                controller.destroy();
            }
        } finally {
            session.getConfig().scanPayEnabled = true;
            session.getConfig().withdrawDisabled = false;
            session.getConfig().scanWithdrawDisabled = false;
        }
    }
}
