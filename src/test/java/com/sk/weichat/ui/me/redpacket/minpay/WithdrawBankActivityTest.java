/*
 * Runs bank withdrawal against the pay server set up by PayServerTestBase, from the wallet through
 * QuXianActivity to WithdrawBankActivity. QuXianActivity passes the amount as an EXTRA_AMOUNT
 * string, the withdraw screen fills its form from a saved card, and submitting asks for the pay
 * password in a dialog. On success the withdraw screen finishes with RESULT_OK, QuXianActivity
 * finishes when it gets that result, and the wallet shows the lower balance. Other tests cover a
 * missing amount, the order of the field checks, an amount above the balance, and choosing a saved
 * card.
 */
package com.sk.weichat.ui.me.redpacket.minpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sk.weichat.PayServerTestBase;
import com.sk.weichat.R;
import com.sk.weichat.bean.minpay.BankCardInfo;
import com.sk.weichat.ui.me.redpacket.QuXianActivity;
import com.sk.weichat.ui.me.redpacket.WxPayBlance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WithdrawBankActivityTest extends PayServerTestBase {

    /**
     * The amount goes in as a string extra, the same way QuXianActivity passes it.
     */
    private static WithdrawBankActivity open(String amount) throws InterruptedException {
        WithdrawBankActivity withdraw = Robolectric.buildActivity(WithdrawBankActivity.class,
                new Intent().putExtra(WithdrawBankActivity.EXTRA_AMOUNT, amount)).setup().get();
        // supported banks, then the saved cards
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return withdraw;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickExpectingToast(Activity activity, int id, String toast) throws InterruptedException {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The pay button opens an AlertDialog whose custom frame holds the password EditText as its
     * first child; the positive button submits it. The dialog is returned so its message can be
     * read.
     */
    private static AlertDialog enterPassword(WithdrawBankActivity withdraw, String password) {
        withdraw.findViewById(R.id.but_min_pay).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void withdrawFromTheWallet() throws Exception {
        // The saved card's record is edited to bank code CCB and the name 建设银行, so the form's bank
        // field can be checked.
        server.saveCard("6222020200112233", "张三").fluentPut("bankNo", "CCB").put("bankName", "建设银行");
        ActivityController<WxPayBlance> walletController = Robolectric.buildActivity(WxPayBlance.class).setup();
        WxPayBlance wallet = walletController.get();
        wallet.findViewById(R.id.quxian).performClick();
        QuXianActivity quXian = Robolectric.buildActivity(QuXianActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        // An empty amount is rejected before any screen is started.
        clickExpectingToast(quXian, R.id.btn_submit, "请输入提现金额");
        ((TextView) quXian.findViewById(R.id.et_amount)).setText("30");
        quXian.findViewById(R.id.btn_submit).performClick();
        Intent toWithdraw = shadowOf(quXian).getNextStartedActivity();

        WithdrawBankActivity withdraw = open(toWithdraw.getStringExtra(WithdrawBankActivity.EXTRA_AMOUNT));
        assertEquals("6222020200112233", text(withdraw, R.id.et_bank_card_no));
        assertEquals("张三", text(withdraw, R.id.et_bank_card_owner));
        assertEquals("建设银行", text(withdraw, R.id.txt_bank_code));
        AlertDialog dialog = enterPassword(withdraw, "000000");
        // The amount 30 is shown in the dialog as ￥30, with no decimal places added.
        assertEquals("￥30", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password the pay button is enabled again, so the user can retry.
        assertTrue(withdraw.findViewById(R.id.but_min_pay).isEnabled());

        enterPassword(withdraw, PAY_PASSWORD);
        waitFor(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(withdraw.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        // The activity result is handed to QuXianActivity by hand, and an OK result closes that
        // screen.
        shadowOf(quXian).receiveResult(toWithdraw, Activity.RESULT_OK, null);
        assertTrue(quXian.isFinishing());
        // The wallet started at 100.00, so withdrawing 30 leaves ￥70.00.
        waitFor(() -> text(wallet, R.id.myblance).equals("￥70.00"));
        walletController.destroy();
    }

    @Test
    public void withoutAnAmountTheScreenCloses() {
        // Without EXTRA_AMOUNT the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(WithdrawBankActivity.class).setup().get().isFinishing());
    }

    @Test
    public void asksForBankNumberAndOwnerInOrderThenChecksTheBalance() throws Exception {
        WithdrawBankActivity withdraw = open("500");
        // The bank is checked before the card number, and the card number before the owner name.
        clickExpectingToast(withdraw, R.id.but_min_pay, "请选择银行");
        withdraw.findViewById(R.id.line_bank_code).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("建设银行", text(withdraw, R.id.txt_bank_code));
        clickExpectingToast(withdraw, R.id.but_min_pay, "请输入银行卡号");
        ((TextView) withdraw.findViewById(R.id.et_bank_card_no)).setText("6222020200112233");
        clickExpectingToast(withdraw, R.id.but_min_pay, "请输入持卡人姓名");
        ((TextView) withdraw.findViewById(R.id.et_bank_card_owner)).setText("张三");
        enterPassword(withdraw, PAY_PASSWORD);
        // 500 is more than the 100.00 balance, so the server replies 余额不足 after all the local
        // checks have passed.
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(withdraw.findViewById(R.id.but_min_pay).isEnabled());
    }

    @Test
    public void aChosenSavedCardFillsTheForm() throws Exception {
        WithdrawBankActivity withdraw = open("10");
        BankCardInfo chosen = new BankCardInfo();
        chosen.setBankCardNo("6228480012345678");
        chosen.setBankCardOwner("李四");
        chosen.setBankNo("ABC");
        // The bank code ABC on the chosen card is shown as 农业银行 in the bank field.
        chooseSavedCard(withdraw, chosen);
        assertEquals("6228480012345678", text(withdraw, R.id.et_bank_card_no));
        assertEquals("李四", text(withdraw, R.id.et_bank_card_owner));
        assertEquals("农业银行", text(withdraw, R.id.txt_bank_code));
    }
}
