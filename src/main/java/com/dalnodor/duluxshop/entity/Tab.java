package com.dalnodor.duluxshop.entity;

/**
 * One item of the bottom tab bar (CustomTabView): text, text colours and icons for the normal and
 * the selected state.
 */
public class Tab {
    private String tabID;
    private String mText;
    private int mNormalColor;
    private int mSelectColor;
    private int mIconNormalResId;
    private int mIconPressedResId;

    public void setTabID(String tabID) {
        this.tabID = tabID;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public int getmNormalColor() {
        return mNormalColor;
    }

    /**
     * A colour value, not a resource id.
     */
    public void setmNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
    }

    public int getmSelectColor() {
        return mSelectColor;
    }

    public void setmSelectColor(int mSelectColor) {
        this.mSelectColor = mSelectColor;
    }

    public int getmIconNormalResId() {
        return mIconNormalResId;
    }

    public void setmIconNormalResId(int mIconNormalResId) {
        this.mIconNormalResId = mIconNormalResId;
    }

    public int getmIconPressedResId() {
        return mIconPressedResId;
    }

    public void setmIconPressedResId(int mIconPressedResId) {
        this.mIconPressedResId = mIconPressedResId;
    }
}
