package com.dalnodor.duluxshop.entity.DTO;

/**
 * The response envelope: {"state", "info", "data", "windowStatus"}. state "ok" means success, info
 * is the server's message. DTOs with more top-level keys extend this class and keep data here.
 */
public class BaseDTO<T> {
    private String state;
    private String info;
    private T data;
    /**
     * "1" asks MainActivity to show the pop-up window list.
     */
    private String windowStatus;

    public String getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    public String getWindowStatus() {
        return windowStatus;
    }
}
