package com.dalnodor.duluxshop.entity.DTO;

import com.dalnodor.duluxshop.entity.BaseAdEntity;

import java.util.List;
import java.util.Map;

/**
 * The home page. data holds the hot recommendations; bannerList is a top-level key whose entries
 * are read as raw maps ("type", "image", "url"), so a type may arrive as a number or a string.
 */
public class HomePageDTO extends BaseDTO<List<BaseAdEntity>> {
    private List<Map> bannerList;

    public List<Map> getBannerList() {
        return bannerList;
    }
}
