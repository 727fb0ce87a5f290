/*
 * Base Rx observer for responses wrapped in BaseEntity. A successful response passes its data to
 * onHandleSuccess, a failed one passes its message to onHandleError, and a stream error also goes
 * to onHandleError. onHandleFinish runs after each of these, so subclasses can stop progress
 * indicators in one place.
 */
package com.dalnodor.duluxshop.network.observer;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<BaseEntity<T>> {

    private static final String TAG = "BaseObserver";

    private Context mContext;

    protected BaseObserver(Context context) {
        // Keeps only the application context, so the observer does not hold the passed activity
        // while a request runs.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseEntity<T> response) {
        if (response.isSuccess()) {
            onHandleSuccess(response.getData());
        } else {
            onHandleError(response.getMsg());
        }
        onHandleFinish();
    }

    @Override
    public void onError(Throwable e) {
        // getMessage() can be null, so onHandleError must accept a null message.
        onHandleError(e.getMessage());
        onHandleFinish();
        Log.e(TAG, "onError:" + e.toString());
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
    protected abstract void onHandleSuccess(T t);

    /**
     * 处理失败
     *
     * @param message
     */
    protected abstract void onHandleError(String message);

    /**
     * 处理结束
     */
    protected abstract void onHandleFinish();
}
