package com.dalnodor.duluxshop.entity;

/**
 * One pop-up window ad: its image and the url it jumps to.
 */
public class WindowList {
    private String image;
    private String jumpUrl;

    public String getImage() {
        return image;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
