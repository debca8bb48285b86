package com.xuan.xuanhttplibrary.okhttp.result;

/**
 * Stand-in for the xuanhttp library's ObjectResult: a Result carrying the reply's data.
 */
public class ObjectResult<T> extends Result {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
