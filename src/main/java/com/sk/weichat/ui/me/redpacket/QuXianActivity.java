/*
 * Withdrawal screen. It reads the amount text and refuses an empty one, showing the field's hint
 * as a toast. Otherwise it opens WithdrawBankActivity for a result and passes the amount along.
 * Only an OK result for this request posts the Withdraw_Success tag on the default event bus and
 * closes the screen. Any other result returns here with the amount still typed.
 */
package com.sk.weichat.ui.me.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventNotifyByTag;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.me.redpacket.minpay.WithdrawBankActivity;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Withdraw: takes an amount and sends it to a bank card on WithdrawBankActivity.
 */
public class QuXianActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to tell this result from any other.
     */
    private static final int REQUEST_WITHDRAW = 1001;

    private EditText amountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qu_xian);
        // The layout draws its own title bar, so the action bar is hidden. The theme must provide
        // one, or getSupportActionBar returns null here.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.withdraw);
        amountEdit = findViewById(R.id.et_amount);
        findViewById(R.id.btn_submit).setOnClickListener(v -> withdraw());
    }

    private void withdraw() {
        String amount = amountEdit.getText().toString();
        // Only emptiness is checked; the amount moves on as unparsed text.
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.showToast(this, amountEdit.getHint().toString());
            return;
        }
        Intent intent = new Intent(this, WithdrawBankActivity.class);
        intent.putExtra(WithdrawBankActivity.EXTRA_AMOUNT, amount);
        startActivityForResult(intent, REQUEST_WITHDRAW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled bank screen or any other request must not report
        // success.
        if (requestCode == REQUEST_WITHDRAW && resultCode == RESULT_OK) {
            // The wallet reloads its balance on this tag.
            EventBus.getDefault().post(new EventNotifyByTag("Withdraw_Success"));
            finish();
        }
    }
}
