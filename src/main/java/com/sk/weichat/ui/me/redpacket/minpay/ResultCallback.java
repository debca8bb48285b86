/*
 * Two-way result callback for the payment requests in this package.
 */
package com.sk.weichat.ui.me.redpacket.minpay;

public interface ResultCallback<T> {

    void onFailure();

    void onSuccess(T data);
}
