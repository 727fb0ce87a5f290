/*
 * Holds one activity record read from JSON with Gson. The id can arrive under either of two keys,
 * and several text getters return an empty string instead of null. The two remaining-count getters
 * subtract the current join count from the maximum, once for the activity as a whole and once for
 * the user. There is no shared state beyond the fields, and no call order is needed.
 */
package com.dalnodor.duluxshop.entity;

import com.google.gson.annotations.SerializedName;

public class ActivityEntity {
    /**
     * Gson fills id from the key "id" or from "display_activity_id", and writes it back under "id"
     * when serializing.
     */
    @SerializedName(value = "id", alternate = {"display_activity_id"})
    private String id;
    private String name;
    private int status;
    private int type;
    private int max_describe_length;//活动说明最大长度
    private int update_image_number;//活动参与能更新照片数量
    private String remark;
    private String describe;
    private String list_image;
    private String url;
    private int max_join_times;
    private int current_join_times;
    /**
     * Holds a string rather than a boolean, so callers compare its text; getIs_join turns null
     * into an empty string.
     */
    private String is_join;
    private int user_max_join_times;
    private int user_current_join_times;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        // Returns "" for a missing name, so display code needs no null check; list_image and url
        // below have no such default and can be null.
        return name == null ? "" : name;
    }

    public String getIs_join() {
        return is_join == null ? "" : is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public int getMax_describe_length() {
        return max_describe_length;
    }

    public void setMax_describe_length(int max_describe_length) {
        this.max_describe_length = max_describe_length;
    }

    public int getUpdate_image_number() {
        return update_image_number;
    }

    public void setUpdate_image_number(int update_image_number) {
        this.update_image_number = update_image_number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDescribe() {
        return describe == null ? "" : describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getList_image() {
        return list_image;
    }

    public void setList_image(String list_image) {
        this.list_image = list_image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMax_join_times() {
        return max_join_times;
    }

    public void setMax_join_times(int max_join_times) {
        this.max_join_times = max_join_times;
    }

    public int getCurrent_join_times() {
        return current_join_times;
    }

    public void setCurrent_join_times(int current_join_times) {
        this.current_join_times = current_join_times;
    }

    /**
     * Remaining joins for the activity as a whole, for example max 10 and current 3 give 7. The
     * result is not clamped, so current above max gives a negative number, and both fields absent
     * gives 0.
     */
    public int getShengyuNum() {
        return max_join_times - current_join_times;
    }

    /**
     * Same subtraction, using the per-user counters; for example a user max of 2 with 2 used gives
     * 0.
     */
    public int getUserShengyuNum() {
        return user_max_join_times - user_current_join_times;
    }

    public int getUser_max_join_times() {
        return user_max_join_times;
    }

    public void setUser_max_join_times(int user_max_join_times) {
        this.user_max_join_times = user_max_join_times;
    }

    public int getUser_current_join_times() {
        return user_current_join_times;
    }

    public void setUser_current_join_times(int user_current_join_times) {
        this.user_current_join_times = user_current_join_times;
    }
}
