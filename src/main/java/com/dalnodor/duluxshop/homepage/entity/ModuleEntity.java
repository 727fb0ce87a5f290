/*
 * Plain holder for one module entrance: an int icon resource, a title, a tip flag with an unread
 * count, and two further flags. It only stores values, with no checks or derived state, so callers
 * must keep related fields consistent themselves.
 */
package com.dalnodor.duluxshop.homepage.entity;

/**
 * Model class of module entrance
 */
public class ModuleEntity {

    private int resource;   // icon

    private String name ;   // title

    /**
     * Independent of tipNum: setting a count does not turn the tip on, and turning the tip off
     * does not clear the count.
     */
    private boolean showTip ;  // Show the message tip prompt

    /**
     * Starts at 0. The setter takes any long, including negatives, unchanged.
     */
    private long tipNum = 0 ;  // unread message number

    private boolean hasUnGetCoupon;
    private boolean paint_hasUnread;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public long getTipNum() {
        return tipNum;
    }

    public void setTipNum(long tipNum) {
        this.tipNum = tipNum;
    }
}
