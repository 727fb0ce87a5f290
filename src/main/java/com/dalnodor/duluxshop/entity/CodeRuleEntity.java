package com.dalnodor.duluxshop.entity;

/**
 * The hint shown while redeeming a points code: an image that explains where the hidden code is.
 */
public class CodeRuleEntity {
    private String image;

    public String getImage() {
        return image;
    }
}
