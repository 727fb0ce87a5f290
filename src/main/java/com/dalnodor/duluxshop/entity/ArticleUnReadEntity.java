/*
 * Carries three flags, for unread info, unread paint content and coupons not yet claimed, parsed
 * from a JSON string by objectFromData.
 */
package com.dalnodor.duluxshop.entity;

import com.google.gson.Gson;

public class ArticleUnReadEntity {

    /**
     * info_hasUnread : true
     * paint_hasUnread : false
     * hasUnGetCoupon : false
     */

    private boolean info_hasUnread;
    private boolean paint_hasUnread;
    private boolean hasUnGetCoupon;

    /**
     * Builds a new Gson instance on each call and maps the matching JSON keys onto the fields; any
     * key missing from the input leaves its flag false.
     */
    public static ArticleUnReadEntity objectFromData(String str) {

        return new Gson().fromJson(str, ArticleUnReadEntity.class);
    }

    public boolean isInfo_hasUnread() {
        return info_hasUnread;
    }

    public void setInfo_hasUnread(boolean info_hasUnread) {
        this.info_hasUnread = info_hasUnread;
    }

    public boolean isPaint_hasUnread() {
        return paint_hasUnread;
    }

    public void setPaint_hasUnread(boolean paint_hasUnread) {
        this.paint_hasUnread = paint_hasUnread;
    }

    public boolean isHasUnGetCoupon() {
        return hasUnGetCoupon;
    }

    public void setHasUnGetCoupon(boolean hasUnGetCoupon) {
        this.hasUnGetCoupon = hasUnGetCoupon;
    }
}
