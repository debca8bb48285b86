/*
 * Runs card recharge from start to end against the pay server set up by PayServerTestBase.
 * WxPayAdd creates a trade from an amount and starts MinPayActivity with its trade number; that
 * screen collects the card details, sends an SMS code and pays the order. payScreen waits out the
 * loading dialog, fillCard fills every required field, and toastAfter clicks a button and waits
 * for one toast. The tests cover success, bad amounts or trade numbers, the order of the field
 * checks, a wrong code, and filling the form from saved cards.
 */
package com.sk.weichat.ui.me.redpacket.minpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sk.weichat.PayServerTestBase;
import com.sk.weichat.R;
import com.sk.weichat.bean.minpay.BankCardInfo;
import com.sk.weichat.ui.me.redpacket.WxPayAdd;
import com.sk.weichat.ui.me.redpacket.WxPayBlance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MinPayActivityTest extends PayServerTestBase {

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MinPayActivity payScreen(String tradeNo) throws InterruptedException {
        MinPayActivity pay = start(MinPayActivity.class, new Intent().putExtra(MinPayActivity.EXTRA_TRADE_NO, tradeNo));
        // id card types, then the saved cards
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return pay;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pickFirstIdCardType(MinPayActivity pay) {
        pay.findViewById(R.id.line_id_card_type).performClick();
        // The dialog's list is clicked at position 0 with no row view, and the form then reads
        // 身份证.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, 0, 0);
    }

    private static void fillCard(MinPayActivity pay) {
        type(pay, R.id.et_bank_card_no, "6222020200112233");
        type(pay, R.id.et_bank_card_owner, "张三");
        pickFirstIdCardType(pay);
        type(pay, R.id.et_id_card_no, "110101199001011234");
        type(pay, R.id.et_phone, "13800138000");
    }

    private static void toastAfter(Activity activity, int buttonId, String toast) throws InterruptedException {
        // Toasts are cleared first, so a matching toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        activity.findViewById(buttonId).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rechargeFromTheWallet() throws Exception {
        ActivityController<WxPayBlance> walletController = Robolectric.buildActivity(WxPayBlance.class).setup();
        WxPayBlance wallet = walletController.get();
        wallet.findViewById(R.id.chongzhi).performClick();
        // The recharge screen is built from the intent that clicking the wallet's recharge link
        // started.
        WxPayAdd recharge = start(WxPayAdd.class, shadowOf(wallet).getNextStartedActivity());
        toastAfter(recharge, R.id.btn_submit, "请输入充值金额");
        type(recharge, R.id.et_amount, "12.50");
        recharge.findViewById(R.id.btn_submit).performClick();
        // peek leaves the intent in place so that the next line can take it.
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(recharge).getNextStartedActivity();
        String tradeNo = payIntent.getStringExtra(MinPayActivity.EXTRA_TRADE_NO);

        MinPayActivity pay = payScreen(tradeNo);
        fillCard(pay);
        assertEquals("身份证", text(pay, R.id.txt_id_card_type));
        toastAfter(pay, R.id.but_send_code, "验证码已发送");
        // After the code is sent the button is disabled and counts down; the test expects 59 to be
        // shown.
        assertFalse(pay.findViewById(R.id.but_send_code).isEnabled());
        waitFor(() -> text(pay, R.id.but_send_code).equals("59"));
        // server.smsCode returns the code the server issued for this trade.
        type(pay, R.id.et_v_code, server.smsCode(tradeNo));
        toastAfter(pay, R.id.but_min_pay, "充值成功");
        assertTrue(pay.isFinishing());
        // A successful payment closes both the pay screen and the recharge screen.
        assertTrue(recharge.isFinishing());

        walletController.pause().resume();
        // Resuming the wallet reloads the balance: 100.00 plus 12.50 gives ￥112.50.
        waitFor(() -> text(wallet, R.id.myblance).equals("￥112.50"));
        walletController.destroy();
    }

    @Test
    public void rejectedTradeOrMissingTradeNoOpensNothing() throws Exception {
        WxPayAdd recharge = start(WxPayAdd.class, new Intent());
        type(recharge, R.id.et_amount, "0");
        // An amount of 0 is rejected locally, and no pay screen is started.
        toastAfter(recharge, R.id.btn_submit, "金额错误");
        assertNull(shadowOf(recharge).getNextStartedActivity());

        ShadowToast.reset();
        server.saveCard("6222020200112233", "张三");
        MinPayActivity pay = start(MinPayActivity.class, new Intent());
        assertEquals("订单信息错误", ShadowToast.getTextOfLatestToast());
        // Without a trade number exactly one toast appears, and the send-code button is given no
        // click listener.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(pay.findViewById(R.id.but_send_code).hasOnClickListeners());
        // nor loads a saved card into views it never set up
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sendCodeAsksForEachEmptyFieldInOrder() throws Exception {
        // The trade number unknown gets through the local checks, so only the server can reject
        // it.
        MinPayActivity pay = payScreen("unknown");
        toastAfter(pay, R.id.but_send_code, "请输入银行卡号");
        type(pay, R.id.et_bank_card_no, "6222020200112233");
        toastAfter(pay, R.id.but_send_code, "请输入持卡人姓名");
        type(pay, R.id.et_bank_card_owner, "张三");
        toastAfter(pay, R.id.but_send_code, "请选择证件类型");
        pickFirstIdCardType(pay);
        toastAfter(pay, R.id.but_send_code, "请输入证件号码");
        type(pay, R.id.et_id_card_no, "110101199001011234");
        toastAfter(pay, R.id.but_send_code, "请输入银行预留手机号");
        // With both the phone and the code empty, the pay button reports the missing code.
        toastAfter(pay, R.id.but_min_pay, "请输入短信验证码");
        type(pay, R.id.et_phone, "13800138000");
        // the server knows no such trade: the button comes back at once
        toastAfter(pay, R.id.but_send_code, "订单不存在或已支付");
        // After the server rejects the trade, the send-code button is enabled again instead of
        // counting down.
        assertTrue(pay.findViewById(R.id.but_send_code).isEnabled());
    }

    @Test
    public void wrongCodeFailsAndSavedCardsFillTheForm() throws Exception {
        WxPayAdd recharge = start(WxPayAdd.class, new Intent());
        type(recharge, R.id.et_amount, "5");
        recharge.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        String tradeNo = shadowOf(recharge).getNextStartedActivity().getStringExtra(MinPayActivity.EXTRA_TRADE_NO);
        MinPayActivity pay = payScreen(tradeNo);
        fillCard(pay);
        toastAfter(pay, R.id.but_send_code, "验证码已发送");
        // Whichever of 000000 and 111111 differs from the issued code is typed, so the code is
        // always wrong.
        type(pay, R.id.et_v_code, server.smsCode(tradeNo).equals("000000") ? "111111" : "000000");
        toastAfter(pay, R.id.but_min_pay, "验证码错误");
        // A failed payment leaves the pay button enabled and the screen open.
        assertTrue(pay.findViewById(R.id.but_min_pay).isEnabled());
        assertFalse(pay.isFinishing());

        // payOrder saved the card: a new pay screen starts filled with it
        MinPayActivity next = payScreen(tradeNo);
        assertEquals("6222020200112233", text(next, R.id.et_bank_card_no));
        assertEquals("身份证", text(next, R.id.txt_id_card_type));

        BankCardInfo chosen = new BankCardInfo();
        chosen.setBankCardNo("6217000011112222");
        chosen.setBankCardOwner("李四");
        chosen.setIdCardType("2");
        chosen.setIdCardNo("E12345678");
        chosen.setPhone("13900139000");
        // A saved card whose id card type is 2 shows 护照, and its owner and phone replace the
        // current form values.
        chooseSavedCard(next, chosen);
        assertEquals("李四", text(next, R.id.et_bank_card_owner));
        assertEquals("护照", text(next, R.id.txt_id_card_type));
        assertEquals("13900139000", text(next, R.id.et_phone));
    }
}
