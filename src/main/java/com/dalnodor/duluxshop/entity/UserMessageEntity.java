package com.dalnodor.duluxshop.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One message of a message list. MessageListActivity shows each message twice: the message itself
 * as a time row (itemType 0, the default) and a clone tagged with the list's content type.
 */
public class UserMessageEntity implements MultiItemEntity, Cloneable {
    private String send_time;
    private String title;
    private String content;
    private String image;
    /**
     * Only clickable messages react to a tap; a sign message starts the daily sign-in.
     */
    private boolean is_click;
    private boolean is_sign;
    private String activity_id;
    /**
     * The message's own kind, e.g. "activity".
     */
    private String type;
    private String url;
    private int itemType;

    public String getSend_time() {
        return send_time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public boolean is_click() {
        return is_click;
    }

    public boolean is_sign() {
        return is_sign;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * A shallow copy; the fields are all strings and primitives.
     */
    @Override
    public UserMessageEntity clone() throws CloneNotSupportedException {
        return (UserMessageEntity) super.clone();
    }
}
