package com.xuan.xuanhttplibrary.okhttp.result;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Stand-in for the xuanhttp library's Result: the server's resultCode (1 is success) and resultMsg.
 */
public class Result {
    private int resultCode;
    private String resultMsg;

    /**
     * True for a result with code 1. Otherwise toasts the server's message, or a data error when it
     * sent none, and returns false.
     */
    public static boolean checkSuccess(Context context, Result result) {
        if (result != null && result.getResultCode() == 1) {
            return true;
        }
        String message = result == null || TextUtils.isEmpty(result.getResultMsg()) ? "数据异常" : result.getResultMsg();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        return false;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
