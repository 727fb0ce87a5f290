/*
 * A second coupon model for the same multi-type adapter, with the same layout-code rule in
 * getItemType. It differs from CouponEntity in its field types and defaults: id is a string that
 * reads as "0" when missing, reduce_cost is an int, and getUnit also treats an empty unit as
 * missing. member_str and discountd_strength read as empty strings when null. price has a getter
 * but no setter.
 */
package com.dalnodor.duluxshop.entity;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CouponNewEntity implements MultiItemEntity, Serializable {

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

    private String id;
    private String name;
    private String detail;
    private String expire_date;
    private double rate;
    private int least_cost;
    private int reduce_cost;
    private boolean received;
    private boolean is_used;
    private boolean zhankai;//是否展开
    private String coupon_sn;
    private int consume_type;
    private String unit;
    private String member_str;
    private int itemType;
    private int discount_rules;
    private String discountd_strength;
    private int price;

    public String getId() {
        // A missing id reads as the string "0", never null, so callers can compare it or put it
        // into a request directly.
        return id == null ? "0" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the same field as isIs_used.
     */
    public boolean is_used() {
        return is_used;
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

    public int getReduce_cost() {
        return reduce_cost;
    }

    public void setReduce_cost(int reduce_cost) {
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
        // Same order as CouponEntity: an explicit 1 wins, then received gives 3, then rate exactly
        // 100 gives 4, otherwise 2. For example, received true with rate 100 gives 3, because
        // received is checked first.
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

    public String getUnit() {
        // StringUtils.isEmpty catches both null and "". The default 元 is written back into the
        // field, so after setUnit("") the next getUnit returns 元, and the stored value changes
        // too.
        if (StringUtils.isEmpty(unit)) {
            unit = "元";
        }
        return unit;
    }

    public String getMember_str() {
        return member_str == null ? "" : member_str;
    }

    public void setMember_str(String member_str) {
        this.member_str = member_str;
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

    public int getPrice() {
        return price;
    }
}
