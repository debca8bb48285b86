/*
 * Shows the user's wallet balance and opens the recharge, withdraw, scan recharge, scan withdraw,
 * payment center and pay-password screens. The balance is fetched from the configured balance URL,
 * using the session access token, on every onResume, so it refreshes whenever one of those screens
 * closes and this one returns. An event-bus event tagged "Withdraw_Success" triggers the same
 * fetch. A successful fetch also stores the balance on the session's user object before the
 * balance is shown to two decimals. Whether the scan views are shown depends on three config
 * flags, read once in initViews.
 */
package com.sk.weichat.ui.me.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventNotifyByTag;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.me.redpacket.scan.ScanRechargeActivity;
import com.sk.weichat.ui.me.redpacket.scan.ScanWithdrawActivity;
import com.sk.weichat.ui.tool.ToolbarIconHelper;
import com.sk.weichat.util.EventBusHelper;
import com.sk.weichat.util.ThemeHelper;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BeanCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WxPayBlance extends BaseActivity {

    private static final int CODE_ONE = 1;
    public static final String EMPTY = "";
    private static final int CODE_TWO = 2;

    private TextView balanceText;
    private TextView rechargeButton;
    private TextView withdrawButton;
    private TextView scanRechargeView;
    private TextView scanWithdrawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_blance);
        initTitleBar();
        initViews();
        EventBusHelper.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than only in onCreate re-reads the balance each time the screen
        // comes back to the foreground, for example after the recharge screen finishes.
        loadBalance();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.my_purse));
        ImageView rightImg = findViewById(R.id.iv_title_right);
        rightImg.setImageDrawable(getResources().getDrawable(R.mipmap.navigation));
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WxPayBlance.this, PaymentCenterActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        balanceText = findViewById(R.id.myblance);
        rechargeButton = findViewById(R.id.chongzhi);
        withdrawButton = findViewById(R.id.quxian);
        scanRechargeView = findViewById(R.id.scan_recharge);
        scanWithdrawView = findViewById(R.id.scan_withdraw);

        ToolbarIconHelper.applyIcon(this, rechargeButton, R.drawable.chongzhi_icon);
        ToolbarIconHelper.applyIcon(this, withdrawButton, R.drawable.recharge_icon);
        ToolbarIconHelper.applyIcon(this, scanRechargeView, R.drawable.chongzhi_icon);
        ToolbarIconHelper.applyIcon(this, scanWithdrawView, R.drawable.recharge_icon);
        withdrawButton.setTextColor(ThemeHelper.getInstance(this).getThemeColor());
        scanWithdrawView.setTextColor(ThemeHelper.getInstance(this).getThemeColor());

        // Scan withdraw is only shown when scan pay is on and neither withdraw switch hides it
        boolean hideWithdraw = loginSession.getConfig().withdrawDisabled || loginSession.getConfig().scanWithdrawDisabled;
        // When scanPayEnabled is false, neither scan view is touched here, so both keep the
        // visibility the layout gives them. For example, scanPayEnabled true, withdrawDisabled
        // false and scanWithdrawDisabled true gives scan recharge VISIBLE and scan withdraw GONE.
        if (loginSession.getConfig().scanPayEnabled) {
            scanRechargeView.setVisibility(View.VISIBLE);
            scanWithdrawView.setVisibility(hideWithdraw ? View.GONE : View.VISIBLE);
        }

        rechargeButton.setOnClickListener(v -> openWxPayAdd(v));
        withdrawButton.setOnClickListener(v -> openQuXian(v));
        scanRechargeView.setOnClickListener(v -> openScanRecharge(v));
        scanWithdrawView.setOnClickListener(v -> openScanWithdraw(v));
        findViewById(R.id.tvPayPassword).setOnClickListener(v -> openChangePassword(v));
    }

    private void openWxPayAdd(View v) {
        Intent intent = new Intent(this, WxPayAdd.class);
        startActivity(intent);
    }

    private void openQuXian(View v) {
        Intent intent = new Intent(this, QuXianActivity.class);
        startActivity(intent);
    }

    private void openScanRecharge(View v) {
        Intent intent = new Intent(this, ScanRechargeActivity.class);
        startActivity(intent);
    }

    private void openScanWithdraw(View v) {
        Intent intent = new Intent(this, ScanWithdrawActivity.class);
        startActivity(intent);
    }

    private void openChangePassword(View v) {
        Intent intent = new Intent(this, ChangePayPasswordActivity.class);
        startActivity(intent);
    }

    private void loadBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", loginSession.getSelfStatus().accessToken);
        HttpUtils.get().url(loginSession.getConfig().balanceUrl).params(params).build().execute(new BeanCallback<Balance>(Balance.class) {
            @Override
            public void onResponse(ObjectResult<Balance> result) {
                // Both a result code of 1 and non-null data are required. Anything else, including
                // code 1 with null data, shows a data-error toast and leaves the displayed balance
                // as it was.
                if (result.getResultCode() == 1 && result.getData() != null) {
                    // The "0.00" pattern always prints exactly two decimals: 12.5 becomes "12.50",
                    // 3 becomes "3.00" and 0 becomes "0.00". Longer fractions are rounded with
                    // DecimalFormat's default half-even mode.
                    DecimalFormat df = new DecimalFormat("0.00");
                    Balance balance = result.getData();
                    // Written back to the session user so that other code reading getSelf() sees
                    // the fresh balance, not only this label.
                    loginSession.getSelf().setBalance(balance.getBalance());
                    balanceText.setText("￥" + df.format(balance.getBalance()));
                } else ToastUtil.showDataError(WxPayBlance.this);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(WxPayBlance.this);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWithdrawSuccess(EventNotifyByTag event) {
        // TextUtils.equals is null-safe, so an event with a null tag, or with any other tag, is
        // ignored without an exception.
        if (TextUtils.equals(event.tag, "Withdraw_Success")) {
            loadBalance();
        }
    }
}
