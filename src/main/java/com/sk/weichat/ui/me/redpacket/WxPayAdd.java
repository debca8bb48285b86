/*
 * Recharge screen. Once the amount passes an empty check, it hands the session and the amount text
 * to MinPayHelper.requestTradeNo. The screen registers on the event bus at creation and finishes
 * on EventPaySuccess. EventBusHelper unregisters it when it is destroyed.
 */
package com.sk.weichat.ui.me.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventPaySuccess;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.me.redpacket.minpay.MinPayHelper;
import com.sk.weichat.util.EventBusHelper;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Recharge: takes an amount and opens the bank-card pay screen for a new trade of it.
 */
public class WxPayAdd extends BaseActivity {
    private EditText amountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_add);
        // The layout draws its own title bar, so the action bar is hidden.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.recharge);
        amountEdit = findViewById(R.id.et_amount);
        findViewById(R.id.btn_submit).setOnClickListener(v -> recharge());
        // Closed with the pay screen, so a paid recharge leads back to the wallet.
        EventBusHelper.register(this);
    }

    private void recharge() {
        String amount = amountEdit.getText().toString();
        // Empty text shows the field's hint as a toast and stops; any other text is passed on
        // unparsed.
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.showToast(this, amountEdit.getHint().toString());
            return;
        }
        MinPayHelper.requestTradeNo(this, loginSession, amount);
    }

    /**
     * MainThread mode runs finish on the main thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPaySuccess(EventPaySuccess event) {
        finish();
    }
}
