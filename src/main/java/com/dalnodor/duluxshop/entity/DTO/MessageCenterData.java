/*
 * Summarises four message channels (system, order, news and discount), each with a message text, a
 * time kept as a string and an int count. Each getter returns its field unchanged, so an unset
 * count reads as 0 and an unset text or time reads as null.
 */
package com.dalnodor.duluxshop.entity.DTO;

public class MessageCenterData {

    private String systemMsg;
    /**
     * Times are strings, so no parsing or ordering across channels happens here.
     */
    private String systemTime;
    /**
     * A count that was never set reads as 0, which cannot be told apart from a real zero count.
     */
    private int systemNum;
    private String orderMsg;
    private String orderTime;
    private int orderNum;
    private String newsMsg;
    /**
     * The discount fields sit between the news fields; they are paired by name, not by position.
     */
    private String discountTime;
    private int discountNum;
    private String discountMsg;
    private String newsTime;
    private int newsNum;

    public String getOrderMsg() {
        return orderMsg;
    }

    public void setOrderMsg(String orderMsg) {
        this.orderMsg = orderMsg;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getNewsMsg() {
        return newsMsg;
    }

    public void setNewsMsg(String newsMsg) {
        this.newsMsg = newsMsg;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public int getNewsNum() {
        return newsNum;
    }

    public void setNewsNum(int newsNum) {
        this.newsNum = newsNum;
    }

    public String getDiscountMsg() {
        return discountMsg;
    }

    public void setDiscountMsg(String discountMsg) {
        this.discountMsg = discountMsg;
    }

    public String getDiscountTime() {
        return discountTime;
    }

    public void setDiscountTime(String discountTime) {
        this.discountTime = discountTime;
    }

    public int getDiscountNum() {
        return discountNum;
    }

    public void setDiscountNum(int discountNum) {
        this.discountNum = discountNum;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getSystemMsg() {
        return systemMsg;
    }

    public void setSystemMsg(String systemMsg) {
        this.systemMsg = systemMsg;
    }

    public int getSystemNum() {
        return systemNum;
    }

    public void setSystemNum(int systemNum) {
        this.systemNum = systemNum;
    }
}
