package com.dalnodor.duluxshop.homepage.entity;

/**
 * The current user's entry in a display activity, as PostContentActivity edits it.
 */
public class ActivityDetails {
    private String remark;
    private String describe;
    /**
     * Image urls joined with ",".
     */
    private String images;
    private int max_describe_length;
    private int update_image_number;
    /**
     * -1 未参与活动；0 待审核；1 审核通过；2 审核失败
     */
    private int status;

    public String getRemark() {
        return remark;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImages() {
        return images;
    }

    public int getMax_describe_length() {
        return max_describe_length;
    }

    public int getUpdate_image_number() {
        return update_image_number;
    }

    public int getStatus() {
        return status;
    }
}
