/*
 * Holds one order: its serial number, delivery and pickup flags, its goods items and a gift.
 * getLocStatus derives a status code of 1, 2 or 3 from the two flags is_delivered and is_pickup.
 * getLocStatusStr maps that code to its display label, so both always agree with the flags.
 */
package com.dalnodor.duluxshop.entity;

import java.util.List;

public class OrderEntity {
    private String sn;
    private long id;
    private boolean is_delivered;
    private boolean is_complete;
    private boolean is_pickup;
    private String url;
    private int product_count;
    private List<GoodsEntity> items;
    private GiftEntity gift;
    private int locStatus;
    private boolean is_comment;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public boolean isIs_delivered() {
        return is_delivered;
    }

    public void setIs_delivered(boolean is_delivered) {
        this.is_delivered = is_delivered;
    }

    public boolean isIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }

    public boolean isIs_pickup() {
        return is_pickup;
    }

    public void setIs_pickup(boolean is_pickup) {
        this.is_pickup = is_pickup;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<GoodsEntity> getItems() {
        return items;
    }

    public void setItems(List<GoodsEntity> items) {
        this.items = items;
    }

    public GiftEntity getGift() {
        return gift;
    }

    public void setGift(GiftEntity gift) {
        this.gift = gift;
    }

    // 1 待发货  2 待取货  3 已完成
    public int getLocStatus() {
        // Not delivered gives 1 whatever is_pickup says. Delivered but not picked up gives 2.
        // Delivered and picked up gives 3. is_complete plays no part in the result.
        if (!is_delivered) {
            return 1;
        } else {
            if (!is_pickup) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    public void setLocStatus(int locStatus) {
        this.locStatus = locStatus;
    }

    /**
     * Goes through getLocStatus, so the label follows the flags; the empty default is returned
     * only for a code outside 1 to 3, which getLocStatus never produces.
     */
    public String getLocStatusStr() {
        String statusText = "";
        switch (getLocStatus()) {
            case 1:
                statusText = "待发货";
                break;
            case 2:
                statusText = "待取货";
                break;
            case 3:
                statusText = "已完成";
                break;
        }
        return statusText;
    }

    public boolean isIs_comment() {
        return is_comment;
    }

    public void setIs_comment(boolean is_comment) {
        this.is_comment = is_comment;
    }
}
