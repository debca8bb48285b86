package com.xuan.xuanhttplibrary.okhttp.callback;

import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.lang.reflect.Type;

/**
 * Stand-in for the xuanhttp library's BeanCallback: a BaseCallback whose result is ObjectResult of T.
 */
public abstract class BeanCallback<T> extends BaseCallback<ObjectResult<T>> {

    public BeanCallback(Type type) {
        super(type);
    }
}
