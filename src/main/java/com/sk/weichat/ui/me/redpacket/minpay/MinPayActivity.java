/*
 * Drives a two-step bank-card payment for the trade number passed in EXTRA_TRADE_NO. The user
 * fills in the card number, owner, ID type, ID number and phone, then taps send-code, which
 * submits the order through MinPayHelper.submitPayOrder. The user then enters the code and
 * confirms through MinPayHelper.confirmPay. On resume, ID card types are loaded; once they
 * succeed, the first saved bank card is fetched to pre-fill the form, and a card picked in
 * BankListActivity fills it the same way. A one-second Timer drives the resend countdown through
 * the shared countdown field. A successful payment posts EventPaySuccess, which this activity also
 * subscribes to.
 */
package com.sk.weichat.ui.me.redpacket.minpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.TypeReference;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventPaySuccess;
import com.sk.weichat.bean.minpay.BankCardInfo;
import com.sk.weichat.bean.minpay.IdCardType;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.LoginSession;
import com.sk.weichat.ui.tool.ToolbarIconHelper;
import com.sk.weichat.util.EventBusHelper;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BeanCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class MinPayActivity extends BaseActivity {

    /**
     * Required. When it is missing or empty, no views, listeners or timer are set up, and nothing
     * is loaded.
     */
    public static final String EXTRA_TRADE_NO = "TRADE_NO";

    private EditText bankCardNoEdit;
    private EditText ownerEdit;
    private TextView idCardTypeText;
    private EditText idCardNoEdit;
    private EditText phoneEdit;
    private Button sendCodeButton;
    private EditText vCodeEdit;
    private TextView payButton;

    private String tradeNo;
    private String bankCardNo;
    private String ownerName;
    private String idCardType;
    private String idCardNo;
    private String phone;

    private List<IdCardType> idCardTypes = new ArrayList<>();

    /**
     * The Timer is created with the activity and cancelled in onDestroy. Its task is scheduled
     * only when initViews runs, which requires a trade number.
     */
    private Timer countdownTimer = new Timer();
    /**
     * Seconds left before a code can be requested again. Zero means no countdown is running, and
     * the timer task then does nothing.
     */
    private int countdown = 0;

    private int selectedIdCardIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_pay);
        // Registration happens before the trade number is checked, so the subscriber is active
        // even when the form is never set up.
        EventBusHelper.register(this);

        tradeNo = getIntent().getStringExtra(EXTRA_TRADE_NO);
        // The activity is not finished here. It stays open showing the bare layout with no
        // listeners attached.
        if (tradeNo == null || tradeNo.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.pay_order_error));
        } else {
            initTitleBar();
            initViews();
        }
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.minpay_text);
    }

    private void initViews() {
        payButton = findViewById(R.id.but_min_pay);
        bankCardNoEdit = findViewById(R.id.et_bank_card_no);
        ownerEdit = findViewById(R.id.et_bank_card_owner);
        idCardTypeText = findViewById(R.id.txt_id_card_type);
        idCardNoEdit = findViewById(R.id.et_id_card_no);
        phoneEdit = findViewById(R.id.et_phone);
        sendCodeButton = findViewById(R.id.but_send_code);
        vCodeEdit = findViewById(R.id.et_v_code);
        ToolbarIconHelper.applyIcon(this, payButton, R.drawable.chongzhi_icon);

        sendCodeButton.setOnClickListener(v -> requestVerificationCode(v));
        payButton.setOnClickListener(v -> submitPay(v));
        findViewById(R.id.line_id_card_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIdCardTypeDialog();
            }
        });

        // Counts the resend button down once a second while a countdown is running
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. Returning early at zero avoids posting a UI
                // runnable every second while no countdown is running.
                if (countdown == 0) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The decrement and button updates run on the UI thread. Starting from 60,
                        // the button shows "59", "58" and so on once a second; on the sixtieth
                        // tick it reaches 0, its label resets and it is enabled again.
                        countdown--;
                        if (countdown == 0) {
                            sendCodeButton.setText(R.string.get_v_code);
                            sendCodeButton.setEnabled(true);
                        } else {
                            sendCodeButton.setText("" + countdown);
                        }
                    }
                });
            }
        }, 1000, 1000);

        findViewById(R.id.img_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MinPayActivity.this, BankListActivity.class);
                // Request code 1002 is matched in onActivityResult to receive the chosen card.
                startActivityForResult(intent, 1002);
            }
        });
    }

    private void requestVerificationCode(View v) {
        if (validateInput()) {
            // The button is disabled before the request so a second tap cannot send another order
            // while this one is in flight. Setting countdown to 0 stops any countdown already
            // running.
            sendCodeButton.setEnabled(false);
            countdown = 0;
            // Asking for a code is the order submission itself. It sends every form value that
            // validateInput has just copied into the fields, together with the trade number.
            MinPayHelper.submitPayOrder(MinPayActivity.this, loginSession, tradeNo, bankCardNo, ownerName, idCardType, idCardNo, phone, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // Starts a 60-second countdown. The button stays disabled until the timer task
                    // brings countdown back to 0.
                    countdown = 60;
                    sendCodeButton.setEnabled(false);
                    ToastUtil.showToast(MinPayActivity.this, R.string.v_send_s);
                }

                @Override
                public void onFailure() {
                    countdown = 0;
                    sendCodeButton.setEnabled(true);
                }
            });
        }
    }

    private void submitPay(View v) {
        String vCode = vCodeEdit.getText().toString();
        // The code is checked before validateInput, so an empty code shows its hint first even
        // when other fields are also empty.
        if (TextUtils.isEmpty(vCode)) {
            ToastUtil.showToast(this, vCodeEdit.getHint().toString());
            return;
        }
        // The whole form is validated again even though confirmPay receives only the trade number
        // and the code, so every field must still be filled in to confirm.
        if (validateInput()) {
            payButton.setEnabled(false);
            MinPayHelper.confirmPay(MinPayActivity.this, loginSession, tradeNo, vCode, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    payButton.setEnabled(true);
                    ToastUtil.showToast(MinPayActivity.this, R.string.recharge_success);
                    // The event reaches every subscriber, including onPaySuccess in this activity.
                    EventBus.getDefault().post(new EventPaySuccess());
                    finish();
                }

                @Override
                public void onFailure() {
                    payButton.setEnabled(true);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPaySuccess(EventPaySuccess event) {
        // Closes this screen on any EventPaySuccess, whether this activity posted it or something
        // else did.
        finish();
    }

    /**
     * As a side effect, copies the text fields into the members that submitPayOrder reads.
     * idCardType has no text field: it is set only by the type dialog or by fillBankCard, so it
     * stays empty until one of those sets it.
     */
    private boolean validateInput() {
        bankCardNo = bankCardNoEdit.getText().toString();
        ownerName = ownerEdit.getText().toString();
        idCardNo = idCardNoEdit.getText().toString();
        phone = phoneEdit.getText().toString();

        // The checks run in a fixed order (card number, owner, ID type, ID number, phone), so only
        // the hint of the first empty field is shown.
        if (TextUtils.isEmpty(bankCardNo)) {
            ToastUtil.showToast(this, bankCardNoEdit.getHint().toString());
            return false;
        }
        if (TextUtils.isEmpty(ownerName)) {
            ToastUtil.showToast(this, ownerEdit.getHint().toString());
            return false;
        }
        if (TextUtils.isEmpty(idCardType)) {
            ToastUtil.showToast(this, idCardTypeText.getHint().toString());
            return false;
        }
        if (TextUtils.isEmpty(idCardNo)) {
            ToastUtil.showToast(this, idCardNoEdit.getHint().toString());
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, phoneEdit.getHint().toString());
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Id card types are loaded only while the list is empty and the form is set up (there is a
        // trade number). After the first successful load, later resumes skip the request.
        if (!TextUtils.isEmpty(tradeNo) && (idCardTypes == null || idCardTypes.size() == 0)) {
            loadIdCardTypes(this, loginSession);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer's thread. Without it, the task would keep firing every second
        // after the activity is gone.
        countdownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a choice returns RESULT_CANCELED, and the form is left
        // unchanged.
        if ((requestCode == 1002) && (resultCode == RESULT_OK)) {
            BankCardInfo info = (BankCardInfo) data.getSerializableExtra(BankListActivity.EXTRA_DATA);
            fillBankCard(info);
        }
    }

    private void fillBankCard(BankCardInfo info) {
        if (null == info) {
            return;
        }
        bankCardNoEdit.setText(info.getBankCardNo());
        ownerEdit.setText(info.getBankCardOwner());
        idCardNoEdit.setText(info.getIdCardNo());
        phoneEdit.setText(info.getPhone());
        // The ID type is set only when the card's type code matches one of the loaded types. If
        // the types are not loaded yet, or nothing matches, idCardType and its label keep their
        // previous values while the four text fields are still overwritten.
        if (null != this.idCardTypes) {
            for (IdCardType idCardType : this.idCardTypes) {
                if (idCardType.getCode().equals(info.getIdCardType())) {
                    this.idCardType = info.getIdCardType();
                    idCardTypeText.setText(idCardType.getName());
                }
            }
        }
    }

    private void loadIdCardTypes(Activity activity, LoginSession loginSession) {
        LoadingHelper.showLoading(activity);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", loginSession.getSelfStatus().accessToken);
        String url = loginSession.getConfig().apiUrl + "BankPayController/getIdCardTypeList";
        HttpUtils.get().url(url).params(params).build().execute(new BeanCallback<List<IdCardType>>(new TypeReference<ObjectResult<List<IdCardType>>>() {
        }.getType()) {
            @Override
            public void onResponse(ObjectResult<List<IdCardType>> result) {
                LoadingHelper.dismissLoading();
                // The types are replaced only on success. After a failure the list stays empty, so
                // the next onResume requests it again.
                if (Result.checkSuccess(activity, result)) {
                    idCardTypes.clear();
                    idCardTypes.addAll(result.getData());
                    // The saved-card fetch is chained after the types load so that fillBankCard
                    // can match the card's type code against a populated list.
                    loadBankCard(activity, loginSession);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(activity);
            }
        });
    }

    private void showIdCardTypeDialog() {
        // If the types have not loaded yet, the array is empty and the dialog shows no choices.
        String[] items = new String[idCardTypes.size()];
        int i = 0;
        for (IdCardType type : idCardTypes) {
            items[i ++] = type.getName();
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        selectedIdCardIndex = which;
                        IdCardType idCardType = idCardTypes.get(which);
                        // The code is what gets submitted, while the human-readable name is what
                        // the label shows.
                        MinPayActivity.this.idCardType = idCardType.getCode();
                        MinPayActivity.this.idCardTypeText.setText(idCardType.getName());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void loadBankCard(Activity activity, LoginSession loginSession) {
        LoadingHelper.showLoading(activity);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", loginSession.getSelfStatus().accessToken);
        String url = loginSession.getConfig().apiUrl + "BankPayController/bankcardinfo/getList";
        HttpUtils.get().url(url).params(params).build().execute(new BeanCallback<List<BankCardInfo>>(new TypeReference<ObjectResult<List<BankCardInfo>>>() {
        }.getType()) {
            @Override
            public void onResponse(ObjectResult<List<BankCardInfo>> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(activity, result)) {
                    List<BankCardInfo> bankCards = result.getData();
                    if (null != bankCards && bankCards.size() > 0) {
                        // Only the first saved card is used to pre-fill the form; any others are
                        // ignored.
                        fillBankCard(bankCards.get(0));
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
}
