package com.dalnodor.duluxshop.entity;

/**
 * One row of the message centre, filled locally from MessageCenterData. localRes is a drawable
 * resource id for the icon, num the unread count.
 */
public class MessageListItemEntity {
    private String title;
    private String content;
    private String time;
    private int localRes;
    private int num;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLocalRes() {
        return localRes;
    }

    public void setLocalRes(int localRes) {
        this.localRes = localRes;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
