/*
 * Holds an account balance as a double together with a trade number string, each exposed through a
 * getter and a setter.
 */
package com.sk.weichat.bean.redpacket;

public class Balance {
    private double balance;
    private String tradeNo;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
