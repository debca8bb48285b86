package com.xuan.xuanhttplibrary.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Stand-in for the xuanhttp library's callback: parses the reply with fastjson and answers on the
 * main thread. The type is either the data class, read as ObjectResult of it, or the whole
 * ObjectResult type. A failed request or a body that does not parse goes to onError.
 */
public abstract class BaseCallback<T> implements Callback {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Type type;

    public BaseCallback(Type type) {
        boolean wholeResult = type instanceof ParameterizedType
                && ((ParameterizedType) type).getRawType() == ObjectResult.class;
        this.type = wholeResult ? type : new ParameterizedTypeImpl(new Type[]{type}, null, ObjectResult.class);
    }

    public abstract void onResponse(T result);

    public abstract void onError(Call call, Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        mainHandler.post(() -> onError(call, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        T parsed;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            parsed = JSON.parseObject(response.body().string(), type);
            if (parsed == null) {
                throw new IOException("empty body");
            }
        } catch (Exception e) {
            mainHandler.post(() -> onError(call, e));
            return;
        } finally {
            response.close();
        }
        T result = parsed;
        mainHandler.post(() -> onResponse(result));
    }
}
