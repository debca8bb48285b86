/*
 * Bank-card record with a getter and setter for each field. It is Serializable, so a whole card
 * can travel as an Intent extra, as the tests do when BankListActivity hands a chosen card back.
 */
package com.sk.weichat.bean.minpay;

import java.io.Serializable;

public class BankCardInfo implements Serializable {
    private String id;
    /**
     * Kept as a String, so long digit runs cannot overflow a numeric type and leading zeros stay.
     */
    private String bankCardNo;
    private String bankCardOwner;
    private String bankName;
    private String bankNo;
    private String idCardType;
    private String idCardNo;
    /**
     * Text like every field here, so the number keeps the form it was given in.
     */
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankCardOwner() {
        return bankCardOwner;
    }

    public void setBankCardOwner(String bankCardOwner) {
        this.bankCardOwner = bankCardOwner;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(String idCardType) {
        this.idCardType = idCardType;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
