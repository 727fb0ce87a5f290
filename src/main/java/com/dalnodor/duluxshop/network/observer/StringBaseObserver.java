/*
 * Rx observer that turns each emitted item back into a JSON string with Gson and hands that string
 * to onHandleSuccess.
 */
package com.dalnodor.duluxshop.network.observer;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class StringBaseObserver<T> implements Observer<T> {

    private static final String TAG = "StringBaseObserver";
    private Context mContext;

    protected StringBaseObserver(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T response) {
        // A new Gson is made for each item; a null item serializes to the string "null".
        onHandleSuccess(new Gson().toJson(response));
    }



    @Override
    public void onError(Throwable e) {
        // Errors are only logged; subclasses get no callback, so they cannot react to a failed
        // request.
        Log.e(TAG, "error:" + e.toString());
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
    }

    /**
     * 处理成功
     *
     * @param t
     */
    protected abstract void onHandleSuccess(String t);

}
