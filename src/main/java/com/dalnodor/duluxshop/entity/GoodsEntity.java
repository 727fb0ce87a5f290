/*
 * Models a product or combo entry whose childComboList holds nested entries of the same type,
 * forming a tree of combo options. The purchase-limit getters turn the value -1 into
 * Integer.MAX_VALUE, so limit comparisons need no special case for the unlimited setting. setNum
 * keeps the quantity from going below zero. Only combo_buy_count starts at -1, so it alone reads
 * as unlimited when never set; the other limits read 0.
 */
package com.dalnodor.duluxshop.entity;

import java.util.List;

public class GoodsEntity {
    private long id;
    private String name;
    private String list_logo;
    private String specs;
    private String product_sn;
    private String url;
    private int num;
    private String type;
    /**
     * The getter returns this list itself, and it can be null when no children were given; changes
     * made through the getter affect this entry.
     */
    private List<GoodsEntity> childComboList;
    private int stock;
    private int stockShow;
    private boolean is_combo_multi_select;
    private boolean is_child_combo_multi_select;
    private boolean is_show_stock;
    // -1 表示不限
    private int max_total_combo_count;
    private int max_buy_count;
    private int max_secondary_combo_count;
    private int max_main_combo_count;
    /**
     * Starts at -1 so an entry whose count was never set reads as unlimited through
     * getCombo_buy_count.
     */
    private int combo_buy_count = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getList_logo() {
        return list_logo;
    }

    public void setList_logo(String list_logo) {
        this.list_logo = list_logo;
    }

    public String getSpecs() {
        return specs;
    }

    public int getCombo_buy_count() {
        // With -1 mapped to Integer.MAX_VALUE, a check like count < getCombo_buy_count() holds for
        // any int count; other values, including 0, are returned unchanged.
        return combo_buy_count == -1 ? Integer.MAX_VALUE : combo_buy_count;
    }

    public void setCombo_buy_count(int combo_buy_count) {
        this.combo_buy_count = combo_buy_count;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public String getProduct_sn() {
        return product_sn;
    }

    public void setProduct_sn(String product_sn) {
        this.product_sn = product_sn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        // Negative input is clamped, so setNum(-3) stores 0 and decrementing below zero has no
        // effect.
        this.num = Math.max(0, num);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<GoodsEntity> getChildComboList() {
        return childComboList;
    }

    public void setChildComboList(List<GoodsEntity> childComboList) {
        this.childComboList = childComboList;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStockShow() {
        return stockShow;
    }

    public void setStockShow(int stockShow) {
        this.stockShow = stockShow;
    }

    public boolean isIs_combo_multi_select() {
        return is_combo_multi_select;
    }

    public void setIs_combo_multi_select(boolean is_combo_multi_select) {
        this.is_combo_multi_select = is_combo_multi_select;
    }

    public boolean isIs_child_combo_multi_select() {
        return is_child_combo_multi_select;
    }

    public void setIs_child_combo_multi_select(boolean is_child_combo_multi_select) {
        this.is_child_combo_multi_select = is_child_combo_multi_select;
    }

    public boolean isIs_show_stock() {
        return is_show_stock;
    }

    public void setIs_show_stock(boolean is_show_stock) {
        this.is_show_stock = is_show_stock;
    }

    public int getMax_total_combo_count() {
        // Only -1 becomes Integer.MAX_VALUE. A value that was never set stays 0 and is returned as
        // 0, unlike combo_buy_count.
        return max_total_combo_count == -1 ? Integer.MAX_VALUE : max_total_combo_count;
    }

    public void setMax_total_combo_count(int max_total_combo_count) {
        this.max_total_combo_count = max_total_combo_count;
    }

    public int getMax_buy_count() {
        // Same -1 to Integer.MAX_VALUE mapping; for example, a stored 5 is returned as 5.
        return max_buy_count == -1 ? Integer.MAX_VALUE : max_buy_count;
    }

    public void setMax_buy_count(int max_buy_count) {
        this.max_buy_count = max_buy_count;
    }

    public int getMax_secondary_combo_count() {
        return max_secondary_combo_count == -1 ? Integer.MAX_VALUE : max_secondary_combo_count;
    }

    public void setMax_secondary_combo_count(int max_secondary_combo_count) {
        this.max_secondary_combo_count = max_secondary_combo_count;
    }

    public int getMax_main_combo_count() {
        return max_main_combo_count == -1 ? Integer.MAX_VALUE : max_main_combo_count;
    }

    public void setMax_main_combo_count(int max_main_combo_count) {
        this.max_main_combo_count = max_main_combo_count;
    }
}
