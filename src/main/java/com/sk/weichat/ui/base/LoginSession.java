/*
 * Process-wide singleton holding the signed-in user, their token and the server settings.
 * getInstance builds it from app resources on the first call and returns the same object
 * afterwards. Later changes to its fields are therefore seen everywhere, as when tests point
 * setApiUrl at a local server. Config derives its balance and trade-number URLs from the API URL.
 */
package com.sk.weichat.ui.base;

import android.content.Context;
import android.content.res.Resources;

import com.sk.weichat.R;

/**
 * The signed-in account. Signing in is outside this program: the user, its access token and the
 * server's address are the app's settings (res/values/settings.xml), read on first use.
 */
public class LoginSession {
    private static LoginSession instance;

    private final User self = new User();
    private final Status selfStatus = new Status();
    private final Config config = new Config();

    /**
     * Synchronized, so two threads calling first cannot build two sessions. The context is read
     * only on that first call.
     */
    public static synchronized LoginSession getInstance(Context context) {
        if (instance == null) {
            Resources res = context.getResources();
            instance = new LoginSession();
            instance.self.userId = res.getString(R.string.login_user_id);
            instance.selfStatus.accessToken = res.getString(R.string.login_access_token);
            // Goes through setApiUrl rather than the field, so the derived URLs are filled too.
            instance.config.setApiUrl(res.getString(R.string.api_url));
            instance.config.scanPayEnabled = res.getBoolean(R.bool.scan_pay_enabled);
            instance.config.withdrawDisabled = res.getBoolean(R.bool.withdraw_disabled);
            instance.config.scanWithdrawDisabled = res.getBoolean(R.bool.scan_withdraw_disabled);
        }
        return instance;
    }

    public static User getLoginUser(Context context) {
        return getInstance(context).getSelf();
    }

    public User getSelf() {
        return self;
    }

    public Status getSelfStatus() {
        return selfStatus;
    }

    public Config getConfig() {
        return config;
    }

    public static class User {
        private String userId;
        private double balance;

        public String getUserId() {
            return userId;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }
    }

    public static class Status {
        public String accessToken;
    }

    public static class Config {
        /**
         * Ends with a slash: callers append paths to it.
         */
        public String apiUrl;
        public String balanceUrl;
        public String tradeNoUrl;
        public boolean scanPayEnabled;
        public boolean withdrawDisabled;
        public boolean scanWithdrawDisabled;

        /**
         * Example: apiUrl "A/" yields balanceUrl "A/user/balance" and tradeNoUrl "A/pay/tradeNo".
         * Assigning apiUrl directly would leave both derived URLs stale.
         */
        public void setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            balanceUrl = apiUrl + "user/balance";
            tradeNoUrl = apiUrl + "pay/tradeNo";
        }
    }
}
