/*
 * Static helpers for a bank-card payment flow against the server. requestTradeNo places an order
 * for a price and opens MinPayActivity with the returned trade number. submitPayOrder sends card
 * and identity details for a trade number, confirmPay then sends an SMS code for the same trade
 * number, and submitWithdrawal moves an amount to a bank account. Each request sends the session's
 * access token as a GET parameter and shows a loading indicator that both its response and error
 * callbacks dismiss. No state is kept between calls, so the caller must carry the trade number
 * from one step to the next.
 */
package com.sk.weichat.ui.me.redpacket.minpay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sk.weichat.R;
import com.sk.weichat.AppLogger;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.LoginSession;
import com.sk.weichat.util.AsyncRunner;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.secure.PasswordEncryptor;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MinPayHelper {
    private static final String TAG = "MinPayHelper";

    /**
     * 根据金额下单获取支付的tradeNo，然后打开支付页面
     */
    public static void requestTradeNo(Activity activity, LoginSession loginSession, String price) {
        // Shown before the request; both callbacks below dismiss it, so neither a server failure
        // nor a network error leaves it on screen.
        LoadingHelper.showLoading(activity);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", loginSession.getSelfStatus().accessToken);
        params.put("price", price);
        // payType is always the fixed value "5" for orders placed from this helper; only the price
        // varies.
        params.put("payType", "5");

        // Unlike the other requests here, this URL comes from its own config entry rather than
        // being built from apiUrl plus a path.
        HttpUtils.get()
                .url(loginSession.getConfig().tradeNoUrl)
                .params(params)
                .build()
                .execute(new BaseCallback<ObjectResult<Balance>>(Balance.class) {
                    @Override
                    public void onResponse(ObjectResult<Balance> result) {
                        LoadingHelper.dismissLoading();
                        // Only a successful result is read for its trade number; on a failed
                        // result nothing else happens here after the loading indicator is
                        // dismissed.
                        if (Result.checkSuccess(activity, result)) {
                            // 支付侧的订单号
                            String tradeNo = result.getData().getTradeNo();
                            Log.i(TAG, "onResponse: tradeNo = " + tradeNo);
                            // The trade number is the only thing handed to the payment screen; the
                            // price is not passed on.
                            launchMinPay(activity, tradeNo);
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
     * Runs through AsyncRunner.doAsync with an error handler and an action; the action only hands
     * the activity start to the UI-thread callback.
     */
    private static void launchMinPay(Activity activity, final String tradeNo) {
        AsyncRunner.doAsync(activity,
                throwable -> handleLaunchError(activity, throwable),
                action -> dispatchMinPay(activity, tradeNo, action));
    }

    /**
     * Logs the failure, then posts the toast through runOnUiThread so the message is shown on the
     * UI thread whichever thread reports the error.
     */
    private static void handleLaunchError(Activity activity, Throwable throwable) throws Exception {
        AppLogger.logError("拉起支付失败，", throwable);
        AsyncRunner.runOnUiThread(activity, uiActivity -> showLaunchFailed(uiActivity));
    }

    private static void showLaunchFailed(Activity activity) throws Exception {
        ToastUtil.showToast(activity, R.string.tip_alipay_failed);
    }

    private static void dispatchMinPay(Activity activity, String tradeNo, AsyncRunner.ActivityAction action) throws Exception {
        action.uiThread(uiActivity -> startMinPayActivity(activity, tradeNo, uiActivity));
    }

    /**
     * Builds the intent from the outer activity and carries the trade number under
     * MinPayActivity.EXTRA_TRADE_NO; the uiActivity argument is not used.
     */
    private static void startMinPayActivity(Activity activity, String tradeNo, Activity uiActivity) throws Exception {
        Intent intent = new Intent(activity, MinPayActivity.class);
        intent.putExtra(MinPayActivity.EXTRA_TRADE_NO, tradeNo);
        activity.startActivity(intent);
    }

    /**
     * Sends the card number, owner, ID type, ID number and phone as plain request parameters for
     * the given trade number. In every path the callback gets exactly one call: onSuccess with
     * null data, or onFailure.
     */
    public static void submitPayOrder(Activity activity, LoginSession loginSession, String tradeNo, String bankCardNo, String bankCardOwner, String idCardType, String idCardNo, String phone,
                                      ResultCallback<String> callback) {
        LoadingHelper.showLoading(activity);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", loginSession.getSelfStatus().accessToken);
        params.put("tradeNo", tradeNo);
        params.put("bankCardNo", bankCardNo);
        params.put("bankCardOwner", bankCardOwner);
        params.put("idCardType", idCardType);
        params.put("idCardNo", idCardNo);
        params.put("phone", phone);

        // Endpoint path is appended to apiUrl with a leading slash.
        String url = loginSession.getConfig().apiUrl + "/BankPayController/payOrder";
        HttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<ObjectResult<String>>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(activity, result)) {
                            // No data is read from the response, so callers always receive null
                            // here.
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(activity);
                        // A network error both shows the toast and reports onFailure, so the
                        // caller can re-enable its UI.
                        callback.onFailure();
                    }
                });
    }

    /**
     * The code the user typed is sent under the parameter name smsCode, together with the same
     * trade number used in submitPayOrder.
     */
    public static void confirmPay(Activity activity, LoginSession loginSession, String tradeNo, String authCode, ResultCallback<String> callback) {
        LoadingHelper.showLoading(activity);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", loginSession.getSelfStatus().accessToken);
        params.put("tradeNo", tradeNo);
        params.put("smsCode", authCode);

        String url = loginSession.getConfig().apiUrl + "/BankPayController/confirmPay";
        HttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<ObjectResult<String>>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(activity, result)) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(activity);
                        callback.onFailure();
                    }
                });
    }

    /**
     * The parameters map as amount to orderAmount, bankNo to bankNo, bankAcNm to bankAcNm and
     * bankAcNo to bankAcNo. The callback contract matches submitPayOrder: exactly one of
     * onSuccess(null) or onFailure.
     */
    public static void submitWithdrawal(Activity activity, LoginSession loginSession, String amount, String bankNo, String bankAcNm, String bankAcNo, String password,
                                        ResultCallback<String> callback) {
        LoadingHelper.showLoading(activity);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", loginSession.getSelfStatus().accessToken);
        params.put("orderAmount", amount);
        params.put("bankNo", bankNo);
        params.put("bankAcNm", bankAcNm);
        params.put("bankAcNo", bankAcNo);
        // The password is passed through PasswordEncryptor with the current user's id before it is
        // sent.
        params.put("password", PasswordEncryptor.encryptPassword(loginSession.getSelf().getUserId(), password));

        String url = loginSession.getConfig().apiUrl + "/BankPayController/withdrawal";
        HttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<ObjectResult<String>>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(activity, result)) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(activity);
                        callback.onFailure();
                    }
                });
    }
}
