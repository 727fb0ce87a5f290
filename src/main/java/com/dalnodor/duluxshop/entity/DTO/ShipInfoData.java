/*
 * Read-only holder of the shop's name and address and the receiver's name and phone. With no
 * setters, only a JSON parser such as Gson, which sets fields directly, fills them.
 */
package com.dalnodor.duluxshop.entity.DTO;

/**
 * The pick-up shop and receiver that prefill the order form.
 */
public class ShipInfoData {
    private String shopName;
    private String shopAddress;
    private String receiverName;
    private String receiverPhone;

    public String getShopName() {
        return shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }
}
