/*
 * Screen for withdrawing an amount, received as EXTRA_AMOUNT, to a bank account. On resume it
 * loads the supported banks if it has none, then the saved bank cards, and fills the form from the
 * first saved card. The user can instead pick a bank from a dialog or a saved card from
 * BankListActivity. The withdraw button checks that a bank, card number and owner are set, asks
 * for the payment password and sends the request through MinPayHelper.submitWithdrawal. bankCode
 * only takes a value from the picker or from a card whose bank number matches an entry in
 * bankList, so filling it depends on the list having loaded.
 */
package com.sk.weichat.ui.me.redpacket.minpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.TypeReference;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventPaySuccess;
import com.sk.weichat.bean.minpay.BankCardInfo;
import com.sk.weichat.bean.minpay.BankInfo;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.PasswordDialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.LoginSession;
import com.sk.weichat.ui.tool.ToolbarIconHelper;
import com.sk.weichat.util.EventBusHelper;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WithdrawBankActivity extends BaseActivity {
    /**
     * Intent key for the withdrawal amount; without a non-empty value the screen finishes at once
     * in onCreate.
     */
    public static final String EXTRA_AMOUNT = "AMOUNT";

    /**
     * Disabled while a withdrawal request is pending so a second tap cannot submit it again;
     * either callback enables it again.
     */
    private TextView payButton;

    /**
     * Shows the chosen bank's name; its hint text doubles as the message when no bank is chosen.
     */
    private TextView bankNameText;
    private EditText cardNoInput;
    private EditText ownerInput;

    /**
     * 提现金额
     */
    String amount = "";

    //提交表单数据
    private String cardNo;
    private String cardOwner;
    /**
     * Stays null until a bank is picked or matched, and validateInput refuses to submit while it
     * is empty.
     */
    private String bankCode;

    /**
     * Never null: it starts empty and is only cleared and refilled, so the null checks on it never
     * take the other branch.
     */
    private List<BankInfo> bankList = new ArrayList<>();
    /**
     * -1 makes the picker open with no item checked; the value is only updated by picks made in
     * the dialog.
     */
    private int selectedBankIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_bank);
        // Registration lets onPaySuccess receive EventPaySuccess posts, including the one this
        // screen posts itself.
        EventBusHelper.register(this);

        amount = getIntent().getStringExtra(EXTRA_AMOUNT);
        // Neither the title bar nor the views are set up on this path, since the screen is
        // closing.
        if (amount == null || amount.isEmpty()) {
            finish();
        } else {
            initTitleBar();
            initViews();
        }
    }

    private void initTitleBar() {
        // The layout supplies its own title bar with a back button and centered title, so the
        // action bar is hidden.
        getSupportActionBar().hide();

        View backButton = findViewById(R.id.iv_title_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView titleText = findViewById(R.id.tv_title_center);
        titleText.setText(R.string.withdraw_bank);
    }

    private void initViews() {
        payButton = findViewById(R.id.but_min_pay);
        cardNoInput = findViewById(R.id.et_bank_card_no);
        ownerInput = findViewById(R.id.et_bank_card_owner);
        bankNameText = findViewById(R.id.txt_bank_code);

        ToolbarIconHelper.applyIcon(this, payButton, R.drawable.chongzhi_icon);
        payButton.setOnClickListener((view) -> onWithdrawClick(view));

        findViewById(R.id.line_bank_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBankPicker();
            }
        });
        findViewById(R.id.img_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择银行卡
                Intent intent = new Intent(WithdrawBankActivity.this, BankListActivity.class);
                // Request code 1002 is the value onActivityResult checks for the chosen saved
                // card.
                startActivityForResult(intent, 1002);
            }
        });
    }

    /**
     * The password dialog opens only after validation passes; it shows the amount, and the entered
     * password goes straight to withdraw.
     */
    private void onWithdrawClick(View view) {
        if (validateInput()) {
            PasswordDialogHelper.showPasswordDialog(WithdrawBankActivity.this,
                    getString(R.string.withdraw),
                    amount,
                    (password) -> withdraw(password));
        }
    }

    private void withdraw(String password) {
        payButton.setEnabled(false);
        // The form fields map as bankCode to bankNo, cardOwner to bankAcNm and cardNo to bankAcNo.
        MinPayHelper.submitWithdrawal(WithdrawBankActivity.this,
                loginSession,
                amount,
                bankCode,
                cardOwner,
                cardNo,
                password,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String tradeNo) {
                        payButton.setEnabled(true);
                        ToastUtil.showToast(WithdrawBankActivity.this, R.string.tip_withdraw_success);
                        // This screen's own onPaySuccess also receives this event and calls
                        // finish.
                        EventBus.getDefault().post(new EventPaySuccess());
                        // RESULT_OK tells the screen that started this one that the withdrawal
                        // went through.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        // 可以点了
                        payButton.setEnabled(true);
                    }
                });

    }

    /**
     * Closes this screen on any EventPaySuccess, including one posted by another payment screen
     * while this one is open.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPaySuccess(EventPaySuccess event) {
        finish();
    }

    /**
     * Copies the card number and owner into the fields even when validation fails. It checks bank,
     * then card number, then owner, and stops at the first empty one. For example, with a bank
     * chosen but the card number blank, it toasts the card-number hint and returns false without
     * checking the owner.
     */
    private boolean validateInput() {
        cardNo = cardNoInput.getText().toString();
        cardOwner = ownerInput.getText().toString();
        if (TextUtils.isEmpty(bankCode)) {
            ToastUtil.showToast(WithdrawBankActivity.this, bankNameText.getHint().toString());
            return false;
        }
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtil.showToast(WithdrawBankActivity.this, cardNoInput.getHint().toString());
            return false;
        }
        if (TextUtils.isEmpty(cardOwner)) {
            ToastUtil.showToast(WithdrawBankActivity.this, ownerInput.getHint().toString());
            return false;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载支持的银行列表
        if (bankList == null || bankList.size() == 0) {
            loadBankList(this, loginSession);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match before the returned card is read from the
        // intent.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            BankCardInfo bankCardInfo = (BankCardInfo) data.getSerializableExtra(BankListActivity.EXTRA_DATA);
            cardNoInput.setText(bankCardInfo.getBankCardNo());
            ownerInput.setText(bankCardInfo.getBankCardOwner());
            // The card number and owner are always copied, but bankCode and the bank name change
            // only if the card's bank number matches a loaded bank. With no match, the earlier
            // selection stays.
            if (bankList != null) {
                for (BankInfo bank : bankList) {
                    if (bank.getCode().equals(bankCardInfo.getBankNo())) {
                        bankCode = bankCardInfo.getBankNo();
                        bankNameText.setText(bank.getName());
                    }
                }
            }
        }
    }

    /**
     * Saved cards are requested only after the bank list arrives, so fillBankCard can match a
     * card's bank number against it.
     */
    private void loadBankList(Activity activity, LoginSession loginSession) {
        LoadingHelper.showLoading(activity);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", loginSession.getSelfStatus().accessToken);

        // The path is appended to apiUrl without a leading slash.
        String url = loginSession.getConfig().apiUrl + "BankPayController/getlist";
        HttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<ObjectResult<List<BankInfo>>>(new TypeReference<ObjectResult<List<BankInfo>>>() {
                }.getType()) {

                    @Override
                    public void onResponse(ObjectResult<List<BankInfo>> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(activity, result)) {
                            // Replaces the list, so a second reply (a resume before the first
                            // reply) does not list each bank twice.
                            bankList.clear();
                            bankList.addAll(result.getData());

                            //加载已保存的银行卡信息
                            loadBankCards(activity, loginSession);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(activity);
                    }
                });
    }

    private void showBankPicker() {
        //选择银行
        String[] items = new String[bankList.size()];
        int i = 0;
        for (BankInfo bankInfo : bankList) {
            items[i++] = bankInfo.getName();
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, selectedBankIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        selectedBankIndex = which;
                        BankInfo bankInfo = bankList.get(which);
                        bankCode = bankInfo.getCode();
                        bankNameText.setText(bankInfo.getName());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Tapping outside closes the dialog without changing the current selection.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Only the first saved card is used to fill the form; an empty or missing list leaves the form
     * as it is.
     */
    private void loadBankCards(Activity activity, LoginSession loginSession) {
        LoadingHelper.showLoading(activity);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", loginSession.getSelfStatus().accessToken);

        String url = loginSession.getConfig().apiUrl + "BankPayController/bankcardinfo/getList";
        HttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<ObjectResult<List<BankCardInfo>>>(new TypeReference<ObjectResult<List<BankCardInfo>>>() {
                }.getType()) {

                    @Override
                    public void onResponse(ObjectResult<List<BankCardInfo>> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(activity, result)) {
                            List<BankCardInfo> bankCardList = result.getData();
                            //匹配银行信息
                            if (bankCardList != null && bankCardList.size() > 0) {
                                fillBankCard(bankCardList.get(0));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(activity);
                    }
                });
    }

    /**
     * Applies the same bank-number matching as onActivityResult. The loop does not stop at a
     * match, so if several banks share a code, the last one's name is shown.
     */
    private void fillBankCard(BankCardInfo bankCardInfo) {
        if (bankCardInfo == null) {
            return;
        }

        cardNoInput.setText(bankCardInfo.getBankCardNo());
        ownerInput.setText(bankCardInfo.getBankCardOwner());

        if (bankList != null) {
            for (BankInfo bank : bankList) {
                if (bank.getCode().equals(bankCardInfo.getBankNo())) {
                    bankCode = bankCardInfo.getBankNo();
                    bankNameText.setText(bank.getName());
                }
            }
        }
    }
}
