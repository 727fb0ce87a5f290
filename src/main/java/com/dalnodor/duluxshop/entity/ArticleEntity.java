package com.dalnodor.duluxshop.entity;

/**
 * An article row of the news and school lists. read_flag false shows the unread dot.
 */
public class ArticleEntity {
    private long id;
    private String title;
    private String title_image;
    private String url;
    private boolean read_flag;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_image() {
        return title_image;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRead_flag() {
        return read_flag;
    }
}
