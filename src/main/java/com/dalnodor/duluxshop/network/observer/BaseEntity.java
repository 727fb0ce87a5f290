package com.dalnodor.duluxshop.network.observer;

/**
 * The envelope BaseObserver reads: a success flag, the payload and a message for failures.
 */
public class BaseEntity<T> {
    private boolean success;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
