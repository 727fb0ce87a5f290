/*
 * Describes one coupon as a serializable list item for a multi-type adapter. getItemType picks the
 * row layout code from an explicit itemType, the received flag and rate. getConsume_Type_Name
 * turns consume_type into a display label. getUnit supplies a default unit that getGift_price_name
 * appends to the price.
 */
package com.dalnodor.duluxshop.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CouponEntity implements MultiItemEntity, Serializable {

    /**
     * id : 1
     * name : 10元
     * detail : 10元代金券
     * rate : 80.0
     * least_cost : 50
     * reduce_cost : 10.0
     * received : false
     * is_used : false
     */

    private long id;
    private String name;
    private String detail;
    private String expire_date;
    /**
     * Kept as a double, so getItemType compares it with exactly 100; a value such as 99.99 counts
     * as not equal.
     */
    private double rate;
    private int least_cost;
    private double reduce_cost;
    private boolean received;
    private boolean is_used;
    private boolean zhankai;//是否展开
    private String coupon_sn;
    private int consume_type;//1打折券   2兑换券   其他为满减券
    private String cms_order;
    private String cms_amount;
    private String use_time;
    /**
     * Stays 0 unless set. A value of 1 from setItemType pins the layout code to 1 no matter what
     * the other fields hold.
     */
    private int itemType;
    private int price;
    private int discount_rules;
    private String discountd_strength;
    private String unit;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getLeast_cost() {
        return least_cost;
    }

    public void setLeast_cost(int least_cost) {
        this.least_cost = least_cost;
    }

    public double getReduce_cost() {
        return reduce_cost;
    }

    public void setReduce_cost(double reduce_cost) {
        this.reduce_cost = reduce_cost;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public boolean isZhankai() {
        return zhankai;
    }

    public void setZhankai(boolean zhankai) {
        this.zhankai = zhankai;
    }

    public String getCoupon_sn() {
        return coupon_sn;
    }

    public void setCoupon_sn(String coupon_sn) {
        this.coupon_sn = coupon_sn;
    }

    @Override
    public int getItemType() {
        // The order of checks decides the code: itemType 1 wins first, then received gives 3, then
        // rate 100 gives 4, otherwise 2. For example, an unreceived coupon with rate 80.0 gives 2,
        // and with rate 100.0 gives 4. Codes 3 and 4 are also stored into itemType, but since only
        // 1 is checked on entry, later calls still follow the same order.
        if (itemType == 1) {
            return 1;
        }
        if (received) {
            itemType = 3;
            return itemType;
        }
        if (rate == 100) {
            itemType = 4;
            return itemType;
        }
        return 2;
    }

    /**
     * Returns the same field as isIs_used.
     */
    public boolean is_used() {
        return is_used;
    }

    public int getDiscount_rules() {
        return discount_rules;
    }

    public void setDiscount_rules(int discount_rules) {
        this.discount_rules = discount_rules;
    }

    public String getDiscountd_strength() {
        return discountd_strength == null ? "" : discountd_strength;
    }

    public void setDiscountd_strength(String discountd_strength) {
        this.discountd_strength = discountd_strength;
    }

    public String getUnit() {
        // Only null falls back to 元; an empty string is returned as it is.
        return unit == null ? "元" : unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isIs_used() {
        return is_used;
    }

    public void setIs_used(boolean is_used) {
        this.is_used = is_used;
    }

    public int getConsume_type() {
        return consume_type;
    }

    public void setConsume_type(int consume_type) {
        this.consume_type = consume_type;
    }

    /**
     * Any value other than 1 or 2, including 0 when the field was never set, is labelled 满减券.
     */
    public String getConsume_Type_Name() {
        if (consume_type == 1) {
            return "打折券";
        } else if (consume_type == 2) {
            return "兑换券";
        }
        return "满减券";
    }

    public String getCms_order() {
        return cms_order;
    }

    public void setCms_order(String cms_order) {
        this.cms_order = cms_order;
    }

    public String getCms_amount() {
        return cms_amount;
    }

    public void setCms_amount(String cms_amount) {
        this.cms_amount = cms_amount;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * A zero price gives an empty string; otherwise the price and unit are joined, for example
     * price 50 with no unit gives "50元".
     */
    public String getGift_price_name() {
        if (price != 0)
            return price + getUnit();
        return "";
    }
}
