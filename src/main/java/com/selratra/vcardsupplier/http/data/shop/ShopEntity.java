/*
 * Read-only name and id of one shop; each one is null when the received data does not contain it.
 */
package com.selratra.vcardsupplier.http.data.shop;

/**
 * One shop of the merchant; shopId is what the trade list is filtered by.
 */
public class ShopEntity {

    private String name;

    private String shopId;

    public String getName() {
        return name;
    }

    public String getShopId() {
        return shopId;
    }
}
