package com.dalnodor.duluxshop.entity;

/**
 * The gift of an order: a coupon (name and count), points, or a product. An empty name or 0
 * points means that kind of gift is absent.
 */
public class GiftEntity {
    private String coupon_name;
    private int product_num;
    private int point;
    private String product_name;

    public String getCoupon_name() {
        return coupon_name;
    }

    public int getProduct_num() {
        return product_num;
    }

    public int getPoint() {
        return point;
    }

    public String getProduct_name() {
        return product_name;
    }
}
