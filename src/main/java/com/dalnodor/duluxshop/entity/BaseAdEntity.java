/*
 * Holds an ad's title, image and target url. Image and url can also be set in code; title has no
 * setter and comes only from parsing.
 */
package com.dalnodor.duluxshop.entity;

/**
 * An ad: banner, pop-up window entry or hot recommendation.
 */
public class BaseAdEntity {
    private String title;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
