/*
 * Holds four on/off switches, one each for news, order, system and discount messages. Every switch
 * is false until set, and each getter returns the stored value with no other logic.
 */
package com.dalnodor.duluxshop.entity.DTO;

public class MessageSetData {

    private boolean news_on;
    private boolean order_on;
    private boolean system_on;
    private boolean discount_on;

    public boolean isNews_on() {
        return news_on;
    }

    public void setNews_on(boolean news_on) {
        this.news_on = news_on;
    }

    public boolean isOrder_on() {
        return order_on;
    }

    public void setOrder_on(boolean order_on) {
        this.order_on = order_on;
    }

    public boolean isSystem_on() {
        return system_on;
    }

    public void setSystem_on(boolean system_on) {
        this.system_on = system_on;
    }

    public boolean isDiscount_on() {
        return discount_on;
    }

    public void setDiscount_on(boolean discount_on) {
        this.discount_on = discount_on;
    }
}
